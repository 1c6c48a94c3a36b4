/*
 * Keeps spell-check marks on a Swing text component current as the user edits text and moves the
 * caret. The checker registers itself as document and caret listener. Each edit or caret move
 * finds the affected word with getWordAt and passes it to checkWord, which asks the spelling
 * session and then adds, resizes or removes a MisspelledWord entry; each entry owns a highlighter
 * tag, painted by default as a red zigzag underline. The misspelledWords vector and the busy flag
 * are shared by all handlers, and busy makes an event that arrives while another handler runs get
 * dropped. A context popup offers replacements, "ignore all" and "add to dictionary"; each of
 * these updates the document or a lexicon and then rechecks the affected words. Optional text
 * ranges limit which words are checked, and an exception provider can accept words before the
 * session is asked.
 */
package com.taldatec.designer.spelling;

import com.taldatec.common.smi.editor.SmiDocument;
import com.taldatec.commons.mib.editor.AnnotationMark;
import com.wintertree.ssce.EditableLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.ssce.SuggestionSet;
import com.wintertree.util.UniCharacter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;

/**
 * A class that manages a background check on a text component.  The background
 * checker listens to the components document and marks "bad" words via
 * a provided highlight painter.
 */
public class BackgroundChecker implements DocumentListener, CaretListener {
	
	/**
	 * Maps each range start to its end offset, with both ends inclusive as tested in checkWord;
	 * when non-null, only words whose start lies inside a range reach the session. It holds the
	 * caller's own map, so resetTextRanges empties that same map.
	 */
	private TreeMap<Integer, Integer> textRanges;
	/**
	 * When set, any word it accepts makes checkWord return at once, leaving existing marks on that
	 * word as they are.
	 */
	private SpellExceptionProvider exceptionProvider;

    /**
     * Listening starts during construction, because resume is called at the end, so caretPos and
     * the painter must already be set before any event can arrive.
     */
    public BackgroundChecker (JTextComponent c, PropSpellingSession session,
                              Highlighter.HighlightPainter hp)
  {
    sentry = session;
    component = c;
    if (hp != null)
      highlightPainter = hp;
    else
      highlightPainter = new ZigZagHighlightPainter (Color.red);

    // Only the first user lexicon is kept, and the cast requires it to be an EditableLexicon; with
    // no user lexicons the "add to dictionary" item is not offered.
    FileTextLexicon[]ftlp = session.getUserLexicons ();
    if (ftlp != null)
      userDictionary = (EditableLexicon) ftlp[0];
    else
      userDictionary = null;

    // Seeds the previous caret offset that caretUpdate compares each new dot against.
    caretPos = component.getCaret ().getDot ();
    resume ();
  }

    public void setSpellExceptionProvider(SpellExceptionProvider provider) {
    	exceptionProvider = provider;
    }
    public SpellExceptionProvider getSpellExceptionProvider() {
    	return exceptionProvider;
    }
    /**
     * Every highlight is removed and the list emptied, because old marks may lie outside the new
     * ranges; no recheck runs here, so marks return only when later checks run.
     */
    public void setTextRanges(TreeMap<Integer, Integer> ranges) {
		textRanges = ranges;
		for (MisspelledWord mw : misspelledWords)
			mw.hide ();
		misspelledWords.clear();
	}

	/**
	 * Uses the default red zigzag painter.
	 */
	public BackgroundChecker (JTextComponent c, PropSpellingSession session)
  {
    this (c, session, null);
  }

  /**
   * Mark a word as misspelled.  The most likely use of this
   * method is for something other than a document listener
   * to registers a word as misspelled.
   * @param word the word to mark as misspelled
   * @param offset the starting offset of the word
   * @exception BadLocationException if the offset is outside
   * the text component's document range.
   */
  public void addMisspelledWord (String word, int offset)
       throws BadLocationException
  {
    // A mark whose half-open span [offset, offset+len) contains offset is resized instead of a
    // duplicate being added; its start does not move. Example: a mark at 10 with length 4 and
    // addMisspelledWord("hello", 12) leave one mark at 10 with length 5, covering 10 to 14.
    MisspelledWord mw;

    Enumeration en = misspelledWords.elements ();
    while (en.hasMoreElements ()) {
      mw = (MisspelledWord) en.nextElement ();
      if (offset >= mw.getOffset () &&
          offset < mw.getOffset () + mw.getLen ()) {
        mw.setLen (word.length ());
        if (debug)
          dumpMisspelledWords ("add.1");
        return;
      }
    }

    mw = new MisspelledWord (word, offset);
    misspelledWords.addElement (mw);
    if (debug)
      dumpMisspelledWords ("add.2");
  }

