/*
 * Builds a Swing panel with an editable three-column table over a SyntaxTableModel, plus Add and
 * Remove buttons that append a row to the model or delete the selected rows. Label cells use an
 * editor whose validator rejects bad characters or lengths and lowercases the first letter.
 * getEnums commits any pending edit, saves the table view into the model, then checks each enum
 * against value, label and min/max rules. On the first failure it shows an error dialog and
 * returns null. setMinValue and setMaxValue only take effect if they are called before getEnums.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.table.ExtendedTable;
import com.taldatec.common.table.TableUtils;
import com.taldatec.designer.spelling.SpellCheckedTextEditor;
import com.taldatec.mib.MIBEnum;
import com.klg.jclass.cell.editors.JCStringCellEditor;
import com.klg.jclass.cell.validate.JCValidateEvent;
import com.klg.jclass.cell.validate.JCValidateListener;
import com.klg.jclass.table.JCCellStyle;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MIBEnumListEditor {
    /**
     * Column indexes in the table's data view: value is column 0, label 1, comment 2. Each column
     * gets its own cell style in the constructor.
     */
    private static final int COL_LABEL = 1;
    private static final int COL_VALUE = 0;
    private static final int COL_COMMENT = 2;
    private JPanel panel = new JPanel(new GridBagLayout());
    private ExtendedTable tablePanelEnums = new ExtendedTable();
    private JButton jButtonAddEnum = new JButton();
    private JButton jButtonRemoveEnum = new JButton();
    private SyntaxTableModel enumModel = null;
    /**
     * When true, an enum whose label is exactly "all" skips the numeric-value check in getEnums.
     */
    private boolean allowAllOnlyLabel = false;
    private JCStringCellEditor labelEditor = new JCStringCellEditor();
    private PropSpellingSession ssce = null;
    private JFrame myFrame = null;

    /**
     * Optional inclusive bounds on enum values, where null means no bound on that side. getEnums
     * compares them against each enum's getLongValue.
     */
    private Integer maxValue;
    private Integer minValue;
    
    public MIBEnumListEditor(JFrame frame,
                             PropSpellingSession ssce,
                             SyntaxTableModel enumModel,
                             boolean allowAllOnlyLabel) {
        myFrame = frame;
        this.ssce = ssce;
        this.enumModel = enumModel;
        this.allowAllOnlyLabel = allowAllOnlyLabel;
        tablePanelEnums.setDataSource(enumModel);
        panel.setPreferredSize(new Dimension(400, 200));


        // The table spans both grid columns with full weight, so it takes all spare space. The
        // buttons keep their preferred size.
        Insets i0 = new Insets(10, 10, 10, 10);
        GridBagConstraints g1 = new GridBagConstraints();
        g1.gridx = 0;
        g1.gridy = 0;
        g1.gridwidth = 2;
        g1.gridheight = 1;
        g1.weightx = 1.0;
        g1.weighty = 1.0;
        g1.fill = GridBagConstraints.BOTH;
        g1.anchor = GridBagConstraints.NORTH;
        g1.insets = i0;
        g1.fill = GridBagConstraints.BOTH;

        panel.add(tablePanelEnums, g1);
        GridBagConstraints g2 = new GridBagConstraints();
        g2.gridx = 0;
        g2.gridy = 1;
        g2.gridwidth = 1;
        // Anchoring Add to EAST of column 0 and Remove to WEST of column 1 places the two buttons
        // side by side, meeting at the column boundary.
        g2.anchor = GridBagConstraints.EAST;
        g2.insets = i0;
        panel.add(jButtonAddEnum, g2);
        g2 = new GridBagConstraints();
        g2.gridx = 1;
        g2.gridy = 1;
        g2.gridwidth = 1;
        g2.anchor = GridBagConstraints.WEST;
        g2.insets = i0;
        panel.add(jButtonRemoveEnum, g2);

        tablePanelEnums.setRowLabelDisplay(false);
        createPanel();

        // -997 addresses all data source rows of a column
        JCCellStyle enumsCS = new JCCellStyle(tablePanelEnums.
                                              getDefaultCellStyle());
        enumsCS.setEditable(true);
        // Only the label column gets the validating editor, so LabelValidater checks every label
        // edit before it is accepted.
        labelEditor.addValidateListener(new LabelValidater());
        enumsCS.setCellEditor(labelEditor);
        tablePanelEnums.setCellStyle(-997, COL_LABEL, enumsCS);

        JCCellStyle valCS = new JCCellStyle(tablePanelEnums.
                                            getDefaultCellStyle());
        valCS.setEditable(true);
        // The value column sets no editor of its own and keeps whatever editor comes from the
        // copied default style.
        tablePanelEnums.setCellStyle(-997, COL_VALUE, valCS);

        JCCellStyle commentCS = new JCCellStyle(tablePanelEnums.getDefaultCellStyle());
        commentCS.setEditable(true);
        // Comments get a plain string editor with no validation.
        commentCS.setCellEditor(new JCStringCellEditor());
        tablePanelEnums.setCellStyle(-997, COL_COMMENT, commentCS);

    }

    /**
     * Each call registers one more listener per button. Calling it twice would make one click add
     * two rows or run the removal twice.
     */
    public void createPanel() {
        jButtonAddEnum.setText("Add");
        jButtonAddEnum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddEnum_actionPerformed(e);
            }
        });

        jButtonRemoveEnum.setText("Remove");
        jButtonRemoveEnum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRemoveEnum_actionPerformed(e);
            }
        });

    }

    @SuppressWarnings("unchecked")
    public List<MIBEnum> getEnums() {
        // The in-progress cell edit must be committed first. Otherwise a value still being typed
        // would be missing when save copies the data view into the model.
        tablePanelEnums.commitEdit(true);
        enumModel.save(tablePanelEnums.getDataView());
        // check for valid values
        for (MIBEnum mibe : (Vector<MIBEnum>) enumModel.getSyntax().
                getEnumsVector()) {
            // Checks run in a fixed order for each enum: numeric value, non-empty label, minimum,
            // then maximum. The first failure returns null so the caller can tell a rejected table
            // from a valid list.
            if ((!allowAllOnlyLabel || !"all".equals(mibe.getLabel())) &&
                !mibe.hasValidValue()) {
                String[] msg = new String[3];
                msg[0] = "Value '" + mibe.getValue() + "' for label '" +
                         mibe.getLabel() + "'";
                msg[1] = "is not a valid numeric value! Please enter a valid";
                msg[2] = "number or press <Cancel>.";
                JOptionPane.showMessageDialog(panel, msg, "Invalid Value",
                                              JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if (mibe.getLabel().length() == 0) {
                String[] msg = new String[2];
                msg[0] = "The label for value '" + mibe.getValue() +
                         "' is empty!";
                msg[1] = "Please enter a valid label or press <Cancel>.";
                JOptionPane.showMessageDialog(panel, msg, "Invalid Label",
                                              JOptionPane.ERROR_MESSAGE);
                return null;
            }
            // An enum with a null value skips both range checks. For example, with minValue 1 and
            // value "0", 0 < 1 shows the minimum-value dialog and returns null.
            if ((minValue != null) && (mibe.getValue() != null)) {
                if (mibe.getLongValue() < minValue.intValue()) {
                    String[] msg = new String[3];
                    msg[0] = "Value '" + mibe.getValue() + "' for label '" +
                             mibe.getLabel() + "'";
                    msg[1] = "is less than the allowed minimum value '" +
                             minValue + "'!";
                    msg[2] = "Please enter a valid number or press <Cancel>.";
                    JOptionPane.showMessageDialog(panel, msg, "Invalid Value",
                                                  JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
            if ((maxValue != null) && (mibe.getValue() != null)) {
                if (mibe.getLongValue() > maxValue.intValue()) {
                    String[] msg = new String[3];
                    msg[0] = "Value '" + mibe.getValue() + "' for label '" +
                             mibe.getLabel() + "'";
                    msg[1] = "is greater than the allowed maximum value '" +
                             maxValue + "'!";
                    msg[2] = "Please enter a valid number or press <Cancel>.";
                    JOptionPane.showMessageDialog(panel, msg, "Invalid Value",
                                                  JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }

        }
        // Returns the same vector that was just validated from the model's syntax.
        return enumModel.getSyntax().getEnumsVector();
    }

    void jButtonAddEnum_actionPerformed(ActionEvent e) {
        // The current edit is committed before the model grows, so a half-typed cell isn't lost.
        tablePanelEnums.commitEdit(true);
        enumModel.addRow();
    }

    void jButtonRemoveEnum_actionPerformed(ActionEvent e) {
        int[] sel = TableUtils.getSelectedRows(tablePanelEnums);
        if ((sel == null) || (sel.length == 0)) {
            return;
        }
        // Rows are deleted from the end of the selection array backwards, which keeps earlier
        // indexes valid when that array is ascending. With selection {1,3}, deleting 3 and then 1
        // removes the intended rows. Deleting 1 first would shift old row 3 to index 2.
        for (int i = sel.length - 1; i >= 0; i--) {
            enumModel.deleteRows(sel[i], 1);
        }
    }

    public JPanel getPanel() {
        return panel;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getMinValue() {
        return minValue;
    }

    /**
     * Opens a spell-checking editor seeded with the existing comment, or with empty text. Only an
     * approved dialog changes the enum's comment; otherwise it stays as it was.
     */
    void editComment(MIBEnum mibe) {
        SpellCheckedTextEditor ed = new SpellCheckedTextEditor(ssce, myFrame,
                "ASN.1 Comment - " + mibe.toString(), true);
        if (mibe.hasComment()) {
            ed.setText(mibe.getComment());
        } else {
            ed.setText("");
        }
        ed.setToolTip("Each line must begin with '--' which should not be followed by any additional '--'");
        ed.setLocationRelativeTo(panel);
        ed.show();
        if (ed.isApproved()) {
            if (ed.getText().trim().length() > 0) {
                // Passing true returns each "\n" as its own token, so line breaks are kept. Every
                // other line gets "--" prepended unless its trimmed text already starts with "--".
                // For example, "foo\n -- bar" becomes "--foo\n -- bar". A whitespace-only line
                // such as "  " becomes "--  ". Consecutive newlines yield no token between them,
                // so blank lines stay unprefixed.
                StringTokenizer st = new StringTokenizer(ed.getText(), "\n", true);
                StringBuffer sb = new StringBuffer();
                String t;
                while (st.hasMoreTokens()) {
                    t = st.nextToken();
                    if (t.equals("\n") || t.trim().startsWith("--")) {
                        sb.append(t);
                    } else {
                        sb.append("--");
                        sb.append(t);
                    }
                }

                mibe.setComment(sb.toString());
            } else {
                // Text that is empty or only whitespace clears the comment to null rather than
                // storing a blank string.
                mibe.setComment(null);
            }
        }
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }
    
    /**
     * Validates label cell edits in valueChangedBegin; the other two callbacks do nothing. A value
     * is rejected with a beep if it is longer than 64 characters or contains anything but ASCII
     * letters and digits, so hyphens, underscores and spaces fail. An empty string passes here,
     * and getEnums reports it later.
     */
    class LabelValidater implements JCValidateListener {
        private final static String allowed =
                "qwertzuiopasdfghjklyxcvbnm" + "QWERTZUIOPASDFGHJKLYXCVBNM" +
                "0123456789";
        /**
         * The check is strictly greater-than, so a 64-character label is still accepted.
         */
        private final static int maxlen = 64;

        public LabelValidater() {
        }

        public void valueChangedEnd(JCValidateEvent e) {
        }

        public void stateIsInvalid(JCValidateEvent e) {
        }

        public void valueChangedBegin(JCValidateEvent e) {
            String v = (String) e.getValue();

            if (v.length() > maxlen) {
                e.setBeep(true);
                e.setValid(false);
                return;
            } else {
                for (int i = 0; i < v.length(); i++) {
                    if (allowed.indexOf(v.charAt(i)) < 0) {
                        e.setBeep(true);
                        e.setValid(false);
                        return;
                    }
                }
            }
            if (v.length() > 0) {
                // Accepted labels get their first character lowercased while the rest is kept, so
                // "LinkUp" becomes "linkUp". The length guard avoids calling substring on an empty
                // string.
                v = v.substring(0, 1).toLowerCase() + v.substring(1);
            }
            e.setValue(v);
            e.setValid(true);
        }
    }
}
