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
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;

public class BackgroundChecker implements CaretListener, DocumentListener
{
	protected Vector<MisspelledWord>	misspelledWords = new Vector<MisspelledWord>();

	public boolean debug = false;
	
	protected JTextComponent	component;
	protected int				caretPos;
	protected boolean			busy;
	protected PropSpellingSession				sentry;
	protected EditableLexicon userDictionary;

	protected Highlighter.HighlightPainter highlightPainter;
	private SpellExceptionProvider spellExceptionProvider;
	private TreeMap<Integer, Integer> textRanges; // the start offset -> end offset for text ranges
	private Color zigZagColor;

	/**
	 * A mark whose start is a document Position, so it follows edits; len stays fixed until setLen
	 * or hide.
	 */
	public class MisspelledWord implements AnnotationMark
	{
		protected int len;
		protected Position pos;
		protected Object tag;
		private BackgroundChecker owner;

		/**
		 * Constructor for MisspelledWord
		 */
		public MisspelledWord(String word, int offset)
				throws BadLocationException
		{
			pos = component.getDocument().createPosition(offset);
			tag = component.getHighlighter().addHighlight(offset, offset + word.length(), highlightPainter);
			len = word.length();
			owner = BackgroundChecker.this;
		}
		public int getLen()
		{
			return len;
		}
		public int getOffset()
		{
			return pos.getOffset();
		}
		public String getWord()
		{
			String s = "";
			try
			{
				s = component.getText(pos.getOffset(), len);
			}
			catch (BadLocationException exc)
			{
				;
			}
			return s;
		}
		public void hide()
		{
			component.getHighlighter().removeHighlight(tag);
			// Length 0 keeps a hidden mark from matching the in-mark tests by containment.
			len = 0;
		}
		public void setLen(int len) throws BadLocationException
		{
			this.len = len;
			int offset = getOffset();
			component.getHighlighter().changeHighlight(tag, offset, offset + len);
		}
		public void setOffset(int offset) throws BadLocationException
		{
			pos = component.getDocument().createPosition(offset);
		}


		@Override
		public int getStartLine() {
			Document d = component.getDocument();
			if (d instanceof SmiDocument) {
				return ((SmiDocument)d).getLineOfOffset(pos.getOffset());
			} else {
				// Line numbers are only known for SmiDocument.
				return 0;
			}
		}


		@Override
		public int getEndLine() {
			return getStartLine();
		}


		@Override
		public MarkSeverity getSeverity() {
			return MarkSeverity.warning;
		}


		@Override
		public int getPriority() {
			return getSeverity().ordinal();
		}


		@Override
		public String getDescription() {
			return "Spelling: " + getWord();
		}
		
		@Override
		public int getPosition() {
			return pos.getOffset();
		}
		
		@Override
		public int getEndPosition() {
			return pos.getOffset() + getWord().length();
		}


		@Override
		public String toString() {
			return pos.getOffset() + "=" + getWord();
		}
	}

	protected class ZigZagHighlightPainter implements Highlighter.HighlightPainter
	{
		private static final int amplitude = 3;

		protected Color color;
		private BackgroundChecker owner;

		public ZigZagHighlightPainter(Color c)
		{
			color = c;
		}

		public ZigZagHighlightPainter()
		{
			this(Color.red);
		}

