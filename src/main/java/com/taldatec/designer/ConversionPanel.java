package com.taldatec.designer;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The <code>ConversionPanel</code> implements a UI component
 * that can be used to set the SMI conversion properties.
 *
 */
public class ConversionPanel extends JPanel {
    BorderLayout borderLayout1 = new BorderLayout();
  Border border1;
  TitledBorder titledBorder1;
  JCheckBox v2tov1Conversion = new JCheckBox();
  Border border2;

  /**
   * Creates a new instance.
   */
  public ConversionPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Runs after jbInit so the checkbox starts unchecked even when layout setup failed and was
        // only logged.
        setConvertV2ToV1(false);
  }
  void jbInit() throws Exception {
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
    titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),"SMI Conversion");
    // This is the border installed on the panel: a titled etched frame outside a 10-pixel empty
    // margin on every side.
    border2 = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),"SMI Conversion"), BorderFactory.createEmptyBorder(10,10,10,10));
    v2tov1Conversion.setToolTipText("");
    v2tov1Conversion.setText("Convert SMIv2 MIB modules to SMIv1 on the fly");
    this.setBorder(border2);
    this.setLayout(borderLayout1);
    borderLayout1.setHgap(10);
    borderLayout1.setVgap(10);
    this.add(v2tov1Conversion, BorderLayout.CENTER);
  }

  /**
   * Checks whether automatic SMIv2 to SMIv1 conversion should take place or
   * not.
   * @param convert
   *   if <code>true</code> the MIB files are converted automatically from
   *   SMIv2 to SMIv1. If <code>false</code> no conversion will be done.
   */
  public void setConvertV2ToV1(boolean convert) {
    // The checkbox is the only place this setting is kept, so isConvertV2ToV1 returns whatever was
    // last set here or clicked by the user.
    v2tov1Conversion.setSelected(convert);
  }

  /**
   * Determines if automatic SMIv2 to SMIv1 conversion is enabled.
   * @return
   *   <code>true</code> if SMIv2 MIBs are converted to SMIv1 when loaded.
   */
  public boolean isConvertV2ToV1() {
    return v2tov1Conversion.isSelected();
  }

}
