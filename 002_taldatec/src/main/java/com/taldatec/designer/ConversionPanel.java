/*
 * Builds a settings panel holding one check box for SMI conversion, framed by an etched, titled
 * border with 10-pixel padding. The check box selection is the panel's only state:
 * setConvertV2ToV1 writes it, isConvertV2ToV1 reads it, and the constructor clears it after
 * layout.
 */
package com.taldatec.designer;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ConversionPanel extends JPanel {
  private BorderLayout layout = new BorderLayout();
  private Border border;
  private TitledBorder titledBorder;
  private JCheckBox convertCheckBox = new JCheckBox();
  private Border compoundBorder;

  public ConversionPanel() {
    try {
      border = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
      titledBorder = new TitledBorder(border,"SMI Conversion");
      // The compound border builds its own etched and titled borders, so changing the border or
      // titledBorder fields does not alter the panel's frame.
      compoundBorder =
          BorderFactory.createCompoundBorder(
              new TitledBorder(
                  new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),"SMI Conversion"),
              BorderFactory.createEmptyBorder(10,10,10,10));
      convertCheckBox.setToolTipText("");
      convertCheckBox.setText("Convert SMIv2 MIB modules to SMIv1 on the fly");
      this.setBorder(compoundBorder);
      this.setLayout(layout);
      layout.setHgap(10);
      layout.setVgap(10);
      this.add(convertCheckBox,BorderLayout.CENTER);
    }
    catch(Exception ex) {
      // A layout failure is only printed, and construction continues with a possibly partial
      // panel.
      ex.printStackTrace();
    }
    // Sits outside the try, so the box starts cleared even when layout failed.
    setConvertV2ToV1(false);
  }

  /**
   * Repeats the constructor's layout steps but passes exceptions to the caller instead of printing
   * them.
   */
  private void layoutComponents()
      throws Exception {
    border = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
    titledBorder = new TitledBorder(border,"SMI Conversion");
    compoundBorder =
        BorderFactory.createCompoundBorder(
            new TitledBorder(
                new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),"SMI Conversion"),
            BorderFactory.createEmptyBorder(10,10,10,10));
    convertCheckBox.setToolTipText("");
    convertCheckBox.setText("Convert SMIv2 MIB modules to SMIv1 on the fly");
    this.setBorder(compoundBorder);
    this.setLayout(layout);
    layout.setHgap(10);
    layout.setVgap(10);
    this.add(convertCheckBox,BorderLayout.CENTER);
  }

  public void setConvertV2ToV1(boolean convertV2ToV1) {
    convertCheckBox.setSelected(convertV2ToV1);
  }

  public boolean isConvertV2ToV1() {
    return convertCheckBox.isSelected();
  }
}
