package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * <p>
 * A LabelRenderer controls how Swing renderer components (JLabels and the like) present their data. Pass an implementor to the
 * constructors of the table/list/tree renderers in this package.
 * </p>
 * 
 * @see TableRenderer
 */

public interface LabelRenderer {

    /**
     * Called by one of the renderer classes in this package. Set icon and text of the passed in label as you wish.
     * 
     * @param label The JLabel supplied by a renderer class in this package
     * @param value Value being rendered
     * @param selected whether or not the element is selected
     * @see TableRenderer
     * @see ListRenderer
     * @see TreeRenderer
     */
    void render(JLabel label, Object value, boolean selected);

    /**
     * Returns the formatted text for a label/cell, but without any icon manipulation.
     */
    String format2(Object value);

}
