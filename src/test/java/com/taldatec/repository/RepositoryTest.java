/*
 * Compiles the BASE-MIB and USER-MIB texts into repositories in temporary folders through
 * SmiManagerBridge. It reads the results back through new DefaultRepositoryManager instances on
 * the same folders. USER-MIB imports BaseLevel and baseObjects from BASE-MIB. The two texts cover
 * import resolution across files, per-file error reporting, and lenient versus standard storage.
 * They also cover parsing an edited object, refreshing after a module changes, and loading from
 * many threads.
 */
package com.taldatec.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.smiparser.SMIObjectEntry;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.SMIRepository;
import com.taldatec.smiparser.SimpleNode;
import com.taldatec.smiparser.Token;
import com.talvador.smi.CompilationResult;
import com.talvador.smi.SmiCompiler;
import com.talvador.smi.SmiError;
import com.talvador.smi.SmiManagerBridge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compiling MIB files into a repository with SmiManagerBridge, as the wizard's import and the
 * compile job do, and reading them back with DefaultRepositoryManager.
 */
public class RepositoryTest {

  /**
   * BASE-MIB places baseMIB at enterprises 4242 and defines the textual convention BaseLevel and
   * the node baseObjects under it. A comment line precedes the module header.
   */
  static final String BASE = """
      -- the base of the tests
      BASE-MIB DEFINITIONS ::= BEGIN
      IMPORTS MODULE-IDENTITY, Integer32, enterprises FROM SNMPv2-SMI
              TEXTUAL-CONVENTION FROM SNMPv2-TC;
      baseMIB MODULE-IDENTITY
          LAST-UPDATED "202401010000Z"
          ORGANIZATION "Test"
          CONTACT-INFO "test@example.com"
          DESCRIPTION  "The base module."
          ::= { enterprises 4242 }
      BaseLevel ::= TEXTUAL-CONVENTION
          STATUS       current
          DESCRIPTION  "A level."
          SYNTAX       Integer32 (0..10)
      baseObjects OBJECT IDENTIFIER ::= { baseMIB 1 }
      END
      """;

  /**
   * USER-MIB takes both the type and the parent of userLevel from BASE-MIB, so resolving it needs
   * BASE-MIB.
   */
  static final String USER = """
      USER-MIB DEFINITIONS ::= BEGIN
      IMPORTS OBJECT-TYPE FROM SNMPv2-SMI
              BaseLevel, baseObjects FROM BASE-MIB;
      userLevel OBJECT-TYPE
          SYNTAX      BaseLevel
          MAX-ACCESS  read-only
          STATUS      current
          DESCRIPTION "The level of the user."
          ::= { baseObjects 1 }
      END
      """;

  @TempDir
  Path tmp;

  File write(String name, String text) throws IOException {
    return Files.writeString(tmp.resolve(name), text).toFile();
  }

  /**
   * Passes storeIntoRepositoryAndLoad and overwriteAlways, so the tests can check modules both in
   * the repository folder and in the target. Strictness is the one setting the tests vary.
   */
  List<CompilationResult> compile(DefaultRepositoryManager repMan, MIBRepository target,
                                  SmiCompiler.Strictness strictness, File... files)
      throws IOException {
    return new SmiManagerBridge(repMan, target).compile(files, null,
        SmiCompiler.TargetMode.storeIntoRepositoryAndLoad, SmiCompiler.OverwriteMode.overwriteAlways,
        strictness);
  }

  /**
   * Linear scan by name that returns the first match, or null when no object has that name; the
   * assertNotNull checks rely on that null.
   */
  static MIBObject find(MIBObject[] objects, String name) {
    for (MIBObject o : objects) {
      if (name.equals(o.getName())) {
        return o;
      }
    }
    return null;
  }

  /**
   * Stores both test modules in a "repo" folder and asserts that no file failed. The result lists
   * module names in file order, USER-MIB then BASE-MIB. The returned manager is a new instance on
   * the same folder, not the one that compiled.
   */
  DefaultRepositoryManager compiledRepository() throws IOException {
    File dir = tmp.resolve("repo").toFile();
    // the importing file first: the imports among the files are resolved in any order
    List<CompilationResult> results = compile(new DefaultRepositoryManager(dir), new MIBRepository(),
        SmiCompiler.Strictness.standard, write("user.mib", USER), write("base.mib", BASE));
    assertFalse(CompilationResult.hasErrors(results), results.toString());
    assertEquals(Arrays.asList("USER-MIB", "BASE-MIB"), CompilationResult.getModuleNames(results));
    return new DefaultRepositoryManager(dir);
  }

