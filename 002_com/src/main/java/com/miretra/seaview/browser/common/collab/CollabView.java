package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.Range;
import com.miretra.widgets.DialogHelper;
import com.miretra.widgets.feedback.FeedbackColors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * The component that displays item collaborations. This is a simple bar display.
 * 
 */
public class CollabView extends JComponent {

  private static final Color FILL_COLOR = FeedbackColors.selectionBackground;

  private static final Color BAR_COLOR = FeedbackColors.purplePalette[0];

  protected CollabResult collab;

  protected Rectangle bounds;

  protected Rectangle segments[];

  private double fraction = 0.7;

  private int minBarHeight = 5;

  private boolean showBoundary = false;

  private static final Stroke solidStroke = dashStroke(1, 1);

  private static final Stroke dashedStroke = dashStroke(1, 3);

  public CollabView() {
    super();
    this.setBackground(new JPanel().getBackground());
    this.setPreferredSize(new Dimension(10, 200));
    this.setMinimumSize(new Dimension(5, 10));
    this.setBorder(DialogHelper.defaultBorder());
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  public void setCollab(CollabResult collab) {
    this.collab = collab;
    this.repaint();
  }

  /**
   * Ask which item lies under the mouse pointer. If it's corresponding to a bar, that section of the bar is returned.
   * If it's on the fill of the central section then the selected node is returned.
   * 
   * @param x The pointer X position.
   * @param y The pointer Y position.
   * 
   * @return The item under the pointer or null.
   */
  public Object hitTest(int x, int y) {

    if (collab == null)
      return null;

    try {
      int tX = x - this.getInsets().left;
      int tY = y - this.getInsets().top;

      // Segments are set only after a result has been painted; an earlier hit test fails inside
      // the try and returns null.
      for (int i = 0; i < segments.length; i++) {

        if (segments[i].contains(tX, tY)) {
          return itemAt(i);
        }
      }

    } catch (Exception e) {
      return null;
    }

    return null;
  }

  private Object itemAt(int index) {

    if (collab == null)
      return null;

    // Segment order runs from top to bottom: consumer closure, direct consumers, the node itself,
    // direct suppliers, supplier closure.
    switch (index) {

      case 0:
        return collab.getSet(3);
      case 1:
        return collab.getSet(2);
      case 2:
        return collab.getModel();
      case 3:
        return collab.getSet(0);
      case 4:
        return collab.getSet(1);
      default:
        return null;
    }
  }

  /**
   * Paint the bars and the middle section.
   */
  public void paintComponent(Graphics g) {

    Graphics2D g2d = (Graphics2D) g;

    g2d.setPaint(getBackground());

    Insets ins = super.getInsets();

    Rectangle area = new Rectangle(ins.left, ins.top, this.getWidth() - ins.left - ins.right, this.getHeight() - ins.top
        - ins.bottom);

    // fill the background of the painting area
    g2d.fill(area);

    // prepare where the bars should go
    layoutBars(area);

    this.bounds = area;

    if (collab == null)
      return;

    // Paint all the bars
    Stroke origStroke = g2d.getStroke();

    Rectangle bars[] = computeBars(area);

    this.segments = bars;

    for (int i = 0; i < bars.length; i++) {
      g2d.setPaint(barPaint(bars[i], i));
      g2d.fill(bars[i]);
    }

    g2d.setPaint(Color.BLACK);
    g2d.setStroke(solidStroke);

    // Draws a line at the top edge of the direct consumer bar.
    if (bars[1].height > 0) {
      Rectangle b1 = new Rectangle(bars[1]);
      g2d.drawLine(b1.x, b1.y, b1.x + b1.width, b1.y);
    }

    // Tests the direct supplier bar's height but draws along the top of the supplier closure bar.
    if (bars[3].height > 0) {
      Rectangle b4 = new Rectangle(bars[4]);
      g2d.drawLine(b4.x, b4.y, b4.x + b4.width, b4.y);
    }
    
    // Extra border if required
    if (showBoundary) {
      g2d.setStroke(dashedStroke);
      // The border lines sit one pixel outside the shrunken bar area.
      g2d.drawLine(area.x, area.y - 1, area.x + area.width, area.y - 1);
      g2d.drawLine(area.x, area.y + area.height + 1, area.x + area.width, area.y + area.height + 1);
    }

    // Restore old stroke
    g2d.setStroke(origStroke);
  }

  /**
   * Layout the bars taking into account the various options.
   */
  protected void layoutBars(Rectangle area) {

    int fillHeight = area.height;

    // With fraction 0.7 and a height of 200, the bars use 140 pixels starting at y 30. The offset
    // ignores the top inset.
    area.height = (int) (fillHeight * fraction);

    area.y = (int) (fillHeight * ((1d - fraction) / 2d));
  }

  /**
   * Computes the rectangles to paint.
   */
  private Rectangle[] computeBars(Rectangle area) {

    if (collab == null)
      return null;

    Rectangle rs[] = new Rectangle[5];

    Range range = collab.getRange();

    // fill section
    rs[2] = new Rectangle(area.x, area.y + (int) (range.start * area.height), area.width, (int) (range.length() * area.height));

    // prevent the fill from being 0 if a fraction is available
    if (range.length() > 0 && rs[2].height < minBarHeight)
      rs[2].height = minBarHeight;

    // Bars are chained outward from the fill section: consumers stack above it and suppliers
    // below, each bar starting from the one before it.
    rs[1] = computeBar(collab.getSet(2), area, rs[2]);
    rs[0] = computeBar(collab.getSet(3), area, rs[1]);
    rs[3] = computeBar(collab.getSet(0), area, rs[2]);
    rs[4] = computeBar(collab.getSet(1), area, rs[3]);

    return rs;
  }

  /**
   * Computes the size and position of a single bar.
   * @param set The set to produce a bar for.
   * @param area The painting area.
   * @param leading The leading bar which this bar pivots off.
   * @return The rectangle that delineates the bar.
   */
  private Rectangle computeBar(CollabSet set, Rectangle area, Rectangle leading) {

    Rectangle r = new Rectangle(leading);

    double fraction = set.getSizeFraction();

    // so now we have the right fraction but we need to convert it to the height of the bar
    r.height = (int) (area.height * fraction);

    // prevent the bar from being 0 if a fraction is available
    if (fraction > 0 && r.height < minBarHeight)
      r.height = minBarHeight;

    // Supplier sets hang below the leading bar; all others grow upward from its top.
    if (set.isSuppliers())
      r.y = leading.y + leading.height;
    else
      r.y = leading.y - r.height;

    return r;
  }

  /**
   * Get the paint that should be used on a bar. Rectangle x and y values are for
   * the coordinates of the painting area not the whole component. 
   * 
   * @param rect The rectangle of the bar to paint.
   * @param barIndex The index of the bar being painted.
   */
  protected Paint barPaint(Rectangle rect, int barIndex) {
    // x is always between x and x+width
    int xC = rect.x + (rect.width / 2);

    switch (barIndex) {
      case 0:
        // The closure bars fade toward the background at their outer ends.
        return new GradientPaint(xC, rect.y + rect.height, BAR_COLOR, xC, rect.y, this.getBackground());
      case 1:
        return BAR_COLOR;
      case 2:
        return FILL_COLOR;
      case 3:
        return BAR_COLOR;
      case 4:
        return new GradientPaint(xC, rect.y, BAR_COLOR, xC, rect.y + rect.height, this.getBackground());
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Display a tooltip over the collaboration view describing the item corresponding to the area of the display that the mouse 
   * is hovering over.
   */
  public String getToolTipText(MouseEvent evt) {

    Object obj = hitTest(evt.getX(), evt.getY());
    if (obj == null)
      return null;

    StringBuffer sb = new StringBuffer();
    sb.append("The item '");
    sb.append(collab.getModel().getName(false));
    sb.append("' ");

    double frac;

    if (obj instanceof HiNode) {
      sb.append("constitutes");
      frac = ((HiNode) obj).getWeightRatio();

    } else {
      CollabSet set = (CollabSet) obj;
      // Bars report their span fraction, so the shared intersection is split between the supplier
      // and consumer bars.
      frac = set.getSpanFraction();
      if (set.isSuppliers())
        if (set.isDirect())
          sb.append("directly uses");
        else
          sb.append("indirectly uses");
      else if (set.isDirect())
        sb.append("is directly used by");
      else
        sb.append("is indirectly used by");
    }

    sb.append(" approx ");
    sb.append(NumberFormat.getPercentInstance().format(frac));
    sb.append(" of the code-base");

    return sb.toString();
  }

  /**
   * A convenience method for creating dashed strokes for painting.
   * 
   * @param a The length of the first segment (a segment is painted).
   * @param b The length of the second segment (no paint).
   */
  private static Stroke dashStroke(float a, float b) {
    return createStroke(new float[] { a, b });
  }

  private static Stroke createStroke(float[] array) {
    // Every stroke is 1 pixel wide; the dash array decides whether it appears solid (1,1) or
    // dotted (1,3).
    return new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.0F, array, 0.0F);
  }

}
