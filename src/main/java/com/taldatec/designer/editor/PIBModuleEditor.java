/*
 * A PIB module editor that extends the MIB module editor with a subject-categories row: a
 * read-only text field and an Edit button. The button opens a modal enum-list dialog on a working
 * copy of the categories. Accepting the dialog replaces that copy and refreshes the field;
 * okButtonPressed writes the copy back to the module. setModule reloads both the copy and the
 * field from a new PIB module.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.StandardDialog;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.smi.IEnum;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The <code>PIBModuleEditor</code> provides an editor for PIB modules.
 * In addition to a MIB module it has an editable list of enumerations
 * that represent the subject categories of the module.
 */
public class PIBModuleEditor
    extends MIBModuleEditor
{
  /**
   * Column headers passed to the SyntaxTableModel of the Edit dialog.
   */
  public static final String[] enumHeaders = {"Number", "Category", "Comment"};
  private JLabel jLabelSubjectCategories;
  private JTextField jTextFieldSubjectCategories;
  private JButton jButtonEdit;

  /**
   * Working copy of the categories, kept apart from the module until okButtonPressed.
   */
  private List<? extends IEnum> categories;

  public PIBModuleEditor(PropSpellingSession ssce, PIBModule module, JFrame parent)
  {
    super(ssce, module, parent);
    // Copied so that dialog edits do not change the module's own list before OK.
    categories = new Vector<IEnum>(module.getCategories());
  }

  @Override
  protected int addSubjectCategoryField(JPanel main, Insets insets)
  {
    jLabelSubjectCategories =
        new JLabel("Subject Categories:");

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = insets;
    main.add(jLabelSubjectCategories, gridBagConstraints1);

    jTextFieldSubjectCategories = new JTextField();
    jTextFieldSubjectCategories.setEditable(false);
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.insets = insets;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    main.add(jTextFieldSubjectCategories, gridBagConstraints2);

    jButtonEdit = new JButton("Edit");
    jButtonEdit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        // The enum list editor works on a syntax table model, so the categories are wrapped in a
        // MIBSyntax.
        MIBSyntax syntax = new MIBSyntax();
        // The dialog starts from the working copy, i.e. the categories as edited so far.
        syntax.setEnumsVector(new Vector<IEnum>(categories));
        SyntaxTableModel model =
            new SyntaxTableModel(enumHeaders, syntax, 0);
        final MIBEnumListEditor enumListEditor =
            new MIBEnumListEditor(myFrame, ssce, model, true);
        // ok() keeps the dialog open while the editor has no enums to return.
        StandardDialog dialog = new StandardDialog(myFrame, "Sub-Categories Editor", true, true) {
          @Override
          public boolean ok()
          {
            return enumListEditor.getEnums() != null;
          }
        };
        dialog.setCenterPanel(enumListEditor.getPanel());
        dialog.setLocationRelativeTo(PIBModuleEditor.this);
        dialog.setVisible(true);
        // On result 0 only the working copy and the display change; the module itself is updated
        // only in okButtonPressed.
        if (dialog.getResult() == 0) {
          categories = new Vector<IEnum>(enumListEditor.getEnums());
          setCategories(categories);
        }
      }
    });
    GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
    gridBagConstraints0.gridx = 2;
    gridBagConstraints0.gridy = 0;
    gridBagConstraints0.anchor = GridBagConstraints.CENTER;
    gridBagConstraints0.insets = insets;
    main.add(jButtonEdit, gridBagConstraints0);
    return 1;
  }

  @Override
  public void okButtonPressed(ActionEvent event)
  {
    // Writes a new Vector so later dialog edits cannot reach the module's list through a shared
    // reference.
    super.okButtonPressed(event);
    ((PIBModule)module).setCategories(new Vector<IEnum>(categories));
  }


  @Override
  public void setModule(MIBModule module)
  {
    super.setModule(module);
    // For a non-PIB module the previous working copy and text are kept.
    if (module instanceof PIBModule) {
      List<? extends IEnum> cats = ((PIBModule)module).getCategories();
      // A module without categories gives an empty working copy.
      categories = cats != null ? new Vector<IEnum>(cats) : new Vector<IEnum>();
      setCategories(cats);
    }
  }

  private void setCategories(List<? extends IEnum> cats)
  {
    if (cats != null) {
      if (cats.size() == 0) {
        setSubjectCategories("");
      } else {
        StringBuilder subjectCats = new StringBuilder();
        for (IEnum en : cats) {
          subjectCats.append(en.getLabel());
          if (en.getValue() != null) {
            subjectCats.append("(" + en.getValue() + ")");
          }
          subjectCats.append(",");
        }
        setSubjectCategories(subjectCats.toString().substring(0, subjectCats.length() - 1));
      }
    } else {
      setSubjectCategories("");
    }
  }

  public void setSubjectCategories(String subjectCategories)
  {
    this.jTextFieldSubjectCategories.setText(subjectCategories);
  }


  public String getSubjectCategories()
  {
    return jTextFieldSubjectCategories.getText();
  }

}
