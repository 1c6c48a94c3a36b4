/*
 * Renders MIB tree nodes, choosing for each node a text colour, a background colour, a tooltip, an
 * icon and an optional red zigzag underline. getTreeCellRendererComponent first picks colours and
 * a tooltip, then calls the superclass so that those colours and the selection state are applied,
 * and afterwards replaces the text and the icon. Icons come from paths in the user configuration
 * and are cached by path. The paint method reads the error flag set by the last render call, so
 * one renderer instance decorates one cell at a time. Rendering a MIBObject calls methods on the
 * edited module and the error map, so setModuleEdited and a non-null map are needed first.
 */
package com.taldatec.designer;

import com.taldatec.mib.CompareResult;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.smiparser.SMI;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.util.UserConfigFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The <code>DesignerTreeCellRenderer</code> renders a MIB module as a tree instance.
 * It uses different colors for different access types.
 * 
 *
 */
public class DesignerTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * The zigzag step in pixels, used both horizontally and vertically.
   */
  private static final int ZIGZAG_POINTS = 2;
  private MIBModule moduleEdited;
  /**
   * Maps a module ID to the name shown in the "Imported from" tooltip; when it is null, the edited
   * module's own import source lookup is used instead.
   */
  private Map moduleNames;
  /**
   * When true, released objects are shown as smaller underlined HTML text.
   */
  private boolean releaseLock = false;
  private static Color importedColor = new Color(0, 130, 130);
  private static Color violet = new Color(0x9933CC);
  private UserConfigFile config;
  public static final String CFG_ICON_PREFIX = "tree.icon.";
  private Map icons = new HashMap(SMI.ENTRY_TYPES.length+3);
  /**
   * Kept by reference, so entries the caller adds or removes later show up on the next render.
   */
  private Map<MIBObject, SMIParseException> errorMap;
  /**
   * Set during each render call and read by paint for the same cell.
   */
  private boolean hasError;

  
  public DesignerTreeCellRenderer(Map<MIBObject, SMIParseException> map) {
    super();
    this.errorMap = map;
  }
  
  public void setConfig(UserConfigFile cfg) {
    this.config = cfg;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean isExpanded, boolean isLeaf, int row,
                                                boolean focused) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    Object o = node.getUserObject();
    // The same component is reused for every cell, so the background and tooltip must be reset
    // here, or the previous cell's values would carry over.
    this.setBackgroundNonSelectionColor(Color.white);
    this.setToolTipText(null);
    
    if (o instanceof MIBObject) {
      MIBObject object = (MIBObject)o;
      setForegroundColor(object);
      // Objects of the edited module show their OID as a tooltip, except textual conventions,
      // which get no tooltip.
      if (!(object instanceof MIBTextualConvention) &&
          object.getModuleID().equals(moduleEdited.getModuleID())) {
        this.setToolTipText(object.getPrintableOid());
      }
      else {
        this.setToolTipText(null);
        if (!object.getModuleID().equals(moduleEdited.getModuleID())) {
          String import_source = null;
          if (moduleNames == null) {
            import_source = moduleEdited.getImportSource(object.getName());
          }
          else {
            // Module IDs with no entry in the map give null, and then no tooltip is set.
            import_source = (String)moduleNames.get(object.getModuleID());
          }
          if (import_source != null) {
            this.setToolTipText("Imported from "+import_source);
          }
        }
      }
    }
    else if (o instanceof String) {
      if (o.equals("Objects") || o.equals("Imports")) {
        this.setToolTipText("Children for this node are added/removed through the Edit/Imports menu");
      }
      this.setTextNonSelectionColor(Color.black);
    }
    else if (o instanceof MIBImport || o instanceof ImportObject) {
      this.setTextNonSelectionColor(importedColor);
    }
    else {
      this.setTextNonSelectionColor(Color.black);
    }
    hasError = false;
    // Colours chosen above must be set before this call, which applies them; text and icon must be
    // set after it, because it overwrites both.
    super.getTreeCellRendererComponent(tree, value, selected, isExpanded, 
                                               isLeaf, row, focused);
    
    if (o instanceof MIBObject) {
      MIBObject object = (MIBObject)o;
      // Selected cells always get the plain name, so the selection colour is used instead of the
      // HTML font colour.
      if (releaseLock && object.isReleased() && !selected) {
        setText("<html><u><font size=-1 color="+getHtmlColor(object)+">"+
                    object.getName()+"</font></u>");
      }
      else {
        setText(object.getName());
      }
      if (config != null) {
        // For an object type, the subtype is added to the key, giving a key such as
        // tree.icon.<type>.<subtype>; without a configured path, the superclass's default icon
        // stays.
        String configName = CFG_ICON_PREFIX + object.getTypeString();
        if (object instanceof MIBObjectType) {
          configName += "."+((MIBObjectType)object).getSubTypeString();
        }
        assignIcon(configName);
      }
      // containsKey uses the object's equals and hashCode, so only a matching entry turns the
      // zigzag on.
      hasError = errorMap.containsKey(object);
    }
    else if (o instanceof MIBImport) {
      if (config != null) {
        assignIcon(CFG_ICON_PREFIX+"IMPORT.Module");
      }
    }
    else if (o instanceof ImportObject) {
      if (config != null) {
        assignIcon(CFG_ICON_PREFIX+"IMPORT.Object");
      }
    }
    return this;
  }

  private void assignIcon(String configName) {
    String iconPath = config.get(configName, null);
    // A path that has already been loaded is served from the cache, and a null path leaves the
    // current icon unchanged.
    ImageIcon icon = (ImageIcon) icons.get(iconPath);
    if (iconPath != null && icon == null) {
      icon = createImageIcon(iconPath); 
      icons.put(iconPath, icon);
    }
    if (icon != null) {
      setIcon(icon);
    }
  }
  

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if (hasError) {
      FontMetrics metrics = g.getFontMetrics(getFont());
      // The width covers the icon, the gap and the text, and the height adds the descent so that
      // the zigzag falls below the glyphs.
      Rectangle bounds = new Rectangle(0, 0, 
                                       metrics.stringWidth(getText()) + getLabelStart(), 
                                       metrics.getHeight()+metrics.getDescent());
      
      Color oldColor = g.getColor();
      g.setColor(Color.RED);
      paintZigzag(g, bounds);
      g.setColor(oldColor);
    }
  }
  private int getLabelStart() {
      Icon currentI = getIcon();
      if(currentI != null && getText() != null) {
          // The gap is reduced by one and never goes below zero; for example, a 16 pixel icon with
          // a gap of 4 gives a text start of 19.
          return currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);
      }
      return 0;
  }

  /** 
   * Paints a zigzag under the <code>bounds</code> in the specified
   * Graphics <code>g</code>.
   *
   */
  protected void paintZigzag(Graphics g, Rectangle bounds) {
    int peakX = bounds.x;
    // The line starts 2 pixels above the bottom and alternates between that height and 2 pixels
    // higher at every 2 pixel step; for a width of 10, segments start at x 0, 2, 4 and 6, and the
    // loop stops at 8 because 8+2 is not below 10.
    int peakY = (bounds.y + bounds.height - ZIGZAG_POINTS);
    int yIncrement = - ZIGZAG_POINTS;
    while (peakX + ZIGZAG_POINTS < bounds.x + bounds.width) {
      g.drawLine(peakX, peakY, 
                 peakX + ZIGZAG_POINTS, peakY + yIncrement);
      peakX += ZIGZAG_POINTS;
      peakY += yIncrement;
      yIncrement = - yIncrement;
    }
  }
  
  private void setForegroundColor(MIBObject object) {
    
    // Module IDs are compared by their long values, so objects of another module only get the
    // imported colour and keep the white background.
    if (moduleEdited != null &&
        object.getModuleID().longValue() != 
        moduleEdited.getModuleID().longValue()) {
      setTextNonSelectionColor(importedColor);
    }
    else {
      if (object.userObject != null && object.userObject instanceof CompareResult) {
        // Comparison results 1, 2, 4 and 5 each get their own background colour, and any other
        // value resets it to white.
        switch (((CompareResult)object.userObject).result) {
        case 1: {
          setBackgroundNonSelectionColor(Color.yellow);
          break;
        }
          case 2: {
          setBackgroundNonSelectionColor(violet);
          break;
        }
          case 4:  
          setBackgroundNonSelectionColor(Color.magenta);
          break;
          case 5: {
          setBackgroundNonSelectionColor(Color.darkGray);
          break;
        }
        default:
          setBackgroundNonSelectionColor(Color.white);
          break;
        }
      }
      int status = SMI.statusType(object.getStatus());
      // Status values 3 and 4 turn the text light gray, whatever the access.
      if (status == 4 ||
          status == 3) {
        setTextNonSelectionColor(Color.lightGray);
      }
      else {
        // The PIB access check comes before the MIBObjectType check and uses the PIB access words.
        if (object instanceof PIBObjectType && 
            ((PIBObjectType)object).getAccess() != null) {
          PIBObjectType pibot = (PIBObjectType)object;
          if (pibot.getAccess().equals("install")) {
            setTextNonSelectionColor(Color.blue);
          }
          else if (pibot.getAccess().equals("notify")) {
            setTextNonSelectionColor(Color.red);
          }
          else if (pibot.getAccess().
                   equals("install-notify")) {
            setTextNonSelectionColor(violet);
          }
          else {
            setTextNonSelectionColor(Color.black);
          }
        }
        else if (object instanceof MIBObjectType && 
                 ((MIBObjectType)object).getAccess() != null) {
          MIBObjectType ot = (MIBObjectType)object;
          if (ot.getAccess().equals("read-only")) {
            setTextNonSelectionColor(Color.darkGray);
          }
          else if (ot.getAccess().equals(
              "read-create")) {
            setTextNonSelectionColor(Color.red);
          }
          else if (ot.getAccess().equals("read-write")) {
            setTextNonSelectionColor(Color.blue);
          }
          else {
            setTextNonSelectionColor(Color.black);
          }
        }
        else if (object instanceof MIBNotifyType) {
          setTextNonSelectionColor(new Color(200, 100, 45));
        }
        else {
          setTextNonSelectionColor(Color.black);
        }
      }
    }
  }

  /**
   * This mirrors the colour rules as HTML colour strings for the underlined text, and #008282 is
   * the same colour as importedColor; null access gives black, because each check calls equals on
   * the literal.
   */
  private String getHtmlColor(MIBObject object) {
    if (moduleEdited != null &&
        object.getModuleID().longValue() != 
        moduleEdited.getModuleID().longValue()) {
      return "#008282";
    }
    else {
      int status = SMI.statusType(object.getStatus());
      if (status == 4 ||
          status == 3) {
        return "#C0C0C0";
      }
      else {
        if (object instanceof MIBObjectType) {
          MIBObjectType ot = (MIBObjectType)object;
          if ("read-only".equals(ot.getAccess())) {
            return "#808080";
          }
          else if ("read-create".equals(ot.getAccess()) ||
                   "notify".equals(ot.getAccess())){
            return "red";
          }
          else if ("read-write".equals(ot.getAccess()) ||
                   "install".equals(ot.getAccess())) {
            return "blue";
          }
          else if ("install-notify".equals(ot.getAccess())) {
            return "green";
          }
          else {
            return "black";
          }
        }
        else if (object instanceof MIBNotifyType) {
          return "#FF8000";
        }
        else {
          return "black";
        }
      }
    }
  }
  
  public void setModuleEdited(MIBModule module) {
    this.moduleEdited = module;
  }
  public void setModuleNames(Map props) {
    this.moduleNames = props;
  }
  public MIBModule getModuleEdited() {
    return moduleEdited;
  }
  public void setReleaseLock(boolean releaseLock) {
    this.releaseLock = releaseLock;
  }
  public boolean isReleaseLock() {
    return releaseLock;
  }

    /**
     * Returns an ImageIcon, or null if the path was invalid.
     */
    protected ImageIcon createImageIcon(String path) {
        // getResource resolves a relative path against this class's package, and a path starting
        // with "/" against the classpath root.
        URL imgURL = getClass().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
}