		public Color getColor()
		{
			return color;
		}
		/**
		 * Paints a zig-zag line in the painter's color under the misspelled word.
		 * @param g the graphics context
		 * @param offs0 the starting model offset >= 0
		 * @param offs1 the ending model offset >= offs0
		 * @param bbox the bounding box of the view, which is not necessarily the region to paint.
		 * @param c the editor
		 */
		public void paint(
			Graphics g,
			int offs0,
			int offs1,
			Shape bbox,
			JTextComponent c)
		{
			TextUI mapper = c.getUI();
			Rectangle p0;
			try
			{
				p0 = mapper.modelToView(c, offs0);
				Rectangle p1 = mapper.modelToView(c, offs1);
				Rectangle r = (bbox instanceof Rectangle)
					? (Rectangle) bbox
					: bbox.getBounds();

				int x1 = p0.x;
				int x2 = p1.x;
				int y1 = p0.y;
				int y2 = p1.y;
				int yt = p0.y + p0.height - amplitude;
				int yt2 = p1.y + p1.height - amplitude; // zig-zag line y

				g.setColor(color);
				if (y1 == y2) // one line size
				{
					zigzag(g, x1, x2, yt);
				}
				else
				{
					// Across lines: first row to the right edge of bbox, middle rows full width,
					// last row from the left edge to x2.
					zigzag(g, x1, r.x + r.width, yt); // first line
					yt += p0.height+1;
					while (yt < y2) // lines between the first and last
					{
						zigzag(g, r.x, r.x + r.width, yt-1); // x0 to x1
						// Rows are stepped by the first line's height, so the line heights are
						// taken to be equal.
						yt += p0.height; // next zig zag line
					}
					zigzag(g, r.x, x2, yt2); // last line left to right
				}
			}
			catch (BadLocationException e)
			{
			}
		}
		public void setColor(Color c)
		{
			color = c;
		}
		/**
		 * Worker method
		 * This is a very simple method. It just paints
		 * a zig zag line from x1 to x2 at level y1
		 * with a height of amplitude - 1 pixels.
		 * @param x1 the starting x coordinate
		 * @param x2 the ending x coordinate
		 * @param y1 the top y coordinate of the line
		 */
		protected void zigzag(Graphics g, int x1, int x2, int y1)
		{
			// Each pass draws a down stroke and then an up stroke, and x grows by 2 twice, one
			// period per 4 px. Example: x1 0 gives (0,y)-(2,y+2), then (2,y+2)-(4,y). Math.min
			// keeps strokes from passing x2.
			for(int x = x1; x < x2; x += 2)
			{
				g.drawLine(x, y1, Math.min(x + amplitude - 1, x2), y1 + amplitude - 1);
				x += 2;
				g.drawLine(x, y1 + amplitude - 1, Math.min(x + amplitude - 1, x2), y1);
			}
		}
	}

public BackgroundChecker(JTextComponent comp,
						 PropSpellingSession s)
{
  this(comp, s, null);
}

public BackgroundChecker(JTextComponent comp,
						 PropSpellingSession s,
						 Highlighter.HighlightPainter highlighter)
{
	super();

	this.component = comp;	// the textcomponent we work on
	// Kept for getZigZagColor when a custom painter without a color is used.
	zigZagColor = this.component.getForeground();
	sentry = s;	// our private spelling checker
	if (highlighter != null)
	{
		this.highlightPainter = highlighter;
	}
	else
	{
		this.highlightPainter = new ZigZagHighlightPainter(Color.red);
	}
	FileTextLexicon [] lex = s.getUserLexicons();
	if (lex != null)
	{
		// Only the first user lexicon is used for "add to dictionary".
		this.userDictionary = lex[0];
	}
	else
	{
		this.userDictionary = null;
	}
	caretPos = comp.getCaret().getDot(); // current caret pos
	// Listening starts at once; pair with stop() to detach.
	resume();
}

public void setSpellExceptionProvider(SpellExceptionProvider spellExceptionProvider) {
	this.spellExceptionProvider = spellExceptionProvider;
}

public SpellExceptionProvider getSpellExceptionProvider() {
	return spellExceptionProvider;
}

public void setTextRanges(TreeMap<Integer, Integer> textRanges) {
	this.textRanges = textRanges;
	for (MisspelledWord w : misspelledWords)
		w.hide();
	this.misspelledWords.clear();
}


public void addMisspelledWord(String word, int pos) throws BadLocationException
{
	MisspelledWord mspelledWord;
	Enumeration en = misspelledWords.elements();
	while (en.hasMoreElements())
	{
		mspelledWord = (MisspelledWord) en.nextElement();
		// A word starting inside an existing mark reuses that mark and only resets its length,
		// keeping the mark's start. Example: mark at 10 with length 5, word of length 3 at 12,
		// gives a mark at 10 with length 3.
		if (pos >= mspelledWord.getOffset())
		{
			if (pos < mspelledWord.getOffset() + mspelledWord.getLen())
			{
				mspelledWord.setLen(word.length());
				if (debug)
					dumpState("add.1");
				return;
			}
		}
	}
	mspelledWord =
		new MisspelledWord(word, pos);
	misspelledWords.addElement(mspelledWord);
	if (debug)
		dumpState("add.2");
	return;
}

public List<MisspelledWord> getMisspelledWords() {
	return misspelledWords;
}

public void caretUpdate(CaretEvent ev)
{
	// Caret and document events arrive while one of them is still being handled, including edits
	// made by the popup actions; those nested events are dropped and caretPos is left as it was.
	if (busy)
		return;
	busy = true;
	int dot = ev.getDot();
	if (dot == caretPos)
	{	// already processed
		busy = false;
		return;
	}

	boolean checkPending = false;
	StringBuffer buf = new StringBuffer();
	// caretPos is the previous caret offset; the word around it is checked once the caret has left
	// its bounds.
	int pos = getWordAt(caretPos, buf);
	if (pos >= 0 && (dot < pos || dot > pos + buf.length()))
	{	// we have crossed a word boundary or blank
		checkPending = true;
	}
	// single char movement
	// (caret offset does not move in case of backwards delete!)
	if (dot == caretPos + 1)
	{
		String space = null;
		try
		{
			// Throws at caretPos 0; space then stays null and nothing is checked.
			space = component.getDocument().getText(caretPos - 1, 2);
		}
		catch (BadLocationException exc)
		{
			;
		}
		if (space != null && isWordChar(space.charAt(0)) && ! isWordChar(space.charAt(1)))
		{	// only when we leave a word and enter a non-word (including eol)
			pos = getWordAt(caretPos-1, buf);
			checkPending = true;
		}
	}

	if (checkPending)
	{
		checkWord(buf.toString(), pos);
	}
	caretPos = dot;
	busy = false;
}

public void changedUpdate(DocumentEvent junk)
{

}

/**
 * Checks word in buf starting at pos.
 * Adds misspelled word to misspelledWords
 */
public boolean checkWord(String buf, final int pos)
{
	// spell stays 0 unless pos lies inside a text range, so such a word counts as correct and an
	// existing mark on it is removed.
	Integer spell = 0;
	// words accepted by the exception provider are never marked
	if (spellExceptionProvider != null) {
		if (spellExceptionProvider.isSpellingAccepted(buf)) {
			return false;
		}
	}
	// words are only checked inside a text range, otherwise they count as correct
	if (textRanges != null) {
		// Only the range with the greatest start at or before pos is tested, and its end is
		// inclusive. Example: with {10=20}, pos 20 is checked and pos 21 is not.
		Map.Entry<Integer, Integer> hit = textRanges.floorEntry(pos);
		if (hit == null) {
			return false;
		}
		if (hit.getKey() <= pos && hit.getValue() >= pos) {
			spell = null;
		}
	}
	if (spell == null) {
		StringBuffer ruleBuf = new StringBuffer();
		spell = this.sentry.check(buf, ruleBuf);
	}
	// Bit 1 of the result is folded into bit 2, so the test below treats both the same.
	if ((spell & 1) != 0) {
		spell = spell & ~1;
		spell = spell | 2;
	}

	int p0 = pos;

	if ((spell & 2) != 0 ||
		(spell & 0x10) != 0)
	{	// something wrong?
		try
		{
			addMisspelledWord(buf, p0);
		}
		catch (BadLocationException exc)
		{
      System.err.println("Can't happen!" + exc);
		}
	}
	else
	if (spell == 0 && (isInMisspelledWord(p0, p0 + buf.length())))
	{	// word in no longer wrong
		removeMisspelledWord(p0); // eventually!
	}

	return false;
}

/**
 * Display popup menu with a list of suggestions and
 * an option to add the unknown word to the user's dictionary and
 * an option to immediately ignore the word
 */
public JPopupMenu createPopupMenu(int x, int y,
				int maxSuggestions,
				String ignoreAll,
				String addToDict,
				String noSuggestions)
{
	if (! isInWord(x, y))	// not in a word?
		return null;

	// The popup is returned even when fillPopupMenu adds nothing.
	JPopupMenu popup = new JPopupMenu();

	fillPopupMenu(popup, x, y, maxSuggestions,
				ignoreAll, addToDict, noSuggestions);
	return popup;
}

public boolean fillPopupMenu(
	JPopupMenu popup,
	int x, int y,
	int maxSuggestions,
	String ignoreAll,
	String addToDict,
	String noSuggestions)
{
	String wrongWord;
	StringBuffer wrongWordBuf;

	TextUI mapper = component.getUI();
	Point pt = new Point(x, y);
	int pos = mapper.viewToModel(component, pt);

	int wordStart;
	wrongWordBuf = new StringBuffer();
	if ((wordStart = getWordAt(pos, wrongWordBuf)) < 0)
		return false;

	wrongWord = wrongWordBuf.toString();

	// determine suggestions
	SuggestionSet suggestions = new SuggestionSet(maxSuggestions);
	this.sentry.suggest(wrongWord,
			this.sentry.getMinSuggestDepth(),
			this.sentry.getComparator(),
			suggestions
			);

	if (suggestions.size() > 0)
	{	// display suggestions
		for (int i = 0; i < suggestions.size(); i ++)
		{
			String sugg = suggestions.wordAt(i);
			ReplaceSuggestionAction action =
				new ReplaceSuggestionAction(sugg,
											wordStart,
											wrongWord.length());
			popup.add(action);
		}
		popup.addSeparator();
	}
	else
	if (noSuggestions != null)
	{	// no suggestions available
		JMenuItem noEntry = new JMenuItem(noSuggestions);
		noEntry.setEnabled(false);
		popup.add(noEntry);
		popup.addSeparator();
	}

	// ignore all
	if (ignoreAll != null)
	{
		IgnoreAllAction action =
			new IgnoreAllAction(ignoreAll, wrongWord);
		popup.add(action);
	}

	// add to dictionary
	if (addToDict != null && userDictionary != null)
	{
		AddWordAction action =
			new AddWordAction(addToDict, wrongWord);
		popup.add(action);
	}
	return true;
}

public Color getZigZagColor()
{
	if (highlightPainter instanceof ZigZagHighlightPainter)
		return ((ZigZagHighlightPainter) highlightPainter).getColor();
	else
		return zigZagColor;
}

public void insertUpdate(DocumentEvent ev)
{
	if (busy)
		return;
	busy = true;
	int len = ev.getLength(); //
	int pos = ev.getOffset();
	boolean checkPending = false;
	if (len == 1)
	{	// single char insert
		MisspelledWord mspelledWord;
		// pos0 is the char before the inserted one and pos1 the inserted char itself. At offset 0,
		// pos0 is -1, the read throws and space0 stays 0, which is not a word char.
		int pos0  = pos - len;
		int pos1 = pos;
		StringBuffer buf;
		buf = new StringBuffer();
		char space0 = 0, space1 = 0;
		try
		{
			space1 = component.getText(pos1, 1).charAt(0);
			space0 = component.getText(pos0, 1).charAt(0);
		}
		catch (BadLocationException exc)
		{;}
		boolean space0IsWord = isWordChar(space0);
		boolean space1IsWord = isWordChar(space1);
		if (space1IsWord)
		{
			if (isInMisspelledWord(pos0, pos1))
			{	// char was inserted in bad word
				checkPending = true;
				pos0 = pos1 = pos;
			}
			else
			if (!isInMisspelledWord(pos))
			{	// word becomes wrong by inserting a character immediately ahead of it
				mspelledWord = findMisspelledWord(pos + 1);
				if (mspelledWord != null)
				{	// update position and check word
					try
					{
						// The mark's Position stays with the text after the insert, so its start
						// is moved back onto the new first char before the word is rechecked.
						mspelledWord.setOffset(pos);
					}
					catch (BadLocationException exc)
					{
            System.err.println(
              "Can't happen!: " + exc);
          }
					checkPending = true;
					pos0 = pos1 = pos;
				}
			}
		}
		else if (space0IsWord)
		{	// forward delete of space producing word in bad state, or elsewhere
			checkPending = true;
			pos0 = pos1 = pos - len; // pos0
			char space2 = 0;
			try
			{
				space2 = component.getText(pos + 1, 1).charAt(0);
			}
			catch (BadLocationException exc)
			{;}
			// The non-word char split a word in two; the right half gets checked here, the left
			// half below.
			if (isWordChar(space2))
			{	// so as the following
				pos = getWordAt(pos + 1, buf);
				checkWord(buf.toString(), pos);
			}
		}
		if (checkPending)
		{
			pos = getWordAt(pos0, buf);
			checkWord(buf.toString(), pos);
		}


	}
	else
	{	// bulk insert, eg paste
		onInsertText(pos, len);
	}
	busy = false;
}

/**
 * @param pt a point in view coordinates
 * @return true if the word at that point is wrong
 */
public boolean isInMisspelledWord(Point pt)
{
	TextUI mapper = component.getUI();
	int pos = mapper.viewToModel(component, pt);
	return isInMisspelledWord(pos);
}

public void recheckAll()
{
	int len;
	String text;
	try
	{
		len = component.getDocument().getLength();
		text = component.getDocument().getText(0, len);
	}
	catch (BadLocationException exc)
	{
		System.err.println("Can't happen: " + exc);
		return;
	}
	// Text starts at offset 0, so parser cursors are document offsets.
	StringWordParser wp = new StringWordParser(text,
		// wp may ignore optional apostrophe's
		! sentry.getOption(4096));

	while (wp.hasMoreElements())
	{
		checkWord(wp.getWord(), wp.getCursor());
		wp.nextWord();
	}
}

public void removeMisspelledWord(int pos)
{
	MisspelledWord mspelledWord;
	boolean found = false;
	Enumeration en = misspelledWords.elements();
	while (en.hasMoreElements()) // for each misspelled word
	{
		mspelledWord =	(MisspelledWord) en.nextElement();
		int offs = mspelledWord.getOffset();
		int len = mspelledWord.getLen();

		// Stops at the first match, so one call removes at most one mark.
		if (pos >= offs && pos < offs + len)
		{	// found
			mspelledWord.hide();
			misspelledWords.removeElement(mspelledWord);
			found = true;
			break;
		}
	}
	if (debug && !found)
	{	// should not happen!
		System.out.println("removeMisspelledWords: word at " + pos + " not found");
	}
	if (debug)
		dumpState("remove");
}


public void removeUpdate(DocumentEvent ev)
{
	if (busy)
		return;
	busy = true;
	int len = ev.getLength(); //
	int pos = ev.getOffset();
  boolean checkPending = false;
  int pos1 = pos;
	// After a removal pos is where the text was, so both the char now at pos and the one before it
	// may belong to a touched word.
	if (isInMisspelledWord(pos))
	{	// char was deleted in a wrong word
		pos1 = pos;
		checkPending = true;
	}
	if (pos > 0)
	{
		if (isInMisspelledWord(pos - 1))
		{	// char was deleted in a wrong word
			pos1 = pos - 1;
			checkPending = true;
		}
	}
	// recheck instead of removing the word
	if (checkPending)
	{	// determine word at pos
		StringBuffer wrongWordBuf = new StringBuffer();
		int frPos = getWordAt(pos1, wrongWordBuf);
		checkWord(wrongWordBuf.toString(), frPos);
	}
	busy = false;
}

/**
 * Starts listening to document and caret changes
 */
public void resume()
{
	component.getDocument().addDocumentListener(this);
	component.addCaretListener(this);
}
public void setUserDictionary(EditableLexicon lex)
{
	this.userDictionary = lex;
}
/**
 * Change the zig zag color to 'c'
 */
public void setZigZagColor(Color c)
{
	if (highlightPainter instanceof ZigZagHighlightPainter)
		((ZigZagHighlightPainter) highlightPainter).setColor(c);
}
/**
 * Call when background checking is no longer desired
 */
public void stop()
{
	component.getDocument().removeDocumentListener(this);
	component.removeCaretListener(this);
}
protected MisspelledWord findMisspelledWord(int offs0, int offs1)
{
	MisspelledWord mspelledWord;
	Enumeration en = misspelledWords.elements();
	while (en.hasMoreElements())
	{
		mspelledWord =	(MisspelledWord) en.nextElement();
		int offs = mspelledWord.getOffset();
		int len = mspelledWord.getLen();
		// Overlap test with both ends inclusive; the first match in list order wins.
		if (offs0 >= offs && offs0 < offs + len ||
		    offs1 >= offs && offs1 < offs + len	||
			offs >= offs0 && offs <= offs1 ||
			offs + len - 1 >= offs0 && offs + len - 1 <= offs1)
		{	// this is the one!
			return mspelledWord;
		}
	}
	return null;
}
protected MisspelledWord findMisspelledWord(int pos)
{
	return findMisspelledWord(pos, pos);
}
/**
 * Worker method
 * @param pos initial offset
 * @param buf StringBuffer object to receive the result
 * @return position of word
 */
protected int getWordAt(int pos, StringBuffer buf)
{
	final int MAXLEN = 100; //
	int pos0, start, len;
	String text;

	// Out-of-range pos returns -1 before buf is cleared, so on -1 callers must not use buf.
	if (pos < 0 || pos >= component.getDocument().getLength())
		return -1;

	// Only up to 100 chars on each side of pos are read, so a word longer than that is cut at the
	// window edge. Example: pos 250 in a 1000-char document reads offsets 150 to 349, and pos sits
	// at index 100 of text.
	pos0 = Math.max(0, pos - MAXLEN);
	len = Math.min(component.getDocument().getLength() - pos0, 2*MAXLEN);
	try
	{
		text = component.getText(pos0, len);
	}
	catch (BadLocationException exc)
	{
		System.err.println("Can't happen: " + exc);
		return -1;
	}
	buf.setLength(0);

	int max = 0;

	start = pos - pos0;
	if (! isWordChar(text.charAt(start)))
		return -1;

	// Walk back from pos to the first non-word char before the word, or to -1 when the word
	// reaches the start of the window; the next loop then skips past that char and any leading
	// apostrophes or dots.
	for (start = pos - pos0; start >= 0; start--)
	{
		if (isWordChar(text.charAt(start)))
		{	// in word
			continue;
		}
		else
		{	// blank found
			break;
		}
	}
	start = Math.max(0, start); // start of word, backwards
	// we must correct for preceding garbage
	for (; start < text.length(); start ++)
	{
		char c = text.charAt(start);
		if (UniCharacter.isLetterOrDigit(c))
			break;
	}
	boolean dotted = false;

	for (int i = start; i < text.length(); i ++)
	{
		char c = text.charAt(i);
		if (isWordChar(c))
		{	// in word
			buf.append(c);
			if (c == '.' && i > 0)
			{
				if (UniCharacter.isLetterOrDigit(text.charAt(i - 1)))
				{
					if (i < text.length() - 1)
					{
						if (UniCharacter.isLetterOrDigit(text.charAt(i + 1)))
							dotted = true;
					}
				}
			}
		}
		else
		{	// blank, skip
			break;
		}
	}
	// determine longest adjacent characters
	if (dotted)
	{
		max = 0;
		dotted = true;
		for (int i = 0; i < buf.length(); i ++)
		{
			char c = buf.charAt(i);
			if (UniCharacter.isLetterOrDigit(c))
			{
				max++;
				if (max > 2)
				{	// probably a special ids
					dotted = false;
					break;
				}
			}
			else
			{
				max = 0;
			}
		}
	}
	boolean remove = true;

	// Trim repeatedly, because removing a dot can expose an apostrophe and the other way round. A
	// trailing apostrophe after 's' is kept, as in "boys'".
	while (remove && buf.length() > 0)
	{
		char lastChar = buf.charAt(buf.length() - 1);
		remove = false; // OK if not changed
		// maybe remove trailing apostrophe
		if (UniCharacter.isApostrophe(lastChar) && buf.length() > 1)
		{	// possibly a genitive 's
			if (Character.toLowerCase(
					buf.charAt(buf.length() - 2)) != 's')
			{
				buf.setLength(buf.length() - 1);
				remove = true;
			}
		}

		if (lastChar == '.' && !dotted)
		{	// remove end-of-sentence char
			buf.setLength(buf.length() - 1);
			remove = true;
		}
	}
	// Document offset of the first char of the word, not of the window.
	return start + pos0;
}
/**
 * @return true if a misspelled word overlaps the range pos0 to pos1
 */
protected boolean isInMisspelledWord(int pos0, int pos1)
{
	MisspelledWord mspelledWord = findMisspelledWord(pos0, pos1);
	if (mspelledWord != null)
		return true;
	else
		return false;
}
/**
 * @param pos The absolute position to check
 * @return true if that word is misspelled
 */
protected boolean isInMisspelledWord(final int pos)
{
	return isInMisspelledWord(pos,pos);
}
/**
 * @param x x screen coordinate in pixels
 * @param y y screen coordinate in pixels
 */
protected boolean isInWord(int x, int y)
{
	TextUI mapper = component.getUI();
	Point pt = new Point(x, y);

	int pos = mapper.viewToModel(component, pt);

	String text = null;
	try
	{
		text = component.getText(pos, 1);
	}
	catch (BadLocationException exc)
	{}
	if (text == null || text.length() == 0 || ! isWordChar(text.charAt(0)))
		return false;
	return true;
}
protected boolean isWordChar(char c)
{
	// Dots and apostrophes count so that dotted names and contractions stay one word.
	if (UniCharacter.isLetterOrDigit(c) ||
		UniCharacter.isApostrophe(c) ||
		(c == '.')) // dot allowed in wubble.test
	{
		return true;
	}
	else
		return false;
}
/**
 * Checks the words of inserted text, including words it was inserted into.
 * @param initialPos initial offset to word search
 */
protected void onInsertText(int initialPos, int insertedLength)
{
	StringBuffer buf = new StringBuffer();
	StringBuffer last = new StringBuffer();

	// setTextRanges stores the caller's map as is, so this clears that map too; afterwards
	// checkWord finds no range and marks nothing until new ranges are set.
	if (textRanges != null) {
		textRanges.clear();
	}
	// Widen the inserted span to whole words at both ends, because the paste may have joined text
	// onto words already in the document.
	int pos0 = getWordAt(initialPos, buf);
	int pos1 = getWordAt(initialPos + insertedLength - 1, last);
	int start = initialPos, end = initialPos + insertedLength;
	if (pos0 >= 0)
		start = pos0;
	if (pos1 >= 0)
	{
		end = pos1 + last.length();
	}
	initialPos = start;
	insertedLength = end - start;

	// Both ends inside one word: checking that word covers the whole insert.
	if (pos0 >= 0 && pos1 >= 0 && pos0 == pos1)
	{
		checkWord(buf.toString(), pos0);
		return;
	}

	try
	{
		buf.setLength(0);
		buf.append(component.getText(initialPos, insertedLength));
	}
	catch (BadLocationException exc)
	{
		System.err.println("Can't happen! " + exc);
		return;
	}
	StringWordParser wp = new StringWordParser(buf.toString(),
		// wp may ignore optional apostrophe's
		! sentry.getOption(4096));

	buf = new StringBuffer();
	// The loop ends when check returns 8.
	while (8 != sentry.check(wp, buf)) // checks next word
	{
		// Parser offsets are relative to the extracted span, so initialPos turns them into
		// document offsets.
		checkWord(wp.getWord(),
			  initialPos + wp.getCursor());
		wp.nextWord();
	} // while
}

private void clearRanges() {
	if (this.textRanges != null) {
		this.textRanges.clear();
	}
}

protected void recheckAll(String word)
{
	int len;
	String text;
	try
	{
		len = component.getDocument().getLength();
		text = component.getDocument().getText(0, len);
	}
	catch (BadLocationException exc)
	{
		System.err.println("Can't happen: " + exc);
		return;
	}

	StringBuffer buf2 = new StringBuffer();

	// indexOf also hits the word inside longer words; each hit rechecks the whole word found
	// there.
	int pos = text.indexOf(word);	// starting offset

	while (pos >= 0)
	{
		int wordPos = getWordAt(pos, buf2);
		checkWord(buf2.toString(), wordPos);
		pos = text.indexOf(word, pos + word.length());
	}
}
private void dumpState(String when)
{
	MisspelledWord item;
	System.out.print(when + "(" + misspelledWords.size() + "): ");
	Enumeration en = misspelledWords.elements();
	while (en.hasMoreElements())
	{
		item = (MisspelledWord) en.nextElement();
		System.out.print("[" + item.getOffset() + "," + item.getLen() + "] ");
	}
	System.out.println();
}
final class AddWordAction extends AbstractAction
{
	private String word;
	private BackgroundChecker owner;
	public AddWordAction(String label, String word)
	{
		super(label);
		this.owner = BackgroundChecker.this;
		this.word = word;
	}
	public final void actionPerformed(ActionEvent ev)
	{
		if (owner.userDictionary == null)
			return;
		try
		{
			owner.userDictionary.addWord(word, 105, null);
		}
		catch (Exception exc)
		{
			System.err.println("Can't add " + word + ": " + exc);
		}
		// all occurrences of word are excused now
		owner.recheckAll(word);
	}

}
final class IgnoreAllAction extends AbstractAction
{
	private String word;
	private BackgroundChecker owner;
	public IgnoreAllAction(String label, String word)
	{
		super(label);
		this.owner = BackgroundChecker.this;
		this.word = word;
	}
	public final void actionPerformed(ActionEvent ev)
	{
		try
		{
			// all occurrences of word are excused now
			sentry.getTempLexicon().addWord(word);
		}
		catch (Exception exc)
		{
			System.err.println("Can't add " + word + ": " + exc);
		}
		owner.recheckAll(word);
	}
}
final class ReplaceSuggestionAction extends AbstractAction
{
	private int offset, length;
	private BackgroundChecker owner;

	public ReplaceSuggestionAction(String label, int offset, int length)
	{
		super(label);
		this.owner = BackgroundChecker.this;
		this.offset = offset;
		this.length = length;
	}
	public final void actionPerformed(ActionEvent ev)
	{
		// The mark is dropped first; the remove and insert below then fire the document listeners,
		// which check the new text.
		owner.removeMisspelledWord(offset);

		AttributeSet attrSet = null;
		// preserve style of text under the cursor
		// (if the document in StyledDocument subclass)
		if (owner.component.getDocument() instanceof StyledDocument)
		{
			// Attributes are read before the removal, while the old text is still there.
			StyledDocument doc = (StyledDocument) owner.component.getDocument();
			Element tag = doc.getCharacterElement(offset);
			attrSet = tag.getAttributes();
		}
		try
		{
			owner.component.getDocument().remove(
				offset, length);
			owner.component.getDocument().insertString(
				offset, ev.getActionCommand(), attrSet);
		}
		catch (BadLocationException exc)
		{}
	}
}
}
