/*
 * Paints a solid downward-pointing triangle in a settable color inside a fixed 12x12 icon.
 */
package com.miretra.widgets.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 *
 * A small downward-pointing triangle drawn in a configurable color
 */
public class ColorTriangleIcon implements Icon, java.io.Serializable {
    private Color color;
    
    public ColorTriangleIcon() {
        this(Color.black);    
    }
    
    public ColorTriangleIcon(Color color) {
        setColor(color);
    }
    
    public int getIconWidth() {    
        return 12;
    }
    
    public int getIconHeight() {
        return 12;
    } 
    
    public Color getColor() {
        return color;
    }
    
    public void setColor(Color c) {
        color = c;
    }
    
    public void paintIcon(Component c, Graphics g, int x, int y) {
        JComponent com = (JComponent)c;
        int w = 10;
        // Five rows, each two pixels shorter and one pixel further in: row 0 spans x 0..9 and row
        // 4 spans 4..5. Shifting by (1,4) centers the 10x5 triangle in the 12x12 box, and the last
        // translate restores the origin.
        g.translate(x+1, y+4);
        g.setColor(color);
        g.drawLine(0, 0, w-1, 0);
        g.drawLine(1, 1, 1+w-3, 1);
        g.drawLine(2, 2, 2+w-5, 2);
        g.drawLine(3, 3, 3+w-7, 3);
        g.drawLine(4, 4, 4+w-9, 4);
        g.translate(-x-1, -y-4);
    }
    
}
