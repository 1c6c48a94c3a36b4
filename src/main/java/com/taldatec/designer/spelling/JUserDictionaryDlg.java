/*
 * Shows a modal Swing dialog for viewing and editing the words of a spelling lexicon. On
 * construction and after every add or delete, lexiconChanged rebuilds the sorted word list and
 * reselects a word. Each selection loads that word, its action code and its other word into the
 * text fields and radio buttons. The Add word button turns the selected radio button back into a
 * one-letter code and stores it with both field texts. The two inner listener classes only route
 * events by source to the matching handler method.
 */
package com.taldatec.designer.spelling;

import com.wintertree.ssce.EditableLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.util.MessageBox;
import com.wintertree.util.Sort;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
	The JUserDictionaryDlg is a Java dialog for editing a FileTextLexicon.
	<p>

	This dialog is very unpolished, with only rudimentary field checking.
*/
public class JUserDictionaryDlg extends JDialog {
	/**
	 * Set by addNotify after the first inset adjustment, so later addNotify calls do not grow the
	 * window a second time.
	 */
	boolean 	frameSizeAdjusted 	= false;
	JLabel 		wordsLabel 			= new JLabel();
	JLabel 		otherWordLabel 		= new JLabel();
	JTextField 	otherWordTextFld 	= new JTextField();
	JPanel 		actionPanel 		= new JPanel();
	JLabel 		actionLabel 		= new JLabel();
	JRadioButton ignoreRb 			= new JRadioButton();
	JRadioButton autoChangeCheckWordRb = new JRadioButton();
	JRadioButton autoChangeOtherWordRb = new JRadioButton();
	JRadioButton condChangeCheckWordRb = new JRadioButton();
	JRadioButton condChangeOtherWordRb = new JRadioButton();
	JRadioButton excludeRb 			= new JRadioButton();
	JButton 	addWordBtn 			= new JButton();
	JButton 	deleteWordBtn 		= new JButton();
	JButton 	doneBtn 			= new JButton();
	JTextField 	wordTextFld 			= new JTextField();
	JScrollPane wordScrollPane 		= new JScrollPane();
	JList 		wordList 			= new JList();
	/**
	 * Holds a sorted copy of the lexicon's words; lexiconChanged clears and refills it after each
	 * change.
	 */
	DefaultListModel wordListModel;
	
	/**
	 * Every add, delete and lookup goes through this object; the list shows its contents only
	 * after lexiconChanged runs.
	 */
	protected EditableLexicon lexicon;
	
