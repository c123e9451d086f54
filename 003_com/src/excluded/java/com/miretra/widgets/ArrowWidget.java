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

/**
 * An ArrowWidget draws a line with an arrowhead at its specified ends - to be used as an icon for arrow-styles.
 */
public class ArrowWidget extends JComponent {

  /**
   * Arrowhead styles for startArrow and endArrow. ARROW_NONE suppresses drawing, and any value
   * outside 0 to 3 draws nothing in drawArrowhead.
   */
  public static final int ARROW_OPEN = 0;
  public static final int ARROW_CLOSED = 1;
  public static final int ARROW_FILLED = 2;
  public static final int ARROW_NOTCHED = 3;
  public static final int ARROW_NONE = 4;

  public static final Stroke SOLID_STROKE = new BasicStroke(1);
  /**
   * Dashes of 3 units followed by gaps of 2.
   */
  public static final Stroke DASHED_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{3,
      2}, 0);
  public static final Stroke THICK_SOLID_STROKE = new BasicStroke(1.5f);
  public static final Stroke THICK_DASHED_STROKE = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1,
      new float[]{3, 2}, 0);

  /**
   * The type of arrowhead to be drawn at the right-hand end of the line.
   */
  public int startArrow = ARROW_OPEN;

  /**
   * The type of arrowhead to be drawn at the left-hand end of the line.
   */
  public int endArrow = ARROW_NONE;

  /**
   * The length of each of the arrowhead prongs.
   */
  public int arrowLength = 10;

  /**
   * The width of each arrowhead: given that it is used as the offset for each prong from the line end.
   */
  public int arrowWidth = 5;

  /**
   * The label, if any, to be printed above the line.
   */
  public String label = null;

  /**
   * The stroke style to be used in drawing the line.
   */
  public Stroke stroke = SOLID_STROKE;
  
  /**
   * The basic stroke style to be used in drawing the arrowhead.
   */
  private Stroke arrowStroke = SOLID_STROKE;
  
  /**
   * The Paint to be used to fill the background of the widget.
   */
  public Paint background = new JPanel().getBackground();

  /**
   * The Paint to be used to draw the arrow line.
   */
  public Paint foreground = Color.BLACK;

  /**
   * An Icon that can be included as part of the label.
   */
  public Icon icon = null;
  
  /**
   * The font to be used for the label text.
   */
  public Font labelFont = null;
  
  /**
   * Constructs a new ArrowWidget: defaults to a very small size.
   */
  public ArrowWidget()
  {
    // The minimum equals the preferred 40 by 20 pixels.
    setPreferredSize(new Dimension(40, 20));
    setMinimumSize(getPreferredSize());
  }
  
  /**
   * Paints the arrow line and labels into the Graphics object.
   */
  public void paintComponent(Graphics g)
  {

    // save these so that they'll be restored for whatever uses the Graphics next

    Graphics2D g2d = (Graphics2D) g;
    // Stroke and paint are restored at the end, so whatever uses this Graphics next is unaffected.
    Stroke savedStroke = g2d.getStroke();
    Paint savedPaint = g2d.getPaint();
    
    // get the label, determine whether there's anything to draw there or not
    String assignedLabel = label;
    // A label of only whitespace counts as no label.
    if ((assignedLabel != null) && (assignedLabel.trim().length() == 0)) assignedLabel = null;

    // get a reference to the bounds
    int width = getWidth();
    int height = getHeight();
    
    // first, set up the background
    g2d.setPaint(background);
    g2d.fillRect(0, 0, getWidth(), getHeight());
    
    // then the colour to be used in drawing the line
    g2d.setPaint(foreground);
    
    // set up the line-stroke to be used
    g2d.setStroke(stroke);

    // find the y at which the line should be drawn: in the middle,
    // but 2 pixels lower if there's a label to draw
    int y = (getHeight() / 2);
    // With a label, the line sits 2 pixels below centre. At height 20 it is drawn at y 12, and the
    // label baseline at 10.
    if (assignedLabel != null) y += 2;
       
    // find the start and end points of the line to be drawn: they span to the maximum width of the widget
    Point start = new Point(0, y);
    Point end = new Point(getWidth(), y);
    
    // draw the line
    g2d.drawLine(start.x, start.y, end.x, end.y);

    // Arrowheads always use the solid stroke, even when the line is dashed.
    g2d.setStroke(arrowStroke);
    
    // draw each arrowhead if it isn't an ARROW_NONE

    if (endArrow != ARROW_NONE) {
      // if this is not a no-arrow, then draw it in the appropriate place
      Point p1 = new Point(start.x + arrowLength, start.y + arrowWidth);
      Point p2 = new Point(start.x + arrowLength, start.y - arrowWidth);
      drawArrowhead(g2d, endArrow, start, p1, p2);
    }

    if (startArrow != ARROW_NONE) {
      // if this is not a no-arrow, then draw it in the appropriate place
      Point p1 = new Point(end.x - arrowLength, end.y + arrowWidth);
      Point p2 = new Point(end.x - arrowLength, end.y - arrowWidth);
      drawArrowhead(g2d, startArrow, end, p1, p2);
    }

    // restore the previous stroke
    g2d.setStroke(savedStroke);
    
    // draw the label
    if (assignedLabel != null) {
      Font savedFont = g2d.getFont();
      
      // On first paint the font is derived at 10 points from the current font and cached, so later
      // paints reuse it.
      if (labelFont == null) labelFont = g2d.getFont().deriveFont(10f);
      g2d.setFont(labelFont);
      
      int labelWidth = g2d.getFontMetrics().charsWidth(assignedLabel.toCharArray(), 0, assignedLabel.length());
      // Centres the label horizontally: with width 40 and label width 24, x is 8.
      int x = (getWidth() - labelWidth) / 2;
      y -= 2;
      g2d.drawString(assignedLabel, x, y);
      
      // The icon sits 3 pixels left of the text, with its bottom on the baseline.
      if (icon != null) icon.paintIcon(this, g, x - icon.getIconWidth() - 3, y - icon.getIconHeight());
      
      g2d.setFont(savedFont);
    }
    
    g2d.setPaint(savedPaint);
  }

  /**
   * Actually draws the arrowhead into the graphics, depending on the style, the orientation of the line and the place it begins at.
   */
  protected void drawArrowhead(Graphics2D g2d, int style, Point endPoint, Point p1, Point p2)
  {
    if (style == ARROW_OPEN) {
      g2d.drawLine(endPoint.x, endPoint.y, p1.x, p1.y);
      g2d.drawLine(endPoint.x, endPoint.y, p2.x, p2.y);
    }

    else if (style == ARROW_FILLED || style == ARROW_CLOSED || style == ARROW_NOTCHED) {
      Polygon arrowhead = new Polygon();
      arrowhead.addPoint(endPoint.x, endPoint.y);
      arrowhead.addPoint(p1.x, p1.y);
      
      if (style == ARROW_NOTCHED) {
        // Adds a third point on the line at twice the prong length from the tip. For the left end
        // at x 0 with length 10, this is x 20.
        arrowhead.addPoint(endPoint.x - 2 * (endPoint.x - p1.x), endPoint.y);
      }

      arrowhead.addPoint(p2.x, p2.y);

      // FILLED fills the shape in the foreground. CLOSED and NOTCHED fill with the background,
      // then outline in the foreground, and leave the paint set to foreground.
      if (style == ARROW_FILLED) g2d.fill(arrowhead);
      else {
        g2d.setPaint(background);
        g2d.fill(arrowhead);
        g2d.setPaint(foreground);
        g2d.draw(arrowhead);
      }
    }
  }

  /**
   * A main method that creates a small JFrame containing an ArrowWidget, for the purposes of testing that it looks all right.
   */
  public static void main(String[] args)
  {

    JFrame jf = new JFrame("Arrow widget test");
    jf.setSize(200, 100);
    WidgetSetup.getOwnerFrame(jf);
    
    ArrowWidget w = new ArrowWidget();
    w.label = "Hallo";
    w.endArrow = ARROW_NOTCHED;
    w.startArrow = ARROW_OPEN;
    w.stroke = ArrowWidget.DASHED_STROKE;
    
    jf.getContentPane().add(w);

    jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    jf.setVisible(true);
  }

}