  /**
   * Returns a list of all misspelled words in the current
   * component's document.
   * @return a vector of all misspelled words
   */
  public List<MisspelledWord> getMisspelledWords()
  {
    // Returns the field itself, so callers see later changes and any change they make affects the
    // marks.
    return misspelledWords;
  }

  /**
   * An event dropped because busy is set also leaves caretPos unchanged.
   */
  public void caretUpdate (CaretEvent e)
  {
    if (busy)
      return;
    else
      busy = true;

    int newPos = e.getDot ();
    if (newPos == caretPos) {
      busy = false;
      return;
    }

    boolean checkWord = false;

    StringBuffer wordBuf = new StringBuffer ();
    // Checks the word under the old caret when the caret has moved strictly outside it. Example:
    // "test" at 5 with the old caret at 7; a new dot of 20 is past 5+4, so the word is checked,
    // while a new dot of 9, just after the word, is not treated as leaving it.
    int wordPos = getWordAt (caretPos, wordBuf);
    if (wordPos >= 0  &&  (newPos < wordPos  ||
                           newPos > wordPos + wordBuf.length ()))
      {
        // Just left word
        checkWord = true;
      }

    // Typing a space after "cat" at 0 moves the caret from 3 to 4, and getText(2,2) gives "t ", so
    // the word ending at 2 is looked up and checked. At caretPos 0 the read throws, s stays null
    // and nothing is checked.
    if (newPos == caretPos + 1) {
      // Caret moved forward.  Has user typed the last char of a word?
      String s = null;
      try {
        s = component.getDocument ().getText (caretPos - 1, 2);
      }
      catch (BadLocationException ex) { ; }

      if (s != null  &&  isWordChar (s.charAt (0))  &&
          ! isWordChar (s.charAt (1)))
        {
          // Aha.  Word has ended.
          wordPos = getWordAt (caretPos - 1, wordBuf);
          checkWord = true;
        }
    }

    if (checkWord) {
      checkWord (wordBuf.toString (), wordPos);
    }

    // Only reached through the non-busy path, which makes the next move compare against this dot.
    caretPos = newPos;
    busy = false;
  }

  public void changedUpdate (DocumentEvent e)
  {
  }

  /**
   * Every return path yields false; the real effect is adding, resizing or removing a mark at pos.
   */
  public boolean checkWord (String word, int pos)
  {
	  // Without ranges the session is asked for every word; with ranges spellResult stays 0
	  // unless a range covers pos.
	  Integer spellResult = (textRanges == null) ? null : 0;
	  if (exceptionProvider != null && exceptionProvider.isSpellingAccepted(word)) {
		  return(false);
	  }
	  if (textRanges != null) {
		// if ranges are set, only words within a range are spell checked
		  Map.Entry<Integer, Integer> range = textRanges.floorEntry(pos);
		  // floorEntry gives the range with the greatest start not after pos. Example: with ranges
		  // {10->20, 30->40}, pos 25 falls under 10->20 but past 20, so spellResult stays 0; pos
		  // 35 is checked. A result of 0 also removes any existing mark at pos, through the test
		  // below.
		  if (range == null) {
			  return(false);
		  }
		  if (range.getKey() <= pos && range.getValue() >= pos ) {
			  spellResult = null; // forces the spelling check below
		  }
	  }
	  if (spellResult == null) { 
		  StringBuffer getReplacementWord = new StringBuffer();
		  // The session returns bit flags; the replacement buffer is filled by the call but not
		  // read afterwards.
		  spellResult = sentry.check (word, getReplacementWord);
	  }
    // Folds bit 1 into bit 2 so one test below covers both; 1 becomes 2 and 5 becomes 6.
    if ((spellResult & 1) != 0)
      spellResult = ((spellResult & ~1) | 2);

    // Results with neither 0x10 nor 2 set are not marked; only an exact 0 clears a mark
    // overlapping the word, so other unflagged results leave existing marks as they are.
    if ((spellResult & 0x10) == 0  &&
        (spellResult & 2) == 0) {
      // Not a bad word, check that it's not already marked as bad.
      if (spellResult == 0  &&  isInMisspelledWord (pos, pos + word.length ())) {
        // Whoops, maybe this word is now ok, just remove it.
        removeMisspelledWord (pos);
      }
      return false;
    }

    try {
      // Creates a new mark, or resizes the one already covering pos.
      addMisspelledWord (word, pos);
    }
    catch (BadLocationException e) {
      // A failed position or highlight is only printed and the word stays unmarked.
      System.err.println ("Can't happen!" + e);
    }

    return false;
  }

