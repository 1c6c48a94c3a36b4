/*
 * Spell- and grammar-checks the whole text of a Swing text component with LanguageTool in the
 * background and marks each reported match with a red wavy underline. Document inserts and
 * removals schedule a check on a single-thread executor, which waits for the delay and then runs
 * the check on the Swing event thread. Each check clears the previous highlights, then filters
 * matches by the optional text ranges and by the session's ignored and accepted words. Each
 * remaining match is stored as a SpellingError keyed by its start offset. A right click on a
 * stored error opens a menu to replace it or ignore it, and the errors are also exposed as
 * annotation marks.
 */
package com.taldatec.designer.language;

import com.taldatec.common.smi.editor.SmiDocument;
import com.taldatec.commons.mib.editor.AnnotationMark;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.languagetool.JLanguageTool;
import org.languagetool.rules.RuleMatch;

public class BackgroundChecker implements CaretListener, DocumentListener
{
  /**
   * Rule ids that are always switched off, in addition to those the session reports as disabled.
   */
  private static final String[] disabledRules =
      { "WHITESPACE_RULE" };

  private final JTextComponent textComponent;
  private final JLanguageTool languageTool;
  private final Highlighter.HighlightPainter painter;
  private final ExecutorService executor;
  private Future<?> checkTask;
  /**
   * Rebuilt on every check and keyed by the match's start offset at check time, so a later match
   * with the same start replaces the earlier entry.
   */
  private final Map<Integer, SpellingError> errors = new HashMap<>();
  private boolean enabled = true;
  /**
   * Delay in milliseconds that each scheduled task sleeps for, read when the task starts waiting.
   */
  private int checkDelay = 1000;
  /**
   * When non-null and non-empty, only matches whose start offset lies inside one of these ranges,
   * ends included, are kept.
   */
  private TreeMap<Integer, Integer> textRanges; // Start to end

  private final SpellingSession session;
  private MouseListener rightClickListener;

  public BackgroundChecker(JTextComponent component, SpellingSession aSession)
  {
    this.textComponent = component;
    this.session = aSession;
    this.languageTool = new JLanguageTool(aSession.getLanguage());
    this.painter = new WavyUnderlinePainter(Color.RED);
    this.executor = Executors.newSingleThreadExecutor();

    component.getDocument().addDocumentListener(this);
    component.addCaretListener(this);
    rightClickListener = addMouseListenerForRightClick(component);

    for (String ruleId : disabledRules)
    {
      languageTool.disableRule(ruleId);
    }
    for (String ruleId: aSession.getDisabledRuleIds())
    {
      languageTool.disableRule(ruleId);
    }
    // Asks LanguageTool to drop overlapping matches, so each span of text gets at most one
    // highlight.
    languageTool.setCleanOverlappingMatches(true);
  }


