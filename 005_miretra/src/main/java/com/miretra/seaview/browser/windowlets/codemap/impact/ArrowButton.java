/*
 * A label showing a small arrow icon that hides or shows a StatsTableView when clicked and
 * reverses its background gradient while the pointer is over it. The click handler reads the
 * view's isActive result and calls setActive with the opposite sense. CollapsiblePanel passes
 * itself as that view, and its isActive reports whether it is hidden, so each click alternates
 * between showing and hiding its content. paintArrow fills the label with a horizontal gradient
 * between the two current colors and then draws the label on top.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.miretra.seaview.browser.BrowserController;

public class ArrowButton extends JLabel {
    /**
     * firstColor is the gradient's left end and secondColor its right end; hover and click both
     * swap them.
     */
    private Color firstColor = Color.BLACK;
    private Color secondColor = Color.LIGHT_GRAY;
    private static final Color dark = Color.GRAY;
    private static final Color light = Color.LIGHT_GRAY;
    private GradientPaint gp;
    private static final String LEFT_TEXT = "";
    private static final String RIGHT_TEXT = "";
    private String shownText;
    private String hiddenText;
    private final Color textColor;
    private final StatsTableView statsTableView;
    private int topInset;
    private int leftInset;
    private int rightInset;
    private int bottomInset;

    public enum Side {
        LEFT,
        RIGHT
    }

    public ArrowButton(Side side, StatsTableView statsTableView, BrowserController projectBrowser) {
        // The icon comes from the application's icon factory at 12 by 12 pixels.
        super(projectBrowser.getApplication().getIconFactory().getIconDef("cp-arrow1.gif", 12, 12).getImageIcon());
        this.shownText = "";
        this.hiddenText = "";
        this.textColor = Color.GREEN;
        this.topInset = 1;
        this.leftInset = 0;
        this.rightInset = 0;
        this.bottomInset = 1;
        // One-pixel top and bottom insets and none at the sides; showEmptyBorder rebuilds the same
        // border from these fields.
        setBorder(BorderFactory.createEmptyBorder(this.topInset, this.leftInset, this.bottomInset, this.rightInset));
        this.statsTableView = statsTableView;
        // LEFT runs light to dark from left to right, and RIGHT runs dark to light.
        if (side == Side.LEFT) {
            super.setText("");
            this.shownText = "";
            this.hiddenText = "";
            this.firstColor = light;
            this.secondColor = dark;
        }
        if (side == Side.RIGHT) {
            super.setText("");
            this.shownText = "";
            this.hiddenText = "";
            this.firstColor = dark;
            this.secondColor = light;
        }
        addMouseListener(new MouseAdapter() {
            private boolean panelHidden = false;

            @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
            public void mouseClicked(MouseEvent mouseEvent) {
                // isActive is read as "hidden": when it is true the view is shown through
                // setActive(true), otherwise it is hidden through setActive(false).
                this.panelHidden = statsTableView.isActive();
                if (this.panelHidden) {
                    ArrowButton.this.setText(ArrowButton.this.shownText);
                    statsTableView.setActive(true);
                } else {
                    ArrowButton.this.setText(ArrowButton.this.hiddenText);
                    statsTableView.setActive(false);
                }
                this.panelHidden = !this.panelHidden;
                // The click also swaps colors, so after enter, click and exit the resting gradient
                // ends up reversed from where it started.
                swapColors();
            }

            @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
            public void mouseEntered(MouseEvent mouseEvent) {
                // Enter and exit each swap the colors, so without a click the gradient is reversed
                // only while the pointer stays over the label.
                swapColors();
            }

            @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
            public void mouseExited(MouseEvent mouseEvent) {
                swapColors();
            }

            private void swapColors() {
                Color color = ArrowButton.this.firstColor;
                ArrowButton.this.firstColor = ArrowButton.this.secondColor;
                ArrowButton.this.secondColor = color;
                ArrowButton.this.repaint();
            }

            private void showEtchedBorder() {
                ArrowButton.this.setBorder(BorderFactory.createEtchedBorder());
            }

            private void showEmptyBorder() {
                ArrowButton.this.setBorder(BorderFactory.createEmptyBorder(ArrowButton.this.topInset, ArrowButton.this.leftInset, ArrowButton.this.bottomInset, ArrowButton.this.rightInset));
            }
        });
    }

    public void paintArrow(Graphics graphics) {
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        setForeground(this.textColor);
        // The label is non-opaque during super.paintComponent so that it does not paint its
        // background over the gradient; opacity is set back to true afterwards.
        setOpaque(false);
        Graphics2D graphics2D = (Graphics2D) graphics;
        graphics2D.setRenderingHints(renderingHints);
        // The gradient runs horizontally from firstColor at x 0 to secondColor at the label's full
        // width.
        this.gp = new GradientPaint(0.0f, 0.0f, this.firstColor, getWidth(), 0.0f, this.secondColor);
        graphics2D.setPaint(this.gp);
        graphics2D.fillRect(1, 0, getWidth(), getHeight());
        setOpaque(false);
        super.paintComponent(graphics);
        setOpaque(true);
    }
}