  @Test
  public void compiledFilesLoadBackFromTheRepository() throws Exception {
    DefaultRepositoryManager repMan = compiledRepository();
    MIBObject userLevel = find(repMan.getObjects("USER-MIB"), "userLevel");
    // baseObjects is 1.3.6.1.4.1.4242.1, so userLevel at { baseObjects 1 } adds one more arc and
    // becomes 1.3.6.1.4.1.4242.1.1.
    assertEquals("1.3.6.1.4.1.4242.1.1", userLevel.getOid().toString());
    // The syntax keeps the name of the textual convention rather than its underlying Integer32.
    assertEquals("BaseLevel", ((MIBObjectType) userLevel).getSyntax().getSyntax());
    assertNotNull(find(repMan.getObjects("BASE-MIB"), "baseMIB"), "the module is one of its objects");

    Hashtable moduleIDs = new Hashtable();
    // Besides returning the imported objects, getImportedObjects fills moduleIDs, keyed by module
    // name, with the ID of each module they come from. The check below ties the BASE-MIB entry to
    // the stored module's ID.
    MIBObject[] imported = repMan.getImportedObjects(moduleIDs, "USER-MIB");
    assertTrue(find(imported, "BaseLevel") instanceof MIBTextualConvention);
    assertNotNull(find(imported, "baseObjects"));
    assertEquals(repMan.getModule("BASE-MIB", false).getModuleID(), moduleIDs.get("BASE-MIB"));

    // The repository lists the base modules alongside the two compiled ones.
    assertTrue(Arrays.asList(repMan.getModuleNames()).containsAll(Arrays.asList(
        "BASE-MIB", "USER-MIB", "SNMPv2-SMI", "SNMPv2-TC", "RFC1155-SMI", "COPS-PR-SPPI")));
    assertNotNull(find(new DefaultRepositoryManager(tmp.resolve("empty").toFile())
        .getObjects("SNMPv2-SMI"), "enterprises"), "base modules without a repository");
  }

  @Test
  public void unresolvedImportIsAnErrorOfItsFileOnly() throws Exception {
    DefaultRepositoryManager repMan = new DefaultRepositoryManager(tmp.resolve("repo").toFile());
    MIBRepository target = new MIBRepository();
    // Renaming the module and pointing its import at a module that does not exist makes this file
    // fail. base.mib, compiled in the same call, still succeeds.
    File bad = write("bad.mib", USER.replace("USER-MIB", "BAD-MIB").replace("BASE-MIB", "NO-SUCH-MIB"));
    List<CompilationResult> results =
        compile(repMan, target, SmiCompiler.Strictness.lenient, write("base.mib", BASE), bad);

    // There is one result per file, in the order the files were passed.
    assertEquals(2, results.size());
    assertFalse(results.get(0).hasErrors());
    SmiError error = results.get(1).getSmiErrorList().get(0);
    assertEquals(SMIParseException.UNKNOWN_MODULE, error.getErrorCode());
    assertEquals(3, error.getBeginLine());
    // Only the failing file is reported as failed, and only BASE-MIB counts as compiled.
    assertEquals(Arrays.asList(bad.getPath()), CompilationResult.getFailedFiles(results));
    assertEquals(Arrays.asList("BASE-MIB"), CompilationResult.getModuleNames(results));
    // The failed module is not stored, while the sound one is loaded into the target with its
    // objects.
    assertFalse(Arrays.asList(repMan.getModuleNames()).contains("BAD-MIB"));
    assertNotNull(target.getModule("BASE-MIB"), "loaded");
    assertNotNull(target.getObject("baseObjects"));
  }

  @Test
  public void lenientStoresTheSoundModulesOfAFileStandardNone() throws Exception {
    // Turning "OBJECT IDENTIFIER" into "OBJECT" breaks the syntax of the renamed copy. The file
    // holds this broken module first, then a comment line, then the intact BASE-MIB.
    String broken = BASE.replace("baseObjects OBJECT IDENTIFIER", "brokenObjects OBJECT")
        .replace("BASE-MIB", "BROKEN-MIB").replace("baseMIB", "brokenMIB");
    File file = write("two.mib", broken + "\n-- the sound one\n" + BASE);
    DefaultRepositoryManager lenient = new DefaultRepositoryManager(tmp.resolve("l").toFile());
    DefaultRepositoryManager standard = new DefaultRepositoryManager(tmp.resolve("s").toFile());

    // Under lenient strictness the file is reported with errors, yet its sound module BASE-MIB is
    // listed and stored.
    List<CompilationResult> results =
        compile(lenient, new MIBRepository(), SmiCompiler.Strictness.lenient, file);
    assertTrue(results.get(0).hasErrors());
    assertEquals(Arrays.asList("BASE-MIB"), results.get(0).getModuleNames());
    MIBModule base = new DefaultRepositoryManager(tmp.resolve("l").toFile()).getModule("BASE-MIB", true);
    assertTrue(base.getCopyrightComment().startsWith("-- the sound one"));
    assertNotNull(base.getObject("baseObjects"));
    assertFalse(Arrays.asList(lenient.getModuleNames()).contains("BROKEN-MIB"));

    // Under standard strictness the same file yields no module names, and not even the sound
    // module is stored.
    results = compile(standard, new MIBRepository(), SmiCompiler.Strictness.standard, file);
    assertTrue(results.get(0).getModuleNames().isEmpty());
    assertFalse(Arrays.asList(standard.getModuleNames()).contains("BASE-MIB"));
  }

