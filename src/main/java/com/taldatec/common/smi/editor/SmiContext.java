package com.taldatec.common.smi.editor;

import com.taldatec.util.UserConfigFile;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

/**
 * The syntax highlighting settings of the SMI editor in the user config: the switch under
 * "smi.editor.highlighting", and for each token kind of SmiDocument a font style under
 * "smi.editor.style.&lt;kind&gt;" as "rrggbb,bold,italic".
 */
public class SmiContext {

  /** The token kinds with their default style. */
  private static final String[][] DEFAULT_STYLES = {
      { SmiDocument.KEYWORD, "7f0055,true,false" },
      { SmiDocument.TYPE, "0000c0,false,false" },
      { SmiDocument.STRING, "2a00ff,false,false" },
      { SmiDocument.COMMENT, "3f7f5f,false,true" },
      { SmiDocument.NUMBER, "c00000,false,false" } };

  /**
   * Gets the font styles of all token kinds, the defaults for those not in the config.
   * @return a Vector of FontStyle.
   */
  public static Vector<FontStyle> getStyles(UserConfigFile config) {
    Vector<FontStyle> styles = new Vector<FontStyle>();
    for (int i=0; i<DEFAULT_STYLES.length; i++) {
      String[] value = config.get("smi.editor.style."+DEFAULT_STYLES[i][0],
                                  DEFAULT_STYLES[i][1]).split(",");
      styles.add(new FontStyle(DEFAULT_STYLES[i][0], new Color(Integer.parseInt(value[0], 16)),
                               Boolean.valueOf(value[1]).booleanValue(),
                               Boolean.valueOf(value[2]).booleanValue()));
    }
    return styles;
  }

  /**
   * Stores font styles.
   * @param styles a List of FontStyle.
   */
  public static void setStyles(UserConfigFile config, List<FontStyle> styles) {
    for (FontStyle style : styles) {
      config.put("smi.editor.style."+style.getName(),
                 String.format("%06x", style.getColor().getRGB() & 0xffffff)+","+
                 style.isBold()+","+style.isItalic());
    }
  }

  /**
   * Tests whether syntax highlighting is switched on, which it is by default.
   */
  public static boolean loadSyntaxHighlighting(UserConfigFile config) {
    return config.getBoolean("smi.editor.highlighting", true);
  }

  public static void saveSyntaxHighlighting(UserConfigFile config, boolean syntaxHighlighting) {
    config.putBoolean("smi.editor.highlighting", syntaxHighlighting);
  }

  /**
   * The font style of a token kind.
   */
  public static class FontStyle {
    private String name;
    private Color color;
    private boolean bold;
    private boolean italic;

    /**
     * @param name the token kind, one of the kinds of SmiDocument.
     */
    public FontStyle(String name, Color color, boolean bold, boolean italic) {
      this.name = name;
      this.color = color;
      this.bold = bold;
      this.italic = italic;
    }

    public String getName() {
      return name;
    }

    public Color getColor() {
      return color;
    }

    public boolean isBold() {
      return bold;
    }

    public boolean isItalic() {
      return italic;
    }
  }
}
