package com.taldatec.common;

import com.taldatec.designer.editor.ImportEditor;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.xml.MIBModule2XML;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.dom4j.dom.DOMDocument;

/**
 * The <code>ExportThread</code> writes MIB modules of the repository as SMI-XML files
 * (&lt;module name&gt;.xml) into the export directory, SMIv2 modules converted to SMIv1 first
 * if asked to. Progress and result are shown in the status bar, failures in an error dialog.
 */
public class ExportThread extends Thread
{
  private Frame owner;
  private StatusBar statusBar;
  private UserConfigFile config;
  private RepositoryManager repositoryManager;
  private ExportConfigPanel exportConfig;
  private List selection;
  private String dtdLocation;
  private boolean convertV2ToV1 = false;

  /**
   * @param selection
   *    the names of the modules to export.
   * @param dtdLocation
   *    the system ID of the SMI-XML DTD written into the files.
   */
  public ExportThread(Frame owner, StatusBar statusBar, UserConfigFile config,
                      RepositoryManager repMan, ExportConfigPanel exportConfig,
                      List selection, String dtdLocation)
  {
    super("ExportThread");
    this.owner = owner;
    this.statusBar = statusBar;
    this.config = config;
    this.repositoryManager = repMan;
    this.exportConfig = exportConfig;
    this.selection = selection;
    this.dtdLocation = dtdLocation;
  }

  public void setConvertV2ToV1(boolean convert)
  {
    this.convertV2ToV1 = convert;
  }

  public void run()
  {
    File dir = new File(exportConfig.getExportPath());
    Vector errors = new Vector();
    for (int i=0; i<selection.size(); i++) {
      String moduleName = (String)selection.get(i);
      setMessage("Exporting " + moduleName + " (" + (i+1) + " of " + selection.size() + ")...");
      try {
        export(moduleName, new File(dir, moduleName + ".xml"));
      }
      catch (IOException ex) {
        errors.add(moduleName + ": " + ex.getMessage());
      }
    }
    config.put("ExportPath", dir.getPath());
    setMessage("Exported " + (selection.size() - errors.size()) + " of " + selection.size() +
               " MIB modules to " + dir.getPath());
    if (errors.size() > 0) {
      errors.add(0, "The following MIB modules could not be exported:");
      final String[] lines = (String[])errors.toArray(new String[errors.size()]);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          ErrorDialog ed = new ErrorDialog(owner, "Export Failed", true, false,
                                           new ErrorTextPanel(lines));
          ed.setLocationRelativeTo(owner);
          ed.setVisible(true);
        }
      });
    }
  }

  private void setMessage(final String message)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        statusBar.setMessage(message);
      }
    });
  }

  // writes the module, with the definitions it imports to resolve names, as SMI-XML
  private void export(String moduleName, File file) throws IOException
  {
    Hashtable moduleIDs = new Hashtable();
    MIBRepository rep = new MIBRepository(repositoryManager.getObjects(moduleName));
    rep.addAllObjects(repositoryManager.getImportedObjects(moduleIDs, moduleName));
    rep.addImportedModuleIDsInverse(moduleIDs);
    MIBModule module = rep.getModule(moduleName);
    if (convertV2ToV1 && (module.getSMIVersion() == 2)) {
      convertToSMIv1(module, rep);
    }
    MIBModule2XML xml = new MIBModule2XML(rep);
    // the document is built before the file is opened, so a failure leaves the file as it was
    DOMDocument doc = xml.createXML(module, "SMI-XML of MIB module " + moduleName +
                                    ", exported " + new Date(), dtdLocation);
    xml.output(new FileOutputStream(file), doc, 2);
  }

  /**
   * Converts the module to SMIv1 as MIBDesignerPanel.convertToSMIv1() does, without recording
   * edits and without the changes SMI-XML does not show (comments, traps): the module identity
   * becomes a plain node, status, access and types become SMIv1 ones, AUGMENTS the index of the
   * augmented row; groups, compliances and capabilities are removed, the imports corrected.
   */
  private static void convertToSMIv1(MIBModule module, MIBRepository rep)
  {
    module.reinit();
    module.setSMIVersion(1);
    MIBObject moduleIdentity =
        new MIBObject(module.getOid(), module.getName(), module.getModuleID());
    module.add(moduleIdentity);
    rep.removeObject(module);
    module.setOid(new ObjectID());
    module.setName(module.getModuleName());
    rep.addObject(module);
    rep.addObject(moduleIdentity);
    rep.structureChanged();

    Vector removed = new Vector();
    for (Enumeration en = module.objects(); en.hasMoreElements();) {
      MIBObject object = (MIBObject)en.nextElement();
      if (SMI.STATUS[5].equals(object.getStatus())) {
        object.setStatus(SMI.STATUS[1]);
      }
      MIBSyntax syntax = null;
      if (object instanceof MIBObjectType) {
        MIBObjectType ot = (MIBObjectType)object;
        if (ot.hasIndexPart() && ot.getIndexPart().isAugment()) {
          MIBObject indexStem = rep.getObject(ot.getIndexPart().getIndexPart()[0]);
          if (indexStem instanceof MIBObjectType) {
            ot.setIndexPart(new MIBIndexPart(((MIBObjectType)indexStem).getIndexPart()));
          }
        }
        ot.setUnits(null);
        if (SMI.ACCESS[3].equals(ot.getAccess())) {
          ot.setAccess(SMI.ACCESS[2]);
        }
        syntax = ot.getSyntax();
      }
      if (object instanceof MIBTextualConvention) {
        syntax = ((MIBTextualConvention)object).getSyntax();
        object.setStatus(null);
      }
      if (syntax != null) {
        String type = syntax.getSyntax();
        if (type.equals(SMI.SMI_SYNTAX[5]) || type.equals(SMI.SMI_SYNTAX[6])) {
          syntax.setSyntax(SMI.SMI_SYNTAX[3]);
        }
        else if (type.equals(SMI.SMI_SYNTAX[7]) || type.equals(SMI.SMI_SYNTAX[13])) {
          syntax.setSyntax(SMI.SMI_SYNTAX[4]);
        }
        else if (type.equals(SMI.SMI_SYNTAX[8])) {
          syntax.setSyntax(SMI.SMI_SYNTAX[0]);
        }
        else if (type.equals(SMI.SMI_SYNTAX[12])) {
          // BITS become an OCTET STRING, a DEFVAL its hex string
          syntax.setSyntax(SMI.SMI_SYNTAX[1]);
          if ((object instanceof MIBObjectType) && ((MIBObjectType)object).hasDefaultValue()) {
            MIBObjectType ot = (MIBObjectType)object;
            byte[] bits = syntax.getBitsEnum(ot.getDefaultValue());
            StringBuffer hex = new StringBuffer("'");
            for (int i=0; (bits != null) && (i<bits.length); i++) {
              hex.append(Integer.toHexString(0x100 | (bits[i] & 0xff)).substring(1));
            }
            ot.setDefaultValue(hex.append("'h").toString());
          }
          syntax.setEnumsVector(null);
        }
      }
      if ((object instanceof MIBGroup) || (object instanceof MIBCompliance) ||
          (object instanceof MIBAgentCaps)) {
        removed.add(object);
      }
    }
    for (Enumeration en = removed.elements(); en.hasMoreElements();) {
      MIBObject o = (MIBObject)en.nextElement();
      rep.removeObject(o);
      module.remove(o);
    }
    ImportEditor.autoImportSMIMacros(module);
  }
}
