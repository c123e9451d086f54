/*
 * Paints a horizontal line across the full width, optional arrow ends and an optional centred
 * label. Public fields choose styles, sizes, strokes, colours, label, icon and font; they are read
 * on each paint, so a change shows only after a repaint. paintComponent fills the background,
 * draws the line with lineStroke, passes each end to drawArrowHead with arrowStroke, then draws
 * label and icon, and restores the Graphics paint, stroke and font it changed. headStyle sets the
 * left end and tailStyle the right.
 */
package com.miretra.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ArrowWidget extends JComponent {
    /**
     * Style codes for drawArrowHead; any value other than these draws no end.
     */
    public static final int OPEN_TYPE = 0;

    public static final int CLOSED_TYPE = 1;

    public static final int SOLID_TYPE = 2;

    public static final int DIAMOND_TYPE = 3;

    public static final int NONE_TYPE = 4;

    public static final Stroke SOLID_STROKE = new BasicStroke(1.0F);

    /**
     * Dash pattern is 3 pixels drawn and 2 skipped, starting at phase 0.
     */
    public static final Stroke DASHED_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
            1, new float[] { 3, 2 }, 0);

    public static final Stroke THICK_STROKE = new BasicStroke(1.5F);

    public static final Stroke THICK_DASHED_STROKE = new BasicStroke(
            1.5F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] { 3, 2 }, 0);

    public int tailStyle = OPEN_TYPE;

    public int headStyle = NONE_TYPE;

    /**
     * Horizontal depth of an arrow end in pixels; arrowHalfWidth is the offset of each wing above
     * and below the line.
     */
    public int arrowLength = 10;

    public int arrowHalfWidth = 5;

    public String label = null;

    public Stroke lineStroke = SOLID_STROKE;

    /**
     * Arrow ends use this stroke whatever lineStroke is, so a dashed line still gets solid ends.
     */
    private Stroke arrowStroke = SOLID_STROKE;

    public Paint background = new JPanel().getBackground();

    public Paint foreground = java.awt.Color.BLACK;

    public Icon icon = null;

    public Font labelFont = null;

    public ArrowWidget() {
        // The minimum is set to the same 40×20 as the preferred size.
        setPreferredSize(new Dimension(40, 20));
        setMinimumSize(getPreferredSize());
    }

    public void paintComponent(Graphics graphics) {
        Graphics2D graphics2d = (Graphics2D) graphics;

        Stroke oldStroke = graphics2d.getStroke();
        Paint paint = graphics2d.getPaint();

        String s = label;
        // Blank or whitespace-only labels count as no label.
        if (s == null || s.trim().length() == 0)
            s = null;
        int i = getWidth();
        int j = getHeight();

        graphics2d.setPaint(background);
        graphics2d.fillRect(0, 0, getWidth(), getHeight());

        graphics2d.setPaint(foreground);
        graphics2d.setStroke(lineStroke);

        int i1 = getHeight() / 2;
        // With a label the line drops 2 pixels; at height 20 it sits at y 12 instead of 10.
        if (s != null)
            i1 += 2;
        Point point = new Point(0, i1);
        Point point1 = new Point(getWidth(), i1);

        graphics2d.drawLine(point.x, point.y, point1.x, point1.y);

        graphics2d.setStroke(arrowStroke);
        if (headStyle != NONE_TYPE) {
            // Left end: tip at x 0, wings at (arrowLength, y ± arrowHalfWidth), e.g. (10, 17) and
            // (10, 7) for y 12.
            Point point2 = new Point(point.x + arrowLength, point.y
                    + arrowHalfWidth);
            Point point3 = new Point(point.x + arrowLength, point.y
                    - arrowHalfWidth);
            drawArrowHead(graphics2d, headStyle, point, point2, point3);
        }
        if (tailStyle != NONE_TYPE) {
            // The right end mirrors the left: tip at the right edge, wings arrowLength to the left
            // of it.
            Point point4 = new Point(point1.x - arrowLength, point1.y
                    + arrowHalfWidth);
            Point point5 = new Point(point1.x - arrowLength, point1.y
                    - arrowHalfWidth);
            drawArrowHead(graphics2d, tailStyle, point1, point4, point5);
        }
        graphics2d.setStroke(oldStroke);

        if (s != null) {
            Font font = graphics2d.getFont();
            if (labelFont == null)
                labelFont = graphics2d.getFont().deriveFont(10F);
            graphics2d.setFont(labelFont);
            int j1 = graphics2d.getFontMetrics().charsWidth(
                    s.toCharArray(), 0, s.length());
            // Centres the text horizontally; the baseline sits 2 pixels above the line, which is
            // height/2.
            int k1 = (getWidth() - j1) / 2;
            int l1 = i1 - 2;

            graphics2d.drawString(s, k1, l1);
            // The icon ends 3 pixels left of the text, with its bottom on the baseline.
            if (icon != null)
                icon.paintIcon(this, graphics, k1 - icon.getIconWidth() - 3,
                        l1 - icon.getIconHeight());
            graphics2d.setFont(font);
        }
        graphics2d.setPaint(paint);
    }

    protected void drawArrowHead(Graphics2D graphics2d, int i, Point point,
            Point point1, Point point2) {
        if (i == OPEN_TYPE) {
            graphics2d.drawLine(point.x, point.y, point1.x, point1.y);
            graphics2d.drawLine(point.x, point.y, point2.x, point2.y);
        } else if (i == SOLID_TYPE || i == CLOSED_TYPE
                || i == DIAMOND_TYPE) {
            java.awt.Polygon polygon = new java.awt.Polygon();
            polygon.addPoint(point.x, point.y);
            polygon.addPoint(point1.x, point1.y);
            if (i == DIAMOND_TYPE)
                polygon.addPoint(point.x - 2 * (point.x - point1.x),
                        point.y);
            polygon.addPoint(point2.x, point2.y);

            if (i == SOLID_TYPE)
                graphics2d.fill(polygon);
            else {
                // Closed and diamond ends are filled with the background first so the line under
                // them is hidden, then outlined in the foreground.
                graphics2d.setPaint(background);
                graphics2d.fill(polygon);
                graphics2d.setPaint(foreground);
                graphics2d.draw(polygon);
            }
        }
    }

    /**
     * Demo window: a labelled arrow with a diamond on the left, an open end on the right and a
     * dashed line.
     */
    public static void main(String as[]) {
        JFrame jframe = new JFrame("Arrow widget test");
        jframe.setSize(200, 100);
        SwingUtil.centerOnScreen(jframe);
        ArrowWidget arrowwidget = new ArrowWidget();
        arrowwidget.label = "Hallo";

        arrowwidget.headStyle = DIAMOND_TYPE;
        arrowwidget.tailStyle = OPEN_TYPE;
        arrowwidget.lineStroke = DASHED_STROKE;

        jframe.getContentPane().add(arrowwidget);
        jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jframe.setVisible(true);
    }
}
