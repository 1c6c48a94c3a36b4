/*
 * Builds and runs the designer's main window, with one tab per open MIB module beside a shared SMI
 * editor and above a shared error table. Each tab is a MIBDesignerPanel with its own repository
 * and change history. Menu and popup actions work on the selected tab through getCurrentPanel, and
 * most of them end by regenerating the SMI text with updateCurrentSMI and refreshing the enabled
 * menu items with updateButtons. currentModule and smiContext mirror the selected panel and are
 * reset by the tab change listener, so code reading them assumes a tab is open. Checks parse
 * generated SMI against the repository manager, list the errors in the table and share the map of
 * objects in error with every tree renderer, while the user profile in config supplies SMI
 * options, paths, fonts and external tools and is written on exit.
 */
package com.taldatec.designer;

import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCSelectListener;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.taldatec.common.ExportConfigPanel;
import com.taldatec.common.ListEditorPanel;
import com.taldatec.common.MIBSelectionDialog;
import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.SearchPanel;
import com.taldatec.common.StandardDialog;
import com.taldatec.common.StatusBar;
import com.taldatec.common.table.TablePanel;
import com.taldatec.commons.mib.editor.SmiEditorDialog;
import com.taldatec.commons.mib.editor.SmiEditorImportListener;
import com.taldatec.designer.editor.DraggableTreeNode;
import com.taldatec.designer.spelling.JUserDictionaryDlg;
import com.taldatec.commons.mib.MIBModulesStatistics;
import com.taldatec.designer.wizard.NewMIBWizard;
import com.taldatec.designer.wizard.SMIConversion1To2Wizard;
import com.taldatec.mib.CompareResult;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.notepad.SMIEditorPanel;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.smiparser.SMI;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.SMIParser;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.pib.PIBIndexPart;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.mib.xml.MIBModule2XML;
import com.taldatec.common.smi.editor.SmiContext;
import com.taldatec.common.smi.editor.SmiDocument;
import com.taldatec.util.Regex;
import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.HelpViewer;
import com.taldatec.util.gui.ShowHtmlDialog;
import com.taldatec.util.gui.ShowSplitHtmlDialog;
import com.talvador.smi.CompilationResult;
import com.talvador.smi.SmiCompiler;
import com.talvador.smi.SmiManagerBridge;
import com.talvador.smibridge.CompilationResultsPanel;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.JTextPane;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The main window of the MIB designer. Each open MIB module is shown in a tab of its own as a
 * tree (a <code>MIBDesignerPanel</code> with its own undo history); beside the tree the SMI text
 * of the selected definition is shown and can be edited, below it the errors of the last check
 * are listed.
 */
