/*
 * Callback that paints extra graphics onto a BadgedIcon through Graphics2D.
 */
package com.miretra.widgets.icon;

import java.awt.Component;
import java.awt.Graphics2D;

public interface OverlayPainter {
    public void paintOverlay(BadgedIcon image, Graphics2D g2, Component c);
}