  /**
   * Returns null when the point is not over a word character, so callers can skip showing a menu;
   * any word qualifies, marked or not.
   */
  public JPopupMenu createPopupMenu (int x, int y, int maxSuggestions,
                                     String ignoreAllLabel,
                                     String addToDictLabel,
                                     String noSuggestionLabel)
  {
    if (! isInWord (x, y))
      return null;

    JPopupMenu popup = new JPopupMenu ();
    fillPopupMenu (popup, x, y, maxSuggestions,
                   ignoreAllLabel, addToDictLabel, noSuggestionLabel);

     return popup;
  }

  // Fills the popup with suggestions and ignore/add items for the word at x/y

  public boolean fillPopupMenu (JPopupMenu popup, int x, int y,
                             int maxSuggestions, String ignoreAllLabel,
                             String addToDictLabel, String noSuggestionLabel)

  {
    // Maps the pixel to a model offset, resolves the word there, and returns false without
    // touching the popup when there is no word.
    TextUI mapper = component.getUI ();
    Point p = new Point (x, y);
    int offset = mapper.viewToModel (component, p);

    // Which word is that?
    StringBuffer wordBuf = new StringBuffer ();
    int wordPos = getWordAt (offset, wordBuf);
    if (wordPos < 0)
      return false ;

    // Get suggestions
    SuggestionSet si = new SuggestionSet (maxSuggestions);
    // Up to maxSuggestions suggestions become ReplaceWordAction items, each carrying the word's
    // start and length so the replacement covers the whole word.
    sentry.suggest (wordBuf.toString (), sentry.getMinSuggestDepth(), sentry.getComparator(), si);
    if (si.size () > 0) {
      for (int i=0; i<si.size (); i++)
        popup.add (new ReplaceWordAction (si.wordAt (i), wordPos,
                                          wordBuf.length ()));
      popup.addSeparator ();
    }
    else if (noSuggestionLabel != null) {
      JMenuItem mi;
      mi = new JMenuItem (noSuggestionLabel);
      mi.setEnabled (false);
      popup.add (mi);
      popup.addSeparator ();
    }

    // "Ignore All"
    if (ignoreAllLabel != null)
      popup.add (new IgnoreAllAction (ignoreAllLabel, wordBuf.toString ()));

    // "Add To dictionary" item
    if (addToDictLabel != null  &&
        userDictionary != null)
      popup.add (new AddWordAction (addToDictLabel, wordBuf.toString ()));
    return true;
  }

  /**
   * Custom painters report black, since only the zigzag painter stores a color.
   */
  public Color getZigZagColor()
  {
    if (highlightPainter instanceof ZigZagHighlightPainter)
      return ((ZigZagHighlightPainter) highlightPainter).getColor ();
    else
      return Color.black;
  }

  /**
   * Single-character inserts are handled locally around the insertion point; longer inserts go to
   * onInsertText.
   */
  public void insertUpdate (DocumentEvent e)
  {
    if (busy)
      return;
    else
      busy = true;

    int len = e.getLength ();
    int offset = e.getOffset ();

    if (len == 1) {
      // Single char inserted, just check if this now extends/cuts a word
      boolean checkWord = false;
      StringBuffer wordBuf = new StringBuffer ();
      int wordPos = -1;
      int checkPos = 0;

      char charBefore = 0;
      char charAfter = 0;
      try {
        // After insertion, the character at offset is the inserted one itself and charBefore is
        // the character preceding it.
        charAfter = component.getText (offset, 1).charAt (0);
        charBefore = component.getText (offset - len, 1).charAt (0);
      }
      catch (BadLocationException ex) { ; }
      boolean wordBefore = isWordChar (charBefore);
      boolean wordAfter = isWordChar (charAfter);

      // The inserted character is a word character, so the word is checked from the insertion
      // offset.
      if (wordAfter) {
        // Inserted char before word

        int wordEnd = offset;
        checkPos = wordEnd;

        // Have any misspelled words been shifted?
        if (isInMisspelledWord (offset - len, offset))
          checkWord = true;
        else {
          // When no mark covers the inserted character but one starts right after it, that mark's
          // start is moved back onto the inserted character before rechecking. setOffset moves
          // only the Position; the highlight catches up when checkWord calls setLen, which
          // reapplies the bounds from the new offset.
          MisspelledWord mw;
          // first letter marked bad?
          if (! isInMisspelledWord (offset)  &&
              (mw = findMisspelledWord (offset + 1)) != null) {
            checkWord = true;
            try {
              mw.setOffset (offset);
            }
            catch (BadLocationException ex) {
              System.err.println ("Can't happen!: " + ex);
            }
          }
        }
      }
      else if (wordBefore) {
        // Letter inserted after word
        checkWord = true;
        // The inserted character is a separator following a word, so the word to its left is
        // rechecked from the offset just before it.
        checkPos = offset - len;

        // Does this letter cut a word?
        char nextChar = 0;
        try {
          nextChar = component.getText (offset + 1, 1).charAt (0);
        }
        catch (BadLocationException ex) { ; }

        // A word character right after the separator means a word was split. Example: inserting a
        // space at 3 in "foobar" rechecks "bar" at 4 here and then "foo" at 0 below.
        if (isWordChar (nextChar)) {
          wordPos = getWordAt (offset + 1, wordBuf);
          checkWord (wordBuf.toString (), wordPos);
        }
      }
      if (checkWord) {
        wordPos = getWordAt (checkPos, wordBuf);
        checkWord (wordBuf.toString (), wordPos);
      }
    }
    else {
      // Text inserted, start from beginning of word
      onInsertText (offset, len);
    }

    busy = false;
  }

