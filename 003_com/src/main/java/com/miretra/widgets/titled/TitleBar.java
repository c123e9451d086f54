/*
 * Title bar panel that acts as its own layout manager: the title label takes the left part and a
 * single accessory component sits at its preferred width on the right. Highlighting switches the
 * label's text colour and makes paintComponent draw a gradient from the system caption colour into
 * the background instead of the default fill. setAccessory swaps the right-hand component, and the
 * layout and size methods read the accessory directly, so it has to stay non-null; the constructor
 * installs an empty panel and setAccessory ignores null to keep that true.
 */
package com.miretra.widgets.titled;

import com.miretra.util.HostIdentity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A title bar showing a label, with an accessory component on the right.
 * When highlighted, it paints a gradient background.
 */
public class TitleBar extends JPanel implements LayoutManager {

    final JLabel titleLabel;

    private JComponent accessory = null;

    private boolean highlighted;
    
    public TitleBar() {
        this.setBorder(BorderFactory.createRaisedBevelBorder());

        // title label
        titleLabel = new JLabel();
        titleLabel.setOpaque(false);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 2));

        // The panel is its own LayoutManager, so the BorderLayout constraints passed to add have
        // no effect, since addLayoutComponent does nothing and layoutContainer places both
        // children itself.
        this.setLayout(this);
        add(titleLabel, BorderLayout.WEST);

        // accessory
        setAccessory(new JPanel());
        
    }

    public Dimension getMinimumSize() {
        return new Dimension(50, 10);
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final void setHighlighted(boolean highlighted) {
        // Returning early on an unchanged value skips a needless colour change and repaint.
        if (this.highlighted == highlighted)
            return;
        
        this.highlighted = highlighted;
        
        // Highlighted text is white unless the system is Mac OS X; unhighlighted text
        // is always black.
        Color c = highlighted && !HostIdentity.getInstance().isMacOSX() ? Color.WHITE : Color.BLACK;
        titleLabel.setForeground(c);
        
        this.repaint();
    }

    public final JLabel getTitleLabel() {
        return titleLabel;
    }

    public final JComponent getAccessory() {
        return accessory;
    }

    public final void setAccessory(JComponent accessory) {
        if (accessory == null) 
            return;
        
        if (this.accessory != null)
            remove(this.accessory);
        this.accessory = accessory;
        add(accessory, BorderLayout.EAST);

    }

    protected void paintComponent(Graphics g) {
        if (!highlighted) {
            super.paintComponent(g);
            return;
        }
        int myw = getWidth();
        // The gradient ends 1.2 accessory widths before the right edge, but never before the end
        // of the title label; e.g. a 300-wide bar with a 50-wide accessory and a 100-wide label
        // gives middlex 240.
        int AW = (int) (myw-1.2*(accessory != null ? accessory.getWidth() : 0));
        int tlw = titleLabel.getWidth();
        int middlex = Math.max(AW, tlw);

        int h = getHeight();

        Color c1 = SystemColor.activeCaption;
        Color c2 = getBackground();

        // The gradient runs diagonally from the top-left corner to (middlex, h) and is cyclic; the
        // strip to its right is filled with the plain background colour.
        GradientPaint gp = new GradientPaint(0, 0, c1, middlex, h, c2, true);

        Graphics2D g2 = (Graphics2D) g;

        g2.setPaint(gp);
        g2.fillRect(0, 0, middlex, h);
        g2.setPaint(c2);
        g2.fillRect(middlex, 0, myw-middlex, h);
       
    }

    // ==================================================================
    // LayoutManager

    /**
     * Answer the combined preferred size of our two components.
     * 
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container parent) {

        Dimension dTitle = titleLabel.getPreferredSize();
        Dimension dAccessory = accessory.getPreferredSize();

        int w = dTitle.width + dAccessory.width;
        int h = Math.max(dTitle.height, dAccessory.height);

        Insets insets = parent.getInsets();
        w += insets.left + insets.right;
        h += insets.top + insets.bottom;

        return new Dimension(w, h);

    }

    /**
     * Answer the preferred size of our accessory.
     * 
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum size covers only the accessory plus insets, so the title label may be squeezed
        // to zero width.
        Dimension dim = accessory.getPreferredSize();
        Insets insets = parent.getInsets();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * The accessory gets its preferred width on the right and the
     * titleLabel fills in the left part.
     */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            // find the box around the parent within which we can lay out
            Insets insets = parent.getInsets();
            int w = parent.getWidth() - (insets.left + insets.right);
            int h = parent.getHeight() - (insets.top + insets.bottom);

            int aw = accessory.getPreferredSize().width;

            // If the bar is narrower than the accessory, the label gets width 0 and the accessory
            // keeps its full preferred width, running past the right edge; e.g. inner width 40
            // with a 60-wide accessory gives the label 0 and the accessory 60 starting at the left
            // inset.
            int left = Math.max(w - aw, 0);
            titleLabel.setBounds(insets.left, insets.top, left, h);
            accessory.setBounds(insets.left + left, insets.top, aw, h);
        }
    }

}
