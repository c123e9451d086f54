/*
 * Composes up to three icons: the base is painted shifted by offsetX/offsetY, the optional overlay
 * image is drawn over it at the same shift with 80% opacity, and the optional badge is painted
 * last at the unshifted top-left corner. The reported size is the base size plus the offset, so
 * the shifted base still fits. The base must be non-null because painting and sizing both use it.
 */
package com.miretra.widgets.icon;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BadgedIcon implements Icon {

    protected final Icon base;
    protected final Icon overlay;
    protected final Icon badge;

    protected final int offsetX;
    protected final int offsetY;

    public BadgedIcon(Icon base, ImageIcon overlay, ImageIcon badge) {
        
        this(base, overlay, badge, 0, 0);
    }

    public BadgedIcon(Icon base, ImageIcon overlay, ImageIcon badge, int offsetX, int offsetY) {
        this.base = base;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.overlay = overlay;
        this.badge = badge;
    }

    /**
     * Paints the base icon, then the translucent overlay over it, then the badge.
     */
    public synchronized void paintIcon(Component c, Graphics gx, int x, int y) {

        Graphics2D g2 = (Graphics2D)gx;

        // paint the base icon at the offset
        base.paintIcon(c, g2, x + offsetX, y + offsetY);

        if (overlay != null) {
            // drawTranslucent draws at (0,0), so the origin is moved to the base's position and
            // moved back afterwards.
            g2.translate(x + offsetX, y + offsetY);
            drawTranslucent(g2, c, overlay);
            g2.translate(-(x + offsetX), -(y + offsetY));
        }

        if (badge != null) {
            badge.paintIcon(c, g2, x, y);
        }

    }

    public int getIconWidth() {
        return base.getIconWidth() + offsetX;
    }

    public int getIconHeight() {
        return base.getIconHeight() + offsetY;
    }

    private void drawTranslucent(Graphics2D g2, Component c, Icon i) {

        // The cast holds because the constructors only accept an ImageIcon overlay.
        Image img = ((ImageIcon)i).getImage();

        Composite oldcomposite = g2.getComposite();

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .80f));

        g2.drawImage(img, 0, 0, null);

        g2.setComposite(oldcomposite); // restore the original composite
    }
}