  /**
   * Maps a pixel point to a model offset and tests it against the marks.
   */
  public boolean isInMisspelledWord (Point p)
  {
    TextUI mapper = component.getUI ();
    int offset = mapper.viewToModel (component, p);

    return isInMisspelledWord (offset);
  }

  /**
   * Words and their offsets come from the session's StringWordParser rather than getWordAt;
   * existing marks are cleared only for words that now return 0.
   */
  public void recheckAll ()
  {
    String txt = null;
    try {
      txt = component.getDocument ().getText (0, component.getDocument ().getLength ());
    }
    catch (BadLocationException e) {
      System.err.println ("Can't happen: " + e);
      return;
    }

    StringWordParser words = new StringWordParser (txt,
                                                   ! sentry.getOption (4096));
    while (words.hasMoreElements ()) {
      checkWord (words.getWord (), words.getCursor ());
      words.nextWord ();
    }
  }

  /**
   * Removes at most one mark, the first whose half-open span contains offset; an offset equal to a
   * mark's end does not match. The highlight is hidden before the entry is dropped, and the loop
   * breaks right after the removal.
   */
  public void removeMisspelledWord (int offset)
  {
    boolean found = false;

    Enumeration en = misspelledWords.elements ();
    while (en.hasMoreElements ()) {
      MisspelledWord mw = (MisspelledWord) en.nextElement ();

      int mOffset = mw.getOffset ();
      int mLen = mw.getLen ();
      if (offset >= mOffset  &&  offset < (mOffset + mLen)) {
        mw.hide ();
        misspelledWords.removeElement (mw);
        found = true;
        break;
      }
    }

    if (debug  &&  ! found)
      System.out.println ("removeMisspelledWords: word at " +
                          offset + " not found");

    if (debug) dumpMisspelledWords ("remove");
  }

  /**
   * After a deletion, offset is where the removed text began; a mark at or just before it means
   * the word around the cut may have changed.
   */
  public void removeUpdate (DocumentEvent e)
  {
    if (busy)
      return;
    else
      busy = true;

    e.getLength ();
    int offset = e.getOffset ();

    int pos = offset;
    boolean checkWord = false;

    if (isInMisspelledWord (offset))
      checkWord = true;

    // When both positions match, offset-1 wins, so the word on the left of the cut is the one
    // rechecked.
    if (offset > 0  &&  isInMisspelledWord (offset - 1)) {
      checkWord = true;
      pos = offset - 1;
    }

    if (checkWord) {
      StringBuffer buf = new StringBuffer ();
      int wordPos = getWordAt (pos, buf);
      checkWord (buf.toString (), wordPos);
    }

    busy = false;
  }

  /**
   * Attaches both listeners; the constructor already calls this, so it pairs with stop. Edits made
   * while stopped are never seen by the handlers.
   */
  public void resume ()
  {
    component.getDocument ().addDocumentListener (this);
    component.addCaretListener (this);
  }

  /**
   * A null dictionary hides the "add to dictionary" item and makes AddWordAction do nothing.
   */
  public void setUserDictionary (EditableLexicon userDictionary)
  {
    this.userDictionary = userDictionary;
  }

  public void setZigZagColor (Color c)
  {
    if (highlightPainter instanceof ZigZagHighlightPainter)
      ((ZigZagHighlightPainter) highlightPainter).setColor (c);
  }

