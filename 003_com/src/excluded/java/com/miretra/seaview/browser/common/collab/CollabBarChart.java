package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.util.FractionRange;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.controller.Palette;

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
 * Draws five stacked bars: consumer closure and consumers above the element, suppliers and
 * supplier closure below it. Bar heights are fractions of the whole graph's node count.
 */
public class CollabBarChart extends JComponent {

  private static final Color centerColor = Palette.CENTER;
  private static final Color edgeColor = Palette.EDGES[0];

  /** the results of the analysis */
  protected CollabResult collabResult;

  /** our bit of screen real estate */
  protected Rectangle contentArea;

  /** an array representing the coordinates of each bars */
  protected Rectangle[] barAreas;

  /** The ratio of the height of bars to this component */
  private double barHeightRatio = 0.7;

  /**
   * The min height that a bar must have to be rendered (in the case of very
   * small picture dimensions
   */
  private int minBarHeight = 5;

  /** Used for debugging/measuring purposes */
  private boolean showBoundary = false;

  public CollabBarChart() {

    /* initialize the look of things */
    setBackground((new JPanel()).getBackground());
    setPreferredSize(new Dimension(10, 200));
    setMinimumSize(new Dimension(5, 10));
    setBorder(WidgetSetup.createDefaultBorder());

    ToolTipManager.sharedInstance().registerComponent(this);

  }

  public void setCollabResult(CollabResult cr) {
    collabResult = cr;
    repaint();
  }

  public CollabResult getCollabResult() {
    return collabResult;
  }

  /**
   * The object, at screenX,screyY : either a CollabSet or a HierarchyNode
   */
  public Object getItemAt(int screenX, int screenY) {

    // Bar areas come from the last paint, so they can be missing or can still belong to an earlier
    // result.
    if (collabResult == null)
      return null;

    try {
      // Converts the point into the same inset-relative frame as the bar rectangles.
      screenX -= getInsets().left;
      screenY -= getInsets().top;

      for (int i = 0; i < barAreas.length; i++)
        if (barAreas[i].contains(screenX, screenY))
          return getItemForBar(i);
    } catch (Exception fffooo) {
      // could be an array index thrown, in which case we just return null;
      return null;
    }

    return null;
  }

  /**
   * Bar indexes map to CollabSet types in the same order that computeBarAreas builds them.
   */
  private Object getItemForBar(int barIndex) {

    if (collabResult != null) {
      switch (barIndex) {
        case 0:
          return collabResult.getSet(CollabSet.CONSUMERS_CLOSURE);
        case 1:
          return collabResult.getSet(CollabSet.CONSUMERS);
        case 2:
          return collabResult.getElement();
        case 3:
          return collabResult.getSet(CollabSet.SUPPLIERS);
        case 4:
          return collabResult.getSet(CollabSet.SUPPLIERS_CLOSURE);
      }
    }

    // if we end up here then we have an error
    return null;
  }

  /**
   * Called by super class
   */
  @Override
  public void paintComponent(Graphics graphics) {

    Graphics2D g = (Graphics2D) graphics;
    g.setPaint(getBackground());

    Insets ins = super.getInsets();
    Rectangle insideBox = new Rectangle(ins.left, ins.top,
        getWidth() - ins.left - ins.right,
        getHeight() - ins.top - ins.bottom);

    g.fill(insideBox);

    // adjust the height of this for our bars.
    shrinkToBarArea(insideBox);

    /* save this off as it's to be used in calculating tool tips */
    contentArea = insideBox;

    if (collabResult != null) {

      // get the areas for all the bars
      Stroke oldStroke = g.getStroke();
      Rectangle[] barAreas = computeBarAreas(insideBox);
      // Only stored while a result is present, so clearing the result leaves the previous bar
      // areas in place.
      this.barAreas = barAreas;

      for (int i = 0; i < barAreas.length; i++) {
        g.setPaint(barPaint(barAreas[i], i));
        g.fill(barAreas[i]);
      }

      g.setPaint(Color.BLACK);
      g.setStroke(solidStroke);

      // we can assume that there are 5 bars so draw the lines above and
      // below the middle bar

      // above the middle bar
      if (barAreas[1].height > 0) {
        Rectangle theBar = new Rectangle(barAreas[1]);
        g.drawLine(theBar.x, theBar.y, theBar.x + theBar.width, theBar.y);
      }
      // below middle bar
      if (barAreas[3].height > 0) {
        Rectangle theBar = new Rectangle(barAreas[4]);
        g.drawLine(theBar.x, theBar.y, theBar.x + theBar.width, theBar.y);
      }

      // show the boundaries of the contents area
      if (showBoundary) {
        g.setStroke(dashedStroke);
        // above the picture
        g.drawLine(insideBox.x, insideBox.y - 1, insideBox.x + insideBox.width, insideBox.y - 1);
        // bottom of the picture
        g.drawLine(insideBox.x, insideBox.y + insideBox.height + 1, insideBox.x + insideBox.width,
            insideBox.y + insideBox.height + 1);
      }

      g.setStroke(oldStroke);
    }

  }

  /**
   * Keeps the middle share of the height and centres it, e.g. height 200 at ratio 0.7 gives height
   * 140 at y 30.
   */
  protected void shrinkToBarArea(Rectangle insideBox) {
    int height = insideBox.height;
    insideBox.height = ((int) (height * barHeightRatio));
    insideBox.y = ((int) (height * ((1.0 - barHeightRatio) / 2)));
  }

