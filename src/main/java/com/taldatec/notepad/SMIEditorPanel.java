/*
 * Lets the user edit SMI text, compile it with a configured compiler as a dry run (Check) or in
 * the import mode (Import), and save it back to a loaded file. Each compile replaces the error
 * highlights and error marks, and a non-repeating timer reruns the spell checker half a second
 * after the last edit. updateMarks merges both kinds of marks, sorted by offset, into the list
 * below the text, and LineNumbers reads that list to color the line numbers. Check and Import stay
 * disabled until setImporter gets a compiler, and Save until load gives a file.
 */
package com.taldatec.notepad;

import com.taldatec.common.smi.editor.SmiContext;
import com.taldatec.common.smi.editor.SmiDocument;
import com.taldatec.commons.mib.editor.AnnotationMark;
import com.taldatec.commons.mib.editor.SmiEditorImportListener;
import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.util.UserConfigFile;
import com.talvador.smi.CompilationResult;
import com.talvador.smi.NamedInputStream;
import com.talvador.smi.SmiCompiler;
import com.talvador.smi.SmiError;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.Position;

/**
 * Editor for SMI text with line numbers and syntax highlighting. Check and Import compile the
 * text with the importer; the errors found are marked in the text and listed below it, together
 * with the misspelled words of the DESCRIPTION and REFERENCE texts. After an import without
 * errors the import listeners are told, and the window of the editor is closed if one of them
 * asks for it.
 */