  /**
   * Detaches both listeners; existing marks and highlights stay in place.
   */
  public void stop ()
  {
    component.getDocument ().removeDocumentListener (this);
    component.removeCaretListener (this);
  }

  protected MisspelledWord findMisspelledWord (int pos)
  {
    return findMisspelledWord (pos, pos);
  }

  protected MisspelledWord findMisspelledWord (int start, int end)
  {
    // Compares the inclusive range [start,end] with each mark's half-open span [mStart,mEnd) and
    // returns the first overlap in list order. Example: a mark at 10 with length 5 matches pos 14
    // but not 15, and the range 8..10 matches through mStart <= end.
    Enumeration en = misspelledWords.elements ();
    while (en.hasMoreElements ()) {
      MisspelledWord mw = (MisspelledWord) en.nextElement ();
      int mStart = mw.getOffset ();
      int mEnd = mStart + mw.getLen ();

      // Does some part of mw's range fit into start/end range?
      if ((start >= mStart  &&  start < mEnd)  ||
          (end >= mStart    &&  end < mEnd)   ||
          (mStart >= start  &&  mStart <= end)  ||
          (mEnd - 1 >= start    &&  mEnd - 1 <= end))
        return mw;
    }

    return null;
  }

  /**
   * Returns the word's start as a document offset and leaves the word in wordBuf, or returns -1
   * when pos is outside the document or not on a word character.
   */
  protected int getWordAt (int pos, StringBuffer wordBuf)
  {
    // Cursor is at pos
    if (pos < 0  ||  pos >= component.getDocument ().getLength ())
      return -1;

    String s = ""; // word in pos

    // Reads at most 100 characters on each side of pos, so longer words are cut at the window
    // edge. Example: pos 250 in a 1000-character document reads 150..349, and the cursor is then
    // 100.
    int start = Math.max (0, pos - 100);
    int len = Math.min (component.getDocument ().getLength () - start, 200);
    try {
      s = component.getText (start, len);
    }
    catch (BadLocationException e) {
      System.err.println ("Can't happen: " + e);
      return -1;
    }

    wordBuf.setLength (0);
    int cursor = pos - start;

    if (! isWordChar (s.charAt (cursor)))
      return -1;

    // Find beginning of the word.  First, do a linear search back.

    int i = cursor;
    while (i >= 0) {
      if (! isWordChar (s.charAt (i)))
        break;
      i--;
    }

    // i is now < start of word
    if (i < 0)
      i = 0;

    // Skip garbage chars
    while (i < s.length ()) {
      // Leading apostrophes and dots are skipped, so "'.abc" yields a word starting at 'a'.
      if (UniCharacter.isLetterOrDigit (s.charAt (i)))
        break;
      i++;
    }

    // i is now at start of word.

    // Find the end of the word
    boolean hasDots = false;
    // Collects characters up to the first non-word character; hasDots is set only for a dot
    // between two letters or digits, as in "e.g.".
    for (int j=i; j<s.length (); j++) {
      if (! isWordChar (s.charAt (j)))
        break;
      char c = s.charAt (j);

      wordBuf.append (c);
      if (c == '.'  &&
          j > 0  &&  UniCharacter.isLetterOrDigit (s.charAt (j - 1))  &&
          j < s.length () - 1  &&
          UniCharacter.isLetterOrDigit (s.charAt (j + 1)))
        hasDots = true;
    }

    // Do we have an abbreviation?
    boolean isAbbrev = false;
    // A dotted word counts as an abbreviation when no run of letters or digits exceeds 2: "e.g."
    // qualifies, while "end.Next" does not.
    if (hasDots) {
      int letters = 0;
      isAbbrev = true;
      for (int j=0; j<wordBuf.length (); j++) {
        if (UniCharacter.isLetterOrDigit (wordBuf.charAt (j))) {
          letters++;
          // Here I assume that there are no real abreviations with
          // length > 2.
          if (letters > 2) {
            isAbbrev = false;
            break;
          }
        }
        else
          letters = 0;
      }
    }

    // Repeatedly strips a trailing dot (unless the word is an abbreviation) and a trailing
    // apostrophe (unless it follows an 's'). Example: "dog'." loses the dot, then the apostrophe,
    // giving "dog"; "dogs'" is kept.
    boolean hasChanged = true;
    while (hasChanged  &&  wordBuf.length () > 0) {
      char c = wordBuf.charAt (wordBuf.length () - 1);
      hasChanged = false;

      if (UniCharacter.isApostrophe (c)  &&
          wordBuf.length () > 1  &&
          Character.toLowerCase (wordBuf.charAt (wordBuf.length () - 2)) != 's') {
        // "word' --> "word"
        wordBuf.setLength (wordBuf.length () - 1);
        hasChanged = true;
      }
      if (c == '.'  &&  ! isAbbrev) {
        // "word." --> "word"
        wordBuf.setLength (wordBuf.length () - 1);
        hasChanged = true;
      }
    }

    // Converts the index within the window back to a document offset.
    return i + start;
  }