	/**
	 * When true, an exception from adding or deleting a word is also printed to standard output
	 * before the message box appears.
	 */
	public boolean debug = false;
	
/**
	Constructs a dialog for editing a FileTextLexicon.  This dialog is modal,
	so calling setVisible(true) blocks until the dialog is complete.

	@param frame The parent frame.
	@param lexicon The FileTextLexicon to edit.
*/
	public JUserDictionaryDlg(Frame frame, FileTextLexicon lexicon) {
		super(frame,true);
	
		setTitle("Edit user dictionary");
		// With no layout manager every component is placed by absolute setBounds, so a change to
		// this size must be matched by changes to those bounds.
		getContentPane().setLayout(null);
		setSize(486,312);
		setVisible(false);
		wordsLabel.setText("Words:");
		getContentPane().add(wordsLabel);
		wordsLabel.setBounds(8,8,232,16);
		otherWordLabel.setText("Other word:");
		getContentPane().add(otherWordLabel);
		otherWordLabel.setBounds(248,8,217,19);
		getContentPane().add(otherWordTextFld);
		otherWordTextFld.setBounds(248,24,224,24);
		actionPanel.setLayout(null);
		getContentPane().add(actionPanel);
		actionPanel.setBounds(8,120,464,137);
		actionLabel.setText("Action");
		actionPanel.add(actionLabel);
		actionLabel.setBounds(8,8,36,15);
		ignoreRb.setText("Ignore (skip)");
		ignoreRb.setActionCommand("Ignore (skip)");
		actionPanel.add(ignoreRb);
		ignoreRb.setFont(new Font("Dialog", Font.PLAIN, 12));
		ignoreRb.setBounds(8,24,440,24);
		autoChangeCheckWordRb.setText("Auto change, using case of checked word");
		autoChangeCheckWordRb.setActionCommand("Auto change, using case of checked word");
		actionPanel.add(autoChangeCheckWordRb);
		autoChangeCheckWordRb.setFont(new Font("Dialog", Font.PLAIN, 12));
		autoChangeCheckWordRb.setBounds(8,41,440,24);
		autoChangeOtherWordRb.setText("Auto change, using case of other word");
		autoChangeOtherWordRb.setActionCommand("Auto change, using case of other word");
		actionPanel.add(autoChangeOtherWordRb);
		autoChangeOtherWordRb.setFont(new Font("Dialog", Font.PLAIN, 12));
		autoChangeOtherWordRb.setBounds(8,58,440,24);
		condChangeCheckWordRb.setText("Conditionally change, using case of checked word");
		condChangeCheckWordRb.setActionCommand("Conditionally change, using case of checked word");
		actionPanel.add(condChangeCheckWordRb);
		condChangeCheckWordRb.setFont(new Font("Dialog", Font.PLAIN, 12));
		condChangeCheckWordRb.setBounds(8,75,440,24);
		condChangeOtherWordRb.setText("Conditionally change, using case of other word");
		condChangeOtherWordRb.setActionCommand("Conditionally change, using case of other word");
		actionPanel.add(condChangeOtherWordRb);
		condChangeOtherWordRb.setFont(new Font("Dialog", Font.PLAIN, 12));
		condChangeOtherWordRb.setBounds(8,92,440,24);
		excludeRb.setText("Exclude (treat as misspelled)");
		excludeRb.setActionCommand("Exclude (treat as misspelled)");
		actionPanel.add(excludeRb);
		excludeRb.setFont(new Font("Dialog", Font.PLAIN, 12));
		excludeRb.setBounds(8,109,440,24);
		addWordBtn.setText("Add word");
		addWordBtn.setActionCommand("Add word");
		getContentPane().add(addWordBtn);
		addWordBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
		addWordBtn.setBounds(248,56,104,32);
		deleteWordBtn.setText("Delete word");
		deleteWordBtn.setActionCommand("Delete word");
		getContentPane().add(deleteWordBtn);
		deleteWordBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
		deleteWordBtn.setBounds(368,56,104,32);
		doneBtn.setText("Done");
		doneBtn.setActionCommand("Done");
		getContentPane().add(doneBtn);
		doneBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
		doneBtn.setBounds(197,272,91,29);
		getContentPane().add(wordTextFld);
		wordTextFld.setBounds(8,24,228,24);
		wordScrollPane.setOpaque(true);
		getContentPane().add(wordScrollPane);
		wordScrollPane.setBounds(8,48,228,64);
		wordScrollPane.getViewport().add(wordList);
                wordList.setBounds(0,0,225,61);
		SymAction lSymAction = new SymAction();
		addWordBtn.addActionListener(lSymAction);
		deleteWordBtn.addActionListener(lSymAction);
		doneBtn.addActionListener(lSymAction);
		SymListSelection lSymListSelection = new SymListSelection();
		wordList.addListSelectionListener(lSymListSelection);
		wordListModel = new DefaultListModel();
		wordList.setModel(wordListModel);
		
		// The model and the lexicon must both be set before lexiconChanged, which reads the
		// lexicon to fill the model and select the first word.
		this.lexicon = lexicon;
		lexiconChanged();
		// No radio button is on until a word is selected; with an empty lexicon none is, so Add
		// word falls through to the 'i' code.
		ButtonGroup group = new ButtonGroup();
		// want to group all the buttons together
		group.add(ignoreRb);
		group.add(autoChangeCheckWordRb);
		group.add(autoChangeOtherWordRb);
		group.add(condChangeCheckWordRb);
		group.add(condChangeOtherWordRb);
		group.add(excludeRb);
	}

