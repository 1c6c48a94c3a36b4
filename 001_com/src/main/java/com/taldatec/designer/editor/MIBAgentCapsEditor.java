/*
 * Edits an agent-capabilities MIB object in a dialog built on MIBObjectEditor. It adds a
 * scrollable Product Release text area at the top of the center panel and an inner panel on its
 * east side, which subclasses fill through setCenterPanel. The main constructor loads the release
 * text without quotes, lays out the panels in init, then starts background spell checking on the
 * text area. When OK is pressed, okButtonPressed writes the text back to the object in quoted
 * form.
 */
package com.taldatec.designer.editor;

import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.RepositoryManager;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBAgentCapsEditor
	extends MIBObjectEditor
  implements OkButtonListener {

  /**
   * Starts empty; init places it in the EAST of jPanelCenter, and setCenterPanel puts caller
   * panels in its CENTER.
   */
  JPanel	   	panelInner = new JPanel(new BorderLayout());
  JPanel       panelProduct = new JPanel(new BorderLayout(10, 10));
 	JScrollPane  productPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
	                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
  JTextArea    productRelease = new JTextArea();
  JLabel       productLabel = new JLabel("Product Release:");
  private BackgroundChecker releaseChecker;

public MIBAgentCapsEditor(PropSpellingSession spellSession,
                          RepositoryManager rm, MIBAgentCaps n, 
                          MIBRepository rep, MIBModule currentModule,
                          JFrame rm_frame, boolean allowEditing) {
		super(spellSession,rm, n, rep, currentModule, rm_frame, allowEditing,null);
        // The text is shown without quotes and okButtonPressed quotes it again, so the user never
        // edits the quote marks.
        this.productRelease.setText(n.getUnquotedString(n.getProductRelease()));
        init();
        // Only this constructor attaches a spell checker; the no-argument constructor does not.
        releaseChecker = backgroundSpellCheck(spellSession, this.productRelease);
  }

  /**
   * Builds the layout only: no object is loaded, the text area starts empty and no spell checker
   * is attached.
   */
  public MIBAgentCapsEditor() {
    super();
    init();
  }
  private void init(){
      // Registering here makes okButtonPressed run on OK for both constructors.
      super.addOkButtonListener(this);

    	this.productPane.setBorder(BorderFactory.createCompoundBorder(
	  		new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
                                        Color.white,
                                        new Color(142, 142, 142)),"Product Release"),
  					BorderFactory.createEmptyBorder(4,4,4,4)));
			this.jPanelCenter.add(panelInner,BorderLayout.EAST);
      this.productPane.setPreferredSize(new Dimension(250,100));
      this.productPane.getViewport().add(this.productRelease);
      this.panelProduct.add(this.productPane, BorderLayout.CENTER);
      this.jPanelCenter.add(panelProduct, BorderLayout.NORTH);
  }

  /**
   * Sets the center panel. Used by subclasses to modify this dialog.
   * The center panel is placed in the EAST border layout of this dialog.
   */
  public void setCenterPanel(JPanel centerPanel) {
    this.panelInner.add(centerPanel, BorderLayout.CENTER);
    // pack resizes the dialog so the newly added panel fits.
    pack();
  }

  /**
   * Commits pending edits.
   */
  public void okButtonPressed(ActionEvent e) {
    ((MIBAgentCaps)this.myObject).setProductRelease(MIBObject.
        getQuotedString(this.productRelease.
                        getText()));
  }
}