  protected boolean isInMisspelledWord (int start, int end)
  {
    return findMisspelledWord (start, end) != null;
  }

  protected boolean isInMisspelledWord (int pos)
  {
    return isInMisspelledWord (pos, pos);
  }

  /**
   * True only when the character at the point is a word character; a failed read counts as false.
   */
  protected boolean isInWord (int x, int y)
  {
    TextUI mapper = component.getUI ();
    Point p = new Point (x, y);
    int offset = mapper.viewToModel (component, p);

    String s = null;
    try {
      s = component.getText (offset, 1);
    }
    catch (BadLocationException e) { ; }

    if (s == null  ||  s.length () == 0  ||
        ! isWordChar (s.charAt (0)))
      return false;
    else
      return true;
  }

  /**
   * Dots and apostrophes count as word characters so that "e.g." and contractions stay whole;
   * getWordAt trims them at the edges.
   */
  protected boolean isWordChar (char c)
  {
    return UniCharacter.isLetterOrDigit (c) ||
      UniCharacter.isApostrophe(c) || c == '.';
  }

  /**
   * Rechecks from the start of the word at the first inserted character to the end of the word at
   * the last one, because the insert may have joined or split words at either edge.
   */
  protected void onInsertText (int off, int len)
  {
    StringBuffer buf1 = new StringBuffer ();
    StringBuffer buf2 = new StringBuffer ();
    // Emptying the map leaves it non-null, so from here on checkWord finds no range and returns
    // false for every word, including this method's own calls, until setTextRanges supplies new
    // ranges.
    resetTextRanges();

    int wordPos1 = getWordAt (off, buf1);
    int wordPos2 = getWordAt (off + len - 1, buf2);

    // Anything between these two words may have been a word before insertion.

    int recheckFrom = off;
    int recheckTo = off + len;
    if (wordPos1 >= 0)
      recheckFrom = wordPos1;
    if (wordPos2 >= 0)
      recheckTo = wordPos2 + buf2.length ();

    // If text is in single word, only rescan that word
    if (wordPos1 >= 0  &&  wordPos2 >= 0  &&  wordPos1 == wordPos2) {
      // When the whole insertion lies inside one word, that word is checked once and the span is
      // not parsed.
      checkWord (buf1.toString (), wordPos1);
      return;
    }

  // Fast track finished

    String s = null;
    try {
      s = component.getText (recheckFrom, recheckTo - recheckFrom);
    }
    catch (BadLocationException e) {
      System.err.println ("Can't happen! " + e);
      return;
    }

    // Recheck this string
    StringWordParser parser = new StringWordParser
      (s, ! sentry.getOption (4096));
    StringBuffer guess = new StringBuffer ();
    int checkCode;

    // The session advances the parser word by word; the loop stops when it returns 8, and each
    // word's document offset is recheckFrom plus the parser cursor.
    while (true) {
      checkCode = sentry.check (parser, guess);
      if (checkCode == 8)
        break;
      checkWord (parser.getWord (), recheckFrom + parser.getCursor ());
      parser.nextWord ();
    }
  }

  /**
   * Empties the caller's map in place; it does not set the field to null.
   */
  private void resetTextRanges() {
	if (textRanges != null) {
		textRanges.clear();
	}
	
}
/**
 * Finds every occurrence of the text, including inside longer words, and rechecks the whole word
 * there; for example "cat" inside "concatenate" causes "concatenate" to be rechecked.
 */
protected void recheckAll (String word)
  {
    int wordPos = -1;
    int pos = 0;

    String contents = null;
    try {
      contents = component.getDocument ().getText
        (0, component.getDocument ().getLength ());
    }
    catch (BadLocationException e) {
      System.err.println ("Can't happen: " + e);
      return;
    }

    StringBuffer wordBuf = new StringBuffer ();

    // Each search resumes after the previous match, so overlapping occurrences are skipped.
    pos = contents.indexOf (word);
    while (pos >= 0) {
      wordPos = getWordAt (pos, wordBuf);

      checkWord (wordBuf.toString (), wordPos);
      pos = contents.indexOf (word, pos + word.length ());
    }
  }

