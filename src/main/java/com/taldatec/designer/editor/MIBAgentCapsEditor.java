/*
 * Builds the dialog for an agent-capabilities object on top of MIBObjectEditor, adding a scrolled
 * text area for the product release to the inherited center area. The constructor loads the
 * release text in unquoted form and registers the dialog as its own OK listener, so
 * okButtonPressed writes the text back. A panel passed to setCenterPanel is placed on the east
 * side of the center area.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is the editor for agent capabilities.
 */
public class MIBAgentCapsEditor
    extends com.taldatec.designer.editor.MIBObjectEditor
    implements OkButtonListener
{
    /**
     * Receives the panel given to setCenterPanel and is itself placed at the east of jPanelCenter.
     */
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JPanel textPanel   = new JPanel(new BorderLayout(10,10));
    /**
     * Both scroll bars always show; the preferred size of 250 by 100 is set in initGroupSelection.
     */
    private JScrollPane scrollPane =
        new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    private JTextArea textArea = new JTextArea();
    private JLabel releaseLabel;
    private BackgroundChecker spellChecker = null;

    /** Constructs a new MIBAgentCapsEditor. */
    public MIBAgentCapsEditor(PropSpellingSession ssce,
                              RepositoryManager repMan,
                              MIBAgentCaps object,
                              MIBRepository rep,
                              MIBModule m,
                              JFrame owner,
                              boolean modal,
                              boolean createNew,
                              int objectNamePrefixLen) {
        super(ssce,
              repMan,
              object,
              rep,
              m,
              owner,
              modal,
              null,
              null,
              null,
              createNew,
              objectNamePrefixLen);

        releaseLabel = new JLabel("Product Release:");
        textArea.setText(MIBObject.getUnquotedString(object.getProductRelease()));
        initGroupSelection();
        MIBObjectEditor.backgroundSpellCheck(ssce, textArea);
    }

    private void initGroupSelection() {
        // Registering here makes okButtonPressed run on OK, which is the only place the edited
        // release text is stored.
        super.addOkButtonListener(this);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
                             new TitledBorder(new EtchedBorder(
                                 EtchedBorder.RAISED,
                                 Color.white,
                                 new Color(142, 142, 142)), "Product Release"),
                             BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        // centerPanel goes east and the release text panel north of the inherited center area.
        jPanelCenter.add(centerPanel,BorderLayout.EAST);
        scrollPane.setPreferredSize(new Dimension(250,100));
        scrollPane.getViewport().add(textArea);
        textPanel.add(scrollPane,BorderLayout.CENTER);
        jPanelCenter.add(textPanel,BorderLayout.NORTH);
    }

    @Override
    public void setCenterPanel(JPanel p) {
        centerPanel.add(p, BorderLayout.CENTER);
        // pack resizes the dialog so the newly added panel fits.
        pack();
    }

    @Override
    public void okButtonPressed(ActionEvent e) {
        MIBAgentCaps mibAgentCaps = (MIBAgentCaps)this.myObject;
        // The text is saved in quoted form, mirroring the unquoted form shown when the dialog
        // opened.
        mibAgentCaps.setProductRelease(MIBObject.getQuotedString(textArea.getText()));
    }

}
