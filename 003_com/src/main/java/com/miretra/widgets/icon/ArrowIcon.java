/*
 * Paints a filled four-point arrowhead, pointing left when the direction is LEADING and right for
 * any other value, in the component's foreground color or in gray when the component is disabled.
 */
package com.miretra.widgets.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class ArrowIcon implements Icon, SwingConstants {

    private final int width, height;
    private final int xPoints[] = new int[4];
    private final int yPoints[] = new int[4];

    /** Creates an ArrowIcon pointing in the given direction */
    public ArrowIcon(int direction) {
        this(direction, 9, 18);
    }

    public ArrowIcon(int direction, int width, int height) {

        this.width = width;
        this.height = height;
        // With the default 9x18 size, LEADING gives points (9,-1), (9,18), (0,9), (0,8): a flat
        // edge on the right and a two-pixel tip on the left at mid height.
        if(direction == LEADING) {
            xPoints[0] = width;
            yPoints[0] = -1;
            xPoints[1] = width;
            yPoints[1] = height;
            xPoints[2] = 0;
            yPoints[2] = height / 2;
            xPoints[3] = 0;
            yPoints[3] = height / 2 - 1;
        } else {
            xPoints[0] = 0;
            yPoints[0] = -1;
            xPoints[1] = 0;
            yPoints[1] = height;
            xPoints[2] = width;
            yPoints[2] = height / 2;
            xPoints[3] = width;
            yPoints[3] = height / 2 - 1;
        }

    }

    public int getIconHeight() {
        return height;
    }

    public int getIconWidth() {
        return width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if(c.isEnabled())
            g.setColor(c.getForeground());
        else
            g.setColor(Color.gray);

        // Translating and then undoing it leaves the caller's Graphics origin unchanged after
        // painting.
        g.translate(x, y);
        g.fillPolygon(xPoints, yPoints, xPoints.length);
        g.translate(-x, -y);
    }
}