public class MIBDesignerFrame extends JFrame
    implements TreeSelectionListener, DragGestureListener, DropTargetListener, StatusBar,
    ToolListener {

  /**
   * Created once when the class loads, from resources under /toolbarButtonGraphics, so every user
   * of these fields gets the same icon objects.
   */
  public static ImageIcon imageAdd16 = createIcon("general/Add16.gif");
  public static ImageIcon imageRemove16 = createIcon("general/Remove16.gif");
  public static ImageIcon imageOpen16 = createIcon("general/Open16.gif");
  public static ImageIcon imageEdit16 = createIcon("general/Edit16.gif");

  /**
   * The SMI constructs of the Add menu, in the order of its items.
   */
  private static final String[] ADD_TYPES = {
      "OBJECT IDENTIFIER", "OBJECT-IDENTITY", "OBJECT-TYPE", "Table", "TEXTUAL-CONVENTION",
      "NOTIFICATION-TYPE", "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE",
      "AGENT-CAPABILITIES" };

  /**
   * The endings of the names of new definitions, by the constructs of the Add menu.
   */
  private static final String[] NAME_SUFFIXES = {
      "Node", "Identity", "Object", "Table", "TC", "Notification", "Group", "NotificationGroup",
      "Compliance", "Capabilities" };

  /**
   * The user profile. Most settings are read from it at the moment they are needed, so values
   * saved in Preferences take effect on the next use.
   */
  UserConfigFile config;
  /**
   * Module and repository of the selected tab. Both are null when no tab is open and are set by
   * showModule, setCurrentModule and tabbedPane_stateChanged.
   */
  MIBModule currentModule;
  MIBRepository smiContext;
  /**
   * Manager of the repository on disk, opened from RepositoryPath and replaced in editPreferences
   * when that path changes. Parsing, opening, compiling, searching and exporting all go through
   * it.
   */
  DefaultRepositoryManager mibRepository;
  TablePanel errorTablePanel = new TablePanel(true, TablePanel.MOVE_PANE_NONE);
  JCVectorDataSource errorTableModel = new JCVectorDataSource();
  /**
   * Objects in error, passed by reference to the renderer of every tree, which underlines the
   * objects it contains. Clearing or refilling this map changes what each tree shows on its next
   * repaint.
   */
  Map<MIBObject, SMIParseException> errorObjects = new HashMap<MIBObject, SMIParseException>();
  HelpViewer helpViewer;
  ExportConfigPanel exportConfig;
  JList exportList = new JList();
  /**
   * While true, valueChanged ignores tree selection events. It is public so other code can set it
   * around selection changes it makes itself.
   */
  public boolean inValueChange = false;

  /**
   * Stays null if creating the session fails in the constructor; getSpellingSession then returns
   * null.
   */
  private PropSpellingSession spellingSession;
  /**
   * Definitions last cut or copied. A copy or cut replaces it as a whole and a paste never empties
   * it, so one copy can be pasted many times.
   */
  private Vector clipboard = new Vector();
  /**
   * File each panel was loaded from or saved to. A panel without an entry has never been saved, so
   * Save asks for a file, and such a panel may be reused for the next module that is opened.
   */
  private Map<MIBDesignerPanel, File> files = new HashMap<MIBDesignerPanel, File>();
  /**
   * Node being dragged, set when a drag starts and cleared after the drop. While it is null,
   * getDropTarget returns null and every drop is rejected.
   */
  private DefaultMutableTreeNode dragNode;
  /**
   * The current module as it was when the dialog to import objects from the repository opened.
   */
  private MIBModule importsBefore;

  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane jSplitPaneMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  JSplitPane jSplitPaneTree = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  JTabbedPane tabbedPane = new JTabbedPane();
  SMIEditorPanel smiEditor = new SMIEditorPanel();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileNew = new JMenuItem();
  JMenuItem jMenuFileOpen = new JMenuItem();
  JMenuItem jMenuFileOpenRepository = new JMenuItem();
  JMenuItem jMenuFileSave = new JMenuItem();
  JMenuItem jMenuFileSaveAs = new JMenuItem();
  JMenuItem jMenuFileClose = new JMenuItem();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuEdit = new JMenu();
  JMenuItem jMenuEditUndo = new JMenuItem();
  JMenuItem jMenuEditRedo = new JMenuItem();
  JMenuItem jMenuEditImports = new JMenuItem();
  JMenuItem jMenuEditAutoImport = new JMenuItem();
  JMenuItem jMenuEditRename = new JMenuItem();
  JMenuItem jMenuEditPreferences = new JMenuItem();
  JMenuItem jMenuEditDictionary = new JMenuItem();
  JMenu jMenuObject = new JMenu();
  JMenu jMenuView = new JMenu();
  JMenu jMenuTools = new JMenu();
  JMenuItem jMenuToolsCheck = new JMenuItem();
  /**
   * Number of Tools menu components up to and including Configure Tools. Every component after
   * this index is an external tool item.
   */
  int toolItemsStart;
  JMenuItem jMenuToolsExtractRFC = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpContents = new JMenuItem();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JPopupMenu nodeMenu = new JPopupMenu();
  /**
   * The items of the Object menu and of the node menu that need a selected definition.
   */
  Vector objectItems = new Vector();
  /**
   * The menu items that need an open module.
   */
  Vector moduleItems = new Vector();
  JLabel statusBar = new JLabel();

  /**
   * Creates the main window.
   * @param config the user profile.
   * @param createNewModule
   *    <code>true</code> to start with a new module, <code>false</code> if a module is loaded
   *    with {@link #loadMIB(File, boolean)} right after the window is shown.
   */
  public MIBDesignerFrame(UserConfigFile config, boolean createNewModule) {
    this.config = config;
    // Window events are enabled so that processWindowEvent receives the closing event.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // A failing spelling setup only prints a message; the window still opens, without a spelling
    // session.
    try {
      spellingSession = new PropSpellingSession();
      File dictionary = new File(config.get("UserDictionary", "MIBDesigner.tlx"));
      // A missing user dictionary file is first created through FileTextLexicon, so the lexicon
      // can be registered.
      if (!dictionary.exists()) {
        new FileTextLexicon(dictionary.getPath(), 24941);
      }
      PreferencesDialog.setUserLexicon(spellingSession, this, dictionary.getPath(), false);
    }
    catch (Exception ex) {
      System.err.println("Unable to open the user dictionary: "+ex.getMessage());
    }
    // The repository manager is created from the profile before the UI is built, since menu
    // actions and showModule use it.
    mibRepository =
        new DefaultRepositoryManager(new File(config.get("RepositoryPath", "mibrepo-2023-07")));
    exportConfig = new ExportConfigPanel(config);
    try {
      // Exceptions while building the UI are only printed, so the window still opens with whatever
      // was built before the failure.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Without a new module there is no tab until loadMIB(File, boolean) opens one, so
    // updateButtons disables the module actions for now.
    if (createNewModule) {
      addNewPanel();
    }
    updateButtons();
  }

  private static ImageIcon createIcon(String name) {
    return new ImageIcon(MIBDesignerFrame.class.getResource("/toolbarButtonGraphics/"+name));
  }

  private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    // Closing goes through processWindowEvent and the exit path, which asks to save changes. With
    // this setting a cancelled close leaves the window open.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.setSize(new Dimension(1024, 768));
    this.setTitle("MIB Designer");
    statusBar.setText(" ");
    statusBar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    // Column order is line, column and message. addRow writes in this order and selectError reads
    // the line from column 0 and the message from column 2.
    errorTableModel.setNumColumns(3);
    errorTableModel.setColumnLabels(new String[] { "Line", "Column", "Error" });
    errorTablePanel.getTable().setDataSource(errorTableModel);
    errorTablePanel.getTable().setRowLabelDisplay(false);
    errorTablePanel.getTable().addSelectListener(new JCSelectListener() {
      public void beforeSelect(JCSelectEvent e) {
      }
      public void select(JCSelectEvent e) {
      }
      public void afterSelect(JCSelectEvent e) {
        // Deselection events are ignored, so only selecting a row moves the tree selection.
        if (e.getAction() != JCSelectEvent.DESELECT) {
          selectError(e.getStartRow());
        }
      }
    });
    errorTablePanel.setPreferredSize(new Dimension(1000, 120));
    smiEditor.setConfig(config);
    smiEditor.setSpellingSession(spellingSession);
    smiEditor.addSmiEditorImportListener(new SmiEditorImportListener() {
      // Returning false answers the listener's closing check with no; fixErrors installs a
      // listener that returns true instead.
      public boolean checkForClosingEditorAfterImportPerformed(List results) {
        // the definition has been replaced by the one parsed: the next import starts from it
        MIBObject selected = getCurrentPanel().getSelectedMIBObject();
        if (selected != null) {
          smiEditor.setImporter(getCurrentPanel().getObjectImporter(selected));
        }
        updateButtons();
        return false;
      }
    });
    tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Every change of the selected tab, including one caused by adding or removing a tab,
        // resynchronizes the frame state.
        tabbedPane_stateChanged();
      }
    });
    jSplitPaneTree.setLeftComponent(tabbedPane);
    jSplitPaneTree.setRightComponent(smiEditor);
    jSplitPaneTree.setDividerLocation(400);
    jSplitPaneMain.setTopComponent(jSplitPaneTree);
    jSplitPaneMain.setBottomComponent(errorTablePanel);
    // Extra height goes to the tree and editor; the error table keeps its preferred height.
    jSplitPaneMain.setResizeWeight(1.0);
    jSplitPaneMain.setDividerLocation(560);

    jMenuFile.setText("File");
    jMenuFile.setMnemonic('F');
    addItem(jMenuFile, jMenuFileNew, "New...", KeyEvent.VK_N, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newMIB();
      }
    });
    addItem(jMenuFile, jMenuFileOpen, "Open...", KeyEvent.VK_O, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openMIBFile();
      }
    });
    addItem(jMenuFile, jMenuFileOpenRepository, "Open from Repository...", 0,
            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openFromRepository();
      }
    });
    addItem(jMenuFile, jMenuFileSave, "Save", KeyEvent.VK_S, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveMIB(false);
      }
    });
    addItem(jMenuFile, jMenuFileSaveAs, "Save As...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveMIB(true);
      }
    });
    addItem(jMenuFile, jMenuFileClose, "Close", KeyEvent.VK_W, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeMIB();
      }
    });
    jMenuFile.addSeparator();
    // The compile action is a class of its own, which owns the file chooser and the results
    // dialog.
    addItem(jMenuFile, new JMenuItem(), "Compile into Repository...", 0, new CompileTask(this));
    addItem(jMenuFile, new JMenuItem(), "Export...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportMIBs();
      }
    });
    // Items added to moduleItems are enabled only while a tab is open, as set in updateButtons.
    moduleItems.add(addItem(jMenuFile, new JMenuItem(), "Print...", KeyEvent.VK_P,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        printMIB();
      }
    }));
    jMenuFile.addSeparator();
    addItem(jMenuFile, jMenuFileExit, "Exit", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });

    jMenuEdit.setText("Edit");
    jMenuEdit.setMnemonic('E');
    // After undo or redo, the menu state and the SMI text are regenerated from the panel's changed
    // history and module.
    addItem(jMenuEdit, jMenuEditUndo, "Undo", KeyEvent.VK_Z, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().undo();
        updateButtons();
        updateCurrentSMI();
      }
    });
    addItem(jMenuEdit, jMenuEditRedo, "Redo", KeyEvent.VK_Y, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().redo();
        updateButtons();
        updateCurrentSMI();
      }
    });
    jMenuEdit.addSeparator();
    addItem(jMenuEdit, jMenuEditImports, "IMPORTS...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().editImports();
        updateCurrentSMI();
      }
    });
    // Adds the SMI macros to the module's imports and then refreshes the tree so the new imports
    // appear.
    addItem(jMenuEdit, jMenuEditAutoImport, "Auto-Import SMI Macros", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().autoImportSMIMacros();
        getCurrentPanel().refresh();
      }
    });
    moduleItems.add(addItem(jMenuEdit, new JMenuItem(), "Import from Repository...", 0,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchRepository(true);
      }
    }));
    addItem(jMenuEdit, jMenuEditRename, "Rename Module...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Editing the path of the root node opens the editor for the module itself, which is how
        // the module is renamed.
        getCurrentPanel().edit(new TreePath(getCurrentPanel().getRoot().getPath()));
      }
    });
    jMenuEdit.addSeparator();
    addItem(jMenuEdit, new JMenuItem(), "Find in Repository...", KeyEvent.VK_F,
            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchRepository(false);
      }
    });
    objectItems.add(addItem(jMenuEdit, new JMenuItem(), "Find References...", 0,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().findReference();
      }
    }));
    moduleItems.add(addItem(jMenuEdit, new JMenuItem(), "Find and Replace...", KeyEvent.VK_H,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        findAndReplace();
      }
    }));
    jMenuEdit.addSeparator();
    addItem(jMenuEdit, jMenuEditPreferences, "Preferences...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editPreferences();
      }
    });
    addItem(jMenuEdit, jMenuEditDictionary, "User Dictionary...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editUserDictionary();
      }
    });

    jMenuObject.setText("Object");
    jMenuObject.setMnemonic('O');
    // Built twice, once for the Object menu of the menu bar and once for the tree's node menu, so
    // each action exists as two items and both are registered in objectItems.
    buildObjectMenu(jMenuObject.getPopupMenu());
    buildObjectMenu(nodeMenu);

    jMenuView.setText("View");
    jMenuView.setMnemonic('V');
    moduleItems.add(addItem(jMenuView, new JMenuItem(), "Module as HTML...", 0,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showModuleAsHTML();
      }
    }));
    moduleItems.add(addItem(jMenuView, new JMenuItem(), "OID Report...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showOIDReport();
      }
    }));
    moduleItems.add(addItem(jMenuView, new JMenuItem(), "Compare with Repository...", 0,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        compareWithRepository();
      }
    }));
    jMenuTools.setText("Tools");
    jMenuTools.setMnemonic('T');
    addItem(jMenuTools, jMenuToolsCheck, "Check MIB", KeyEvent.VK_K, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        checkMIB(true);
      }
    });
    moduleItems.add(addItem(jMenuTools, new JMenuItem(), "Statistics...", 0,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showStatistics();
      }
    }));
    addItem(jMenuTools, jMenuToolsExtractRFC, "Extract SMI from RFC...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Uses the source and target paths last stored in the profile, empty when none are set.
        new MIBDesignerFrame$45(MIBDesignerFrame.this,
                                config.get("tools.rfc2smi.source.path", ""),
                                config.get("tools.rfc2smi.target.path", "")).run();
      }
    });
    jMenuTools.addSeparator();
    moduleItems.add(addItem(jMenuTools, new JMenuItem(), "Convert SMIv1 to SMIv2...", 0,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // After the wizard closes, the panel's module is read back, made current and refreshed,
        // since the conversion works on the panel.
        SMIConversion1To2Wizard wizard = new SMIConversion1To2Wizard(
            MIBDesignerFrame.this, config, smiContext, getCurrentPanel());
        if (wizard.init()) {
          wizard.show();
        }
        setCurrentModule(getCurrentPanel().getModule());
        refresh();
      }
    }));
    // The position of each title is the case number passed to correct, so this array and that
    // switch must change together.
    String[] corrections = {
        "Convert to SMIv1", "Convert PIB to SMIv2", "Correct Case",
        "Correct Index Definitions", "Correct INTEGER Ranges" };
    for (int i = 0; i < corrections.length; i++) {
      final int correction = i;
      moduleItems.add(addItem(jMenuTools, new JMenuItem(), corrections[i], 0,
                              new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          correct(correction);
        }
      }));
    }
    jMenuTools.addSeparator();
    addItem(jMenuTools, new JMenuItem(), "Configure Tools...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editTools();
      }
    });
    // Taken after Configure Tools is added, so buildToolItems can drop and rebuild the tool items
    // alone.
    toolItemsStart = jMenuTools.getMenuComponentCount();
    buildToolItems();

    jMenuHelp.setText("Help");
    jMenuHelp.setMnemonic('H');
    addItem(jMenuHelp, jMenuHelpContents, "Contents...", KeyEvent.VK_F1,
            new MIBDesignerFrame$1(this, config));
    addItem(jMenuHelp, jMenuHelpAbout, "About...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuEdit);
    jMenuBar1.add(jMenuObject);
    jMenuBar1.add(jMenuView);
    jMenuBar1.add(jMenuTools);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(jSplitPaneMain, BorderLayout.CENTER);
    contentPane.add(statusBar, BorderLayout.SOUTH);
  }

  /**
   * Adds an item to a menu; a key other than 0 is its accelerator with the control key (F1 on
   * its own).
   */
  private static JMenuItem addItem(JComponent menu, JMenuItem item, String text, int key,
                                   ActionListener action) {
    item.setText(text);
    // F1 is the only key used without a modifier and 0 means no accelerator. For example VK_S
    // gives Ctrl+S and VK_F1 plain F1.
    if (key == KeyEvent.VK_F1) {
      item.setAccelerator(KeyStroke.getKeyStroke(key, 0));
    }
    else if (key != 0) {
      item.setAccelerator(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
    }
    item.addActionListener(action);
    menu.add(item);
    return item;
  }

  /**
   * Fills the Object menu or the node menu with the actions on the selected definition.
   */
  private void buildObjectMenu(JPopupMenu menu) {
    objectItems.add(addItem(menu, new JMenuItem(), "Edit...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().edit(getSelectionPath());
      }
    }));
    // Only the submenu goes into objectItems; while it is disabled, its items cannot be reached.
    JMenu add = new JMenu("Add");
    for (int i = 0; i < ADD_TYPES.length; i++) {
      // ADD_TYPES gives both the item text and the type handed to addDefinition.
      final String type = ADD_TYPES[i];
      addItem(add, new JMenuItem(), type, 0, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addDefinition(type);
        }
      });
    }
    menu.add(add);
    objectItems.add(add);
    menu.addSeparator();
    objectItems.add(addItem(menu, new JMenuItem(), "Cut", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copy(true);
      }
    }));
    objectItems.add(addItem(menu, new JMenuItem(), "Copy", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copy(false);
      }
    }));
    objectItems.add(addItem(menu, new JMenuItem(), "Paste", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        paste();
      }
    }));
    objectItems.add(addItem(menu, new JMenuItem(), "Delete", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().remove(getSelectionPath());
        updateCurrentSMI();
      }
    }));
    menu.addSeparator();
    objectItems.add(addItem(menu, new JMenuItem(), "Move Up", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().moveUp(getSelectionPath());
        updateCurrentSMI();
      }
    }));
    objectItems.add(addItem(menu, new JMenuItem(), "Move Down", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().moveDown(getSelectionPath());
        updateCurrentSMI();
      }
    }));
    objectItems.add(addItem(menu, new JMenuItem(), "Renumber Children", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().renumber(getSelectionPath());
        getCurrentPanel().refresh();
      }
    }));
    menu.addSeparator();
    objectItems.add(addItem(menu, new JMenuItem(), "Comment...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().editComment();
      }
    }));
    objectItems.add(addItem(menu, new JMenuItem(), "Inline Comment...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().editInlineComment();
      }
    }));
    objectItems.add(addItem(menu, new JMenuItem(), "Remove Inline Comments", 0,
                            new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCurrentPanel().removeInlineComments(getSelectionPath());
        updateCurrentSMI();
      }
    }));
  }

  /**
   * Null when nothing is selected. Callers such as Delete pass it on unchecked, relying on
   * updateButtons having disabled their items when there is no selection.
   */
  private TreePath getSelectionPath() {
    return getCurrentPanel().getTree().getSelectionPath();
  }

  public PropSpellingSession getSpellingSession() {
    return spellingSession;
  }

  public MIBDesignerPanel getCurrentPanel() {
    // Null when no tab is open. Most callers assume a tab exists because their menu items are
    // disabled otherwise.
    return (MIBDesignerPanel) tabbedPane.getSelectedComponent();
  }

  public JFrame getFrame() {
    return this;
  }

  /**
   * Creates a panel with a new, empty SMIv2 module in a new tab and makes it the current one.
   */
  public MIBDesignerPanel addNewPanel() {
    MIBDesignerPanel panel = new MIBDesignerPanel(this, mibRepository, config);
    MIBModule module = new MIBModule();
    module.setModuleName("NEW-MIB");
    module.setName("newMIB");
    // The module ID is taken from the module's own ID, so objects added later can be matched to
    // the module through getModuleID.
    module.setModuleID(Long.valueOf(module.getID()));
    // showModule runs before the tab exists, so its branch for the current panel is skipped.
    // Adding the first tab or selecting a new one fires the change listener, which sets
    // currentModule and smiContext.
    showModule(panel, module);
    tabbedPane.addTab(module.getModuleName(), panel);
    tabbedPane.setSelectedComponent(panel);
    return panel;
  }

  /**
   * Shows a module in a panel: its definitions and the imported ones are registered in a new
   * repository of the panel and its tree is built.
   */
  private void showModule(MIBDesignerPanel panel, MIBModule module) {
    // A new repository on each call, so showing another module in the same panel drops the
    // definitions of the one shown before.
    MIBRepository rep = new MIBRepository();
    panel.setRepository(rep);
    panel.setModule(module);
    // SMIv1 modules are no definition of their own
    rep.addObject(module);
    rep.addAllObjects((MIBObject[]) module.getObjectsVector().toArray(new MIBObject[0]));
    // All renderers share errorObjects, the frame's single error map. The renderer needs the
    // edited module before the first row is painted, so it gets it before the tree is built.
    DesignerTreeCellRenderer renderer = new DesignerTreeCellRenderer(errorObjects);
    renderer.setConfig(config);
    renderer.setModuleEdited(module);
    renderer.setReleaseLock(checkReleaseLockActivated());
    panel.setCellRenderer(renderer);
    panel.getTree().setFont(getTreeFont());
    // Root, imports and tree are built in this order after the renderer is set, and the change
    // history is reset only after all of these steps.
    panel.buildRoot();
    panel.updateImports(null);
    panel.buildTree();
    panel.resetChangeManager();
    setPanelTitle(panel, module.getModuleName());
    // The frame state is updated here only when the panel is already the selected tab, as when
    // loadMIB(String) refills the current one.
    if (panel == getCurrentPanel()) {
      currentModule = module;
      smiContext = rep;
      updateCurrentSMI();
      updateButtons();
    }
  }

  private Font getTreeFont() {
    // Derived from the default font of a fresh JTree. The size is 8 + 2 × NodeViewFontSize: the
    // default 2 gives 12 points, 5 gives 18.
    Font font = new JTree().getFont();
    return font.deriveFont((float) (8 + 2 * config.getInteger("NodeViewFontSize", 2)));
  }

  private void setPanelTitle(MIBDesignerPanel panel, String moduleName) {
    // A panel not yet in the tabbed pane has index -1, and its tab title is skipped.
    int index = tabbedPane.indexOfComponent(panel);
    if (index >= 0) {
      tabbedPane.setTitleAt(index, moduleName);
    }
    if (panel == getCurrentPanel()) {
      File file = files.get(panel);
      // For example "MIB Designer - FOO-MIB (foo.mib)", or without the parentheses when the panel
      // has no file.
      setTitle("MIB Designer - " + moduleName + ((file == null) ? "" : " (" + file.getPath() + ")"));
    }
  }

  void tabbedPane_stateChanged() {
    MIBDesignerPanel panel = getCurrentPanel();
    // The last tab was closed: the state that mirrors the selected panel is cleared and the editor
    // emptied.
    if (panel == null) {
      currentModule = null;
      smiContext = null;
      setTitle("MIB Designer");
      smiEditor.setText("");
      smiEditor.setImporter(null);
    }
    else {
      currentModule = panel.getModule();
      smiContext = panel.getRepository();
      setPanelTitle(panel, currentModule.getModuleName());
      updateCurrentSMI();
      // The error table is shared, so the errors last found in this panel are shown again when it
      // is selected.
      showErrors(panel.getLastError());
    }
    updateButtons();
  }

  public boolean isModuleOpened(String moduleName) {
    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
      MIBModule module = ((MIBDesignerPanel) tabbedPane.getComponentAt(i)).getModule();
      // A tab whose panel has no module is skipped; names are compared exactly, case included.
      if ((module != null) && moduleName.equals(module.getModuleName())) {
        return true;
      }
    }
    return false;
  }

  public void setCurrentModuleName(String name) {
    setPanelTitle(getCurrentPanel(), name);
    updateCurrentSMI();
  }

  /**
   * Sets the module object of the current panel, after undo, redo or a re-parse replaced it.
   */
  public void setCurrentModule(MIBModule module) {
    currentModule = module;
    MIBDesignerPanel panel = getCurrentPanel();
    panel.setModule(module);
    ((DesignerTreeCellRenderer) panel.getTree().getCellRenderer()).setModuleEdited(module);
    setPanelTitle(panel, module.getModuleName());
  }

  /**
   * Loads a module of the repository into the current panel.
   * @param moduleName the name of the module.
   * @throws IOException if the module cannot be read.
   */
  public void loadMIB(String moduleName) throws IOException {
    MIBModule module = mibRepository.getModule(moduleName, true);
    // A module from the repository has no file, so a later Save asks where to write it.
    files.remove(getCurrentPanel());
    showModule(getCurrentPanel(), module);
  }

  /**
   * Opens the modules of a MIB file, each in a tab of its own. The first one goes into the
   * current tab if that holds a new module that has not been changed. If the file has errors,
   * they are listed in the error table and the file is opened in the SMI editor to fix them.
   * @param file the MIB file.
   * @param newWindow <code>true</code> to open the first module in a new tab too.
   */
  public void loadMIB(File file, boolean newWindow) {
    String text;
    try {
      // Read as bytes and decoded with the platform's default charset.
      text = new String(Files.readAllBytes(file.toPath()));
    }
    catch (IOException ex) {
      setMessage("Error while opening MIB: " + ex.getMessage());
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Opening MIB",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    MIBModule[] modules;
    try {
      SMIParser parser = new SMIParser(text);
      // The parser stops after compiler.maxErrors errors, 50 by default.
      parser.setMaxErrors(config.getInteger("compiler.maxErrors", 50));
      modules = parser.parseModules(mibRepository);
    }
    catch (SMIParseException ex) {
      setMessage("Errors in " + file.getPath());
      // the file is not open: its errors are listed, not marked in a tree
      errorTableModel.setNumRows(0);
      errorObjects.clear();
      // An exception without its own list of errors is shown as the only row.
      List errors = ((ex.getErrorList() == null) || ex.getErrorList().isEmpty()) ?
          Collections.singletonList(ex) : ex.getErrorList();
      for (int i = 0; i < errors.size(); i++) {
        addRow((SMIParseException) errors.get(i));
      }
      // The map was cleared, so the current tree drops any earlier underlines.
      repaintTree();
      fixErrors(file);
      return;
    }
    for (int i = 0; i < modules.length; i++) {
      MIBDesignerPanel panel = getCurrentPanel();
      // The current tab is reused only for the first module, only when no new window is wanted,
      // and only when it holds an unchanged NEW-MIB that has no file. For example, a file with
      // three modules opened while a fresh NEW-MIB tab is showing fills that tab and adds two
      // more.
      if ((i > 0) || newWindow || (panel == null) ||
          panel.canUndo() || (files.get(panel) != null) ||
          !"NEW-MIB".equals(panel.getModule().getModuleName())) {
        panel = addNewPanel();
      }
      // Each module of the file is mapped to the same file.
      files.put(panel, file);
      showModule(panel, modules[i]);
    }
    // The last path is kept so the next file chooser starts there.
    config.put("MIBListPath", file.getPath());
    setMessage("Loaded " + file.getPath());
    // A check without a report dialog: errors fill the table, but a module without errors is only
    // announced in the status bar.
    checkMIB(false);
  }

  /**
   * Opens a MIB file with errors in the SMI editor, from where it can be imported into the
   * repository once it is right.
   */
  private void fixErrors(File file) {
    try {
      SmiEditorDialog dialog =
          new SmiEditorDialog(
          this, config.getInteger("smi.editor.with", 1050),
          config.getInteger("smi.editor.height", 750), file);
      dialog.setConfig(config);
      dialog.setTitle("Fix '" + file.getPath() + "'");
      // Compiles into the frame's repository manager, with a new MIBRepository as context.
      dialog.setImporter(new SmiManagerBridge(mibRepository, new MIBRepository()));
      dialog.getEditorPanel().setSpellingSession(spellingSession);
      dialog.getEditorPanel().addSmiEditorImportListener(
          new SmiEditorImportListener() {
        public boolean checkForClosingEditorAfterImportPerformed(List results) {
          // Each compiled module opens in a new tab; a module that cannot be read is reported in
          // the status bar and the rest still open.
          List names = CompilationResult.getModuleNames(results);
          for (int i = 0; i < names.size(); i++) {
            addNewPanel();
            try {
              loadMIB((String) names.get(i));
            }
            catch (IOException ex) {
              setMessage("Error while opening MIB: " + ex.getMessage());
            }
          }
          return true;
        }
      });
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);
    }
    catch (IOException ex) {
      setMessage("Error while opening MIB: " + ex.getMessage());
    }
  }

  /**
   * File > New: the New MIB Wizard on a new tab, asking for the prefix of object names first
   * if none is set.
   */
  void newMIB() {
    // The prefix is asked only while DefaultObjectName is empty. Cancelling leaves it empty, and
    // addDefinition then falls back to "new".
    if (config.get("DefaultObjectName", "").length() == 0) {
      ObjectNamePrefixPanel prefixPanel = new ObjectNamePrefixPanel();
      if (JOptionPane.showConfirmDialog(this, prefixPanel, "Object Name Prefix",
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
        config.put("DefaultObjectName", prefixPanel.getPrefix());
      }
    }
    MIBDesignerPanel panel = addNewPanel();
    NewMIBWizard wizard =
        new NewMIBWizard(this, config, panel.getRepository(), mibRepository, panel);
    wizard.init();
    wizard.show();
    // The wizard works on the panel, so its module is read back and made current before the SMI
    // text and the buttons are refreshed.
    setCurrentModule(panel.getModule());
    updateCurrentSMI();
    updateButtons();
  }

  void openMIBFile() {
    JFileChooser chooser = new JFileChooser(config.get("MIBListPath", "."));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // OpenInNewWindow decides whether the first module may reuse the current tab.
      loadMIB(chooser.getSelectedFile(), Boolean.valueOf(
          config.get("OpenInNewWindow", "false")).booleanValue());
    }
  }

  void openFromRepository() {
    MIBSelectionDialog dialog =
        new MIBSelectionDialog(mibRepository, this, "Open MIB Module from Repository", true);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    String moduleName = dialog.getModule();
    if (moduleName != null) {
      // Same reuse rule as in loadMIB(File, boolean), except that OpenInNewWindow forces a new tab
      // here as well.
      if ((getCurrentPanel() == null) || getCurrentPanel().canUndo() ||
          (files.get(getCurrentPanel()) != null) ||
          !"NEW-MIB".equals(getCurrentPanel().getModule().getModuleName()) ||
          Boolean.valueOf(config.get("OpenInNewWindow", "false")).booleanValue()) {
        addNewPanel();
      }
      try {
        loadMIB(moduleName);
        setMessage("Loaded " + moduleName);
        checkMIB(false);
      }
      catch (IOException ex) {
        setMessage("Error while opening MIB: " + ex.getMessage());
      }
    }
  }

  /**
   * Gets the options of the generated SMI text from the user profile.
   */
  private int getSMIOptions() {
    // Starts at 1 with one bit added per enabled setting: GenerateComments adds 32, PreserveOrder
    // 128 and OrderByType 256. With all three at their default true the result is 1 | 32 | 128 |
    // 256 = 417.
    int options = 1;
    if (Boolean.valueOf(config.get("GenerateComments", "true")).booleanValue()) {
      options |= 32;
    }
    if (Boolean.valueOf(config.get("PreserveOrder", "true")).booleanValue()) {
      options |= 128;
    }
    if (Boolean.valueOf(config.get("OrderByType", "true")).booleanValue()) {
      options |= 256;
    }
    return options;
  }

  /**
   * Writes the SMI text of the current module to its file.
   * @param askForFile <code>true</code> to ask for the file (Save As).
   * @return <code>true</code> if the module has been saved.
   */
  boolean saveMIB(boolean askForFile) {
    MIBDesignerPanel panel = getCurrentPanel();
    File file = files.get(panel);
    if (askForFile || (file == null)) {
      JFileChooser chooser = new JFileChooser(config.get("MIBListPath", "."));
      // The chooser proposes the module name with ".mib" in its current directory, e.g.
      // FOO-MIB.mib.
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(),
                                       currentModule.getModuleName() + ".mib"));
      if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
        return false;
      }
      file = chooser.getSelectedFile();
      // Asked only for an existing file and only when AskBeforeOverwritingMIB is true; any answer
      // but yes cancels the save.
      if (file.exists() &&
          Boolean.valueOf(config.get("AskBeforeOverwritingMIB", "true")).booleanValue() &&
          (JOptionPane.showConfirmDialog(this, "The file '" + file.getPath() +
                                         "' already exists. Overwrite it?", "Save MIB",
                                         JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
        return false;
      }
    }
    // The text is generated from the module rather than taken from the editor, using the same
    // options as the editor display.
    String smi = currentModule.toSMI(getSMIOptions(), smiContext, "\n");
    if (Boolean.valueOf(config.get("NoTabs", "false")).booleanValue()) {
      // With NoTabs set, tabs are expanded to spaces using the TabSize setting.
      smi = ShowHtmlDialog.replaceTabs(smi, getTabSize());
    }
    // The writer is closed on success and on failure; a failed write leaves the panel's file entry
    // and change history as they were.
    try (Writer out = new FileWriter(file)) {
      out.write(smi);
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Saving MIB",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Only after a successful write is the file recorded and the change history reset, which
    // askToSave reads through canUndo.
    files.put(panel, file);
    config.put("MIBListPath", file.getPath());
    panel.resetChangeManager();
    setPanelTitle(panel, currentModule.getModuleName());
    setMessage("Saved " + file.getPath());
    return true;
  }

  /**
   * Asks whether to save the changes of the current module, as the user profile says.
   * @return <code>false</code> if the user cancelled.
   */
  private boolean askToSave() {
    MIBDesignerPanel panel = getCurrentPanel();
    // canUndo is taken as the sign of unsaved changes. With AskToSaveChanges off nothing is asked,
    // and changes are dropped on close.
    if ((panel == null) || !panel.canUndo() ||
        !Boolean.valueOf(config.get("AskToSaveChanges", "true")).booleanValue()) {
      return true;
    }
    int answer = JOptionPane.showConfirmDialog(this, "The MIB module '" +
        currentModule.getModuleName() + "' has been changed. Save the changes?", "Save Changes",
        JOptionPane.YES_NO_CANCEL_OPTION);
    // No closes without saving, and Yes closes only if saveMIB succeeds, so a cancelled file
    // chooser also keeps the module open. Cancel or closing the dialog returns false.
    return (answer == JOptionPane.NO_OPTION) ||
        ((answer == JOptionPane.YES_OPTION) && saveMIB(false));
  }

  /**
   * Closes the current module.
   * @return <code>false</code> if the user cancelled.
   */
  boolean closeMIB() {
    if (!askToSave()) {
      return false;
    }
    MIBDesignerPanel panel = getCurrentPanel();
    files.remove(panel);
    // Removing the tab changes the selection, and the change listener updates the current module,
    // or clears it when no tab is left.
    tabbedPane.remove(panel);
    return true;
  }

  /**
   * Closes all modules, writes the user profile and exits the application.
   */
  void jMenuFileExit_actionPerformed(ActionEvent e) {
    // Each closeMIB removes the current tab, so the loop runs once per open module. A cancel stops
    // the exit, and the modules closed before it stay closed.
    while (getCurrentPanel() != null) {
      if (!closeMIB()) {
        return;
      }
    }
    // The profile is written only once every module has been closed.
    config.write();
    System.exit(0);
  }

  public void updateButtons() {
    MIBDesignerPanel panel = getCurrentPanel();
    boolean open = (panel != null);
    jMenuEditUndo.setEnabled(open && panel.canUndo());
    jMenuEditRedo.setEnabled(open && panel.canRedo());
    jMenuFileSave.setEnabled(open);
    jMenuFileSaveAs.setEnabled(open);
    jMenuFileClose.setEnabled(open);
    jMenuEditImports.setEnabled(open);
    jMenuEditAutoImport.setEnabled(open);
    jMenuEditRename.setEnabled(open);
    jMenuToolsCheck.setEnabled(open);
    for (int i = 0; i < moduleItems.size(); i++) {
      ((Component) moduleItems.get(i)).setEnabled(open);
    }
    // Object actions also need a tree selection; the items of both the Object menu and the node
    // menu are in objectItems.
    boolean selected = open && (panel.getTree().getSelectionPath() != null);
    for (int i = 0; i < objectItems.size(); i++) {
      ((Component) objectItems.get(i)).setEnabled(selected);
    }
  }

  public void resetErrorText() {
    errorTableModel.setNumRows(0);
    errorObjects.clear();
    if (getCurrentPanel() != null) {
      getCurrentPanel().setLastError(null);
      // With AutoCheckMIB set, the check is queued with invokeLater, so it runs after the current
      // event has finished changing the module.
      if (Boolean.valueOf(config.get("AutoCheckMIB", "false")).booleanValue()) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            checkMIB(false);
          }
        });
      }
    }
  }

  /**
   * Checks the current module: its SMI text is generated and parsed, and the errors found are
   * listed in the error table.
   * @param report <code>true</code> to tell the user about a module without errors.
   */
  void checkMIB(boolean report) {
    if (currentModule == null) {
      return;
    }
    // Only the comment bit 32 is added to the base 1; the order bits that getSMIOptions adds are
    // left out for the check.
    int options = 1;
    if (Boolean.valueOf(config.get("GenerateComments", "true")).booleanValue()) {
      options |= 32;
    }
    String smi = currentModule.toSMI(options, smiContext, "\n");
    try {
      SMIParser parser = new SMIParser(smi);
      parser.setMaxErrors(config.getInteger("compiler.maxErrors", 50));
      // The generated text is parsed against the repository manager; the parsed modules are
      // discarded and only a thrown error matters.
      parser.parseModules(mibRepository);
      // getCurrentPanel is not checked: a current module means a tab is open.
      getCurrentPanel().setLastError(null);
      showErrors(null);
      setMessage("No errors found in " + currentModule.getModuleName());
      if (report) {
        JOptionPane.showMessageDialog(this, "No errors found in MIB module '" +
                                      currentModule.getModuleName() + "'.", "Check MIB",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    }
    catch (SMIParseException ex) {
      // The panel keeps its error so that tabbedPane_stateChanged can show it again when the tab
      // is selected later.
      getCurrentPanel().setLastError(ex);
      showErrors(ex);
      setMessage("Errors found in " + currentModule.getModuleName());
    }
  }

  /**
   * Lists the errors of a check in the error table, or clears it.
   */
  private void showErrors(SMIParseException errors) {
    if (errors == null) {
      errorTableModel.setNumRows(0);
      // Clearing the map takes the underlines off the trees on their next repaint.
      errorObjects.clear();
      repaintTree();
    }
    else {
      // A non-null error is handed to a runnable queued on the event thread, so the table is
      // filled after the current event.
      SwingUtilities.invokeLater(new MIBDesignerFrame$38(this, errors));
    }
  }

  private void repaintTree() {
    if (getCurrentPanel() != null) {
      getCurrentPanel().getTree().repaint();
    }
  }

  public void addRow(SMIParseException e) {
    // The row holds the start line, the start column and the message, and is appended after the
    // last row.
    Vector row = new Vector(3);
    row.add(Integer.valueOf(e.getBeginLine()));
    row.add(Integer.valueOf(e.getBeginColumn()));
    row.add(e.getMessage());
    errorTableModel.addRow(errorTableModel.getNumRows(), null, row);
  }

  /**
   * Matches a line starting with a name followed by whitespace and an uppercase letter or colon,
   * unless the word after the name is DEFINITIONS. "ifIndex OBJECT-TYPE" gives ifIndex, while
   * "FOO-MIB DEFINITIONS ::= BEGIN" does not match.
   */
  private static final Pattern DEFINITION =
      Pattern.compile("^([a-zA-Z][-a-zA-Z0-9]*)\\s+(?!DEFINITIONS\\b)[A-Z:]");

  /**
   * Finds the MIB object whose definition holds the position of an error in the SMI text of
   * the current module.
   * @return the object, or <code>null</code> if the error lies outside every definition.
   */
  MIBObject findObjectForError(String smi, SMIParseException e) {
    // Limit -1 keeps trailing empty lines, so array indexes stay in step with the text's line
    // numbers.
    String[] lines = smi.split("\n", -1);
    for (int i = Math.min(e.getBeginLine(), lines.length) - 1; i >= 0; i--) {
      Matcher m = DEFINITION.matcher(lines[i]);
      if (m.find()) {
        String name = m.group(1);
        if (name.equals("IMPORTS") || name.equals("END")) {
          return null;
        }
        // A name equal to the module's own name stands for the module itself; any other name is
        // looked up among its definitions, giving null when missing.
        return (name.equals(currentModule.getName())) ?
            currentModule : currentModule.getObject(name);
      }
    }
    return null;
  }

  /**
   * Finishes the refilled error table: the tree shows the objects in error.
   */
  void finishErrorTable(JCTable table) {
    // Column 2 is the message column and gets room for 80 characters.
    table.setCharWidth(2, 80);
    repaintTree();
  }

  /**
   * Selects the object of an error in the tree.
   */
  void selectError(int row) {
    // Row numbers outside the table and a missing tab are ignored.
    if ((row < 0) || (row >= errorTableModel.getNumRows()) || (getCurrentPanel() == null)) {
      return;
    }
    Object line = errorTableModel.getTableDataItem(row, 0);
    // An entry matches when its error has the line of column 0 and the message of column 2. The
    // first match in map order wins, so of two errors equal in both only one object can be
    // selected.
    for (Map.Entry<MIBObject, SMIParseException> entry : errorObjects.entrySet()) {
      if (Integer.valueOf(entry.getValue().getBeginLine()).equals(line) &&
          entry.getValue().getMessage().equals(errorTableModel.getTableDataItem(row, 2))) {
        getCurrentPanel().selectUserObject(entry.getKey());
        return;
      }
    }
  }

  public int getTabSize() {
    // A TabSize that is not an integer makes Integer.valueOf throw NumberFormatException.
    return Integer.valueOf(config.get("TabSize", "8")).intValue();
  }

  public boolean checkReleaseLockActivated() {
    return Boolean.valueOf(config.get("RevisionControl", "false")).booleanValue();
  }

  public void updateCurrentSMI() {
    updateSMI(null, true);
  }

  /**
   * Shows the SMI text of a tree node's object; the text of a MIB object can be edited and
   * applied to it.
   * @param userObject the user object of a node, <code>null</code> for the selected one.
   * @param force ignored: the text is always generated again.
   */
  public void updateSMI(Object userObject, boolean force) {
    MIBDesignerPanel panel = getCurrentPanel();
    if (panel == null) {
      return;
    }
    // Null means the node selected in the tree; with nothing selected, userObject stays null and
    // the whole module is shown.
    if (userObject == null) {
      TreePath path = panel.getTree().getSelectionPath();
      if (path != null) {
        userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
      }
    }
    String smi;
    // Three cases. A definition of the current module shows its own text and can be edited; the
    // module node shows the whole module, editable as a whole; anything else, such as folders or
    // imported definitions, shows the module text with no importer, so nothing can be applied.
    if ((userObject instanceof MIBObject) && !(userObject instanceof MIBModule) &&
        currentModule.getModuleID().equals(((MIBObject) userObject).getModuleID())) {
      MIBObject object = (MIBObject) userObject;
      smi = object.toSMI(getSMIOptions(), currentModule.getSMIVersion(), smiContext, "\n");
      smiEditor.setImporter(panel.getObjectImporter(object));
    }
    else if ((userObject instanceof MIBModule) && (userObject == currentModule)) {
      smi = currentModule.toSMI(getSMIOptions(), smiContext, "\n");
      smiEditor.setImporter(panel.getObjectImporter(currentModule));
    }
    else {
      smi = currentModule.toSMI(getSMIOptions(), smiContext, "\n");
      smiEditor.setImporter(null);
    }
    // The text is kept on the panel as well as shown in the editor.
    panel.setLastSMI(smi);
    smiEditor.setText(smi);
  }

  public void valueChanged(TreeSelectionEvent e) {
    // Selection changes made while the flag is set update neither the editor nor the buttons.
    if (inValueChange) {
      return;
    }
    MIBObject object = getCurrentPanel().getSelectedMIBObject();
    // The status bar shows name and OID, e.g. "sysDescr = 1.3.6.1.2.1.1.1"; a definition without
    // an OID leaves the message as it was.
    if ((object != null) && (object.getOid() != null)) {
      setMessage(object.getName() + " = " + object.getPrintableOid());
    }
    updateSMI(null, true);
    updateButtons();
  }

  /**
   * Shows the node menu on a right click (on press or on release, as the platform reports the
   * popup trigger) and edits a node on a double click.
   */
  public void tree_mouseClicked(MouseEvent e) {
    JTree tree = (JTree) e.getSource();
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (e.isPopupTrigger() ||
        ((e.getID() == MouseEvent.MOUSE_RELEASED) && SwingUtilities.isRightMouseButton(e))) {
      // A right click selects the node under the mouse first, so the node menu acts on it; a click
      // on empty space shows no menu.
      if (path != null) {
        tree.setSelectionPath(path);
        updateButtons();
        nodeMenu.show(tree, e.getX(), e.getY());
      }
    }
    else if ((e.getID() == MouseEvent.MOUSE_CLICKED) && (e.getClickCount() == 2) &&
             SwingUtilities.isLeftMouseButton(e) && (path != null)) {
      // A double click with the left button on a node opens its editor, as Edit... does.
      getCurrentPanel().edit(path);
      updateButtons();
    }
  }

  /**
   * Creates a definition of the given kind below the selected node, with a name made of the
   * module's prefix for object names, and opens its editor.
   */
  void addDefinition(String type) {
    MIBDesignerPanel panel = getCurrentPanel();
    TreePath path = getSelectionPath();
    if (path == null) {
      return;
    }
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
    // an empty folder has no node to add below; a convention goes to its own folder
    if (!(parent.getUserObject() instanceof MIBObject) && (parent.getChildCount() == 0) &&
        !type.equals("TEXTUAL-CONVENTION")) {
      setMessage("Select a node to add the " + type + " below");
      return;
    }
    // A prefix set for this module as DefaultObjectName.<module name> wins over the general one;
    // with neither set, names start with "new".
    String base = config.get("DefaultObjectName." + currentModule.getModuleName(),
                             config.get("DefaultObjectName", ""));
    if (base.length() == 0) {
      base = "new";
    }
    Long id = currentModule.getModuleID();
    MIBObject object;
    if (type.equals("TEXTUAL-CONVENTION")) {
      MIBTextualConvention tc = new MIBTextualConvention();
      tc.setSyntax(new MIBSyntax(config.get("ObjectTypeDefaultSyntax", SMI.SMI_SYNTAX[0]), 0));
      tc.setStatus("current");
      tc.setDescription("\"\"");
      // The convention name capitalizes the prefix: "foo" gives "FooTC". It is placed under the
      // root's third child rather than under the selected node.
      tc.setName(Character.toUpperCase(base.charAt(0)) + base.substring(1) + "TC");
      object = tc;
      parent = (DefaultMutableTreeNode) panel.getRoot().getChildAt(2);
    }
    else if (type.equals("OBJECT-TYPE") || type.equals("Table")) {
      // a PIB's objects are PIB object types, without an SMIv2 access
      MIBObjectType ot = (currentModule instanceof PIBModule) ?
          new PIBObjectType(null, null, id) : new MIBObjectType();
      // The default syntax comes from ObjectTypeDefaultSyntax, else the first entry of
      // SMI.SMI_SYNTAX.
      ot.setSyntax(new MIBSyntax(config.get("ObjectTypeDefaultSyntax", SMI.SMI_SYNTAX[0]), 0));
      if (!(ot instanceof PIBObjectType)) {
        ot.setAccess(config.get("ObjectTypeDefaultAccess", SMI.ACCESS[1]));
      }
      object = ot;
    }
    else if (type.equals("NOTIFICATION-TYPE")) {
      MIBNotifyType notification = new MIBNotifyType();
      if (currentModule.getSMIVersion() == 1) {
        // an SMIv1 notification is a TRAP-TYPE: its ENTERPRISE is the selected node, its OID
        // that node's, 0 and the next free trap number; a selected folder gives its last node
        if (!(parent.getUserObject() instanceof MIBObject)) {
          parent = (DefaultMutableTreeNode) parent.getLastChild();
        }
        MIBObject enterprise = (MIBObject) parent.getUserObject();
        notification.setTrapType(2);
        notification.setEnterprise(enterprise.getName());
        ObjectID oid;
        int number = 0;
        // Trap numbers start at 1 and count up until an OID unused in the panel's repository is
        // found. For an enterprise at 1.3.6.1.3.5, 1.3.6.1.3.5.0.1 is tried first, then .0.2 if
        // that is taken.
        do {
          oid = new ObjectID(enterprise.getPrintableOid() + ".0." + (++number));
        } while (panel.getRepository().getObject(oid) != null);
        notification.setOid(oid);
      }
      object = notification;
    }
    else if (type.equals("OBJECT-GROUP") || type.equals("NOTIFICATION-GROUP")) {
      // The group kind is 6 for an object group and 7 for a notification group.
      object = new MIBGroup(null, null, id, type.equals("OBJECT-GROUP") ? 6 : 7);
    }
    else if (type.equals("MODULE-COMPLIANCE")) {
      object = new MIBCompliance();
    }
    else if (type.equals("AGENT-CAPABILITIES")) {
      object = new MIBAgentCaps();
      ((MIBAgentCaps) object).setProductRelease("\"\"");
    }
    else {
      // OBJECT IDENTIFIER and OBJECT-IDENTITY have no branch of their own and get a plain
      // MIBObject.
      object = new MIBObject();
    }
    if (object.getName() == null) {
      // ADD_TYPES and NAME_SUFFIXES are parallel, so the suffix is found by the type's index:
      // prefix "foo" with OBJECT-TYPE gives "fooObject". Only objects still without a name get it,
      // so a convention keeps its TC name.
      object.setName(base + NAME_SUFFIXES[Arrays.asList(ADD_TYPES).indexOf(type)]);
    }
    // SMIv1 modules get status mandatory and others current; conventions and OBJECT IDENTIFIER
    // nodes get neither status nor description.
    if (!(object instanceof MIBTextualConvention) && !type.equals("OBJECT IDENTIFIER")) {
      object.setStatus((currentModule.getSMIVersion() == 1) ? "mandatory" : "current");
      object.setDescription("\"\"");
    }
    object.setModuleID(id);
    // The last argument is true only for an SMIv1 trap.
    DefaultMutableTreeNode node = panel.addObject(parent, object, null,
        (object instanceof MIBNotifyType) && ((MIBNotifyType) object).isV1Trap());
    panel.getRepository().addObject(object);
    if (type.equals("Table")) {
      addTable(panel, node, (MIBObjectType) object);
    }
    // Called once, after the object and, for a table, its row and column have been added.
    panel.getRepository().structureChanged();
    TreePath newPath = new TreePath(node.getPath());
    panel.getTree().setSelectionPath(newPath);
    // The new node is selected and its editor is opened at once.
    panel.edit(newPath);
    updateCurrentSMI();
  }

  /**
   * Completes a new table with its row and an index column, in one undo step with the table; in
   * a PIB the table has a PIB-ACCESS and the row a PIB-INDEX.
   */
  private void addTable(MIBDesignerPanel panel, DefaultMutableTreeNode tableNode,
                        MIBObjectType table) {
    // "fooTable" gives the base "foo", the row type "FooEntry", the row "fooEntry" and the index
    // column "fooIndex".
    String base = table.getName().replace("Table", "");
    String entryType = Character.toUpperCase(base.charAt(0)) + base.substring(1) + "Entry";
    boolean pib = table instanceof PIBObjectType;
    table.setSyntax(new MIBSyntax(entryType, 2));
    table.setAccess(pib ? SMI.PIB_ACCESS[0] : SMI.ACCESS[0]);
    table.setDescription("\"\"");
    MIBObjectType row = pib ? new PIBObjectType(null, null, null) : new MIBObjectType();
    row.setName(base + "Entry");
    row.setSyntax(new MIBSyntax(entryType, 0));
    row.setAccess(pib ? null : SMI.ACCESS[0]);
    row.setStatus(table.getStatus());
    row.setDescription("\"\"");
    row.setModuleID(table.getModuleID());
    MIBObjectType column = pib ? new PIBObjectType(null, null, null) : new MIBObjectType();
    column.setName(base + "Index");
    MIBSyntax index =
        new MIBSyntax((currentModule.getSMIVersion() == 1) ? "INTEGER" : "Integer32", 0);
    // The index column's range is 1 to Integer.MAX_VALUE.
    index.addRange(new MIBRange(1, Integer.MAX_VALUE));
    column.setSyntax(index);
    column.setAccess(pib ? null : SMI.ACCESS[(currentModule.getSMIVersion() == 1) ? 1 : 0]);
    column.setStatus(table.getStatus());
    column.setDescription("\"\"");
    column.setColumnarObject(true);
    column.setModuleID(table.getModuleID());
    DefaultMutableTreeNode rowNode = panel.addObject(tableNode, row);
    panel.getRepository().addObject(row);
    panel.addObject(rowNode, column);
    panel.getRepository().addObject(column);
    // The row lists the index column as its only entry and uses it as its index.
    row.setTableEntries(new String[] { column.getName() });
    Vector names = new Vector(Arrays.asList(new String[] { column.getName() }));
    row.setIndexPart(pib ? new PIBIndexPart(1, names) : new MIBIndexPart(1, names));
    // One merge for each of the two nodes added here, the row and the column.
    panel.mergeLast2Actions();
    panel.mergeLast2Actions();
  }

  /**
   * Puts the selected definition and the ones below it into the clipboard.
   * @param cut <code>true</code> to remove them from the module.
   */
  void copy(boolean cut) {
    MIBDesignerPanel panel = getCurrentPanel();
    TreePath path = getSelectionPath();
    MIBObject object = panel.getSelectedMIBObject();
    if (object == null) {
      return;
    }
    clipboard = new Vector();
    if (cut) {
      // A cut takes what removeObject returns, so the clipboard holds the removed definitions
      // themselves.
      clipboard.addAll(panel.removeObject((DefaultMutableTreeNode) path.getLastPathComponent(),
                                          object));
      updateCurrentSMI();
    }
    else {
      // A copy stores clones of the object and of each descendant found in the panel's repository.
      clipboard.add(object.getClone());
      Vector descendants = panel.getRepository().getDescendants(object);
      for (int i = 0; i < descendants.size(); i++) {
        clipboard.add(((MIBObject) descendants.get(i)).getClone());
      }
    }
    // For example, a table with its row and two columns gives "4 definition(s) in the clipboard".
    setMessage(clipboard.size() + " definition(s) in the clipboard");
  }

  void paste() {
    TreePath path = getSelectionPath();
    if ((path == null) || clipboard.isEmpty()) {
      return;
    }
    // Fresh copies are pasted, so the clipboard stays as it was for the next paste; false means
    // the panel refused the target.
    if (!getCurrentPanel().pasteClipboard(getCopies(clipboard),
                                          (DefaultMutableTreeNode) path.getLastPathComponent())) {
      setMessage("The clipboard cannot be pasted here");
    }
    updateCurrentSMI();
  }

  /**
   * Gets copies of definitions that are definitions of their own.
   */
  private static Vector getCopies(Vector objects) {
    Vector copies = new Vector(objects.size());
    for (int i = 0; i < objects.size(); i++) {
      // getCopy is called for each object, so the result has one entry per input object, in the
      // same order.
      copies.add(((MIBObject) objects.get(i)).getCopy());
    }
    return copies;
  }

  public void dragGestureRecognized(DragGestureEvent e) {
    TreePath path = getCurrentPanel().getTree().getSelectionPath();
    // Only nodes holding a MIBObject can be dragged; folder nodes start no drag.
    if ((path != null) &&
        (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()
         instanceof MIBObject)) {
      dragNode = (DefaultMutableTreeNode) path.getLastPathComponent();
      Transferable transferable = new DraggableTreeNode(dragNode);
      e.startDrag(DragSource.DefaultMoveDrop, transferable);
    }
  }

  /**
   * Gets the node below the drop location, or <code>null</code> if a drop is not possible
   * there.
   */
  private DefaultMutableTreeNode getDropTarget(Point location) {
    JTree tree = getCurrentPanel().getTree();
    TreePath path = tree.getPathForLocation(location.x, location.y);
    if ((dragNode == null) || (path == null)) {
      return null;
    }
    DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
    // isNodeDescendant is also true for the node itself, so dropping a node onto itself or onto a
    // node below it is refused.
    return (dragNode.isNodeDescendant(target)) ? null : target;
  }

  public void dragEnter(DropTargetDragEvent e) {
    dragOver(e);
  }

  public void dragOver(DropTargetDragEvent e) {
    if (getDropTarget(e.getLocation()) == null) {
      e.rejectDrag();
    }
    else {
      // The action the user chose, move or copy, is accepted as it is.
      e.acceptDrag(e.getDropAction());
    }
  }

  public void dropActionChanged(DropTargetDragEvent e) {
    dragOver(e);
  }

  public void dragExit(DropTargetEvent e) {
  }

  /**
   * Moves (or with the copy action copies) the dragged definition and the ones below it to the
   * drop target, as one undo step.
   */
  public void drop(DropTargetDropEvent e) {
    MIBDesignerPanel panel = getCurrentPanel();
    DefaultMutableTreeNode target = getDropTarget(e.getLocation());
    if (target == null) {
      e.rejectDrop();
      return;
    }
    e.acceptDrop(e.getDropAction());
    // A drop not started from this frame's tree was already rejected above, since dragNode is null
    // then.
    MIBObject object = (MIBObject) dragNode.getUserObject();
    boolean done;
    if (e.getDropAction() == DnDConstants.ACTION_MOVE) {
      // removed first, so that the definitions keep their names
      done = panel.pasteClipboard(panel.removeObject(dragNode, object), target);
      // Success folds the removal and the paste into one undo step; failure undoes the removal, so
      // the definitions return where they were.
      if (done) {
        panel.mergeLast2Actions();
      }
      else {
        panel.undo();
      }
    }
    else {
      // A copy pastes copies of the object and its descendants and leaves the originals in place.
      Vector objects = new Vector();
      objects.add(object);
      objects.addAll(panel.getRepository().getDescendants(object));
      done = panel.pasteClipboard(getCopies(objects), target);
    }
    e.dropComplete(done);
    // Cleared so that a later drag from elsewhere is not taken for this one.
    dragNode = null;
    updateCurrentSMI();
  }

  /**
   * Refreshes the current module after it has been changed from outside its tree.
   */
  public void refresh() {
    getCurrentPanel().refresh();
    updateButtons();
  }

  /**
   * Shows the current module after its definitions (e.g. its IMPORTS) have been changed: the
   * errors of the last check no longer hold and the SMI text is generated again.
   * @param selected the object whose SMI text is shown, <code>null</code> for the selected one.
   * @param message a status message, or <code>null</code>.
   */
  void moduleChanged(MIBObject selected, String message) {
    // importsBefore is set only while the import dialog of searchRepository is open.
    if (importsBefore != null) {
      // the IMPORTS added since the dialog opened belong to the undo step of the import
      MIBDesignerPanel panel = getCurrentPanel();
      panel.addEdit(panel.createEdit(MIBDesignerPanel.MIBObjectEdit.UPDATED, importsBefore,
                                     currentModule));
      panel.mergeLast2Actions();
      // A new snapshot, so the next change during the same dialog is recorded from this state.
      importsBefore = (MIBModule) currentModule.getClone();
    }
    // Errors from the last check no longer apply; with AutoCheckMIB set, a new check is queued.
    resetErrorText();
    updateSMI(selected, true);
    if (message != null) {
      setMessage(message);
    }
  }

  /**
   * Saves a text into a file the user chooses, asking before an existing file is overwritten.
   */
  class SaveFileTask implements Runnable {
    private Component owner;
    private String content;
    private String defaultFileName;

    SaveFileTask(Component owner, String content, String defaultFileName) {
      this.owner = owner;
      this.content = content;
      this.defaultFileName = defaultFileName;
    }

    public void run() {
      // The chooser starts in the last MIB directory with the given default name; cancelling or
      // declining to overwrite writes nothing.
      JFileChooser chooser = new JFileChooser(config.get("MIBListPath", "."));
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultFileName));
      if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      File file = chooser.getSelectedFile();
      if (file.exists() &&
          (JOptionPane.showConfirmDialog(owner, "The file '" + file.getPath() +
                                         "' already exists. Overwrite it?", "Save",
                                         JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
        return;
      }
      // The status message is set only once the text has been written.
      try (Writer out = new FileWriter(file)) {
        out.write(content);
        setMessage("Saved " + file.getPath());
      }
      catch (IOException ex) {
        JOptionPane.showMessageDialog(owner, ex.getMessage(), "Error Saving File",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * File > Compile into Repository: compiles the MIB files the user chooses into the
   * repository, showing the results of each file.
   */
  static class CompileTask extends AbstractAction {
    JFrame frame;
    SmiManagerBridge compiler;
    File[] files;
    SmiCompiler.OverwriteMode compileMode = SmiCompiler.OverwriteMode.overwriteAlways;
    MIBDesignerFrame designerFrame;

    CompileTask(MIBDesignerFrame frame) {
      this.frame = frame;
      designerFrame = frame;
    }

    public void actionPerformed(ActionEvent e) {
      // Several files can be chosen and are compiled in one run.
      JFileChooser chooser = new JFileChooser(designerFrame.config.get("MIBListPath", "."));
      chooser.setMultiSelectionEnabled(true);
      chooser.setDialogTitle("Compile MIB Files into Repository");
      if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      files = chooser.getSelectedFiles();
      // A new bridge per run, compiling into the frame's repository manager.
      compiler = new SmiManagerBridge(designerFrame.mibRepository, new MIBRepository());
      CompilationResultsPanel resultPanel = new CompilationResultsPanel();
      // The results dialog is not modal, so it stays open while the compilation proceeds.
      JDialog results = new JDialog(frame, "Compilation Results", false);
      results.getContentPane().add(resultPanel, BorderLayout.CENTER);
      results.setSize(800, 500);
      results.setLocationRelativeTo(frame);
      results.setVisible(true);
      // The listener starts a new thread for the compilation, so the event thread stays free to
      // paint the results dialog.
      new MIBDesignerFrame$CompileTask$1(this, resultPanel).actionPerformed(e);
    }
  }

  /**
   * Reports an I/O error of the compilation into the repository (called on its thread).
   */
  void compilationFailed(final IOException e) {
    // Called from the compilation thread, so the status and the dialog are updated on the event
    // thread through invokeLater.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setMessage("Compilation failed: " + e.getMessage());
        ErrorDialog dialog = new ErrorDialog(MIBDesignerFrame.this, "Compilation Failed", true,
            false, new ErrorTextPanel(new String[] { "The compilation failed:", e.getMessage() }));
        dialog.setLocationRelativeTo(MIBDesignerFrame.this);
        dialog.setVisible(true);
      }
    });
  }

  /**
   * File > Export: the modules chosen are written as SMI-XML files.
   */
  void exportMIBs() {
    try {
      // The list shows every module name of the repository; a failure to read them ends the export
      // before any dialog opens.
      exportList.setListData(mibRepository.getModuleNames());
    }
    catch (IOException ex) {
      setMessage("Unable to read the repository: " + ex.getMessage());
      return;
    }
    ConversionPanel conversionPanel = new ConversionPanel();
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.add(exportConfig, BorderLayout.NORTH);
    JScrollPane modules = new JScrollPane(exportList);
    modules.setBorder(BorderFactory.createTitledBorder("MIB Modules"));
    modules.setPreferredSize(new Dimension(400, 300));
    panel.add(modules, BorderLayout.CENTER);
    panel.add(conversionPanel, BorderLayout.SOUTH);
    StandardDialog dialog = new MIBDesignerFrame$53(this, this, "Export MIB Modules to SMI-XML",
                                                    true, true, false, conversionPanel);
    dialog.setApplyButtonText("Export");
    dialog.setCenterPanel(panel);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /**
   * Gets the names of the modules chosen for export.
   */
  public List getExportSelection() {
    return exportList.getSelectedValuesList();
  }

  /**
   * Searches the repository. With import set, the objects found can be imported into the
   * IMPORTS of the current module; otherwise the modules found can be opened.
   */
  void searchRepository(boolean importObjects) {
    SearchPanel searchPanel = new SearchPanel();
    if (JOptionPane.showConfirmDialog(this, searchPanel, "Search MIB Repository",
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
      return;
    }
    Regex regex = new Regex();
    try {
      // "(?i)" is the inline flag for case-insensitive matching; an invalid expression is reported
      // and nothing is searched.
      regex.compile((searchPanel.isIgnoreCase() ? "(?i)" : "") +
                    searchPanel.getSearchExpression());
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Invalid Search Expression",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    final SearchMIBRepository search =
        new SearchMIBRepository(this, mibRepository, regex, searchPanel);
    // A one-element array, so the dialog subclass can set the value.
    final boolean[] confirmed = { false };
    final StandardDialog dialog;
    if (importObjects) {
      // Snapshot of the module taken before the dialog opens, so that moduleChanged can record the
      // imports as undoable edits.
      importsBefore = (MIBModule) currentModule.getClone();
      dialog = new MIBDesignerFrame$54(this, this, "Import Objects from Repository", true, true,
                                       false, true, search, confirmed);
      dialog.setApplyButtonText("Import");
    }
    else {
      dialog = new StandardDialog(this, "Search Results", true, false, false) {
        public boolean ok() {
          // Stops the search thread before the selected modules are opened.
          search.cancel = true;
          for (Iterator it = search.getSelectedObjects().values().iterator(); it.hasNext();) {
            String moduleName = (String) it.next();
            // Modules already open are skipped, so several objects from one module open it only
            // once: the first loads it and the next finds it open.
            if ((moduleName != null) && !isModuleOpened(moduleName)) {
              addNewPanel();
              try {
                loadMIB(moduleName);
              }
              catch (IOException ex) {
                setMessage("Error while opening MIB: " + ex.getMessage());
              }
            }
          }
          return true;
        }

        public boolean cancel() {
          search.cancel = true;
          return true;
        }
      };
      dialog.setOKButtonText("Open Selected");
    }
    dialog.setCenterPanel(search);
    dialog.setLocationRelativeTo(this);
    // The search starts on its own thread before the modal dialog is shown, since setVisible
    // blocks until the dialog closes.
    new Thread(search).start();
    dialog.setVisible(true);
    // Cleared after the dialog closes, so later changes are not merged into the import's undo
    // step.
    importsBefore = null;
  }

  /**
   * Edit > Find and Replace: replaces a regular expression in the names and descriptions of
   * the module's definitions, each substitution confirmed, as one undo step.
   */
  void findAndReplace() {
    JTextField find = new JTextField(20);
    JTextField replace = new JTextField(20);
    JComboBox scope = new JComboBox(new String[] {
        "Names and descriptions", "Names only", "Descriptions only" });
    JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
    panel.add(new JLabel("Find (regular expression):"));
    panel.add(find);
    panel.add(new JLabel("Replace with:"));
    panel.add(replace);
    panel.add(new JLabel("Search in:"));
    panel.add(scope);
    if (JOptionPane.showConfirmDialog(this, panel, "Find and Replace",
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
      return;
    }
    Regex regex = new Regex();
    try {
      regex.compile(find.getText());
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Invalid Search Expression",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    boolean[] replaceConfig = new boolean[4];
    // Scope 0, 1 or 2 sets flag 0, 2 or 3; for example "Names only" (index 1) sets flag 2. Flag 1
    // is not set here.
    replaceConfig[new int[] { 0, 2, 3 }[scope.getSelectedIndex()]] = true;
    MIBDesignerPanel designerPanel = getCurrentPanel();
    // Holders the panel fills during the walk: the transaction of all replacements and two
    // counters, of which index 1 is the number reported below.
    MIBDesignerPanel.Transaction[] replaceAll = new MIBDesignerPanel.Transaction[1];
    int[] optionsCounter = new int[2];
    Vector nodes = new Vector();
    // Nodes are collected before any replacement, so the walk covers the tree as it was at the
    // start.
    for (Enumeration en = designerPanel.getRoot().preorderEnumeration(); en.hasMoreElements();) {
      nodes.add(en.nextElement());
    }
    for (int i = 0; i < nodes.size(); i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(i);
      // Only definitions of the current module are searched, and a false result from replace stops
      // the walk.
      if ((node.getUserObject() instanceof MIBObject) &&
          currentModule.getModuleID().equals(((MIBObject) node.getUserObject()).getModuleID()) &&
          !designerPanel.replace(node, replaceConfig, regex, null, replace.getText(),
                                 replaceAll, optionsCounter)) {
        break;
      }
    }
    // All replacements go into the history as one edit, and only when there were any.
    if ((replaceAll[0] != null) && (replaceAll[0].size() > 0)) {
      designerPanel.addEdit(replaceAll[0]);
    }
    designerPanel.refresh();
    setMessage(optionsCounter[1] + " occurrence(s) replaced");
  }

  /**
   * View > Module as HTML: the SMI text of the current module in a viewer that can save it.
   */
  void showModuleAsHTML() {
    // Bit 1 is cleared and 6 is added: with the default options 417 this gives 416 | 6 = 422.
    int options = 6 | (getSMIOptions() & ~1);
    ShowHtmlDialog dialog = new MIBDesignerFrame$43(this, this, currentModule.getModuleName(),
                                                    false, ShowHtmlDialog.HTML | ShowHtmlDialog.SAVE);
    // Tabs are expanded to spaces before the text is wrapped in a pre element.
    dialog.setText("<body link=\"#808080\"><pre>" +
                   ShowHtmlDialog.replaceTabs(currentModule.toSMI(options, smiContext, "\n"),
                                              getTabSize()) + "</pre></body>");
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /**
   * Gets the OIDs and names of the current module's definitions, one per line, by OID.
   */
  private String getOIDReport() {
    StringBuffer report = new StringBuffer();
    // objectsByOid yields the definitions in OID order; those with no OID or an empty one are
    // skipped. A line reads e.g. "1.3.6.1.2.1.1", a tab, then "system".
    for (Enumeration en = currentModule.objectsByOid().elements(); en.hasMoreElements();) {
      MIBObject object = (MIBObject) en.nextElement();
      if ((object.getOid() != null) && (object.getOid().size() > 0)) {
        report.append(object.getPrintableOid()).append('\t').append(object.getName()).append('\n');
      }
    }
    return report.toString();
  }

  /**
   * View > OID Report: the OIDs and names of the current module as text that can be saved.
   */
  void showOIDReport() {
    ShowHtmlDialog dialog = new MIBDesignerFrame$42(this, this,
                                                    currentModule.getModuleName() + "-OIDs",
                                                    false, ShowHtmlDialog.SAVE);
    dialog.setText(getOIDReport());
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /**
   * View > Compare with Repository: compares the current module with a module of the
   * repository. The tree colours the definitions that are new (1), changed (2) or registered
   * at another OID (4), and both texts are shown side by side.
   */
  void compareWithRepository() {
    MIBSelectionDialog select = new MIBSelectionDialog(mibRepository, this,
        "Compare with MIB Module", true);
    select.setLocationRelativeTo(this);
    select.setVisible(true);
    if (select.getModule() == null) {
      return;
    }
    MIBModule other;
    // the repository side is written in the context of its module and imports, as the editor side
    MIBRepository otherContext;
    try {
      // Loads the repository module and builds a context from its own and its imported objects; a
      // read error ends the comparison before anything is marked.
      other = mibRepository.getModule(select.getModule(), true);
      otherContext = new MIBRepository(mibRepository.getObjects(select.getModule()));
      otherContext.addAllObjects(mibRepository.getImportedObjects(select.getModule()));
    }
    catch (IOException ex) {
      setMessage("Error while opening MIB: " + ex.getMessage());
      return;
    }
    int changed = 0;
    // Each definition of the current module gets a CompareResult, which the renderer paints as
    // background: yellow for 1, violet for 2 and magenta for 4.
    for (Iterator it = currentModule.getObjectsVector().iterator(); it.hasNext();) {
      MIBObject object = (MIBObject) it.next();
      // Counterparts are matched by name.
      MIBObject counterpart = other.getObject(object.getName());
      CompareResult result = new CompareResult();
      if (counterpart == null) {
        result.result = 1;
      }
      else if ((object.getOid() != null) && !object.getOid().equals(counterpart.getOid())) {
        result.result = 4;
      }
      else if (!object.toSMI(1, currentModule.getSMIVersion(), null, "\n").equals(
          counterpart.toSMI(1, other.getSMIVersion(), null, "\n"))) {
        result.result = 2;
      }
      if (result.result != 0) {
        changed++;
      }
      // The results stay on the objects after the dialog closes; nothing here clears them.
      object.userObject = result;
    }
    repaintTree();
    setMessage(changed + " definition(s) differ from " + other.getModuleName());
    ShowSplitHtmlDialog dialog = new MIBDesignerFrame$41(
        this, this, currentModule.getModuleName() + "-" + other.getModuleName(), false,
        ShowHtmlDialog.HTML | ShowHtmlDialog.SAVE);
    // Both sides are escaped for HTML and shown in a pre element, each generated in its own
    // context.
    dialog.setLeftText("<pre>" + escape(currentModule.toSMI(1, smiContext, "\n")) + "</pre>");
    dialog.setRightText("<pre>" + escape(other.toSMI(1, otherContext, "\n")) + "</pre>");
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  private static String escape(String text) {
    // "&" is replaced first, so the ampersands of "&lt;" and "&gt;" are not escaped again: "a<b&c"
    // gives "a&lt;b&amp;c".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Tools > Statistics: the statistics of the current module and of all modules of the
   * repository.
   */
  void showStatistics() {
    MIBModulesStatistics statistics = new MIBModulesStatistics(mibRepository);
    // The current module is added as it is in the editor, alongside the repository modules.
    statistics.addModule(currentModule.getModuleName(), currentModule);
    // Flag shared by the statistics thread and the task queued on the event thread.
    boolean[] stopped = { false };
    new Thread(new MIBDesignerFrame$34(this, stopped, statistics)).start();
    SwingUtilities.invokeLater(new MIBDesignerFrame$36(this, statistics, stopped));
  }

  /**
   * Tools > the conversions and corrections of the current module, each one undo step.
   */
  void correct(int correction) {
    MIBDesignerPanel panel = getCurrentPanel();
    List edits;
    // Cases follow the order of the titles in jbInit; any other value, 4 included, corrects
    // INTEGER ranges.
    switch (correction) {
      case 0:
        edits = panel.convertToSMIv1();
        break;
      case 1:
        edits = panel.convertPIBToSMIv2();
        break;
      case 2:
        edits = panel.correctCase();
        break;
      case 3:
        edits = panel.correctIndexDefinitions();
        break;
      default:
        edits = panel.correctInteger();
    }
    // All edits become one transaction, so one undo reverts the whole correction; a null or empty
    // list adds nothing.
    if ((edits != null) && !edits.isEmpty()) {
      panel.addEdit(panel.createTransaction(edits));
      // a conversion may import other nodes: the tree and the repository follow the IMPORTS
      panel.updateImports(null);
    }
    setCurrentModule(panel.getModule());
    refresh();
    // E.g. "3 definition(s) changed"; a null list reports 0.
    setMessage(((edits == null) ? 0 : edits.size()) + " definition(s) changed");
  }

  /**
   * Tools > Print: prints the SMI text of the current module, with line numbers, page header
   * and footer and colours as the user profile says.
   */
  void printMIB() {
    String smi = ShowHtmlDialog.replaceTabs(currentModule.toSMI(getSMIOptions(), smiContext, "\n"),
                                            getTabSize());
    if (config.getBoolean("print.lineNumbers", true)) {
      String[] lines = smi.split("\n", -1);
      StringBuffer numbered = new StringBuffer();
      for (int i = 0; i < lines.length; i++) {
        numbered.append(String.format("%4d  ", i + 1)).append(lines[i]).append('\n');
      }
      smi = numbered.toString();
    }
    JTextComponent text;
    // Colored printing uses an SMI document styled from the profile; otherwise a plain text area
    // is used.
    if (config.getBoolean("print.colored", false)) {
      SmiDocument document = new SmiDocument();
      document.setStyles(SmiContext.getStyles(config));
      text = new JTextPane(document);
    }
    else {
      text = new JTextArea();
    }
    text.setFont(new Font("Monospaced", Font.PLAIN, 9));
    text.setText(smi);
    try {
      // The header is the module name and the footer "Page {0}", where JTextComponent.print puts
      // the page number; either is left out when its setting is false.
      text.print(config.getBoolean("print.header", true) ?
                 new MessageFormat(currentModule.getModuleName()) : null,
                 config.getBoolean("print.footer", true) ? new MessageFormat("Page {0}") : null);
    }
    catch (PrinterException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Adds a menu item for each external tool of the user profile to the Tools menu.
   */
  private void buildToolItems() {
    // Removes the earlier tool items from toolItemsStart on, so rebuilding the menu does not
    // duplicate them.
    while (jMenuTools.getMenuComponentCount() > toolItemsStart) {
      jMenuTools.remove(toolItemsStart);
    }
    Vector tools = ToolDefinition.getDefinitions(config);
    for (int i = 0; i < tools.size(); i++) {
      ToolDefinition tool = (ToolDefinition) tools.get(i);
      // The frame listens to each tool and runs it in toolActionPerformed.
      tool.addToolListener(this);
      jMenuTools.add(new JMenuItem(tool));
    }
  }

  /**
   * Tools > Configure Tools: edits the list of external tools.
   */
  void editTools() {
    ListEditorPanel editor = new ListEditorPanel();
    editor.setEditor(new ToolEditorPanel());
    editor.setTitle("External Tools");
    editor.setValues(ToolDefinition.getDefinitions(config));
    // Only OK stores the edited list and rebuilds the menu.
    if (JOptionPane.showConfirmDialog(this, editor, "Configure Tools",
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      ToolDefinition.setDefinitions(config, editor.getValues());
      buildToolItems();
    }
  }

  /**
   * Runs an external tool in its work directory, its parameters with the macros expanded.
   */
  public void toolActionPerformed(ToolEvent e) {
    ToolDefinition tool = e.getToolDefinition();
    Vector command = new Vector();
    command.add(tool.getProgram());
    try {
      String parameters = (tool.getParameters() == null) ? "" : tool.getParameters().trim();
      if (parameters.length() > 0) {
        // Parameters are split on whitespace and each word is expanded on its own, so no single
        // parameter can contain a space.
        String[] words = parameters.split("\\s+");
        for (int i = 0; i < words.length; i++) {
          command.add(expandMacros(words[i]));
        }
      }
      ProcessBuilder process = new ProcessBuilder(command);
      if ((tool.getWorkDirectory() != null) && (tool.getWorkDirectory().length() > 0)) {
        process.directory(new File(tool.getWorkDirectory()));
      }
      // The process shares the designer's standard streams and is not waited for; an error
      // starting it is shown in a dialog.
      process.inheritIO().start();
      setMessage("Started " + tool.getTitle());
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Running " + tool.getTitle(),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Expands the macros of ToolDefinition in a parameter; the macros of module files write the
   * current module into a temporary file and give its path.
   */
  String expandMacros(String parameter) throws IOException {
    String result = parameter;
    // the longer macros first, so that $LICENSE_KEY is not taken for $LICENSE
    String[] macros = ToolDefinition.MACROS.clone();
    // Sorted by length, longest first, by comparing the length difference.
    Arrays.sort(macros, new Comparator<String>() {
      public int compare(String macro1, String macro2) {
        return macro2.length() - macro1.length();
      }
    });
    for (int i = 0; i < macros.length; i++) {
      String macro = macros[i];
      // Each macro found is replaced everywhere it occurs in the parameter.
      if (result.contains(macro)) {
        result = result.replace(macro, getMacroValue(macro));
      }
    }
    return result;
  }

  private String getMacroValue(String macro) throws IOException {
    if (macro.equals(ToolDefinition.MACRO_REPOSITORY)) {
      return new File(config.get("RepositoryPath", "mibrepo-2023-07")).getAbsolutePath();
    }
    if (macro.equals(ToolDefinition.MACRO_SELECTED_OID)) {
      MIBObject selected = (getCurrentPanel() == null) ? null :
          getCurrentPanel().getSelectedMIBObject();
      return ((selected == null) || (selected.getOid() == null)) ? "" :
          selected.getPrintableOid();
    }
    // The license macros expand to an empty string, and so does every later macro when no module
    // is open.
    if (macro.equals(ToolDefinition.MACRO_LICENSE) ||
        macro.equals(ToolDefinition.MACRO_LICENSE_KEY) || (currentModule == null)) {
      return "";
    }
    if (macro.equals(ToolDefinition.MACRO_MODULE_NAME)) {
      return currentModule.getModuleName();
    }
    String name = currentModule.getModuleName();
    File file;
    if (macro.equals(ToolDefinition.MACRO_MODULE_AS_XML_FILE)) {
      // Temporary files are named after the module and deleted when the JVM exits.
      file = File.createTempFile(name, ".xml");
      file.deleteOnExit();
      MIBModule2XML xml = new MIBModule2XML(smiContext);
      try (FileOutputStream out = new FileOutputStream(file)) {
        xml.output(out, xml.createXML(currentModule, "SMI-XML of MIB module " + name,
                                      "https://mibtools.example/DTD/SMI-XML-DTD.txt"), 2);
      }
      return file.getPath();
    }
    String content;
    String suffix;
    if (macro.equals(ToolDefinition.MACRO_MODULE_AS_HTML_FILE)) {
      // Same options as the HTML view: bit 1 cleared and 6 added.
      content = "<html><body><pre>" + currentModule.toSMI(6 | (getSMIOptions() & ~1), smiContext,
                                                          "\n") + "</pre></body></html>";
      suffix = ".html";
    }
    else if (macro.equals(ToolDefinition.MACRO_MODULE_AS_OID_FILE)) {
      content = getOIDReport();
      suffix = ".txt";
    }
    else if (macro.equals(ToolDefinition.MACRO_MODULE_AS_XSD_FILE)) {
      content = getXSD();
      suffix = ".xsd";
    }
    else if (macro.equals(ToolDefinition.MACRO_MODULE_AS_PDF_FILE)) {
      file = File.createTempFile(name, ".pdf");
      file.deleteOnExit();
      writePDF(file, currentModule.toSMI(getSMIOptions(), smiContext, "\n"));
      return file.getPath();
    }
    else {
      // Any other macro gets the SMI text in a .txt file.
      content = currentModule.toSMI(getSMIOptions(), smiContext, "\n");
      suffix = ".txt";
    }
    file = File.createTempFile(name, suffix);
    file.deleteOnExit();
    // Written with the platform's default charset.
    Files.write(file.toPath(), content.getBytes());
    return file.getPath();
  }

  /**
   * Gets an XML schema of the current module: an element for each scalar and for each row of a
   * table, with a child element for each column, typed by the base syntax.
   */
  private String getXSD() {
    StringBuffer xsd = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n" +
        "  <xs:element name=\"" + currentModule.getModuleName() + "\">\n" +
        "    <xs:complexType>\n      <xs:sequence>\n");
    for (Enumeration en = currentModule.objectsByOid().elements(); en.hasMoreElements();) {
      MIBObject object = (MIBObject) en.nextElement();
      if (!(object instanceof MIBObjectType) || ((MIBObjectType) object).isColumnarObject() ||
          (((MIBObjectType) object).getSyntax().getType() == 2)) {
        continue;
      }
      MIBObjectType type = (MIBObjectType) object;
      // A table becomes a repeating element with one child for each name in its table entries that
      // resolves to an object type.
      if (type.isTable()) {
        xsd.append("        <xs:element name=\"" + type.getName() +
                   "\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n" +
                   "          <xs:complexType>\n            <xs:sequence>\n");
        for (Iterator it = type.getTableEntriesVector().iterator(); it.hasNext();) {
          MIBObject column = currentModule.getObject((String) it.next());
          if (column instanceof MIBObjectType) {
            xsd.append("              " + getXSDElement((MIBObjectType) column) + "\n");
          }
        }
        xsd.append("            </xs:sequence>\n          </xs:complexType>\n" +
                   "        </xs:element>\n");
      }
      else if (SMI.isAccessible(type.getAccess())) {
        xsd.append("        " + getXSDElement(type) + "\n");
      }
    }
    return xsd.append("      </xs:sequence>\n    </xs:complexType>\n  </xs:element>\n" +
                      "</xs:schema>\n").toString();
  }

  private String getXSDElement(MIBObjectType object) {
    // Without a repository context the declared syntax is used; otherwise its base syntax, falling
    // back to the declared name when none is found.
    MIBSyntax syntax = (smiContext == null) ? object.getSyntax() :
        smiContext.getBaseSyntax(object.getSyntax());
    String name = (syntax == null) ? object.getSyntax().getSyntax() : syntax.getSyntax();
    // Counters and Counter64 map to xs:unsignedLong, unsigned numerics to xs:unsignedInt, other
    // numerics to xs:long and the rest to xs:string; a convention based on Counter64 resolves to
    // xs:unsignedLong.
    String type = (SMI.isCounter(name) || "Counter64".equals(name)) ? "xs:unsignedLong" :
        SMI.isUnsignedNumeric(name) ? "xs:unsignedInt" : SMI.isNumeric(name) ? "xs:long" :
        "xs:string";
    return "<xs:element name=\"" + object.getName() + "\" type=\"" + type + "\" minOccurs=\"0\"/>";
  }

  /**
   * Writes a text as a PDF document of A4 pages in a monospaced font.
   */
  static void writePDF(File file, String text) throws IOException {
    String[] lines = text.split("\n", -1);
    int linesPerPage = 70;
    // Pages are rounded up, with at least one: 150 lines give (150 + 69) / 70 = 3 pages, and an
    // empty text gives one page.
    int pages = Math.max(1, (lines.length + linesPerPage - 1) / linesPerPage);
    Vector objects = new Vector();
    // Objects are numbered by their position from 1: catalog 1, page tree 2, font 3, then for page
    // p the page 4 + 2p and its content 5 + 2p.
    objects.add("<< /Type /Catalog /Pages 2 0 R >>");
    StringBuffer kids = new StringBuffer();
    for (int p = 0; p < pages; p++) {
      // With 3 pages the kids are "4 0 R 6 0 R 8 0 R".
      kids.append(4 + 2 * p).append(" 0 R ");
    }
    objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
    objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>");
    for (int p = 0; p < pages; p++) {
      // Courier at 9 points with 11 points of leading from (40, 800); each line is shown with the
      // ' operator, which first moves to the next line, so 70 lines reach down to 800 − 70 × 11 =
      // 30.
      StringBuffer content = new StringBuffer("BT /F1 9 Tf 11 TL 40 800 Td\n");
      for (int i = p * linesPerPage; (i < lines.length) && (i < (p + 1) * linesPerPage); i++) {
        // Backslashes are escaped first, then parentheses, so the added backslashes are not
        // doubled; tabs become four spaces.
        content.append('(').append(lines[i].replace("\\", "\\\\").replace("(", "\\(")
                                   .replace(")", "\\)").replace("\t", "    ")).append(") '\n");
      }
      content.append("ET");
      // A MediaBox of 595 × 842 points is A4.
      objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] " +
                  "/Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
      // The length is counted in chars, which equals bytes since the file is written as
      // ISO-8859-1, one byte per char.
      objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
    }
    StringBuffer pdf = new StringBuffer("%PDF-1.4\n");
    int[] offsets = new int[objects.size()];
    for (int i = 0; i < objects.size(); i++) {
      // Offset of each object in the output, for the cross-reference table.
      offsets[i] = pdf.length();
      pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
    }
    int xref = pdf.length();
    // Entry 0 is the standard free head of the list, so the table has one entry more than there
    // are objects.
    pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
    for (int i = 0; i < offsets.length; i++) {
      // Each offset is padded to ten digits, e.g. 9 becomes 0000000009.
      pdf.append(String.format("%010d 00000 n \n", offsets[i]));
    }
    // startxref points at the cross-reference table's own offset.
    pdf.append("trailer\n<< /Size ").append(objects.size() + 1)
       .append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
    Files.write(file.toPath(), pdf.toString().getBytes("ISO-8859-1"));
  }

  /**
   * Edit > Preferences: the preferences dialog, and applying the settings saved with it.
   */
  void editPreferences() {
    // The path is read before the dialog, so a change can be detected afterwards.
    String repositoryPath = config.get("RepositoryPath", "mibrepo-2023-07");
    PreferencesDialog dialog =
        new PreferencesDialog(spellingSession, config, this, "Preferences", true);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    // Only the two save results apply the settings; any other result leaves everything as it was.
    if ((dialog.getResult() != PreferencesDialog.SAVE) &&
        (dialog.getResult() != PreferencesDialog.SAVE_VERIFY)) {
      return;
    }
    if (!repositoryPath.equals(config.get("RepositoryPath", "mibrepo-2023-07"))) {
      // Open modules keep their panel repositories; only the manager used for parsing, opening and
      // searching is replaced.
      mibRepository =
          new DefaultRepositoryManager(new File(config.get("RepositoryPath", "mibrepo-2023-07")));
    }
    smiEditor.setConfig(config);
    // The tree font, revision-control flag and icon config of each tab are renewed, then the tree
    // is repainted.
    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
      MIBDesignerPanel panel = (MIBDesignerPanel) tabbedPane.getComponentAt(i);
      panel.getTree().setFont(getTreeFont());
      ((DesignerTreeCellRenderer) panel.getTree().getCellRenderer()).setReleaseLock(
          checkReleaseLockActivated());
      ((DesignerTreeCellRenderer) panel.getTree().getCellRenderer()).setConfig(config);
      panel.getTree().repaint();
    }
    // Updates the UI of every component in the window, e.g. after a look and feel change.
    SwingUtilities.updateComponentTreeUI(this);
    config.write();
    if (dialog.getResult() == PreferencesDialog.SAVE_VERIFY) {
      verifyRepository();
    }
    updateCurrentSMI();
  }

  /**
   * Reads every module of the repository and reports the ones that cannot be read.
   */
  private void verifyRepository() {
    Vector failed = new Vector();
    try {
      String[] names = mibRepository.getModuleNames();
      for (int i = 0; i < names.length; i++) {
        try {
          mibRepository.getModule(names[i], true);
        }
        catch (IOException ex) {
          failed.add(names[i] + ": " + ex.getMessage());
        }
      }
      // The summary goes first: 40 modules with 2 failing give "2 of 40 MIB modules cannot be
      // read:" followed by the two errors.
      failed.add(0, (failed.isEmpty()) ? names.length + " MIB modules verified without errors." :
                 failed.size() + " of " + names.length + " MIB modules cannot be read:");
    }
    catch (IOException ex) {
      failed.add(ex.getMessage());
    }
    JOptionPane.showMessageDialog(this, failed.toArray(), "Verify Repository",
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  void editUserDictionary() {
    // Only the first user lexicon is edited; with none, only a status message is shown.
    if ((spellingSession.userLexicons == null) || (spellingSession.userLexicons.length == 0)) {
      setMessage("No user dictionary set");
      return;
    }
    JUserDictionaryDlg dialog = new JUserDictionaryDlg(this, spellingSession.userLexicons[0]);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /**
   * Builds the locations of a help page: the page shipped with the program.
   * @param config the user profile.
   * @param page the name of the page, e.g. "index.htm".
   * @return the URLs of the page, the first one to try first.
   */
  static URL[] buildHelpURLs(UserConfigFile config, String page) {
    Vector urls = new Vector();
    // The resource is looked up relative to this class's package; a missing page gives an empty
    // array.
    URL url = MIBDesignerFrame.class.getResource("help/"+page);
    if (url != null) {
      urls.add(url);
    }
    return (URL[])urls.toArray(new URL[urls.size()]);
  }

  /**
   * Prepares the help viewer for the given page, in the window bounds saved last.
   */
  void showHelp(URL[] urls) {
    // A viewer from an earlier call is disposed first, so at most one exists.
    if (helpViewer != null) {
      helpViewer.dispose();
    }
    Rectangle bounds = null;
    // Saved bounds are used only when a width above 0 was stored; otherwise null is passed.
    if (config.getInteger("help.width", 0) > 0) {
      bounds = new Rectangle(config.getInteger("help.x", 0), config.getInteger("help.y", 0),
                             config.getInteger("help.width", 0),
                             config.getInteger("help.height", 0));
    }
    helpViewer = new HelpViewer(urls, bounds,
                                config.getBoolean("help.browser.external", false));
  }

  /**
   * Stores the bounds of the help window in the given profile.
   */
  public void saveHelpState(UserConfigFile config) {
    // Needs a viewer from showHelp, since helpViewer is null before its first call.
    Rectangle bounds = helpViewer.getBounds();
    config.putInteger("help.x", bounds.x);
    config.putInteger("help.y", bounds.y);
    config.putInteger("help.width", bounds.width);
    config.putInteger("help.height", bounds.height);
  }

  public void setMessage(String message) {
    statusBar.setText(message);
  }

  public String getMessage() {
    return statusBar.getText();
  }

  void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    MIBDesignerFrame_AboutBox dlg =
        new MIBDesignerFrame_AboutBox(this, "No license information available.");
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // Centers the box over the frame: a 1024 × 768 frame at (100, 50) and a 400 × 300 box give
    // (412, 284).
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  /**
   * Overridden so that closing the window exits the application like File > Exit.
   */
  protected void processWindowEvent(WindowEvent e) {
    // super runs first, so listeners see the event; a closing event then takes the exit path,
    // where the user may still cancel.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }
}
