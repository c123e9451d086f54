package com.miretra.foundation.layering;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

import org.jdom.Element;

import com.miretra.util.ColorUtils;

/**
 * <p>This abstract class provides core functionality for various
 * specific layering elements.</p>
 *
 */
public abstract class LayeringElement {

    /**
     * Built from a new JTable when the class loads, so the class needs the Swing look and feel.
     */
    public static final Color SELECTION_COLOR = new JTable().getSelectionBackground();

    public final static Color FILL_LIGHT = new Color(255, 255, 230);

    public final static Color FILL_YELLOW = new Color(255, 255, 200);

    public static final int PAD_X = 0;
    public static final int PAD_Y = 0;

    /**
     * A negative gap makes neighbouring elements overlap by 8 pixels.
     */
    public static final int GAP = -8;

    public static final Border BORDER_LIGHT = BorderFactory.createLineBorder(java.awt.Color.LIGHT_GRAY, 2);
    public static final Border BORDER_GRAY = BorderFactory.createLineBorder(java.awt.Color.GRAY, 2);
 
    public static final Border BORDER_SELECTED = BorderFactory.createLineBorder(SELECTION_COLOR, 2);
    public static final Border BORDER_SELECTED_DARK = BorderFactory.createLineBorder(ColorUtils.shade(SELECTION_COLOR, .25f), 2);
    
    
    public static final Font FONT = new Font("Arial", Font.PLAIN, 11);
    public static final Font BOLD_FONT = FONT.deriveFont(Font.BOLD);

    public static final String VISIBILITY_PUBLIC = "public";
    public static final String VISIBILITY_PROTECTED = "protected";
    public static final String VISIBILITY_PRIVATE = "private";



    /**
     * Defined as "grid-set" in the XML schema.
     */
    protected static final String GRID_SET_TAG = "grid-set";

    /**
     * Defined as "grid" in the XML schema.
     */
    protected static final String GRID_TAG = "grid";

    /**
     * Defined as "row" in the XML schema.
     */
    protected static final String ROW_TAG = "row";

    /**
     * Defined as "cell" in the XML schema.
     */
    protected static final String CELL_TAG = "cell";

    /**
     * Defined as "override" in the XML schema.
     */
    protected static final String OVERRIDE_TAG = "override";

    /**
     * Created only when the first property is stored; getProperty returns null until then.
     */
    private Map properties = null;

    /**
     * <p>Copies the content from the specified object into this one.</p>
     *
     * <p>The default implementation of this method is empty - no changes will be made to
     * this object.</p>
     */
    public void copyFrom(LayeringElement k) {

    }

    public abstract Element toElement(int version);

    /**
     * Returns the element itself by default, so two elements share an identity only if they are
     * the same object.
     */
    public Object identity() {
        return this;
    }

    public final void putProperty(Object key, Object value) {
        if (properties == null) {
            properties = new HashMap(1);
        }
        properties.put(key, value);
    }

    public final Object getProperty(Object key) {        
        return (properties == null ? null : properties.get(key));
    }

}
