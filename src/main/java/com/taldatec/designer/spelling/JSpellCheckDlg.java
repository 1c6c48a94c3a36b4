package com.taldatec.designer.spelling;

import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.ssce.SuggestionSet;
import com.wintertree.ssce.TypographicalComparator;
import com.wintertree.ssce.WordComparator;
import com.wintertree.ssce.WordParser;
import com.wintertree.util.MessageBox;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Stack;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog that allows user selection of spelling alternatives and
 * other options at each occurrence of an errant word.
 */

public class JSpellCheckDlg extends JDialog
	{

	/**
	 * Constructs a <code>JSpellCheckDlg</code> for spell-checking an
	 * arbitrary amount of text.
	 * @param	parent		The frame to be "parent" of this dialog.
	 * @param	speller		Activated <code>SpellingSession</code> to use.
	 * @param	parser		word parser for the text to be checked.
	 * @param	comparator	string distance comparator to use, if any.
	 * @param	userLexicons	Optional user dictionaries.
	 */

	public JSpellCheckDlg(	Frame parent,
			SpellingSession speller,
			WordParser parser,
			WordComparator comparator,
			FileTextLexicon userLexicons[]
			)

		{
		this(parent);

		canceled = false;
		this.speller = speller;
		this.parser = parser;
		if(comparator == null)
			comparator = new TypographicalComparator();
		this.comparator = comparator;
		doubledWord = false;
		minSuggestDepth = 10;
		suggestDepth = 0;
		userLexiconNames = new Vector();
		// A null array or null entries are skipped. Only file names are kept, and findLex later
		// looks them up among the session's lexicons by name.
		if(userLexicons != null)
			{
			for(int l = 0; l < userLexicons.length; l++)
				if(userLexicons[l] != null)
					userLexiconNames.addElement(userLexicons[l].getFileName());
			}
		userDictList.setListData(userLexiconNames);
		// Preselects the first dictionary so Add has a target.
		if(userLexicons != null && userLexicons.length > 0)
			userDictList.setSelectedIndex(0);
		undoStack = new Stack();

		// This constructor checks text through the given parser, not the dialog's own text area.
		textArea.setEnabled(false);
		}

	/**
	 * Constructs a <code>JSpellCheckDlg</code> for spell-checking
	 * a <code>String</code>.
	 * @param	parent		The frame to be "parent" of this dialog.
	 * @param	speller		Activated <code>SpellingSession</code> to use.
	 * @param	text		String to be corrected.
	 * @param	comparator	string distance comparator to use, if any.
	 * @param	userLexicons	Optional user dictionaries.
	 */

	public JSpellCheckDlg(Frame parent, SpellingSession speller, String text, WordComparator comparator, FileTextLexicon userLexicons[])
		{
		this(parent);

		canceled = false;
		this.speller = speller;
		textArea.setText(text);
		// The parser edits the dialog's text area, so getText returns the corrected string.
		parser = new JTextAreaWordParser(textArea, speller.getOption(4096), false);
		if(comparator == null)
			comparator = new TypographicalComparator();
		this.comparator = comparator;
		doubledWord = false;
		minSuggestDepth = 10;
		suggestDepth = 0;
		userLexiconNames = new Vector();
		if(userLexicons != null)
			for(int l = 0; l < userLexicons.length; l++)
				if(userLexicons[l] != null)
					userLexiconNames.addElement(userLexicons[l].getFileName());
		userDictList.setListData(userLexiconNames);
		undoStack = new Stack();
		}

	// protected constructor for common initialization ..

	protected JSpellCheckDlg(Frame parent)
		{
		// Modal, so showing the dialog blocks the caller until it is hidden or disposed.
		super(parent, true);

		// Set Panel size
		setTitle("Check Spelling");;
		setResizable(false);
		// With a null layout, every component is placed by the absolute bounds below. addNotify
		// then grows the 497x337 size by the window insets.
		getContentPane().setLayout(null);
		setSize(497,337);
		// Only false is allowed here: timer is created at the end of this constructor, and
		// setVisible(true) starts it.
		setVisible(false);
		statusLabel.setText("Not in dictionary:");
		getContentPane().add(statusLabel);
		statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		statusLabel.setBounds(8,8,288,12);
		wordField.setToolTipText("The misspelled word");
		getContentPane().add(wordField);
		wordField.setBounds(8,24,372,24);
		suggestionsLabel.setText("Suggestions:");
		getContentPane().add(suggestionsLabel);
		suggestionsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		suggestionsLabel.setBounds(8,96,372,16);
		addToLabel.setText("Add words to:");
		getContentPane().add(addToLabel);
		addToLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		addToLabel.setBounds(8,176,372,24);
		undoButton.setText("Undo");
		undoButton.setActionCommand("Undo");
		undoButton.setToolTipText("Undo the last change");
		getContentPane().add(undoButton);
		undoButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		undoButton.setBounds(392,200,96,24);
		ignoreButton.setText("Ignore");
		ignoreButton.setActionCommand("Ignore");
		ignoreButton.setToolTipText("Ignore this occurrence of the word.");
		getContentPane().add(ignoreButton);
		ignoreButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		ignoreButton.setBounds(392,8,96,24);
		ignoreAllButton.setText("Ignore All");
		ignoreAllButton.setActionCommand("Ignore All");
		ignoreAllButton.setToolTipText("Ignore this and all further occurrences of the word.");
		getContentPane().add(ignoreAllButton);
		ignoreAllButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		ignoreAllButton.setBounds(392,40,96,24);
		changeButton.setText("Change");
		changeButton.setActionCommand("Change");
		changeButton.setToolTipText("Change this occurrence of the word.");
		getContentPane().add(changeButton);
		changeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		changeButton.setBounds(392,72,96,24);
		changeAllButton.setText("Change All");
		changeAllButton.setActionCommand("Change All");
		changeAllButton.setToolTipText("Change this and all further occurrences of the word.");
		getContentPane().add(changeAllButton);
		changeAllButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		changeAllButton.setBounds(392,104,96,24);
		suggestButton.setText("Suggest");
		suggestButton.setActionCommand("Suggest");
		suggestButton.setToolTipText("Look for better suggestions.");
		getContentPane().add(suggestButton);
		suggestButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		suggestButton.setBounds(392,136,96,24);
		addButton.setText("Add");
		addButton.setActionCommand("Add");
		addButton.setToolTipText("Add this word to the selected user dictionary.");
		getContentPane().add(addButton);
		addButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		addButton.setBounds(392,168,96,24);
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.setToolTipText("Stop the spelling check.");
		getContentPane().add(cancelButton);
		cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		cancelButton.setBounds(392,232,96,24);
		changeToLabel.setText("Change to:");
		getContentPane().add(changeToLabel);
		changeToLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		changeToLabel.setBounds(8,48,368,24);
		replacementField.setToolTipText("The word to replace the misspelled word.");
		getContentPane().add(replacementField);
		replacementField.setBounds(8,72,369,25);
		suggestionsScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		suggestionsScroll.setOpaque(true);
		getContentPane().add(suggestionsScroll);
		suggestionsScroll.setBounds(8,112,370,70);
		suggestionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		suggestionList.setToolTipText("Suggested replacements for the misspelled word");
		suggestionsScroll.getViewport().add(suggestionList);
		suggestionList.setBounds(0,0,367,67);
		textScroll.setOpaque(true);
		getContentPane().add(textScroll);
		textScroll.setBounds(8,264,483,63);
		textArea.setLineWrap(true);
		textArea.setAutoscrolls(false);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		textScroll.getViewport().add(textArea);
		textArea.setBounds(0,0,480,60);
		userDictScroll.setOpaque(true);
		getContentPane().add(userDictScroll);
		userDictScroll.setBounds(8,200,372,49);
		userDictList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		userDictList.setToolTipText("Select the user dictionary words will be added to when the Add button is pressed.");
		userDictList.setVisibleRowCount(1);
		userDictScroll.getViewport().add(userDictList);
		userDictList.setBounds(0,0,369,46);

		// register actions
		ButtonActionHandler buttonHandler = new ButtonActionHandler();
		ignoreButton.addActionListener(buttonHandler);
		ignoreAllButton.addActionListener(buttonHandler);
		changeButton.addActionListener(buttonHandler);
		changeAllButton.addActionListener(buttonHandler);
		suggestButton.addActionListener(buttonHandler);
		addButton.addActionListener(buttonHandler);
		cancelButton.addActionListener(buttonHandler);
		undoButton.addActionListener(buttonHandler);

		// register list handler
		ListSelectionHandler listHandler = new ListSelectionHandler();
		suggestionList.addListSelectionListener(listHandler);

		// attach list model
		suggestionModel = new DefaultListModel();
		suggestionList.setModel(suggestionModel);

		// one-shot timer.
		timer = new Timer(250, buttonHandler);
		// Fires once, 250 ms after each showing, and ButtonActionHandler routes it to recheck.
		timer.setRepeats(false);
		}

	/**
	 * Change the visibility of the <code>JSpellCheckDlg</code>.
	 * When made visible, the dialog is placed at a fixed
	 * position and the timer that starts the spell-checking
	 * process is started.
	 * @param	b		<code>true</code> iff this is visible to the user.
	 */

	public void setVisible(boolean b)
		{
		if(b)
			{
			setLocation(50, 50);
			// The timer starts before super.setVisible because, for this modal dialog, that call
			// does not return until the dialog is closed. The first check then runs from the event
			// queue once the dialog is showing.
			timer.start();
			}
		super.setVisible(b);
		} // setVisible

	/**
	 * Retrieves the entire content of the <code>JTextComponent</code>.
	 */

	public String getText()
		{
		if(textArea != null)
			return textArea.getText();
		return null;
		}

	/**
	 * Indicates whether the user aborted the spell-checking process.
	 * @return	<code>true</code> iff the user aborted the spell-checking
	 * 	process.  Modifications performed up to the point of
	 * 	abortion remain in effect.
	 */

	public boolean userCanceled()
		{
		return canceled;
		} // userCanceled


	/**
	 * Enlarges the dialog once by its insets.
	 */

	public void addNotify()
		{
		// Record the size of the dialog before the peer is created.
		Dimension size = getSize();

		// The size is read before the peer exists because insets are known only afterwards.
		// sizeAdjusted prevents growing the dialog again if the peer is re-created.
		super.addNotify();

		// Adjust size of dialog to accommodate the insets.
		if(sizeAdjusted)
			return;
		sizeAdjusted = true;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
		} // addNotify

	// implementation

	/**
	 * Manages feedback to the user when the mouse pointer must be
	 * returned to a dormant, or "arrow" state.
	 * @param	busy	<code>true</code> if the pointer should be in its
	 * 	"wait" state (if one is available).
	 */

	protected void busy(boolean busy)
		{
		if(busy)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());
		} // busy

	// Uses replacementField.getText() and parser.getWord() to replace
	// a misspelled word.
	protected void changeWord()
		{
		if(debug)
			System.out.println("replacing " + parser.getWord() + " with " + replacementField.getText());
		// The text area is editable only around the parser's edit, so the user cannot type into
		// it.
		textArea.setEditable(true);
		parser.replaceWord(replacementField.getText());
		textArea.setEditable(false);
		UndoRecord u = new UndoRecord();
		// undo uses this offset and the lengths of origText and newText to restore the text.
		u.offset = parser.getCursor();
		u.origText = wordField.getText();
		u.newText = replacementField.getText();
		undoStack.push(u);
		} // changeWord

	protected void deleteWord()
		{
		if(debug)
			System.out.println("deleting " + parser.getWord());
		StringBuffer b = new StringBuffer();
		textArea.setEditable(true);
		// The removed text is returned in b. newText stays empty, so undo only reinserts it.
		int c = parser.deleteWord(b);
		textArea.setEditable(false);
		UndoRecord u = new UndoRecord();
		u.offset = c;
		u.origText = b.toString();
		u.newText = "";
		undoStack.push(u);
		} // deleteWord

	protected com.wintertree.ssce.FileTextLexicon findLex(String name)
		{
		Lexicon lexicons[] = speller.getLexicons();
		if(lexicons == null)
			return null;
		for(int i = 0; i < lexicons.length; i++)
			if(lexicons[i] instanceof FileTextLexicon)
				{
				FileTextLexicon f = (FileTextLexicon) lexicons[i];
				if(f.getFileName().equals(name))
					return f;
				}
		return null;
		} // findLex

	// Uses the speller, wordField, and current comparator to find
	// suggestions at the current depth. Places the suggestions in
	// suggestionModel and returns their number.
	protected int getSuggestions()
		{
		SuggestionSet s = new SuggestionSet(16);
		busy(true);
		speller.suggest(wordField.getText(), suggestDepth, comparator, s);
		suggestionModel.clear();
		int i = 0;
		while(i < s.size())
			{
			suggestionModel.addElement(s.wordAt(i));
			i++;
			}
		busy(false);
		return i;
		} // getSuggestions

	protected com.wintertree.ssce.MemTextLexicon getTempLex()
		{
		Lexicon lexicons[] = speller.getLexicons();
		if(lexicons == null)
			return null;
		for(int i = 0; i < lexicons.length; i++)
			if(lexicons[i] instanceof com.wintertree.ssce.MemTextLexicon)
				return (com.wintertree.ssce.MemTextLexicon) lexicons[i];
		return null;
		} // getTempLex

	protected boolean runChecker()
		{
		new Vector();
		int r;
		wordField.setText("");
		replacementField.setText("");
		changeButton.setText("Change");
		doubledWord = false;
		lastWord = "";
		updateUI();
		StringBuffer alt = new StringBuffer();
		int samePos = 0, lastPos = -1, lastLength = 0;
		// result bit 1: the word is changed automatically
		do
			{
			busy(true);
			r = speller.check(parser, alt);
			busy(false);

			if(debug)
				System.out.println("runChecker: check result: " + r + " word: " + ((
					parser.hasMoreElements()) ? parser.getWord() : "(none)") + " replWord: " + alt.toString());

			// Automatic changes are applied without asking and pushed on the undo stack. The loop
			// runs until a result arrives without bit 1.
			if((r & 1) != 0)
				{
				int pos = parser.getCursor();

				// skip a word that keeps being replaced at the same place
				if(pos >= lastPos && pos < lastPos + lastLength)
					samePos++;
				else
					samePos = 0;
				// After five such hits in a row, the word is skipped instead of being changed
				// again.
				if(samePos >= 5)
					{
					parser.nextWord();
					}
				else
					{
					wordField.setText(parser.getWord());
					replacementField.setText(alt.toString());
					changeWord();
					// lastPos starts at -1 and lastLength at 0, so the first automatic change
					// never counts as a repeat.
					lastPos = pos;
					lastLength = alt.length();
					}
				}
			}
		while((r & 1) != 0);
		// result bit 8: end of text
		if((r & 8) != 0)
			{
			// End of text closes the dialog and leaves canceled false, so the caller sees a normal
			// finish.
			setVisible(false);
			dispose();
			return false;
			}
		parser.highlightWord();
		// Bits are tested in this order, so a result with several bits shows only the first
		// matching message. Only the bit 2 and bit 0x10 cases fill the suggestion list.
		if((r & 2) != 0)
			{
			statusLabel.setText("Consider changing:");
			wordField.setText(parser.getWord());
			replacementField.setText(alt.toString());
			suggestDepth = minSuggestDepth;
			getSuggestions();
			lastWord = wordField.getText();
			suggestDepth += 10;
			}
		else if((r & 0x80) != 0)
			{
			statusLabel.setText("Capitalization:");
			wordField.setText(parser.getWord());
			replacementField.setText(alt.toString());
			}
		else if((r & 4) != 0)
			{
			statusLabel.setText("Doubled word:");
			wordField.setText(parser.getWord());
			replacementField.setText("");
			doubledWord = true;
			}
		else if((r & 0x20) != 0)
			{
			statusLabel.setText("Mixed case:");
			wordField.setText(parser.getWord());
			replacementField.setText(alt.toString());
			}
		else if((r & 0x40) != 0)
			{
			statusLabel.setText("Contains digits:");
			wordField.setText(parser.getWord());
			replacementField.setText(alt.toString());
			}
		else if((r & 0x10) != 0)
			{
			statusLabel.setText("Not in dictionary:");
			wordField.setText(parser.getWord());
			replacementField.setText(alt.toString());
			suggestDepth = minSuggestDepth;
			if(getSuggestions() > 0)
				replacementField.setText((String) suggestionModel.getElementAt(0));
			lastWord = wordField.getText();
			suggestDepth += 10;
			}
		else
			return true;
		updateUI();
		return true;
		} // runChecker

	/**
	 * Undoes the most recent set of changes made.
	 */

	public void undo()
		{
		// Precondition: the undo stack is not empty, otherwise pop throws. updateUI disables the
		// Undo button when it is empty.
		UndoRecord u = (UndoRecord) undoStack.pop();

		parser.setCursor(u.offset);
		if(u.newText.length() > 0)
			{
			textArea.setEditable(true);
			// Reverts a change at the saved cursor by deleting the new text and reinserting the
			// old. For example, undoing "teh" to "the" deletes 3 characters and inserts "teh".
			parser.deleteText(u.newText.length());
			textArea.setEditable(false);
			}
		if(u.origText.length() > 0)
			{
			textArea.setEditable(true);
			parser.insertText(u.offset, u.origText);
			textArea.setEditable(false);
			}
		com.wintertree.ssce.MemTextLexicon l = getTempLex();
		if(l == null)
			return;
		StringBuffer b = new StringBuffer();
		// The word is removed from the temporary lexicon only when findWord reports 65, the same
		// value changeAllWords stores. Deletion failures are ignored.
		if(l.findWord(u.origText, true, b) == 65)
			{
			try
				{
				l.deleteWord(u.origText);
				}
			catch(Exception e)
				{
				}
			}
		}

	protected void updateUI()
		{
		// Depth resets when the word differs from lastWord. Since suggestReplacement sets
		// lastWord, repeated Suggest on one word goes 10 deeper each time until depth 100 disables
		// the button.
		if(!wordField.getText().equals(lastWord))
			suggestDepth = minSuggestDepth;
		if(doubledWord)
			replacementField.setEnabled(false);
		else
			replacementField.setEnabled(true);
		ignoreButton.setEnabled(true);
		// Ignore All and Change All need the temporary lexicon, and neither applies to a doubled
		// word.
		ignoreAllButton.setEnabled(!doubledWord && getTempLex() != null);
		if(doubledWord)
			changeButton.setText("Delete");
		else
			changeButton.setText("Change");
		changeButton.setEnabled(true);
		changeAllButton.setEnabled(!doubledWord && getTempLex() != null);
		ListModel m = userDictList.getModel();
		// Add needs at least one user dictionary name.
		addButton.setEnabled(!doubledWord && m.getSize() > 0);
		suggestButton.setEnabled(!doubledWord && suggestDepth < 100 && wordField.getText().length() > 0);
		cancelButton.setEnabled(true);
		undoButton.setEnabled(!undoStack.empty());
		} // updateUI


	// data ..
	protected boolean firstTime = true;
	protected WordParser parser;
	protected WordComparator comparator;
	protected SpellingSession speller;
	protected boolean canceled;
	// depth guardian..
	public int minSuggestDepth;
	private boolean doubledWord;
	private int suggestDepth;
	DefaultListModel suggestionModel;
	private String lastWord;
	private Timer timer;
	private Stack undoStack;
	private Vector userLexiconNames;
	public boolean debug = false;
	private boolean sizeAdjusted = false;


	private JLabel statusLabel = new JLabel();
	private JTextField wordField = new JTextField();
	private JLabel suggestionsLabel = new JLabel();
	private JLabel addToLabel = new JLabel();
	JButton undoButton = new JButton();
	JButton ignoreButton = new JButton();
	JButton ignoreAllButton = new JButton();
	JButton changeButton = new JButton();
	JButton changeAllButton = new JButton();
	JButton suggestButton = new JButton();
	JButton addButton = new JButton();
	JButton cancelButton = new JButton();
	private JLabel changeToLabel = new JLabel();
	JTextField replacementField = new JTextField();
	private JScrollPane suggestionsScroll = new JScrollPane();
	JList suggestionList = new JList();
	private JScrollPane textScroll = new JScrollPane();
	private JTextArea textArea = new JTextArea();
	private JScrollPane userDictScroll = new JScrollPane();
	private JList userDictList = new JList();

	final class ListSelectionHandler implements ListSelectionListener
		{
		public final void valueChanged(ListSelectionEvent e)
			{
			Object o = e.getSource();
			if(o == suggestionList)
				{
				int i = suggestionList.getSelectedIndex();
				// A cleared selection gives index -1 and is ignored.
				if(i >= 0)
					replacementField.setText((String) suggestionModel.getElementAt(i));
				}
			} // valueChanged
		} // ListSelectionHandler

	final class ButtonActionHandler implements ActionListener
		{
		public final void actionPerformed(ActionEvent e)
			{
			Object o = e.getSource();
			if(o == ignoreButton)
				ignoreWord();
			else if(o == ignoreAllButton)
				ignoreAllWord();
			else if(o == changeButton)
				changeCurrent();
			else if(o == changeAllButton)
				changeAllWords();
			else if(o == suggestButton)
				suggestReplacement();
			else if(o == addButton)
				addWordToDictionary();
			else if(o == cancelButton)
				cancelCheck();
			else if(o == undoButton)
				undoLastChange();
			// Checked outside the button chain because the timer is not a button.
			if(o == timer)
				recheck();
			} // actionPerformed
		} // ButtonActionHandler

	// called to handle "ignore" button
	final void ignoreWord()
		{
		// Ignore skips only this occurrence by advancing the parser.
		parser.nextWord();
		runChecker();
		} // ignoreWord

	// called to handle "ignore all" button
	final void ignoreAllWord()
		{
		com.wintertree.ssce.MemTextLexicon m = getTempLex();
		String word = wordField.getText();
		// option 16384: possessives are stripped
		if(speller.getOption(16384))
			word = speller.stripPossessives(word);
		try
			{
			// Any failure, including the absence of a temporary lexicon, is swallowed and checking
			// resumes on the same word.
			m.addWord(word);
			}
		catch(Exception e)
			{
			}
		runChecker();
		} // ignoreAllWord

	// called to handle "change" button; conditions on doubledWord.
	final void changeCurrent()
		{
		if(doubledWord)
			deleteWord();
		else
			changeWord();
		runChecker();
		} // changeCurrent

	// called to handle "change all" button
	final void changeAllWords()
		{
		// Nothing is stored when the word and its replacement are equal.
		if(!wordField.getText().equals(replacementField.getText()))
			{
			com.wintertree.ssce.MemTextLexicon m = getTempLex();
			// Change All does not touch the current occurrence. It leaves the cursor on the word,
			// so the next check sees the new temporary entry.
			String mW = wordField.getText();
			String rW = replacementField.getText();
			if(speller.getOption(16384))
				{
				mW = speller.stripPossessives(mW);
				rW = speller.stripPossessives(rW);
				}
			if(m != null)
				{
				try
					{
					m.addWord(mW, 65, rW);
					}
				catch(Exception e)
					{
					MessageBox.createMessageBox(getTitle(), "Error saving word: " + e);
					}
				}
			}
		runChecker();
		} // changeAllWords

	// called when "Suggest.." button clicked
	final void suggestReplacement()
		{
		lastWord = wordField.getText();
		if(getSuggestions() > 0)
			replacementField.setText((String) suggestionModel.getElementAt(0));
		// The search uses the current depth, and only then is the depth raised for the next press.
		suggestDepth += 10;
		updateUI();
		} // suggestReplacement

	// called when "add" button clicked
	final void addWordToDictionary()
		{
		ListModel m = userDictList.getModel();
		int i = m.getSize();
		int index = userDictList.getSelectedIndex();
		if(index < 0)
			index = 0;
		FileTextLexicon lex = findLex((String) userDictList.getModel().getElementAt(index));
		if(lex != null)
			{
			String s = wordField.getText();
			if(speller.getOption(16384))
				s = speller.stripPossessives(s);
			try
				{
				lex.addWord(s);
				}
			catch(Exception e)
				{
				MessageBox.createMessageBox(getTitle(), "Error adding word to dictionary: " + e);
				}
			}
		// The word is skipped whether or not adding it succeeded.
		parser.nextWord();
		runChecker();
		} // addWordToDictionary

	// called by cancel button
	final void cancelCheck()
		{
		// Set before closing, so userCanceled reports true. Changes made so far remain.
		canceled = true;
		setVisible(false);
		dispose();
		}

	// undo last change
	final void undoLastChange()
		{
		undo();
		runChecker();
		} // undoLastChange

	// called by the timer started in setVisible
	final void recheck()
		{
		runChecker();
		} // recheck

	}
