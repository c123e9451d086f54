/*
 * Abstract base for layering components. It provides shared Swing colours, borders and fonts, the
 * XML tag names, and a small property map that is created only when first needed. Subclasses must
 * produce their own XML and may override copyFrom, which does nothing here.
 */
package com.miretra.foundation.layering;

import com.miretra.util.ColorParser;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

import org.jdom.Element;

public abstract class Component2 {

  /**
   * Read from a new JTable when the class loads, so loading Component2 creates a Swing component.
   * The two selection borders below depend on this field, and static initialisers run in textual
   * order, so it must stay declared before them.
   */
  public static final Color selectionBackground = new JTable().getSelectionBackground();

  public static final Color paleYellow = new Color(255,255,230);

  public static final Color deepYellow = new Color(255,255,200);

  public static final int zero = 0;

  public static final int zeroIndex = 0;

  public static final int offset = -8;

  public static final Border lightGrayBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2);
  
  public static final Border grayBorder = BorderFactory.createLineBorder(Color.GRAY, 2);

  public static final Border selectionBorder = BorderFactory.createLineBorder(selectionBackground, 2);

  public static final Border dimmedSelectionBorder = BorderFactory.createLineBorder(ColorParser.darken(selectionBackground, 0.25f),2);

  public static final Font baseFont = new Font("Arial", Font.PLAIN, 11);

  public static final Font boldFont = baseFont.deriveFont(Font.BOLD);

  /**
   * Context, Container2 and Link use these names to write and read XML, so changing one makes
   * previously saved files unreadable.
   */
  protected static final String gridSetTag = "grid-set";

  protected static final String
    gridTag = "grid",
    rowTag = "row",
    cellTag = "cell",
    overrideTag = "override";

  public static final String
    visibilityPublic = "public",
    visibilityProtected = "protected",
    visibilityPrivate = "private";

  /**
   * Stays null until the first putProperty call; before that, getProperty returns null for every
   * key.
   */
  private Map properties = null;

  /**  copies state from the specified template; does nothing by default */
  public void copyFrom(Component2 componentTemplate) {}

  /**  @return the xml for this component */
  public abstract Element toXml(int version);

  public Object getSelf() {
    return this;
  }

  public final void putProperty(Object key, Object value) {
    if (properties == null) {
      properties = new HashMap(1);
    }
    properties.put(key, value);
  }

  public final Object getProperty(Object key) {
    return properties == null ? null : properties.get(key);
  }

}
