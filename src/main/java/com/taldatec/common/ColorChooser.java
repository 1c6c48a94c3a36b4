/*
 * Shows a color swatch next to a "Choose..." button that opens the standard Swing color dialog.
 * The swatch's background is the only place the color is stored, so setColor, getColor and the
 * button handler all read or write that one property. The title field is only passed on to the
 * dialog.
 */
package com.taldatec.common;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class ColorChooser extends JPanel {
    JLabel colorLabel     = new JLabel();
    JButton chooser       = new JButton();
    private String title;

    Border border1;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public ColorChooser() {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    void jbInit() throws Exception {
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
        colorLabel.setBorder(border1);
        // JLabel is not opaque by default, and a non-opaque label would not paint its background,
        // so the swatch would show no color.
        colorLabel.setOpaque(true);
        // The label has no icon, so this run of spaces is what gives the swatch its width.
        colorLabel.setText("                ");
        this.setLayout(gridBagLayout1);
        chooser.setText("Choose...");
        chooser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooser_actionPerformed(e);
            }
        });
        this.add(colorLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        this.add(chooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Writes straight into the swatch's background; there is no separate color field to keep in
     * step.
     */
    public void setColor(Color c) {
        colorLabel.setBackground(c);
    }

    public Color getColor() {
        return colorLabel.getBackground();
    }

    /**
     * Runs when the button is pressed; the stored title, which may still be null, becomes the
     * dialog's heading.
     */
    void chooser_actionPerformed(ActionEvent e) {
        // The dialog starts from the current swatch color. It returns null on
        // cancel, so the swatch keeps its old color.
        Color bgColor = JColorChooser.showDialog(
                this, title,
                getColor());
        if (bgColor != null) {
            colorLabel.setBackground(bgColor);
        }
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Swing does not pass setEnabled down to child components, so the button and swatch are
     * switched as well, and a disabled chooser can't open the dialog.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        chooser.setEnabled(enabled);
        colorLabel.setEnabled(enabled);
    }
}