  /**
   * What MIBDesignerPanel.MIBObjectImporter does with the text of the SMI node editor.
   */
  @Test
  public void parseObjectOfAnEditedObjectType() throws Exception {
    DefaultRepositoryManager repMan = compiledRepository();
    MIBModule module = repMan.getModule("USER-MIB", true);
    MIBObject old = module.getObject("userLevel");
    // The snippet runs from the userLevel definition up to END, with its description changed, and
    // is read back through convertStreamToString from a byte stream.
    String text = SmiManagerBridge.convertStreamToString(new java.io.ByteArrayInputStream(
        USER.substring(USER.indexOf("userLevel"), USER.indexOf("END"))
            .replace("The level of the user.", "Edited.").getBytes()));

    // Parses the snippet against the stored module. The result keeps the old object's OID and the
    // module's ID, and the description keeps its quotes.
    MIBObject parsed = repMan.parseObject(text, old.getName(), module, false, 1);
    assertTrue(parsed instanceof MIBObjectType);
    assertEquals("\"Edited.\"", parsed.getDescription());
    assertEquals(old.getOid(), parsed.getOid());
    assertEquals(module.getModuleID(), parsed.getModuleID());
    List<Token> names = new ArrayList<Token>();
    ((SMIRepository) parsed.userObject).jjtAccept(new com.taldatec.smiparser.SMIParserVisitor() {
      public Object visit(SimpleNode node, Object data) throws SMIParseException {
        if (node instanceof SMIObjectEntry) {
          names.add(((SMIObjectEntry) node).getNameToken());
        }
        return node.childrenAccept(this, data);
      }
    }, null);
    assertEquals("userLevel", names.get(0).image);
    assertEquals(1, names.get(0).beginLine);

    try {
      // The stray quoted text after read-only is a syntax error on the snippet's third line, the
      // MAX-ACCESS line.
      repMan.parseObject(text.replace("read-only", "read-only 'zz'"), old.getName(), module, false, 1);
      fail("syntax error expected");
    }
    catch (SMIParseException spex) {
      // createSmiParseException turns the parse exception into an SmiError list. Each detail
      // message starts with the given source name and the line, here "editor:3:".
      SmiError error = SmiManagerBridge.createSmiParseException(spex, "editor").getErrorList().get(0);
      assertEquals(3, error.getBeginLine());
      assertTrue(error.getDetailMessage().startsWith("editor:3:"), error.getDetailMessage());
    }
  }

  /**
   * MIBDesignerPanel.refresh: imported definitions of a module compiled again are replaced.
   */
  @Test
  public void refreshReplacesDefinitionsOfModulesChangedInTheRepository() throws Exception {
    DefaultRepositoryManager repMan = compiledRepository();
    MIBRepository rep = new MIBRepository();
    Hashtable moduleIDs = new Hashtable();
    // The working repository holds the objects USER-MIB imports. addImportedModuleIDsInverse
    // registers their module IDs, which lets the last check name the module of BaseLevel.
    rep.addAllObjects(repMan.getImportedObjects(moduleIDs, "USER-MIB"));
    rep.addImportedModuleIDsInverse(moduleIDs);
    LinkedList messages = new LinkedList();
    // Nothing has changed in the repository yet, so refresh returns false and, as the later
    // equality shows, adds nothing to messages.
    assertFalse(repMan.refresh(rep, messages, null, true));

    // Storing a changed BASE-MIB text is the change refresh must detect. It then names BASE-MIB in
    // messages and replaces BaseLevel with the new definition, still mapped to BASE-MIB.
    repMan.storeModule("BASE-MIB", BASE.replace("A level.", "A new level."));
    assertTrue(repMan.refresh(rep, messages, null, true));
    assertEquals(Arrays.asList("BASE-MIB"), messages);
    assertEquals("\"A new level.\"", rep.getObject("BaseLevel").getDescription());
    assertEquals("BASE-MIB", rep.getModuleName(rep.getObject("BaseLevel").getModuleID()));
  }

  @Test
  public void modulesAreReadOnceWhenAskedFromManyThreads() throws Exception {
    compiledRepository();
    // A new manager on the compiled folder is shared by 16 tasks on 8 threads, which ask for
    // USER-MIB at the same time.
    DefaultRepositoryManager repMan = new DefaultRepositoryManager(tmp.resolve("repo").toFile());
    ExecutorService pool = Executors.newFixedThreadPool(8);
    List<Future<Long>> ids = new ArrayList<Future<Long>>();
    for (int i = 0; i < 16; i++) {
      ids.add(pool.submit(() -> repMan.getObjects("USER-MIB")[0].getModuleID()));
    }
    HashSet<Long> distinct = new HashSet<Long>();
    for (Future<Long> id : ids) {
      // get rethrows a task's exception wrapped in ExecutionException, so a failure in any thread
      // fails the test.
      distinct.add(id.get());
    }
    pool.shutdown();
    // One distinct module ID across all 16 tasks is what the test takes as the module being read
    // once.
    assertEquals(1, distinct.size());
  }
}
