/*
 * Runs an interactive spelling check in a modal dialog: a SpellingSession checks words that a
 * WordParser pulls from some text, and runChecker loops until it reaches a word that needs a user
 * decision or the end of the text. Showing the dialog starts a one-shot timer, and the timer's
 * event calls runChecker, so the first word is found once the dialog is on screen. Each button
 * goes through ButtonListener to a handler that acts on the current word and then calls runChecker
 * again. Text edits are pushed as position/old/new records on undoStack so undo can reverse them.
 * The handlers share deleteMode, suggestDepth and lastWord, and updateUI reads these to set which
 * controls are enabled.
 */
package com.taldatec.designer.spelling;

import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.MemTextLexicon;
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** 
A dialog window for performing a spelling check under
interactive user control.
*/

public class JSpellCheckDlg
	extends JDialog
{

/**
 * Depth that suggestDepth is reset to for each newly shown word; both public constructors set it
 * to 10. runChecker adds 10 after its first lookup, and updateUI disables Suggest at 100, so the
 * Suggest presses search depths 20 through 90.
 */
public int minSuggestDepth;


/****************************************
 * JSpellCheckDlg constructor, builds the controls.
 * @param owner Window
 *****************************************/
protected JSpellCheckDlg( Frame owner)
{
	// Modal dialog, so a caller's setVisible(true) does not return until the dialog is hidden or
	// disposed.
	super(owner, true);

	setTitle ("Check Spelling");
	setResizable(false);
	// With a null layout, every component is placed by the absolute setBounds pixels below; the
	// 497x337 size is grown by the window insets in addNotify.
	getContentPane().setLayout(null);
	setSize(497,337);
	// The override reads timer only when passed true, and timer is still null at this point.
	setVisible(false);
	statusLabel.setText("Not in dictionary:");
	getContentPane().add(statusLabel);
	statusLabel.setFont(new Font("Dialog", 0, 12));
	statusLabel.setBounds(8,8,288,12);
	wordField.setToolTipText ("The misspelled word");
	getContentPane().add(wordField);
	wordField.setBounds(8,24,372,24);
	suggestionsLabel.setText("Suggestions:");
	getContentPane().add(suggestionsLabel);
	suggestionsLabel.setFont(new Font("Dialog", 0, 12));
	suggestionsLabel.setBounds(8,96,372,16);
	addToLabel.setText("Add words to:");
	getContentPane().add(addToLabel);
	addToLabel.setFont(new Font("Dialog", 0, 12));
	addToLabel.setBounds(8,176,372,24);
	undoButton.setText("Undo");
	undoButton.setActionCommand("Undo");
	undoButton.setToolTipText ("Undo the last change");
	getContentPane().add(undoButton);
	undoButton.setFont(new Font("Dialog", 0, 12));
	undoButton.setBounds(392,200,96,24);
	ignoreButton.setText("Ignore");
	ignoreButton.setActionCommand("Ignore");
	ignoreButton.setToolTipText ("Ignore this occurrence of the word.");
	getContentPane().add(ignoreButton);
	ignoreButton.setFont(new Font("Dialog", 0, 12));
	ignoreButton.setBounds(392,8,96,24);
	ignoreAllButton.setText("Ignore All");
	ignoreAllButton.setActionCommand("Ignore All");
	ignoreAllButton.setToolTipText ("Ignore this and all further occurrences of the word.");
	getContentPane().add(ignoreAllButton);
	ignoreAllButton.setFont(new Font("Dialog", 0, 12));
	ignoreAllButton.setBounds(392,40,96,24);
	changeButton.setText("Change");
	changeButton.setActionCommand("Change");
	changeButton.setToolTipText ("Change this occurrence of the word.");
	getContentPane().add(changeButton);
	changeButton.setFont(new Font("Dialog", 0, 12));
	changeButton.setBounds(392,72,96,24);
	changeAllButton.setText("Change All");
	changeAllButton.setActionCommand("Change All");
	changeAllButton.setToolTipText ("Change this and all further occurrences of the word.");
	getContentPane().add(changeAllButton);
	changeAllButton.setFont(new Font("Dialog", 0, 12));
	changeAllButton.setBounds(392,104,96,24);
	suggestButton.setText("Suggest");
	suggestButton.setActionCommand("Suggest");
	suggestButton.setToolTipText ("Look for better suggestions.");
	getContentPane().add(suggestButton);
	suggestButton.setFont(new Font("Dialog", 0, 12));
	suggestButton.setBounds(392,136,96,24);
	addButton.setText("Add");
	addButton.setActionCommand("Add");
	addButton.setToolTipText ("Add this word to the selected user dictionary.");
	getContentPane().add(addButton);
	addButton.setFont(new Font("Dialog", 0, 12));
	addButton.setBounds(392,168,96,24);
	cancelButton.setText("Cancel");
	cancelButton.setActionCommand("Cancel");
	cancelButton.setToolTipText ("Stop the spelling check.");
	getContentPane().add(cancelButton);
	cancelButton.setFont(new Font("Dialog", 0, 12));
	cancelButton.setBounds(392,232,96,24);
	changeToLabel.setText("Change to:");
	getContentPane().add(changeToLabel);
	changeToLabel.setFont(new Font("Dialog", 0, 12));
	changeToLabel.setBounds(8,48,368,24);
	replacementField.setToolTipText ("The word to replace the misspelled word.");
	getContentPane().add(replacementField);
	replacementField.setBounds(8,72,369,25);
	suggestionsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	suggestionsScroll.setOpaque(true);
	getContentPane().add(suggestionsScroll);
	suggestionsScroll.setBounds(8,112,370,70);
	suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	suggestionList.setToolTipText ("Suggested replacements for the misspelled word");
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
	userDictList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	userDictList.setToolTipText ("Select the user dictionary words will be added to when the Add button is pressed.");
	userDictList.setVisibleRowCount(1);
	userDictScroll.getViewport().add(userDictList);
	userDictList.setBounds(0,0,369,46);

	ButtonListener buttonListener;

	// One listener serves all eight buttons and the timer; it tells them apart by the event
	// source.
	buttonListener = new ButtonListener();
	ignoreButton.addActionListener(buttonListener);
	ignoreAllButton.addActionListener(buttonListener);
	changeButton.addActionListener(buttonListener);
	changeAllButton.addActionListener(buttonListener);
	suggestButton.addActionListener(buttonListener);
	addButton.addActionListener(buttonListener);
	cancelButton.addActionListener(buttonListener);
	undoButton.addActionListener(buttonListener);

	SuggestionSelectionListener suggestionSelectionListener = new SuggestionSelectionListener();
	suggestionList.addListSelectionListener(suggestionSelectionListener);

	// create suggestion list model
	listModel = new DefaultListModel();
	suggestionList.setModel(listModel);

	// One-shot 250 ms timer started by setVisible(true); its event goes to buttonListener, which
	// calls recheck and so runs the first check on the event thread while the dialog is showing.
	timer = new Timer(250, buttonListener);
	timer.setRepeats(false);

} // constructor

/****************************************
 * JSpellCheckDlg constructor
 * @param owner Window
 * @param speller SpellingSession that actually does the work
 * @param parser WordParser:  words to check spelling of
 * @param comparator WordComparator defining the distance metric to use
 * @param userLexicons FileTextLexicon[]  target lexicons
 *****************************************/
public JSpellCheckDlg( Frame owner,
	SpellingSession speller,
	WordParser parser,
	WordComparator comparator,
	FileTextLexicon[] userLexicons)
{
	// Builds and lays out the controls before the session state is set.
	this( (Frame)owner);

	// initialization
	canceled = false;
	this.speller = speller;
	this.parser = parser;
	// A null comparator falls back to TypographicalComparator.
	if ( comparator == null)
		comparator = new TypographicalComparator();
	this.comparator = comparator;
	deleteMode = false;
	minSuggestDepth = 10;
	suggestDepth = 0;
	userLexiconNames = new Vector<String>();

	// Only non-null lexicons are listed; these file names are later matched back to the session's
	// lexicons by findLex.
	if ( userLexicons != null)
	{
		for ( int li=0; li < userLexicons.length; li++)
			if ( userLexicons[li] != null)
				userLexiconNames.addElement( userLexicons[li].getFileName());
	}
	userDictList.setListData( userLexiconNames);
	// Preselects the first dictionary so Add has a target without the user picking one.
	if (userLexicons != null && userLexicons.length > 0)
		userDictList.setSelectedIndex( 0);

	// initialize the undo stack
	undoStack = new Stack();

	// text not used in the parser version
	textArea.setEnabled( false);

} // constructor

/****************************************
 * JSpellCheckDlg constructor checking the given text
 * in the dialog's own text area.
 *****************************************/
public JSpellCheckDlg( Frame owner,
						SpellingSession speller,
						String text,
						WordComparator comparator,
						FileTextLexicon[] userLexicons)
{
	this( (Frame)owner);
	// initialization
	canceled = false;
	this.speller = speller;
	textArea.setText(text);
	// The parser works directly on textArea, so corrections land in the dialog's own text and
	// getText returns the corrected result.
	parser = new JTextAreaWordParser( textArea, speller.getOption(4096), false);
	if ( comparator == null)
		comparator = new TypographicalComparator();
	this.comparator = comparator;
	deleteMode = false;
	minSuggestDepth = 10;
	suggestDepth = 0;
	userLexiconNames = new Vector<String>();
	if ( userLexicons != null)
		for ( int li=0; li < userLexicons.length; li++)
			if ( userLexicons[li] != null)
				userLexiconNames.addElement( userLexicons[li].getFileName());
	userDictList.setListData( userLexiconNames);
	// initialize the undo stack
	undoStack = new Stack();
}

/****************************************
 * setVisible() override for positioning the dialog
 * and kicking off the spell check.
 *****************************************/
public void setVisible( boolean flag)
{
	// Positioning and starting the timer must come before super.setVisible, because for this modal
	// dialog that call blocks until the dialog closes.
	if ( flag)
	{
		setLocation (50, 50);
		timer.start();
	}
	super.setVisible( flag);
}

public String getText()
{
	if ( textArea != null)
		return textArea.getText();
	return null;
}

/**
 * True only after Cancel; reaching the end of the text closes the dialog with this left false.
 */
public boolean userCanceled()
{
	return canceled;
}

/****************************************
 * Overriden addNotify() which takes care of adjusting the
 * size of the dialog box to compensate for the insets
 * of the parent (outside) window.
 *****************************************/
private boolean sizeAdjusted = false;

/**
 * Reads the size before the native peer exists, then grows it once by the insets; the flag stops
 * repeat calls from growing it again. For example, insets of 30 at the top and 4 on the other
 * sides make 497x337 into 505x371.
 */
public void addNotify()
{
	// Record the size of the dialog box prior to calling addNotify
	Dimension d = getSize();

	super.addNotify();

	if (sizeAdjusted)
		return;

	sizeAdjusted = true;

	// Adjust size of frame according to the insets
	Insets insets = getInsets();
	setSize (insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
}

/**
 * Shows a wait cursor while the session does work on the event thread.
 */
protected void busy( boolean onOff)
{
	if ( onOff)
		setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
	else
		setCursor (Cursor.getDefaultCursor());
}


// update doc for correction
protected void changeWord()
{
	if ( debug)
	{
		System.out.println ("replacing " + parser.getWord() + " with " +
			replacementField.getText());
	}

	// The text area is kept read-only for the user and is made editable only while the parser
	// changes it.
	textArea.setEditable(true);
	parser.replaceWord( replacementField.getText());
	textArea.setEditable(false);

	// store undo info
	UndoInfo ui = new UndoInfo();
	// Undo later sets the cursor here, deletes newText.length() characters and reinserts oldText,
	// so wordField must still hold the original word at this point.
	ui.position = parser.getCursor();
	ui.oldText = wordField.getText();
	ui.newText = replacementField.getText();
	undoStack.push( ui);
}


// delete doubled word from doc
protected void deleteWord()
{
	if ( debug)
		System.out.println ("deleting " + parser.getWord());

	StringBuffer rmvWord = new StringBuffer();
	textArea.setEditable(true);
	// The parser fills rmvWord with the removed text and returns its position; an empty newText
	// means undo only reinserts.
	int pos = parser.deleteWord( rmvWord);
	textArea.setEditable(false);

	// store undo info
	UndoInfo ui = new UndoInfo();
	ui.position = pos;
	ui.oldText = rmvWord.toString();
	ui.newText = "";
	undoStack.push( ui);
}


/**
 * Linear scan of the session's lexicons by exact file name, looking only at FileTextLexicon
 * entries; returns null when the session has none or no name matches.
 */
protected FileTextLexicon findLex( String fileName)
{
	int li;
	Lexicon[] lexicons = speller.getLexicons();
	if ( lexicons == null)
		return null;
	for ( li=0; li < lexicons.length; li++)
		if ( lexicons[li] instanceof FileTextLexicon)
	{
		FileTextLexicon lex = (FileTextLexicon)lexicons[li];
		if ( lex.getFileName().equals (fileName))
			return lex;
	}
	return null;
}


protected int getSuggestions()
{
	// Holds up to the given capacity of candidates for the word at the current suggestDepth.
	SuggestionSet sugs = new SuggestionSet( 16);

	busy( true);

	speller.suggest( wordField.getText(), suggestDepth, comparator, sugs);

	// populate the list
	listModel.clear();
	for ( int i=0; i < sugs.size(); i++)
		listModel.addElement ( sugs.wordAt( i) );

	busy( false);

	return sugs.size();
}



/**
 * Returns the first MemTextLexicon in the session, which Ignore All, Change All and undo use as a
 * temporary list; when there is none, updateUI disables Ignore All and Change All.
 */
protected MemTextLexicon getTempLex()
{
	Lexicon[] lexs = speller.getLexicons();
	if ( lexs == null)
		return null;
	for ( int li=0; li < lexs.length; li++)
	{
		if ( lexs[li] instanceof MemTextLexicon)
			return (MemTextLexicon)lexs[li];
	}
	return null;
}

protected boolean firstTime = true;

/**
 * Clears the fields, applies automatic replacements, then shows the next word that needs a
 * decision. Returns false only when the end of the text closes the dialog; the handlers ignore the
 * result.
 */
protected boolean runChecker()
{
	Vector userLexs = new Vector();  // unused
	int statusCode;
	wordField.setText( "");
	replacementField.setText( "");
	changeButton.setText( "Change");
	deleteMode = false;
	lastWord = "";
	// used to update button status
	updateUI();
	StringBuffer replWord = new StringBuffer();
	// dupeLoc and dupeLen mark the span of the last automatic replacement. Starting at -1 and 0,
	// the span is empty, so the first replacement always resets dupeCount.
	int dupeLoc = -1;
	int dupeLen = 0;
	int dupeCount = 0;
	int tempCursor;

	// main loop, find the next word to handle, applying automatic changes
	do
	{
		busy( true);
		statusCode = speller.check( parser, replWord);
		busy( false);

		if ( debug)
		{
		  System.out.println ("runChecker: check result: " + statusCode +
						" word: " + (parser.hasMoreElements() ? parser.getWord() : "(none)") +
						" replWord: " + replWord.toString());
		}

		// apply automatic replacement
		if ((statusCode & 1) != 0)
		{
			// A cursor inside [dupeLoc, dupeLoc+dupeLen) counts as hitting the same replacement
			// again. For example, after a 6-letter change at 40, a cursor of 40 to 45 increments
			// the count and 46 resets it.
			if ( (tempCursor = parser.getCursor()) < dupeLoc ||
			tempCursor >= dupeLoc+dupeLen)
				dupeCount = 0;
			else
				dupeCount++;
			// Once five successive results land inside the last replacement, the word is skipped
			// so that check cannot keep returning it.
			if ( dupeCount >= 5)
			{
				// ensure don't loop forever
				parser.nextWord();
			}
			else
			{
				wordField.setText( parser.getWord());
				replacementField.setText (replWord.toString());
				// Goes through changeWord, so each automatic change also gets its own undo record.
				changeWord();
				dupeLoc = tempCursor;
				dupeLen = replWord.length();
			}
		}
	} while ((statusCode & 1) != 0);

	// end of text reached
	if ((statusCode & 8) != 0)
	{
		// The end of the text closes the dialog; canceled stays false.
		setVisible (false);
		dispose();
		return false;
	}

	// select the word in question
	parser.highlightWord();

	// set up the UI and let the user handle

	if ((statusCode & 2) != 0)
	{
		// The status bits are tested in a fixed order, so only the first one set decides the label
		// and the fields.
		statusLabel.setText ("Consider changing:");
		wordField.setText( parser.getWord());
		replacementField.setText (replWord.toString());

		// Suggestions start at minSuggestDepth. Adding 10 makes the next Suggest press search
		// deeper, and setting lastWord stops updateUI from resetting that depth.
		suggestDepth = minSuggestDepth;
		getSuggestions();
		lastWord = wordField.getText();
		suggestDepth += 10;
	}
	else if ( (statusCode & 0x80) != 0)
	{
		statusLabel.setText ("Capitalization:");
		wordField.setText( parser.getWord());
		replacementField.setText (replWord.toString());
	}
	else if ( (statusCode & 4) != 0)
	{
		statusLabel.setText ("Doubled word:");
		wordField.setText ( parser.getWord());
		replacementField.setText( "");
		// Turns Change into Delete and disables the replacement field and the other word actions.
		deleteMode = true;
	}
	else if ( (statusCode & 0x20) != 0)
	{
		statusLabel.setText ("Mixed case:");
		wordField.setText ( parser.getWord());
		replacementField.setText (replWord.toString());
	}
	else if ( (statusCode & 0x40) != 0)
	{
		statusLabel.setText ( "Contains digits:");
		wordField.setText ( parser.getWord());
		replacementField.setText ( replWord.toString());
	}
	else if ( (statusCode & 0x10) != 0)
	{
		statusLabel.setText ( "Not in dictionary:");
		wordField.setText( parser.getWord());
		replacementField.setText (replWord.toString());

		suggestDepth = minSuggestDepth;
		// When suggestions exist, the top one replaces the session's replacement text in the
		// field.
		if (getSuggestions() > 0)
			replacementField.setText ((String)listModel.getElementAt (0));
		lastWord = wordField.getText();
		suggestDepth += 10;
	}
	else
	{
		// For any other status, returns without updateUI and leaves the fields cleared.
		return true;
	}

	updateUI();

	return true;
}

/**
 * Reverses only the latest record; pop throws EmptyStackException on an empty stack, which
 * updateUI avoids by disabling Undo.
 */
public void undo()
{
	UndoInfo ui = (UndoInfo)undoStack.pop();

	// The new text is deleted first, then the old text is reinserted at the same position.
	parser.setCursor( ui.position);
	if ( ui.newText.length() > 0)
	{
		textArea.setEditable(true);
		parser.deleteText( ui.newText.length());
		textArea.setEditable(false);
	}
	if ( ui.oldText.length() > 0)
	{
		textArea.setEditable(true);
		parser.insertText( ui.position, ui.oldText);
		textArea.setEditable(false);
	}

	// undo any permanent change
	MemTextLexicon memLex = getTempLex();
	if ( memLex != null)
	{
		StringBuffer ppMods = new StringBuffer();
		int memStatus = memLex.findWord( ui.oldText, true, ppMods);
		// 65 is the same value changeAll passes to addWord, so only an entry added that way is
		// removed; a failed delete is ignored.
		if ( memStatus == 65)
		{
			try
			{
				memLex.deleteWord( ui.oldText);
			}
			catch (Exception e)
			{
			}
		}
	} // if could do permanent undo

} // undo()


/**
 * Recomputes control states from the current word, deleteMode, suggestDepth and the undo stack;
 * showing a different word resets the suggestion depth.
 */
protected void updateUI()
{
	if ( !wordField.getText().equals( lastWord))
		suggestDepth = minSuggestDepth;
	replacementField.setEnabled( ! deleteMode);
	ignoreButton.setEnabled( true);
	// Ignore All and Change All need a temporary lexicon to store into.
	ignoreAllButton.setEnabled( ! deleteMode && getTempLex() != null);
	if ( deleteMode)
		changeButton.setText ("Delete");
	else
		changeButton.setText ("Change");
	changeButton.setEnabled( true);
	changeAllButton.setEnabled( ! deleteMode && getTempLex() != null);
	ListModel animals = userDictList.getModel();
	// Add needs at least one user dictionary name in the list.
	addButton.setEnabled( ! deleteMode && animals.getSize() > 0);
	// Suggest stays on only below depth 100 and only while a word is shown.
	suggestButton.setEnabled( ! deleteMode && suggestDepth < 100 && wordField.getText().length() > 0);
	cancelButton.setEnabled( true);
	undoButton.setEnabled( ! undoStack.empty());
}

// state variables
private Vector userLexiconNames;
/**
 * UndoInfo records pushed by changeWord and deleteWord and popped by undo.
 */
private Stack undoStack;
public boolean debug = false;
protected WordParser parser;
protected WordComparator comparator;
protected SpellingSession speller;
protected boolean canceled;
/**
 * True while a doubled word is shown; changes the meaning of the Change button.
 */
private boolean deleteMode;
/**
 * Depth for the next suggestion lookup, raised by 10 each time it is used.
 */
private int suggestDepth;
/**
 * Word whose suggestions were last fetched; updateUI compares it with wordField to decide whether
 * to reset the depth.
 */
private String lastWord;
private Timer timer;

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
/**
 * Backs suggestionList; getSuggestions refills it and the selection listener reads it.
 */
DefaultListModel listModel;
private JScrollPane textScroll = new JScrollPane();
private JTextArea textArea = new JTextArea();
private JScrollPane userDictScroll = new JScrollPane();
private JList userDictList = new JList();

/****************************************
 * ButtonListener.
 *****************************************/
final class ButtonListener implements ActionListener
{
	private JSpellCheckDlg dialog;

	ButtonListener()
	{
		dialog = JSpellCheckDlg.this;
	}
	/**
	 * The buttons are matched in an if/else chain; the timer is tested separately at the end.
	 */
	public final void actionPerformed( ActionEvent e)
	{
		Object source = e.getSource();
		if ( source == dialog.ignoreButton)
			dialog.ignoreWord();
		else if ( source == dialog.ignoreAllButton)
			dialog.ignoreAll();
		else if ( source == dialog.changeButton)
			dialog.changeOrDelete();
		else if ( source == dialog.changeAllButton)
			dialog.changeAll();
		else if ( source == dialog.suggestButton)
			dialog.suggest();
		else if ( source == dialog.addButton)
			dialog.addToDictionary();
		else if ( source == dialog.cancelButton)
			dialog.cancel();
		else if ( source == dialog.undoButton)
			dialog.undoLast();
		// The timer's single event starts the first check.
		if ( source == dialog.timer)
			dialog.recheck();
	}
}

final void ignoreWord()
{
	// Moves past the word, leaving it unchanged, then looks for the next one.
	parser.nextWord();
	runChecker();
}

final void ignoreAll()
{
	MemTextLexicon memLex = getTempLex();
	String wordToAdd = wordField.getText();
	// Possessive endings are stripped when session option 16384 is set, and the same applies in
	// changeAll and addToDictionary.
	if ( speller.getOption( 16384))
		wordToAdd = SpellingSession.stripPossessives ( wordToAdd);
	try
	{
		// Errors are ignored. The parser is not advanced, so runChecker checks the same word again
		// against the updated lexicon.
		memLex.addWord( wordToAdd);
	}
	catch (Exception e)
	{
	}
	runChecker();
}

final void changeOrDelete()
{
	if ( deleteMode)
		deleteWord();
	else
		changeWord();
	// Edits the text and records undo in either branch, then moves on.
	runChecker();
}

final void changeAll()
{
	// If the replacement equals the word, nothing is stored and only the check resumes.
	if ( !wordField.getText().equals( replacementField.getText()))
	{
		MemTextLexicon memLex = getTempLex();
		String wordToAdd = wordField.getText();
		String postTo = replacementField.getText();
		if ( speller.getOption( 16384))
		{
			wordToAdd = SpellingSession.stripPossessives ( wordToAdd);
			postTo = SpellingSession.stripPossessives ( postTo);
		}
		if (memLex != null)
		{
			try
			{
				// Stores a word-to-replacement entry in the temporary lexicon. The parser is not
				// advanced, so the current occurrence goes back through check together with this
				// entry.
				memLex.addWord( wordToAdd, 65, postTo);
			}
			catch (Exception e)
			{
				MessageBox.createMessageBox(getTitle(), "Error saving word: " + e);
			}
		}
	}
	runChecker();
}

final void suggest()
{
	// Records the word so updateUI keeps the raised depth instead of resetting it.
	lastWord = wordField.getText();
	if (getSuggestions() > 0)
		replacementField.setText ((String)listModel.getElementAt (0));
	suggestDepth += 10;
	updateUI();
}

final void addToDictionary()
{
	FileTextLexicon lex;
	int animalsLength = userDictList.getModel().getSize();
	// With no selection, the first dictionary is used; Add is disabled when the list is empty, so
	// index 0 exists.
	int defaultIndex = userDictList.getSelectedIndex ();
	if (defaultIndex < 0)
	  defaultIndex = 0;
	String lexName = (String)userDictList.getModel().getElementAt(defaultIndex);
	// If no session lexicon has that file name, nothing is added, but the word is still skipped.
	if ( (lex = findLex( lexName)) != null)
	{
		String wordToAdd = wordField.getText();
		if ( speller.getOption( 16384))
			wordToAdd = SpellingSession.stripPossessives( wordToAdd);
		try
		{
			lex.addWord( wordToAdd);
		}
		catch ( Exception e)
		{
			MessageBox.createMessageBox(getTitle(), "Error adding word to dictionary: " + e);
		}
	}
	parser.nextWord();
	runChecker();
}

final void cancel()
{
	// Marks the check as user-canceled before closing, so userCanceled reports true.
	canceled = true;
	setVisible (false);
	dispose();
}

final void undoLast()
{
	undo();
	// The check resumes from the cursor that undo restored, so the reverted word comes up again.
	runChecker();
}

/**
 * Timer entry point; runs the check that shows the first word.
 */
final void recheck()
{
	runChecker();
}

/****************************************
 * SuggestionSelectionListener.
 *****************************************/
final class SuggestionSelectionListener implements ListSelectionListener
{
	/**
	 * Copies the selected suggestion into the replacement field.
	 */
	private JSpellCheckDlg dialog;

	SuggestionSelectionListener()
	{
		dialog = JSpellCheckDlg.this;
	}
	public final void valueChanged( ListSelectionEvent e)
	{
		Object source = e.getSource();
		if ( source == dialog.suggestionList)
		{
			int defaultIndex = dialog.suggestionList.getSelectedIndex ();
			// The index is -1 when the selection is cleared, for example when getSuggestions
			// clears the model, and the field is then left as it is.
			if (defaultIndex >= 0)
				dialog.replacementField.setText ((String)dialog.listModel.getElementAt (defaultIndex));
		}
	}
}

/**
 * Same copy as the selection listener, for direct calls.
 */
final void selectSuggestion()
{
	int defaultIndex = suggestionList.getSelectedIndex ();
	if (defaultIndex >= 0)
		replacementField.setText ((String)listModel.getElementAt (defaultIndex));
}

} // class JSpellCheckDlg
