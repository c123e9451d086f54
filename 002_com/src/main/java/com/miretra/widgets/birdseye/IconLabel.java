/*
 * Label that paints only its icon image and is visible exactly when it is selected and not hidden.
 * setVisible is overridden to mask any request while hidden, and both setSelected and setHidden
 * recompute visibility. Example: a label that is selected and hidden stays invisible, and unhiding
 * it then shows it.
 */
package com.miretra.widgets.birdseye;

import com.miretra.widgets.viz.Hideable;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class IconLabel extends JLabel implements Hideable {

    public boolean selected;
    private boolean hidden;

    public IconLabel(ImageIcon icon, String tooltip) {
        selected = false;
        setIcon(icon);
        setOpaque(false);
        setPreferredSize(new Dimension(1 + icon.getIconWidth(), 1 + icon.getIconHeight()));
        setToolTipText(tooltip);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Requires an ImageIcon; text and the rest of the label's painting are skipped.
        g.drawImage(((ImageIcon)getIcon()).getImage(), 0, 0, null);
    }

    @Override
    public void setHidden(boolean newHidden) {
        hidden = newHidden;
        updateVisibility();
    }

    @Override
    public void setVisible(boolean newVisible) {
        super.setVisible(newVisible && !hidden);
    }

    public void updateVisibility() {
        setVisible(selected);
    }

    public void setSelected(boolean newSelected) {
        selected = newSelected;
        updateVisibility();
    }
}
