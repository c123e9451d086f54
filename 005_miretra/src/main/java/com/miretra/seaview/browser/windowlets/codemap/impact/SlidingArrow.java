/*
 * A label drawn as a gradient strip with a triangle arrow that collapses and restores a JPanel
 * held in a JSplitPane. setPanel, setSplitPane and setExpandable set the state the mouse handlers
 * read, and setPanel must come before the pointer first enters the label, since mouseEntered reads
 * the panel. Each click alternates between hiding the panel, with the divider at 12 pixels, and
 * showing it at the pane's previous divider location, flipping the arrow glyph each time. When the
 * label is expandable and the panel is hidden, hovering reveals the panel and starts a timer whose
 * ticks in actionPerformed slide the divider open.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.Timer;

public class SlidingArrow extends JLabel implements ActionListener {
    private Color firstColor = Color.BLACK;
    private Color secondColor = Color.LIGHT_GRAY;
    private static final Color dark = Color.GRAY;
    private static final Color light = Color.LIGHT_GRAY;
    private JPanel panel;
    private GradientPaint gp;
    private static final String LEFT_ARROW = "◄";
    private static final String RIGHT_ARROW = "►";
    /**
     * expandedText is the glyph shown while the panel is visible; collapsedText is the opposite
     * arrow, shown once the panel is collapsed.
     */
    private String expandedText;
    private String collapsedText;
    private JSplitPane splitPane;
    private final Color textColor = Color.GREEN;
    protected Timer slideTimer;
    private boolean expandable;
    /**
     * Divider position of the slide animation, advanced by 10 on each timer tick and reset to 0
     * when the slide ends.
     */
    int slideStep;

    public enum Side {
        LEFT,
        RIGHT
    }

    public SlidingArrow(Side side) {
        this.expandedText = "";
        this.collapsedText = "";
        this.expandable = false;
        this.slideStep = 0;
        if (side == Side.LEFT) {
            super.setText(LEFT_ARROW);
            this.expandedText = LEFT_ARROW;
            this.collapsedText = RIGHT_ARROW;
            this.firstColor = light;
            this.secondColor = dark;
        }
        if (side == Side.RIGHT) {
            super.setText(RIGHT_ARROW);
            this.expandedText = RIGHT_ARROW;
            this.collapsedText = LEFT_ARROW;
            this.firstColor = dark;
            this.secondColor = light;
        }
        addMouseListener(new MouseAdapter() {
            // collapsed starts as false, so the first click collapses the panel.
            private boolean collapsed = false;
            private boolean slideOnEnter = false;

            @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
            public void mouseClicked(MouseEvent mouseEvent) {
                if (SlidingArrow.this.panel == null) {
                    return;
                }
                if (this.collapsed) {
                    SlidingArrow.this.setText(SlidingArrow.this.expandedText);
                } else {
                    SlidingArrow.this.setText(SlidingArrow.this.collapsedText);
                }
                if (SlidingArrow.this.panel != null) {
                    SlidingArrow.this.panel.setVisible(this.collapsed);
                }
                // Collapsing moves the divider to 12 only when expandable is set; restoring uses
                // getLastDividerLocation, the pane's position before its most recent move.
                if (SlidingArrow.this.splitPane != null) {
                    if (this.collapsed) {
                        SlidingArrow.this.splitPane.setDividerLocation(SlidingArrow.this.splitPane.getLastDividerLocation());
                    } else if (SlidingArrow.this.expandable) {
                        SlidingArrow.this.splitPane.setDividerLocation(12);
                    }
                }
                this.collapsed = !this.collapsed;
                swapColors();
            }

            @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
            public void mouseEntered(MouseEvent mouseEvent) {
                swapColors();
                // Once set, slideOnEnter stays true, but the slide still starts only while the
                // panel is hidden.
                if (!SlidingArrow.this.panel.isVisible() && SlidingArrow.this.expandable) {
                    this.slideOnEnter = true;
                }
                if (SlidingArrow.this.expandable && this.slideOnEnter && !SlidingArrow.this.panel.isVisible()) {
                    SlidingArrow.this.panel.setVisible(true);
                    // The timer fires every 2 ms after an initial 10 ms delay, with this label's
                    // actionPerformed as its listener.
                    SlidingArrow.this.slideTimer = new Timer(2, SlidingArrow.this);
                    SlidingArrow.this.slideTimer.setInitialDelay(10);
                    SlidingArrow.this.slideTimer.start();
                }
            }

            @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
            public void mouseExited(MouseEvent mouseEvent) {
                swapColors();
            }

            private void swapColors() {
                Color color = SlidingArrow.this.firstColor;
                SlidingArrow.this.firstColor = SlidingArrow.this.secondColor;
                SlidingArrow.this.secondColor = color;
                SlidingArrow.this.repaint();
            }
        });
    }

    public void collapse() {
        // Moves the divider and hides the panel without changing the arrow glyph or the click
        // handler's collapsed flag.
        this.splitPane.setDividerLocation(12);
        this.panel.setVisible(false);
    }

    public void setPanel(JPanel jPanel) {
        this.panel = jPanel;
    }

    public void setSplitPane(JSplitPane jSplitPane) {
        this.splitPane = jSplitPane;
    }

    public void setExpandable(boolean z) {
        this.expandable = z;
    }

    @Override // javax.swing.JLabel, javax.swing.JComponent
    public void paintComponent(Graphics graphics) {
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        setForeground(this.textColor);
        // Turned off around super.paintComponent so that the label's background does not cover the
        // gradient, then back on at the end.
        setOpaque(false);
        Graphics2D graphics2D = (Graphics2D) graphics;
        graphics2D.setRenderingHints(renderingHints);
        this.gp = new GradientPaint(0.0f, 0.0f, this.firstColor, getWidth(), 0.0f, this.secondColor);
        graphics2D.setPaint(this.gp);
        // Leaves a one-pixel margin on each side: the fill starts at x 1 and is two pixels
        // narrower than the label.
        graphics2D.fillRect(1, 0, getWidth() - 2, getHeight());
        setOpaque(false);
        super.paintComponent(graphics);
        setOpaque(true);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // Trace from 0: ticks set the divider to 10, 20, …, 240; the next tick finds 240 over 238,
        // stops the timer and resets slideStep to 0 for the next slide.
        if (this.slideStep > 238) {
            this.slideTimer.stop();
            this.slideStep = 0;
        } else {
            this.slideStep += 10;
            this.splitPane.setDividerLocation(this.slideStep);
        }
    }
}