  @Override
  public void insertUpdate(DocumentEvent e)
  {
    if(enabled)
      scheduleCheck();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    if(enabled)
      scheduleCheck();
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {

  }

  @Override
  public void caretUpdate(CaretEvent e)
  {

  }

  /**
   * Cancelling with interrupt wakes a task that is still sleeping, and it exits quietly through
   * the ignored InterruptedException. Only the last edit within the delay leads to a check. A task
   * that has already posted its invokeLater is not stopped by the cancel.
   */
  private void scheduleCheck() {
    // Cancel previous task
    if (checkTask != null && !checkTask.isDone()) {
      checkTask.cancel(true);
    }

    checkTask = executor.submit(() -> {
      try {
        Thread.sleep(checkDelay); // Debounce interval
        // The check reads the text and changes the highlighter, so it is handed to the event
        // thread. `enabled` is tested again because it may have been switched off during the wait.
        SwingUtilities.invokeLater(() -> {
          if (enabled)
            runCheck();
        });
      } catch (InterruptedException ignored) {
      }
    });
  }

  /**
   * Runs on the calling thread: the event thread for scheduled checks, the Ignore action, or
   * whoever calls recheckAll.
   */
  private synchronized void runCheck()
  {
    try
    {
      clearHighlights();
      String text = textComponent.getText();
      String plainText = text.replace("\r\n", "\n");
      // Match offsets refer to plainText, and they are used both to cut out the word and as
      // document offsets for the highlights.
      List<RuleMatch> matches = languageTool.check(plainText);
      for (RuleMatch match : matches)
      {
        int start = match.getFromPos();
        int end = match.getToPos();
        if (textRanges != null && !textRanges.isEmpty()) {
            // Example with ranges {10→20, 40→50}: a match at 15 finds 10→20 and is kept. A match
            // at 25 finds 10→20 but 25 > 20, so it is skipped. A match at 5 has no floor entry and
            // is skipped. Only the start is tested, so a match may run past its range's end.
            Map.Entry<Integer, Integer> e = textRanges.floorEntry(start);
            if (e != null)
            {
                int rangeStart = e.getKey();
                int rangeEnd = e.getValue();
                if (!(rangeStart <= start && rangeEnd >= start)) {
                    continue;
                }

            }
            else continue; // No range found
        }
        String word = plainText.substring(start, end);
        // The matched text is compared exactly as it appears, with no case folding here.
        if (session.getIgnoredWords().contains(word))
        {
          continue;
        }
        if (session.isSpellingAccepted(word))
        {
          continue;
        }
        String msg = match.getMessage();
        List<String> suggestions = match.getSuggestedReplacements();
        match.getRule();
        try
        {
          // The returned tag is kept so that clearHighlights or the Ignore action can later remove
          // this exact highlight.
          Object tag = textComponent.getHighlighter().addHighlight(start, end, painter);
          SpellingError spellingError = new SpellingError(start, end, msg, suggestions, tag);
          errors.put(start, spellingError);
        }
        catch (BadLocationException e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception ex)
    {
      // Any other failure stops processing of the remaining matches. Highlights added so far stay
      // in place.
      ex.printStackTrace();
    }
  }

  /**
   * Removes only the highlights this checker tracks in `errors`, then empties the map.
   */
  private void clearHighlights()
  {
    for (SpellingError error : errors.values())
    {
      textComponent.getHighlighter().removeHighlight(error.getTag());
    }
    errors.clear();
  }


  /**
   * Adds right click menu for text component.
   *
   * @param aTextComponent The text component to add the right click menu to.
   */
  public MouseListener addMouseListenerForRightClick(
          final JTextComponent aTextComponent)
  {
    final JTextComponent textComponent = aTextComponent;
    MouseListener mouseListener = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent aEvent)
      {
        // Only the right mouse button is handled. The popup appears only when a stored error
        // covers the clicked offset.
        if (aEvent.getButton() == MouseEvent.BUTTON3)
        {
          int pos = textComponent.viewToModel2D(aEvent.getPoint());

          SpellingError error = findErrorAt(pos);
          if (error != null)
          {
            JPopupMenu popup =
                    createSuggestionPopup(aEvent.getX(), aEvent.getY());
            if (popup != null)
            {
              popup.show(textComponent, aEvent.getX(), aEvent.getY());
            }
          }
        }
      }
    };
    textComponent.addMouseListener(mouseListener);
    return mouseListener;
  }


  /**
   * Maps the point back to a model offset and returns null when no error covers it or anything
   * throws.
   */
  public JPopupMenu createSuggestionPopup(int mouseX, int mouseY)
  {
    try
    {
      final int offset = textComponent.viewToModel2D(new Point(mouseX, mouseY));
      SpellingError errorHere = findErrorAt(offset);
      if (errorHere == null)
      {
        return null;
      }

      JPopupMenu popup = new JPopupMenu();
      // Add suggestions
      List<String> suggestions = errorHere.getSuggestions();
      if (suggestions.isEmpty())
      {
        // The disabled placeholder keeps the menu from being empty, so Ignore is still offered.
        JMenuItem none = new JMenuItem("(No suggestions)");
        none.setEnabled(false);
        popup.add(none);
      }
      else
      {
        for (final String s : suggestions)
        {
          JMenuItem item = new JMenuItem(s);
          item.addActionListener(e -> {
            try
            {
              // Uses the document positions, which follow later edits. The edit fires document
              // events and so schedules a new check.
              int from = errorHere.startPos.getOffset();
              int to = errorHere.endPos.getOffset();
              textComponent.getDocument().remove(from, to - from);
              textComponent.getDocument().insertString(from, s, null);
            }
            catch (BadLocationException ex)
            {
              ex.printStackTrace();
            }
          });
          popup.add(item);
        }
      }
      popup.addSeparator();
      // Add ignore option
      JMenuItem ignore = new JMenuItem("Ignore");
      ignore.addActionListener(e -> {
        try
        {
          // Reads the current text between the tracked positions, so it reflects edits made since
          // the check.
          String ignoredText = textComponent.getText(errorHere.startPos.getOffset(), errorHere.endPos.getOffset() - errorHere.startPos.getOffset());
          session.addIgnoredText(ignoredText);
          textComponent.getHighlighter().removeHighlight(errorHere.getTag());
          // Removed by its original start offset, which is the map key. The full re-check that
          // follows rebuilds every highlight against the updated session.
          errors.remove(errorHere.getStart());
          runCheck();
        }
        catch (BadLocationException ex)
        {
          ex.printStackTrace();
        }
      });
      popup.add(ignore);
      return popup;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Linear scan with both ends inclusive, so the offset just past the last character also counts.
   * Where errors overlap, the first one found in HashMap iteration order wins.
   */
  private SpellingError findErrorAt(int offset)
  {
    for (SpellingError e : errors.values())
    {
      if (offset >= e.startPos.getOffset() && offset <= e.endPos.getOffset())
      {
        return e;
      }
    }
    return null;
  }

  /**
   * Enabling waits for the debounce delay before checking. Disabling clears highlights at once,
   * and any pending task then skips its check because it re-reads `enabled`.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    if (enabled)
    {
      scheduleCheck();
    }
    else
    {
      clearHighlights();
    }
  }

  public void setCheckDelay(int milliseconds)
  {
    this.checkDelay = milliseconds;
  }

  /**
   * shutdown lets an already submitted task finish but accepts no new ones. Existing highlights
   * are left in place.
   */
  public void stop()
  {
    executor.shutdown();
    textComponent.getDocument().removeDocumentListener(this);
    textComponent.removeCaretListener(this);
    textComponent.removeMouseListener(rightClickListener);
    rightClickListener = null;
  }


  /**
   * Stored by reference and applied from the next check on. No check is triggered here.
   */
  public void setTextRanges(TreeMap<Integer, Integer> ranges)
  {
    this.textRanges = ranges;
  }

  /**
   * Checks at once on the calling thread, bypassing the debounce.
   */
  public void recheckAll()
  {
    runCheck();
  }

  /**
   * Returns the live map view, which is replaced on each check.
   */
  public Collection<? extends AnnotationMark> getMisspelledWords()
  {
    return errors.values();
  }

  /**
   * `start` and `end` are fixed offsets from check time, while `startPos` and `endPos` are
   * document positions that move with later edits.
   */
  public class SpellingError implements AnnotationMark
  {


    private final int start;
    private final int end;
    private final String message;
    private final List<String> suggestions;
    private final Object tag;
    private BackgroundChecker checker;
    protected Position startPos;
    protected Position endPos;
    protected int len;

    public SpellingError(int start, int end, String message, List<String> suggestions, Object tag) throws BadLocationException
    {
      this.checker = BackgroundChecker.this;
      this.start = start;
      this.end = end;
      this.len = end - start;
      this.message = message;
      this.suggestions = suggestions;
      this.tag = tag;
      this.startPos = BackgroundChecker.this.textComponent.getDocument().createPosition(start);
      this.endPos = BackgroundChecker.this.textComponent.getDocument().createPosition(end);
    }


    public int getStart()
    {
      return start;
    }

    public int getEnd()
    {
      return end;
    }

    public String getMessage()
    {
      return message;
    }

    public List<String> getSuggestions()
    {
      return suggestions;
    }

    public Object getTag()
    {
      return tag;
    }

    /**
     * Removes only the underline and zeroes `len`. The error stays in the checker's map.
     */
    public void hide()
    {
      checker.textComponent.getHighlighter().removeHighlight(tag);
      len = 0;
    }

    @Override
    public int getStartLine()
    {
      // Line numbers come only from SmiDocument. Any other document type yields 0.
      Document doc = BackgroundChecker.this.textComponent.getDocument();
      if(doc instanceof SmiDocument)
      {
        SmiDocument smiDocument = (SmiDocument) doc;
        return smiDocument.getLineOfOffset(startPos.getOffset());
      }
      return 0;
    }

    @Override
    public int getEndLine()
    {
      Document doc = BackgroundChecker.this.textComponent.getDocument();
      if(doc instanceof SmiDocument)
      {
        SmiDocument smiDocument = (SmiDocument) doc;
        return smiDocument.getLineOfOffset(endPos.getOffset());
      }
      return 0;
    }

    @Override
    public MarkSeverity getSeverity()
    {
      return MarkSeverity.warning;
    }

    @Override
    public int getPriority()
    {
      // The priority is the ordinal of the fixed warning severity.
      return getSeverity().ordinal();
    }

    @Override
    public String getDescription()
    {
      return message;
    }

    @Override
    public int getPosition()
    {
      return startPos.getOffset();
    }

    @Override
    public int getEndPosition()
    {
      return endPos.getOffset();
    }

  }
  /**
   * Draws a zigzag underline in the given colour beneath a highlighted span, across several lines
   * if needed.
   */
  private static final class WavyUnderlinePainter implements Highlighter.HighlightPainter {
    private Color color;

    public WavyUnderlinePainter(Color color)
    {
      this.color = color;
    }
    /** Paints a portion of a highlight.
     *
     * @param g  the graphics context
     * @param offs0  the starting model offset &gt;= 0
     * @param offs1  the ending model offset &gt;= offs0
     * @param bounds  the bounding box of the view, which is not necessarily
     *		the region to paint.
     * @param c the editor
     */
    @Override
    public final void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c)
    {
      TextUI mapper = c.getUI();
      try
      {
        // Convert model offsets to view coordinates
        Rectangle start = mapper.modelToView2D(c, offs0, Position.Bias.Forward).getBounds();
        Rectangle end = mapper.modelToView2D(c, offs1, Position.Bias.Forward).getBounds();

        Rectangle bounds1 = bounds.getBounds();
        int x0 = start.x;
        int x1 = end.x;
        int y0 = start.y;
        int y1 = end.y;


        final int waveHeight = 3;


        // The wave sits in the bottom three pixels of each line's box.
        int firstLineY0 = y0 + start.height - waveHeight;
        int firstLineY1 = y1 + end.height - waveHeight;
        g.setColor(color);
        if(y0 == y1)
          drawWave(g, x0, x1, firstLineY0);
        else
        {
          // For a span over several lines, the first line runs from x0 to the right edge of bounds
          // and each middle line spans the full width. The last line runs from the left edge to
          // x1. Example with start.y=0, end.y=32 and height 16: first wave at y 13; middleY = 30 <
          // 32 gives one middle wave at 29; the last wave is at 45.
          int firstLineWidth = bounds1.x + bounds1.width - x0;
          drawWave(g, x0, x0 + firstLineWidth, firstLineY0);
          int middleY = firstLineY0 + 1 + start.height;
          while(middleY < y1)
          {
            drawWave(g, bounds1.x, bounds1.x + bounds1.width, middleY - 1);
            middleY += start.height;
          }
          drawWave(g, bounds1.x, x1, firstLineY1);
        }



      }
      catch (BadLocationException ex) {
        // Ignore
      }

    }

    /**
     * Each pass draws a down stroke, moves x by 2, draws an up stroke, and the loop adds 2 more,
     * so one zigzag spans 4 pixels. Stroke ends are clamped to x1. With x0=0 and x1=6, the strokes
     * start at x = 0, 2, 4 and 6, and the last is vertical because min(8, 6) = 6.
     */
    private static void drawWave(Graphics g, int x0, int x1, int y) {
      final int waveHeight = 3;
      final int waveLength = 2;
      for(int x = x0; x < x1; x+=waveLength)
      {
        g.drawLine(x, y, Math.min(x + waveHeight - 1, x1), y + waveHeight - 1);
        x += waveLength;
        g.drawLine(x, y + waveHeight - 1, Math.min(x + waveHeight - 1, x1), y);
      }

    }
  }


}