  /**
   * Prints each mark as [offset,len] in list order, labelled with the given mark.
   */
  private void dumpMisspelledWords (String mark)
  {
    System.out.print (mark + "(" + misspelledWords.size () + "): ");
    Enumeration en = misspelledWords.elements ();
    while (en.hasMoreElements ()) {
      MisspelledWord mw = (MisspelledWord) en.nextElement ();
      System.out.print ("[" + mw.getOffset () + "," + mw.getLen () + "] ");
    }
    System.out.println ();
  }

  /**
   * When true, mark changes are traced to standard output.
   */
  public boolean debug = false;

  protected Highlighter.HighlightPainter highlightPainter;
  protected PropSpellingSession sentry;
  protected JTextComponent component;
  /**
   * Re-entrancy flag shared by the three listener methods.
   */
  protected boolean busy;
  /**
   * List order is insertion order, which decides which mark the lookup methods return first.
   */
  protected Vector<MisspelledWord> misspelledWords = new Vector<>();
  protected EditableLexicon userDictionary;
  /**
   * Last caret dot that caretUpdate handled.
   */
  protected int caretPos;

  /**
   * Provides somthing like an annotation mark on a word which is misspelled.
   */

  public class MisspelledWord implements AnnotationMark {
	    /**
	     * The Position moves with edits, but len does not, so the covered text can drift until a
	     * recheck calls setLen.
	     */
	    protected Position pos;
	    protected Object tag; // returned by Highlighter
	    protected int len;

	    /**
	     * Creates both the tracking Position and the highlight at once; either step may throw for
	     * an out-of-range offset.
	     */
	    public MisspelledWord (String word, int pos)
	      throws BadLocationException
	    {
	      this.pos = component.getDocument ().createPosition (pos);
	      tag = component.getHighlighter ().addHighlight
	        (pos, pos + word.length (), highlightPainter);
	      len = word.length ();
	    }

	    public int getLen ()
	    {
	      return len;
	    }

	    public int getOffset ()
	    {
	      return pos.getOffset ();
	    }

	    public String getWord ()
	    {
	      String s = "";
	      try {
	        s = component.getText (pos.getOffset (), len);
	      }
	      catch (BadLocationException e) {
	        e.printStackTrace ();
	      }
	      return s;
	    }

	    /**
	     * Removes the highlight and zeroes the length, which ends this mark's use once it has been
	     * dropped from the list.
	     */
	    public void hide ()
	    {
	      component.getHighlighter ().removeHighlight (tag);
	      len = 0;
	    }

	    /**
	     * Reapplies the highlight bounds from the current Position offset, so it also picks up a
	     * start moved by setOffset.
	     */
	    public void setLen (int newLen)
	      throws BadLocationException
	    {
	      len = newLen;

	      int off = getOffset ();
	      component.getHighlighter ().changeHighlight (tag, off, off + len);
	    }

	    /**
	     * Replaces only the Position; the highlight keeps its old bounds until setLen runs.
	     */
	    public void setOffset (int offset)
	      throws BadLocationException
	    {
	      this.pos = component.getDocument ().createPosition (offset);
	    }

		@Override
		public int getStartLine() {
			Document doc = component.getDocument();
			if (doc instanceof SmiDocument) {
				SmiDocument sdoc = (SmiDocument) doc;
				return(sdoc.getLineOfOffset(pos.getOffset()));
			} else {
				return(0);
			}
		}

		@Override
		public int getEndLine() {
			// Each mark is treated as lying on a single line.
			return(getStartLine());
		}

		@Override
		public MarkSeverity getSeverity() {
			return(MarkSeverity.warning);
		}

		@Override
		public int getPriority() {
			return(getSeverity().ordinal());
		}

		@Override
		public String getDescription() {
			return("Typo in word: " + getWord());
		}

		@Override
		public int getPosition() {
			return(pos.getOffset());
		}

		@Override
		public int getEndPosition() {
			// A failed read makes getWord return an empty string, so the end then equals the
			// start.
			return(pos.getOffset() + getWord().length());
		}
		public String toString() {
			return(pos.getOffset() + "="+ getWord());
		}
	  }


