/*
 * Title strip for TitledPanel that is its own layout manager, putting a label on the left and one
 * action component on the right at its preferred width. When active it paints a gradient from the
 * system active-caption colour to the background and changes the label colour.
 */
package com.miretra.widgets.titledpanel;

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

public class TitleBar
                extends JPanel
                implements LayoutManager {

    public TitleBar() {

        super();
        
        titleLabel = new JLabel();

        titleLabel.setOpaque(false);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 2));
        // The panel lays itself out, so the BorderLayout constraints passed to add are ignored by
        // the empty addLayoutComponent; placement comes only from layoutContainer.
        setLayout(this);

        add(titleLabel, BorderLayout.WEST);

        // Placeholder so actions is non-null before any real action is added; preferredLayoutSize,
        // minimumLayoutSize and layoutContainer dereference it without a check.
        addAction(new JPanel());        
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(50, 10);
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {

        if (this.active != active) {
            this.active = active;

            // Active text is white except on Mac OS X, where it stays black; inactive text is
            // always black.
            Color color = active && !HostIdentity.getInstance().isMacOSX() 
                    ? Color.WHITE : Color.BLACK;
            
            titleLabel.setForeground(color);
            repaint();
        }
    }

    public final JLabel getTitleLabel() {
        return titleLabel;
    }

    public final void addAction(JComponent action) {

        if (action != null) {
            // Null is ignored, keeping the current action; otherwise the old one is removed so
            // only one right-hand component is present.
            if (this.actions != null)
                remove(this.actions);
            this.actions = action;
            add(action, BorderLayout.EAST);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {

        if (!active) {
            super.paintComponent(g);
        } else {
            
            // For a 300-pixel bar with 50-pixel actions, w = max(300 - 60, label width), so 240
            // unless the label is wider.
            int w = getWidth();
            
            // the gradient stops short of the actions; the rest is filled with the background colour
            w = Math.max((int)(w-(1.2*(actions != null ? actions.getWidth() : 0))), titleLabel.getWidth());
            
            int h = getHeight();
            Color c1 = SystemColor.activeCaption;
            Color c2 = getBackground();

            // Cyclic gradient running diagonally from the top-left corner to (w, h).
            GradientPaint cgp = new GradientPaint(0, 0, c1, w, h, c2, true);

            Graphics2D g2d = (Graphics2D) g;
            g2d.setPaint(cgp);
            g2d.fillRect(0, 0, w, h);
                        
            g2d.setPaint(c2);
            g2d.fillRect(w, 0, getWidth()-w, h);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {

        Dimension dim1 = titleLabel.getPreferredSize();
        Dimension dim2 = actions.getPreferredSize();
        int w = dim1.width + dim2.width;
        int h = Math.max(dim1.height, dim2.height);

        Insets insets = parent.getInsets();

        w += insets.left + insets.right;
        h += insets.top + insets.bottom;

        return new Dimension(w, h);

    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {

        Dimension dim = actions.getPreferredSize();

        Insets insets = parent.getInsets();

        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void layoutContainer(Container parent) {

        synchronized (parent.getTreeLock()) {

            Insets insets = parent.getInsets();

            int availableWidth = parent.getWidth() - (insets.left + insets.right);
            int availableHeight = parent.getHeight() - (insets.top + insets.bottom);

            int toolW = actions.getPreferredSize().width;

            // If the actions are wider than the space, the label gets zero width and the actions
            // extend past the right edge; for example 200 available and 40 for actions gives a
            // 160-wide label.
            int labelW = Math.max(availableWidth - toolW, 0);

            titleLabel.setBounds(insets.left, insets.top, labelW, availableHeight);

            actions.setBounds(insets.left + labelW,
                              insets.top,
                              toolW,
                              availableHeight);

        }
    }

    private JComponent actions = null;

    private boolean active;

    final JLabel titleLabel;

}
