/*
 * Dialog that edits one MIBRevision, its revision time and its description, which it shows without
 * quotes and writes back with quotes. The constructor loads the fields from the revision, builds
 * the layout and attaches a background spell check to the description. Save updates the revision,
 * then tells each registered OkButtonListener in turn and disposes the dialog; Cancel disposes it
 * without touching the revision. The Revision button opens a UTC date/time chooser, and the
 * Description button opens a text editor or, with Ctrl held, a spelling check, both through
 * MIBObjectEditor helpers.
 */
package com.taldatec.designer.editor;

import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRevision;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.gui.VerticalFlowLayout;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBRevisionEditor
    extends JDialog

{
    private JPanel mainPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    /**
     * The revision being edited; getValue returns this same instance, and only save changes it.
     */
    protected MIBRevision myObject;
    /**
     * Raw Vector holding OkButtonListener objects, cast back one by one in save.
     */
    protected Vector okListener = new Vector(2);
    private JPanel centerPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel northPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout southLayout = new BorderLayout();
    private FlowLayout buttonLayout = new FlowLayout();
    private JButton saveButton = new JButton();
    private JButton cancelButton = new JButton();
    private JPanel labelPanel = new JPanel();
    private BorderLayout centerLayout = new BorderLayout();
    private JButton revisionButton = new JButton();
    /**
     * editDescription reads the modifier keys of this button's click to choose between editing and
     * spell checking.
     */
    private JButton descriptionButton = new ModifierButton();
    private Border revisionBorder;

    private JPanel fieldPanel = new JPanel();
    private JTextField revisionField = new JTextField();
    private VerticalFlowLayout fieldLayout = new VerticalFlowLayout();
    private VerticalFlowLayout labelLayout = new VerticalFlowLayout();
    private BorderLayout northLayout = new BorderLayout();

    private JScrollPane descriptionScroll = new JScrollPane();
    private JTextArea descriptionArea = new JTextArea();
    private PropSpellingSession spellingSession;
	protected JFrame myFrame;
    private BackgroundChecker backgroundChecker;

  /**
   * The title argument is replaced by the fixed title that buildLayout sets; if the layout fails,
   * the exception is printed and the dialog is still constructed.
   */
  public MIBRevisionEditor(PropSpellingSession ssce, MIBRevision o, JFrame frame,
                           String title, boolean modal)
  {
    super(frame, title, modal);
    spellingSession = ssce;
	myFrame = frame;
    myObject = o;
    descriptionArea.setText(MIBObject.getUnquotedString(myObject.getDescription()));
		revisionField.setText(MIBObject.getUnquotedString(myObject.getRevision()));
    try {
      buildLayout();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Spell checking is attached after the description area already holds the loaded text.
    MIBObjectEditor.backgroundSpellCheck(ssce, descriptionArea);
  }

	/**
	 * Creates an editor for a new, empty revision.
	 */
	public MIBRevisionEditor()
	{
		// Uses a null session and frame, an empty title and a non-modal dialog; the new
		// MIBRevision can be read back through getValue after save.
		this(null, new MIBRevision(), null, "", false);
	}

	/**
	 * The given panel goes above the revision fields, and the dialog is repacked to fit it.
	 */
	public void setCenterPanel(JPanel p) {
        northPanel.add(p, BorderLayout.CENTER);
        pack();
    }


    public void addOkButtonListener(OkButtonListener l) {
        okListener.addElement(l);
    }

    private void buildLayout() throws Exception
    {
        BorderFactory.createEmptyBorder(10, 10, 10, 10);
        new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
										 Color.white,
										 new Color(142, 142, 142)),
												  "Object Definition");
        // This is the only border built here that is kept; it frames the revision and description
        // fields.
        this.revisionBorder =
				BorderFactory.createCompoundBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.
						RAISED, Color.white, new Color(142, 142, 142)),
								 "Revision"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.setLayout(mainLayout);
        this.setTitle("MIB Revision Editor");
        southPanel.setLayout(southLayout);
        buttonPanel.setLayout(buttonLayout);
        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonLayout.setAlignment(FlowLayout.RIGHT);
        buttonLayout.setHgap(10);
        buttonLayout.setVgap(10);
        centerPanel.setLayout(centerLayout);
        labelPanel.setLayout(labelLayout);
        revisionButton.setToolTipText("");
        revisionButton.setHorizontalAlignment(SwingConstants.LEFT);
        revisionButton.setText("Revision:");
				revisionButton.addActionListener(new ActionListener() {
					 @Override
					 public void actionPerformed(ActionEvent e) {
						jLabelRevision_actionPerformed(e);
					 }
				});
        descriptionButton.setHorizontalAlignment(SwingConstants.LEFT);
        descriptionButton.setText("Description:");
        descriptionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editDescription(e);
            }
        });
        centerLayout.setHgap(10);
        centerLayout.setVgap(10);
        centerPanel.setBorder(revisionBorder);
        fieldPanel.setLayout(fieldLayout);
        revisionField.setPreferredSize(new Dimension(220, 21));
        revisionField.setColumns(20);
        fieldPanel.setMinimumSize(new Dimension(4, 17));
        northPanel.setLayout(northLayout);
        descriptionArea.setLineWrap(false);
        descriptionArea.setColumns(25);
        descriptionScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        descriptionScroll.setPreferredSize(new Dimension(270, 160));
        labelLayout.setVgap(8);
        this.getContentPane().add(mainPanel);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(labelPanel, BorderLayout.WEST);
        labelPanel.add(revisionButton, null);
        labelPanel.add(descriptionButton, null);
        centerPanel.add(fieldPanel, BorderLayout.CENTER);
        fieldPanel.add(revisionField, null);
        fieldPanel.add(descriptionScroll, null);
        descriptionScroll.getViewport().add(descriptionArea, null);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        buttonPanel.add(saveButton, null);
        buttonPanel.add(cancelButton, null);
        mainPanel.add(northPanel, BorderLayout.NORTH);
    }

    /**
     * Called when save button is pressed.
     */
    final void save()
    {
			// Both values are quoted with MIBObject.getQuotedString, which undoes the unquoting
			// done in the constructor, and they are set before the listeners run so the listeners
			// see the new values.
			myObject.setRevision(MIBObject.getQuotedString(revisionField.getText()));
        myObject.setDescription(
            MIBObject.getQuotedString(descriptionArea.getText()));
        // The OK button listeners are told in the order they were added.
        for (int i = 0; i < okListener.size(); i++) {
            ((OkButtonListener) okListener.elementAt(i)).okButtonPressed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
        }
        dispose();
    }

    /**
     * Closes the dialog without saving.
     */
    final void cancel()
    {
        dispose();
    }

    /**
     * Allow access to context object.
     */
    public MIBRevision getValue()
    {
        // Until save runs, the returned revision still holds its original values.
        return myObject;
    }

  /**
   * Edit the description.
   */
  final void editDescription(ActionEvent event)
  {
	  // A click with Ctrl held only runs the spelling check on the description; otherwise the full
	  // text editor opens, titled with the revision's stored text.
	  if (((event.getModifiers() & ActionEvent.CTRL_MASK) > 0)) {
		  MIBObjectEditor.checkTextArea(spellingSession, myFrame, descriptionArea);
		  return;
	  }
	  MIBObjectEditor.editTextArea(spellingSession, myFrame, descriptionArea,
	                               "Description of "+myObject.getRevision());
  }

  	/**
  	 * Seeds the chooser from the field; if the text does not parse as yyyyMMddHHmmZ, an error is
  	 * shown and the chooser falls back to MIBObjectEditor.getUTCTime. A parse failure in that
  	 * fallback is ignored and leaves the chooser unseeded.
  	 */
  	public void jLabelRevision_actionPerformed(ActionEvent e) {
		UTCDateTimeChooser utcDateTimeChooser = new UTCDateTimeChooser();
		try {
			utcDateTimeChooser.setUTCTime(revisionField.getText());
		}
		catch (ParseException ex) {
			JOptionPane.showMessageDialog(this,
										  new String[]{ "The current revision time is not properly formatted" + "!",
														"The correct format is 'yyyyMMddHHmmZ'." },
										  "UTCExtTime Format Error",
										  JOptionPane.ERROR_MESSAGE);
            try {
                utcDateTimeChooser.setUTCTime(MIBObjectEditor.getUTCTime());
            }
            catch (ParseException ex1) {
            }
		}

		int n =
			JOptionPane.showConfirmDialog(this, utcDateTimeChooser,
										  "Edit Update Date/Time",
										  JOptionPane.OK_CANCEL_OPTION,
										  JOptionPane.PLAIN_MESSAGE);
		// Only OK writes the chosen time back to the field; Cancel or closing leaves it unchanged,
		// and the revision itself changes only on save.
		if (n == JOptionPane.OK_OPTION) {
			revisionField.setText(utcDateTimeChooser.getUTCTime());
		}
	}

}
