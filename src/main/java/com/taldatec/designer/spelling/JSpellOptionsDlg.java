package com.taldatec.designer.spelling;

import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
	The JSpellOptionsDlg is a Java dialog for setting the options of a spelling session.
	It is modal; OK sets the options in the session, Cancel leaves them as they are.
*/
public class JSpellOptionsDlg extends JDialog {
	/** Option bit: hyphens separate words. */
	public static final int SPLIT_HYPHENATED_WORDS_OPT = 4096;
	/** Option bit: possessive endings are stripped before a word is checked. */
	public static final int STRIP_POSSESSIVES_OPT = 16384;

	JPanel 		optionsPanel 		= new JPanel(new GridLayout(2, 1));
	JCheckBox 	hyphenCb 			= new JCheckBox();
	JCheckBox 	possessivesCb 		= new JCheckBox();
	JPanel 		buttonPanel 		= new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton 	okBtn 				= new JButton();
	JButton 	cancelBtn 			= new JButton();

	protected PropSpellingSession session;

/**
	Constructs a dialog for the options of a spelling session.

	@param frame The parent frame.
	@param session The spelling session whose options are edited.
*/
	public JSpellOptionsDlg(JFrame frame, PropSpellingSession session) {
		super(frame, "Spelling Options", true);
		this.session = session;
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		setLocationRelativeTo(frame);
	}

	void jbInit() throws Exception {
		hyphenCb.setText("Split hyphenated words");
		hyphenCb.setSelected(session.getOption(SPLIT_HYPHENATED_WORDS_OPT));
		possessivesCb.setText("Strip possessives");
		possessivesCb.setSelected(session.getOption(STRIP_POSSESSIVES_OPT));
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		okBtn.setText("OK");
		okBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				session.setOption(SPLIT_HYPHENATED_WORDS_OPT, hyphenCb.isSelected());
				session.setOption(STRIP_POSSESSIVES_OPT, possessivesCb.isSelected());
				dispose();
			}
		});
		cancelBtn.setText("Cancel");
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		optionsPanel.add(hyphenCb);
		optionsPanel.add(possessivesCb);
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);
		getContentPane().add(optionsPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okBtn);
		pack();
	}
}