  /**
   * Draws a wavy underline from the start to the end of the highlighted range.
   */
  protected class ZigZagHighlightPainter
    implements Highlighter.HighlightPainter
  {
    protected Color color;
    static final private int zigZagHeight = 3;

    public ZigZagHighlightPainter (Color color)
    {
      this.color = color;
    }

    public ZigZagHighlightPainter ()
    {
      this (Color.red);
    }

    public Color getColor ()
    {
      return color;
    }

    /**
     * Any BadLocationException leaves the range undrawn.
     */
    public void paint (Graphics g, int off0, int off1, Shape bounds,
                       JTextComponent c)
    {
      TextUI mapper = c.getUI ();
      try {
        Rectangle r0 = mapper.modelToView (c, off0);
        Rectangle r1 = mapper.modelToView (c, off1);
        Rectangle waveRect = bounds.getBounds ();

        int x0 = r0.x;   // x-coord of marked word
        int x1 = r1.x;
        int y0 = r0.y;
        int y1 = r1.y;
        // The wave sits zigZagHeight pixels above the bottom of each line box.
        y0 += r0.height - zigZagHeight;
        y1 += r1.height - zigZagHeight;

        g.setColor (color);
        // Different y values mean the range wraps: the first line runs to the right edge of
        // bounds, middle lines span the full width, and the last line runs from the left edge to
        // x1.
        if (r0.y == r1.y)
          // One line zigzag
          zigzag (g, x0, x1, y0);
        else {
          // Word wrapped
          // Draw at end of first line
          zigzag (g, x0, waveRect.x + waveRect.width, y0);

          // Middle lines are stepped by the first line's height.
          int y = y0 + 1 + r0.height; // Y of following line
          while (y < r1.y) {
            zigzag (g, waveRect.x, waveRect.x + waveRect.width, y - 1);
            y += r0.height;
          }
          zigzag (g, waveRect.x, x1, y1);
        }
      }
      catch (BadLocationException e) { ; }
    }

    public void setColor (Color color)
    {
      this.color = color;
    }

    /**
     * Each pass advances 4 pixels with a 2-pixel rise and a 2-pixel fall, clipped at x1. Example:
     * x0=0, x1=10 gives rises at 0, 4 and 8, and the final fall at x=10 is clipped to a vertical
     * stroke.
     */
    protected void zigzag (Graphics g, int x0, int x1, int y)
    {
      // draws line like "/\/\/\/"
      for (int x=x0; x<x1; x += zigZagHeight - 1) {
        // up
        g.drawLine (x, y,
                    Math.min (x + zigZagHeight - 1, x1),
                    y + zigZagHeight - 1);
        // down
        x += zigZagHeight - 1;
        g.drawLine (x, y + zigZagHeight - 1,
                    Math.min (x + zigZagHeight - 1, x1),
                    y);
      }
    }
  }

  /**
   * The replacement text is the event's action command, which for a menu item built from this
   * action is its label, the suggestion.
   */
  class ReplaceWordAction
    extends AbstractAction
  {
    private int offset;
    private int len;

    public ReplaceWordAction (String word, int offset, int len)
    {
      super (word);
      this.offset = offset;
      this.len = len;
    }

    public void actionPerformed (ActionEvent e)
    {
      // The mark is dropped before the edit, so the remove and insert events that follow do not
      // find it.
      removeMisspelledWord (offset);

      // Copies the attributes of the first replaced character so that, in a styled document, the
      // new text keeps its styling.
      AttributeSet attrs = null;
      if (component.getDocument () instanceof StyledDocument)
        attrs = ((StyledDocument) component.getDocument ()).
          getCharacterElement (offset).getAttributes ();

      try {
        // Removing and then inserting fires removeUpdate and insertUpdate, which recheck the new
        // word.
        component.getDocument ().remove (offset, len);
        component.getDocument ().insertString
          (offset, e.getActionCommand (), attrs);
      }
      catch (BadLocationException ex) { ; }
    }
  }


  class IgnoreAllAction
    extends AbstractAction
  {
    private String word;

    public IgnoreAllAction (String label, String word)
    {
      super (label);
      this.word = word;
    }

    /**
     * Adds the word to the session's temporary lexicon, then rechecks every occurrence so marks on
     * it are cleared.
     */
    public void actionPerformed (ActionEvent e)
    {
      try {
        sentry.getTempLexicon ().addWord (word);
      }
      catch (Exception ex) {
        System.err.println ("Can't add " + word + ": " + ex);
      }
      recheckAll (word);
    }
  }


  class AddWordAction
    extends AbstractAction
  {
    private String word;

    public AddWordAction (String label, String word)
    {
      super (label);
      this.word = word;
    }

    /**
     * Does nothing when no user dictionary is set; a failed add is printed and every occurrence is
     * still rechecked.
     */
    public void actionPerformed (ActionEvent e)
    {
      if (userDictionary == null)
        return;

      try {
        userDictionary.addWord (word, 105, null);
      }
      catch (Exception ex) {
        System.err.println ("Can't add " + word + ": " + ex);
      }
      recheckAll (word);
    }
  }
}