  /**
   * This method returns barAreas for each of the five bars
   */
  private Rectangle[] computeBarAreas(Rectangle contentArea) {

    if (collabResult == null)
      return null;

    Rectangle[] areas = new Rectangle[5];

    /* do the element's area first */

    FractionRange fr = collabResult.getBounds();

    // The element bar sits at its span within the hierarchy, e.g. span [0.25, 0.5] on a 140-high
    // area gives y + 35 and height 35.
    areas[2] = new Rectangle(contentArea.x,
        contentArea.y + (int) (fr.start * contentArea.height),
        contentArea.width,
        (int) (fr.length() * contentArea.height));

    // here we make sure that the element is never smaller than
    // the minimum bar height
    if (fr.length() > 0 && areas[2].height < minBarHeight) {
      areas[2].height = minBarHeight;
    }

    /* consumers set */
    areas[1] = computeBarArea(collabResult.getSet(CollabSet.CONSUMERS), contentArea, areas[2]);

    /* consumers closure */
    areas[0] = computeBarArea(collabResult.getSet(CollabSet.CONSUMERS_CLOSURE), contentArea, areas[1]);

    /* suppliers */
    areas[3] = computeBarArea(collabResult.getSet(CollabSet.SUPPLIERS), contentArea, areas[2]);

    /* suppliers closure */
    areas[4] = computeBarArea(collabResult.getSet(CollabSet.SUPPLIERS_CLOSURE), contentArea, areas[3]);

    return areas;

  }

  private Rectangle computeBarArea(CollabSet cs, Rectangle contentArea, Rectangle previousRect) {

    Rectangle r = new Rectangle(previousRect);
    double ratio = cs.getItemRatio();

    // by default the bar takes up no height
    r.height = ((int) (contentArea.height * ratio));

    // however if the ratio is above zero and we are drawing bars
    // smaller than the minBarHeight then force the height to be this
    if (ratio > 0 && r.height < minBarHeight) {
      r.height = minBarHeight;
    }

    // where it goes is dependent on where we are
    if (cs.isSupplier()) {
      r.y = previousRect.y + previousRect.height;
    } else {
      r.y = previousRect.y - r.height;
    }

    return r;
  }

  /**
   * The paint used to fill the bar at the given index
   */
  protected Paint barPaint(Rectangle rect, int barIndex) {

    int middleXpoint = rect.x + (rect.width / 2);

    switch (barIndex) {
      // The closure gradients start in the edge colour on the side nearest the element and fade to
      // the background at the far end.
      case 0: // consumers closure
        return new GradientPaint(middleXpoint, rect.y + rect.height,
            edgeColor, middleXpoint,
            rect.y, getBackground());

      case 1: // consumers
        return edgeColor;

      case 2: // element
        return centerColor;

      case 3: // suppliers
        return edgeColor;

      case 4: // suppliers closure
        return new GradientPaint(middleXpoint, rect.y,
            edgeColor, middleXpoint,
            rect.y + rect.height, getBackground());
    }

    // Only indexes 0 to 4 are valid.
    throw new IllegalStateException();

  }

  /**
   * This is supposed to return a string based on what was under the mouse event
   */
  @Override
  public String getToolTipText(MouseEvent ev) {

    Object item = getItemAt(ev.getX(), ev.getY());

    if (item == null)
      return null;

    StringBuffer msg = new StringBuffer();
    msg.append("The item '");
    // The element bar reports its weight fraction; set bars report their unique ratio, so items
    // shared by supplier and consumer sets are counted only in part.
    msg.append(collabResult.getElement().getLabel(false));
    msg.append("' ");

    double ratio;

    if (item instanceof HierarchyNode) {

      msg.append("constitutes");
      ratio = ((HierarchyNode) item).getWeightFraction();

    } else {

      CollabSet cs = (CollabSet) item;
      ratio = cs.getUniqueRatio();

      if (cs.isSupplier()) {
        if (cs.isDirect())
          msg.append("directly uses");
        else
          msg.append("indirectly uses");
      } else {
        if (cs.isDirect())
          msg.append("is directly used by");
        else
          msg.append("is indirectly used by");
      }

    }

    msg.append(" approx ");
    // The ratio is formatted as a locale percentage, e.g. 0.25 becomes 25%.
    msg.append(NumberFormat.getPercentInstance().format(ratio));
    msg.append(" of the code-base");

    return msg.toString();
  }

  /**
   * solidStroke is a 1-on/1-off dash pattern; dashedStroke is 1-on/3-off.
   */
  private static final Stroke solidStroke = createDashStroke(1f, 1f);
  private static final Stroke dashedStroke = createDashStroke(1f, 3f);

  private static Stroke createDashStroke(float onSpace, float offSpace) {
    return buildStroke(new float[] { onSpace, offSpace });
  }

  private static Stroke buildStroke(float[] pattern) {
    float lineWidth = 1f;
    int cap = BasicStroke.CAP_SQUARE;
    int join = BasicStroke.JOIN_ROUND;
    // BasicStroke only checks miterlimit against 1 for JOIN_MITER, so 0 is accepted with
    // JOIN_ROUND.
    float miterlimit = 0f;

    return new BasicStroke(lineWidth,
        cap,
        join,
        miterlimit,
        pattern,
        0f);
  }

}