	public void setVisible(boolean b) {
		if (b) {
			// The dialog is placed at the fixed point 50,50 each time it is shown, before the
			// super call, which blocks while the modal dialog is open.
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();
		
		// The size is read before this call because insets are only known once super.addNotify has
		// created the native window.
		super.addNotify();
		
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;
		
		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		// For example, with insets of 30 at the top and 4 on the other sides the window becomes
		// 494 by 346, so the area inside the borders keeps the designed 486 by 312.
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}

	void addWordBtn_actionPerformed(ActionEvent evt)
	{
		// Action codes stored in the lexicon for each word
		int mode;
		// Each radio button maps to one character code, and findWord's results are decoded back
		// with the same table; for example, Conditionally change with the other word's case stores
		// 'c'. When no button is selected, 'i' is used.
		if(autoChangeCheckWordRb.isSelected()) mode = 'A';
		else if(autoChangeOtherWordRb.isSelected()) mode = 'a';
		else if(condChangeCheckWordRb.isSelected()) mode = 'C';
		else if(condChangeOtherWordRb.isSelected()) mode = 'c';
		else if(excludeRb.isSelected()) mode = 'e';
		else mode = 'i';
		
		try
		{
			// Both field texts pass through stripPossessives first. On an exception, a message box
			// is shown and the method returns before the list is refreshed.
			lexicon.addWord(SpellingSession.stripPossessives(wordTextFld.getText()),
							mode,
							SpellingSession.stripPossessives(otherWordTextFld.getText()));
		}
		catch(Exception e)
		{
			if(debug) System.out.println(e);
			MessageBox.createMessageBox("Edit dictionary", "Error adding word: "+e);
			return;
		}
		
		lexiconChanged();	// Show new list
	}

	void deleteWordBtn_actionPerformed(ActionEvent evt)
	{
		try
		{
			// The word text is passed unchanged, without the possessive stripping that adding
			// applies.
			lexicon.deleteWord(wordTextFld.getText());
		}
		catch(Exception e)
		{
			if(debug) System.out.println(e);
			MessageBox.createMessageBox("Edit dictionary", "Error deleting word: "+e);
			return;
		}
		finally
		{
			// The finally block runs even after the catch block's return, so the list is rebuilt
			// whether the delete worked or failed.
			lexiconChanged();	// Show new list
		}
	}

	void doneBtn_actionPerformed(ActionEvent evt)
	{
		this.setVisible(false);
		// The dialog is hidden before dispose releases its native resources; frameSizeAdjusted
		// stays true.
		dispose();
	}

	class SymListSelection implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent event)
		{
			Object object = event.getSource();
			if (object == wordList)
				wordList_valueChanged(event);
		}
	}
	void wordList_valueChanged(ListSelectionEvent evt)
	{
		wordListSelectionChanged();
	}

	protected void lexiconChanged()
	{
		int i;
		// The index is saved before clear, which drops the selection, so the same position can be
		// reselected afterwards.
		int newselectedindex = wordList.getSelectedIndex();
		
		wordListModel.clear();
		// The array is sized from size(), so the enumeration is expected to yield exactly that
		// many words.
		String[] words = new String[lexicon.size()];
		i = 0;
		for(Enumeration enumeration = lexicon.words() ; enumeration.hasMoreElements() ;)
		{
			words[i++] = (String)enumeration.nextElement();
		}
		Sort.ascending(words);
		for(i = 0 ; i < words.length ; i++)
		{
			wordListModel.addElement(words[i]);
		}
		
		// Select some word for the user
		
		if(newselectedindex < 0) newselectedindex = 0;
		// The saved index is clamped to the new list; for example, if index 4 of five words was
		// selected and one word is deleted, 4 is at least the size of 4, so index 3 is selected.
		if(newselectedindex >= wordListModel.size()) newselectedindex = wordListModel.size()-1;
		// An empty list gives an index of -1, so nothing is selected and the text fields keep
		// their current text.
		if(newselectedindex >= 0)
		{
			wordList.setSelectedIndex(newselectedindex);
			// Called directly so the fields and radio buttons match the newly selected word.
			wordListSelectionChanged();
		}
	}

	protected void wordListSelectionChanged()
	{
		StringBuffer buffer;
		String word = (String)wordList.getSelectedValue();
		// getSelectedValue gives null when nothing is selected, which clears both fields and
		// leaves the radio buttons unchanged.
		if(word == null)
		{
			wordTextFld.setText("");
			otherWordTextFld.setText("");
		}
		else
		{
			wordTextFld.setText(word);
			buffer = new StringBuffer();
			// findWord returns the stored action code and puts the word's other word into the
			// buffer; the default branch covers 'i' and any code not listed.
			int actionchar = lexicon.findWord(word, true, buffer);
			switch(actionchar)
			{
				case 'A':
					autoChangeCheckWordRb.setSelected(true);
					break;
				case 'a':
					autoChangeOtherWordRb.setSelected(true);
					break;
				case 'C':
					condChangeCheckWordRb.setSelected(true);
					break;
				case 'c':
					condChangeOtherWordRb.setSelected(true);
					break;
				case 'e':
					excludeRb.setSelected(true);
					break;
				default:
					ignoreRb.setSelected(true);
					break;
			}
			otherWordTextFld.setText(buffer.toString());
		}
	}
	
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// One listener serves all three buttons, and the event source decides which handler
			// runs.
			Object object = event.getSource();
			if (object == addWordBtn)
				addWordBtn_actionPerformed(event);
			else if (object == deleteWordBtn)
				deleteWordBtn_actionPerformed(event);
			else if (object == doneBtn)
				doneBtn_actionPerformed(event);
		}
	}
}