public class SMIEditorPanel extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelButtons = new JPanel();
  JButton jButtonCheck = new JButton();
  JButton jButtonImport = new JButton();
  JButton jButtonSave = new JButton();
  JLabel jLabelStatus = new JLabel();
  JSplitPane jSplitPane1 = new JSplitPane();
  JScrollPane jScrollPaneText = new JScrollPane();
  JScrollPane jScrollPaneMarks = new JScrollPane();
  /**
   * Kept as a field because getText, the error positions, the line elements and the spelling text
   * ranges all read this document directly.
   */
  SmiDocument document = new SmiDocument();
  JTextPane jTextPane1 = new JTextPane(document);
  LineNumbers lineNumbers = new LineNumbers();
  JList<AnnotationMark> jListMarks = new JList<AnnotationMark>();

  private SmiCompiler importer;
  /**
   * Used only by Import; Check always compiles with TargetMode.dryRun.
   */
  private SmiCompiler.TargetMode importMode = SmiCompiler.TargetMode.storeIntoRepositoryNoLoad;
  /**
   * Set by load; it names the compiled source and is where Save writes. It is null until load,
   * which is why Save starts disabled.
   */
  private File file;
  private BackgroundChecker checker;
  /**
   * Marks of the last compile only; compile removes their highlights before filling the vector
   * again.
   */
  private Vector<ErrorMark> errorMarks = new Vector<ErrorMark>();
  private Vector<SmiEditorImportListener> importListeners = new Vector<SmiEditorImportListener>();
  private Highlighter.HighlightPainter errorPainter =
      new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 200, 200));
  /**
   * Debounces spell checking: textChanged restarts the timer on each edit, and because it does not
   * repeat, checkSpelling runs once, 500 ms after the last edit.
   */
  private Timer spellingTimer = new Timer(500, new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      checkSpelling();
    }
  });

  public SMIEditorPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Styles are applied after the layout, using a fresh default config; setConfig can later
    // replace them or, when highlighting is off, set none.
    document.setStyles(SmiContext.getStyles(new UserConfigFile()));
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
    jButtonCheck.setText("Check");
    // Check and Import stay disabled until setImporter supplies a compiler, since compile calls
    // the importer without a null check.
    jButtonCheck.setEnabled(false);
    jButtonCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        compile(SmiCompiler.TargetMode.dryRun);
      }
    });
    jButtonImport.setText("Import");
    jButtonImport.setEnabled(false);
    jButtonImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonImport_actionPerformed(e);
      }
    });
    jButtonSave.setText("Save");
    jButtonSave.setEnabled(false);
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jTextPane1.setFont(new Font("Monospaced", Font.PLAIN, 12));
    document.addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        textChanged();
      }
      public void removeUpdate(DocumentEvent e) {
        textChanged();
      }
      // Attribute changes such as restyling leave the text as it is, so they neither repaint the
      // numbers nor trigger spelling.
      public void changedUpdate(DocumentEvent e) {
      }
    });
    spellingTimer.setRepeats(false);
    lineNumbers.setForeground(Color.gray);
    jListMarks.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus) {
        AnnotationMark mark = (AnnotationMark)value;
        return super.getListCellRendererComponent(list, mark.getStartLine()+": "+
            mark.getSeverity()+": "+mark.getDescription(), index, isSelected, cellHasFocus);
      }
    });
    jListMarks.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        jListMarks_valueChanged(e);
      }
    });
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    // The text pane gets 80 percent of any extra height and the mark list gets the rest.
    jSplitPane1.setResizeWeight(0.8);
    jScrollPaneText.getViewport().add(jTextPane1);
    jScrollPaneText.setRowHeaderView(lineNumbers);
    jScrollPaneMarks.getViewport().add(jListMarks);
    jSplitPane1.add(jScrollPaneText, JSplitPane.TOP);
    jSplitPane1.add(jScrollPaneMarks, JSplitPane.BOTTOM);
    jPanelButtons.add(jButtonCheck, null);
    jPanelButtons.add(jButtonImport, null);
    jPanelButtons.add(jButtonSave, null);
    jPanelButtons.add(jLabelStatus, null);
    this.add(jPanelButtons, BorderLayout.NORTH);
    this.add(jSplitPane1, BorderLayout.CENTER);
  }

  /**
   * Sets the syntax highlighting from the config.
   */
  public void setConfig(UserConfigFile config) {
    document.setStyles(SmiContext.loadSyntaxHighlighting(config) ?
                       SmiContext.getStyles(config) : null);
  }

  /**
   * Sets the compiler that checks and imports the text; Check and Import are enabled with it.
   */
  public void setImporter(SmiCompiler importer) {
    this.importer = importer;
    jButtonCheck.setEnabled(importer != null);
    jButtonImport.setEnabled(importer != null);
  }

  /**
   * Sets the target mode of Import, by default TargetMode.storeIntoRepositoryNoLoad.
   */
  public void setImportMode(SmiCompiler.TargetMode importMode) {
    this.importMode = importMode;
  }

  /**
   * Switches on the spell checking of the DESCRIPTION and REFERENCE texts.
   */
  public void setSpellingSession(PropSpellingSession session) {
    // A new checker replaces any earlier one, and the immediate check lists the misspellings of
    // the current text.
    checker = new BackgroundChecker(jTextPane1, session);
    checkSpelling();
  }

  public void addSmiEditorImportListener(SmiEditorImportListener listener) {
    importListeners.add(listener);
  }

  public String getText() {
    try {
      return document.getText(0, document.getLength());
    }
    catch (BadLocationException ex) {
      return "";
    }
  }

  public void setText(String text) {
    jTextPane1.setText(text);
    jTextPane1.setCaretPosition(0);
  }

  /**
   * Loads a file, which Save then writes.
   */
  public void load(File file) throws IOException {
    setText(new String(Files.readAllBytes(file.toPath())));
    this.file = file;
    // Save becomes possible only now, because it needs the file.
    jButtonSave.setEnabled(true);
  }

  void jButtonSave_actionPerformed(ActionEvent e) {
    try {
      // Writes the whole text back to the loaded file, replacing its previous contents, using the
      // platform's default charset.
      Files.write(file.toPath(), getText().getBytes());
      jLabelStatus.setText("Saved "+file.getPath()+".");
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
    }
  }

  void jButtonImport_actionPerformed(ActionEvent e) {
    List<CompilationResult> results = compile(importMode);
    // A null result means compiling failed with an I/O error, and any compile error also stops the
    // import before the listeners are told.
    if ((results == null) || CompilationResult.hasErrors(results)) {
      return;
    }
    boolean close = false;
    // Iterates over a copy so that a listener may add or remove listeners meanwhile; |= rather
    // than || asks every listener, even after one has asked for closing.
    for (SmiEditorImportListener listener : new Vector<SmiEditorImportListener>(importListeners)) {
      close |= listener.checkForClosingEditorAfterImportPerformed(results);
    }
    Window window = SwingUtilities.getWindowAncestor(this);
    if (close && (window != null)) {
      window.dispose();
    }
  }

  /**
   * Compiles the text with the importer and marks the errors found.
   * @return the results, <code>null</code> if the text could not be compiled.
   */
  List<CompilationResult> compile(SmiCompiler.TargetMode targetMode) {
    try {
      // Without a loaded file the source is named "SMI"; the text is compiled from memory, so
      // unsaved edits are included.
      NamedInputStream source = new NamedInputStream((file == null) ? "SMI" : file.getPath(),
          new ByteArrayInputStream(getText().getBytes()));
      List<CompilationResult> results = importer.compile(new NamedInputStream[] { source }, null,
          targetMode, SmiCompiler.OverwriteMode.overwriteAlways, SmiCompiler.Strictness.standard);
      // Old highlights go first, since each new ErrorMark adds its own highlight in its
      // constructor.
      for (ErrorMark mark : errorMarks) {
        jTextPane1.getHighlighter().removeHighlight(mark.tag);
      }
      errorMarks.clear();
      for (CompilationResult result : results) {
        for (SmiError error : result.getSmiErrorList()) {
          errorMarks.add(new ErrorMark(error));
        }
      }
      updateMarks();
      // Status priority is an error count first, then "No errors found." for a dry run, and
      // otherwise "Imported."; for example, two errors on Import show "2 error(s) found.".
      jLabelStatus.setText((!errorMarks.isEmpty()) ? errorMarks.size()+" error(s) found." :
                           (targetMode == SmiCompiler.TargetMode.dryRun) ?
                           "No errors found." : "Imported.");
      return results;
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "SMI Editor", JOptionPane.ERROR_MESSAGE);
      return null;
    }
  }

  private void textChanged() {
    // The number of digits, and with it the preferred width of the line numbers, can change with
    // the line count.
    lineNumbers.revalidate();
    lineNumbers.repaint();
    if (checker != null) {
      spellingTimer.restart();
    }
  }

  /**
   * Checks the spelling of the DESCRIPTION and REFERENCE texts again.
   */
  void checkSpelling() {
    // Runs only when checker is set: from setSpellingSession after creating it, and from the
    // timer, which textChanged starts only when there is a checker.
    for (BackgroundChecker.MisspelledWord word : checker.getMisspelledWords()) {
      word.hide();
    }
    // The ranges of the DESCRIPTION and REFERENCE texts are fetched anew each time, since edits
    // move and resize them.
    checker.setTextRanges(document.getTextRanges());
    checker.recheckAll();
    updateMarks();
  }

  /**
   * Lists the error and spelling marks by position.
   */
  private void updateMarks() {
    // Starts from a copy of the error marks so that the list model does not share the errorMarks
    // vector.
    Vector<AnnotationMark> marks = new Vector<AnnotationMark>(errorMarks);
    if (checker != null) {
      marks.addAll(checker.getMisspelledWords());
    }
    Collections.sort(marks, new Comparator<AnnotationMark>() {
      public int compare(AnnotationMark mark1, AnnotationMark mark2) {
        // Offsets are never negative, so the subtraction cannot overflow; ties keep their order
        // because the sort is stable, with errors before spelling marks.
        return mark1.getPosition() - mark2.getPosition();
      }
    });
    jListMarks.setListData(marks);
    // The line-number colors come from the list model, so they are repainted after it changes.
    lineNumbers.repaint();
  }

  void jListMarks_valueChanged(ListSelectionEvent e) {
    AnnotationMark mark = jListMarks.getSelectedValue();
    if (mark != null) {
      jTextPane1.requestFocusInWindow();
      jTextPane1.select(mark.getPosition(), mark.getEndPosition());
    }
  }

  /**
   * Gets the offset of a line and column of the text, both starting at 1.
   */
  private int getOffset(int line, int column) {
    Element root = document.getDefaultRootElement();
    Element lineElement = root.getElement(Math.max(1, Math.min(line, root.getElementCount()))-1);
    // The column is at least 1, and the offset stays before the line end; for example, a line from
    // 20 to 25 with column 9 gives min(28, 24) = 24.
    return Math.min(lineElement.getStartOffset()+Math.max(column, 1)-1,
                    lineElement.getEndOffset()-1);
  }

  /**
   * The mark of an error in the text; it follows later edits.
   */
  class ErrorMark implements AnnotationMark {
    SmiError error;
    /**
     * Document positions shift with inserts and removals, so the mark and its line keep pointing
     * at the same text after edits.
     */
    Position start;
    Position end;
    Object tag;

    ErrorMark(SmiError error) {
      this.error = error;
      try {
        start = document.createPosition(getOffset(error.getBeginLine(), error.getBeginColumn()));
        // The +1 makes the end exclusive, so the highlight covers the end column itself.
        end = document.createPosition(getOffset(error.getEndLine(), error.getEndColumn())+1);
        tag = jTextPane1.getHighlighter().addHighlight(start.getOffset(), end.getOffset(),
                                                       errorPainter);
      }
      catch (BadLocationException ex) {
        // the offsets are inside the text
        throw new IllegalStateException(ex);
      }
    }

    public int getStartLine() {
      return document.getLineOfOffset(start.getOffset());
    }

    public int getEndLine() {
      return document.getLineOfOffset(end.getOffset());
    }

    public MarkSeverity getSeverity() {
      return MarkSeverity.error;
    }

    public int getPriority() {
      return getSeverity().ordinal();
    }

    public String getDescription() {
      return error.getMessage();
    }

    public int getPosition() {
      return start.getOffset();
    }

    public int getEndPosition() {
      return end.getOffset();
    }
  }

  /**
   * The line numbers beside the text, in the color of the most severe mark of their line.
   */
  class LineNumbers extends JComponent {

    public Dimension getPreferredSize() {
      FontMetrics metrics = getFontMetrics(jTextPane1.getFont());
      // Allows at least three digits plus 10 pixels; for example, 1200 lines need 4 digits, so the
      // width is 4 zero widths plus 10. The height follows the text pane.
      int digits = String.valueOf(document.getDefaultRootElement().getElementCount()).length();
      return new Dimension(metrics.charWidth('0')*Math.max(digits, 3)+10,
                           jTextPane1.getPreferredSize().height);
    }

    protected void paintComponent(Graphics g) {
      Hashtable<Integer, Color> lineColors = new Hashtable<Integer, Color>();
      for (int i=0; i<jListMarks.getModel().getSize(); i++) {
        AnnotationMark mark = jListMarks.getModel().getElementAt(i);
        Integer line = Integer.valueOf(mark.getStartLine());
        // An error always turns its line red; any other mark colors the line dark orange only if
        // no mark has colored it yet.
        if ((mark.getSeverity() == AnnotationMark.MarkSeverity.error) ||
            !lineColors.containsKey(line)) {
          lineColors.put(line, (mark.getSeverity() == AnnotationMark.MarkSeverity.error) ?
                         Color.red : Color.orange.darker());
        }
      }
      g.setFont(jTextPane1.getFont());
      FontMetrics metrics = g.getFontMetrics();
      Rectangle clip = g.getClipBounds();
      Element root = document.getDefaultRootElement();
      try {
        // Starts at the line shown at the top of the clip and stops once a line starts below it,
        // so only visible lines are painted.
        for (int i=root.getElementIndex(jTextPane1.viewToModel2D(new Point(0, clip.y)));
             i<root.getElementCount(); i++) {
          Rectangle2D r = jTextPane1.modelToView2D(root.getElement(i).getStartOffset());
          if ((r == null) || (r.getY() > clip.y+clip.height)) {
            break;
          }
          String number = String.valueOf(i+1);
          Color color = lineColors.get(Integer.valueOf(i+1));
          g.setColor((color == null) ? getForeground() : color);
          // Numbers are right-aligned with a 5-pixel margin and placed on the baseline of their
          // text line.
          g.drawString(number, getWidth()-5-metrics.stringWidth(number),
                       (int)r.getY()+metrics.getAscent());
        }
      }
      catch (BadLocationException ex) {
        // the offsets are inside the text
      }
    }
  }
}
