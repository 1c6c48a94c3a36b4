package com.taldatec.common.lf;

import com.taldatec.util.UserConfigFile;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A Metal theme whose fonts are configured in the user profile: the font size by
 * <code>MetalTheme.FontSize</code> and bold control fonts by <code>MetalTheme.BoldFonts</code>.
 */
public class MetalTheme extends DefaultMetalTheme {

  private UserConfigFile config;
  private FontUIResource controlFont;
  private FontUIResource userFont;
  private FontUIResource smallFont;

  public MetalTheme(UserConfigFile config) {
    this.config = config;
    propertiesChanged();
  }

  public String getName() {
    return "MIB Designer";
  }

  /**
   * (Re)loads the fonts of this theme from the user profile.
   */
  public void propertiesChanged() {
    int size = config.getInteger("MetalTheme.FontSize", 12);
    int style = (config.getBoolean("MetalTheme.BoldFonts", false)) ? Font.BOLD : Font.PLAIN;
    controlFont = new FontUIResource(Font.DIALOG, style, size);
    userFont = new FontUIResource(Font.DIALOG, Font.PLAIN, size);
    smallFont = new FontUIResource(Font.DIALOG, Font.PLAIN, Math.max(size - 2, 8));
  }

  public FontUIResource getControlTextFont() {
    return controlFont;
  }

  public FontUIResource getMenuTextFont() {
    return controlFont;
  }

  public FontUIResource getWindowTitleFont() {
    return controlFont;
  }

  public FontUIResource getSystemTextFont() {
    return userFont;
  }

  public FontUIResource getUserTextFont() {
    return userFont;
  }

  public FontUIResource getSubTextFont() {
    return smallFont;
  }
}
