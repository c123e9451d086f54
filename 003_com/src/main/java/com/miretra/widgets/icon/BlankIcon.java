/*
 * Icon with a fixed size that paints nothing, used to reserve space.
 */
package com.miretra.widgets.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * draws nothing! It just reserves space for the image to go in.
 */
public class BlankIcon implements Icon {
    
    /**
     * Shared 16x16 instance returned by getBlank; it has no mutable state, so one object serves
     * all callers.
     */
    private static final Icon BLANK = new BlankIcon(16, 16);
    
    public static Icon getBlank() {
        return BLANK;
    }
    

    private final int width, height;

    public BlankIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getIconHeight() {
        return height;
    }

    public int getIconWidth() {
        return width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

}
