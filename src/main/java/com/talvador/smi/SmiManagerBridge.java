package com.talvador.smi;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.ModuleInfo;
import com.taldatec.smiparser.SMIBaseModules;
import com.taldatec.smiparser.SMIModuleNode;
import com.taldatec.smiparser.SMIModuleResolver;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.SMIParser;
import com.taldatec.smiparser.SMIRepository;
import com.taldatec.smiparser.SimpleNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The SmiCompiler of the MIB repository: it parses SMI text, resolving the imports in the
 * repository, and stores the modules compiled into it. Compiling with
 * TargetMode.storeIntoRepositoryAndLoad also loads them into a MIBRepository.
 */
public class SmiManagerBridge implements SmiCompiler {

  private RepositoryManager repositoryManager;
  private MIBRepository loadTarget;

  /**
   * @param loadTarget the repository the modules are loaded into.
   */
  public SmiManagerBridge(RepositoryManager repositoryManager, MIBRepository loadTarget) {
    this.repositoryManager = repositoryManager;
    this.loadTarget = loadTarget;
  }

  /**
   * Reads the whole stream as text.
   */
  public static String convertStreamToString(InputStream is) {
    try {
      return new String(is.readAllBytes());
    }
    catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /**
   * The errors of a parse as SmiErrors, with the positions in the parsed text.
   * @param sourceName the name of the text, which the detail messages begin with.
   */
  public static SmiParseException createSmiParseException(SMIParseException e, String sourceName) {
    List errors = getErrors(e);
    List<SmiError> smiErrors = new ArrayList<SmiError>(errors.size());
    for (int i = 0; i < errors.size(); i++) {
      SMIParseException x = (SMIParseException) errors.get(i);
      smiErrors.add(new SmiError(x.getModuleName(), x.getBeginLine(), x.getBeginColumn(),
          x.getEndLine(), x.getEndColumn(), x.getToken().endPos, x.getErrorCode(), x.getMessage(),
          sourceName + ":" + x, x.getToken().image, x));
    }
    return new SmiParseException(smiErrors);
  }

  /**
   * Parses the text, nothing is stored.
   * @return one ModuleInfo for each module.
   */
  public ModuleInfo[] checkMIB(Object context, InputStream is, int smiVersion)
      throws IOException, SMIParseException {
    ModuleInfo[] infos = new ModuleInfo[parseMIBs(context, is, null, smiVersion).length];
    for (int i = 0; i < infos.length; i++) {
      infos[i] = new ModuleInfo();
    }
    return infos;
  }

  public MIBModule[] parseMIBs(Object context, InputStream is, String moduleName, int smiVersion)
      throws IOException, SMIParseException {
    MIBModule[] modules =
        new SMIParser(new String(is.readAllBytes())).parseModules(repositoryManager);
    for (int i = 0; (moduleName != null) && (i < modules.length); i++) {
      if (modules[i].getModuleName().equals(moduleName)) {
        return new MIBModule[] { modules[i] };
      }
    }
    return (moduleName == null) ? modules : new MIBModule[0];
  }

  /**
   * Compiles the sources; the imports among them are resolved too. Strictness.standard
   * compiles the modules of a source only if it has no errors; Strictness.lenient also those
   * modules of a source that have no errors of their own. A module in the repository with the
   * same name is replaced.
   * @return one ExtCompilationResult per source, with the names of the modules compiled.
   */
  public List<CompilationResult> compile(NamedInputStream[] sources, CompilationMonitor monitor,
                                         TargetMode targetMode, OverwriteMode overwriteMode,
                                         Strictness strictness) throws IOException {
    String[] texts = new String[sources.length];
    SourceResolver resolver = new SourceResolver();
    for (int i = 0; i < sources.length; i++) {
      texts[i] = new String(sources[i].getInputStream().readAllBytes());
      // only the names and texts of the modules are wanted here
      SMIParser parser = new SMIParser(texts[i]);
      List errors = Collections.EMPTY_LIST;
      try {
        parser.parseModules(null);
      }
      catch (SMIParseException ex) {
        errors = getErrors(ex);
      }
      SMIRepository tree = parser.getSmiRepository();
      for (int k = 0; k < tree.jjtGetNumChildren(); k++) {
        String moduleName = ((SMIModuleNode) tree.jjtGetChild(k)).nameToken.image;
        if (!Arrays.asList(SMIBaseModules.MODULE_NAMES).contains(moduleName)) {
          resolver.texts.put(moduleName, getModuleText(texts[i], tree, k, errors));
        }
      }
    }
    if (monitor != null) {
      monitor.started(sources.length);
    }
    List<CompilationResult> results = new ArrayList<CompilationResult>(sources.length);
    for (int i = 0; i < sources.length; i++) {
      if (monitor != null) {
        if (monitor.isCancelled()) {
          break;
        }
        monitor.inputStarted(sources[i].getName(), i);
      }
      results.add(compile(sources[i].getName(), texts[i], resolver, targetMode, strictness));
    }
    return results;
  }

  private CompilationResult compile(String name, String text, SourceResolver resolver,
                                    TargetMode targetMode, Strictness strictness)
      throws IOException {
    SMIParser parser = new SMIParser(text);
    MIBModule[] modules = null;
    List errors = Collections.EMPTY_LIST;
    List<SmiError> smiErrors = new ArrayList<SmiError>();
    try {
      modules = parser.parseModules(resolver);
    }
    catch (SMIParseException ex) {
      errors = getErrors(ex);
      smiErrors = createSmiParseException(ex, name).getErrorList();
    }
    SMIRepository tree = parser.getSmiRepository();
    List<String> names = new ArrayList<String>();
    Vector<MIBModule> compiled = new Vector<MIBModule>();
    for (int k = 0; k < tree.jjtGetNumChildren(); k++) {
      SMIModuleNode node = (SMIModuleNode) tree.jjtGetChild(k);
      if (errors.isEmpty() || ((strictness == Strictness.lenient) &&
          !hasErrors(node.firstToken.beginPos, node.lastToken.endPos, errors))) {
        MIBModule module = (modules != null) ? modules[k] :
            resolver.getModule(node.nameToken.image);
        if (module != null) {
          names.add(module.getModuleName());
          compiled.add(module);
          if (targetMode != TargetMode.dryRun) {
            repositoryManager.storeModule(module.getModuleName(),
                                          getModuleText(text, tree, k, errors));
          }
          if (targetMode == TargetMode.storeIntoRepositoryAndLoad) {
            loadTarget.removeModule(module.getModuleName());
            loadTarget.addObject(module);
            loadTarget.addAllObjects(module.getObjects());
          }
        }
      }
    }
    return new ExtCompilationResult(name, names, smiErrors,
        compiled.toArray(new MIBModule[compiled.size()]), tree);
  }

  /**
   * The errors of a parse, each an SMIParseException.
   */
  private static List getErrors(SMIParseException ex) {
    List errors = ex.getErrorList();
    return ((errors == null) || errors.isEmpty()) ? Collections.singletonList(ex) : errors;
  }

  /**
   * Tests whether one of the errors lies between the positions.
   */
  private static boolean hasErrors(int begin, int end, List errors) {
    for (int i = 0; i < errors.size(); i++) {
      int pos = ((SMIParseException) errors.get(i)).getToken().beginPos;
      if ((pos >= begin) && (pos < end)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The text of the k-th module of a text: from the end of the module before it, so that it
   * keeps the comments before it, the last one up to the end of the text; text with errors
   * around it, e.g. a module that could not be parsed, is left out.
   */
  private static String getModuleText(String text, SMIRepository tree, int k, List errors) {
    SimpleNode node = tree.jjtGetChild(k);
    int begin = (k == 0) ? 0 : tree.jjtGetChild(k - 1).lastToken.endPos;
    if (hasErrors(begin, node.firstToken.beginPos, errors)) {
      begin = node.firstToken.beginPos;
    }
    int end = (k == tree.jjtGetNumChildren() - 1) ? text.length() : node.lastToken.endPos;
    if (hasErrors(node.lastToken.endPos, end, errors)) {
      end = node.lastToken.endPos;
    }
    return text.substring(begin, end);
  }

  /**
   * Finds the modules of the sources being compiled, each parsed alone when first asked for,
   * and the other modules in the repository.
   */
  private class SourceResolver implements SMIModuleResolver {

    Hashtable<String, String> texts = new Hashtable<String, String>();
    // the modules parsed, null for those with errors
    private HashMap<String, MIBModule> modules = new HashMap<String, MIBModule>();
    private HashSet<String> parsing = new HashSet<String>();

    public MIBModule getModule(String moduleName) {
      String text = texts.get(moduleName);
      if (text == null) {
        return repositoryManager.getModule(moduleName);
      }
      if (!modules.containsKey(moduleName) && parsing.add(moduleName)) {
        MIBModule module = null;
        try {
          module = new SMIParser(text).parseModules(this)[0];
        }
        catch (SMIParseException ex) {
        }
        modules.put(moduleName, module);
        parsing.remove(moduleName);
      }
      return modules.get(moduleName);
    }
  }
}
