package com.miretra.seaview.browser.common.collab;

import com.miretra.widgets.icon.ArrowIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows the collaboration bar chart with an arrow on its left marking the bar of the current mode.
 */
public class ModePanel extends JPanel {

  public final CollabBarChart chart;
  private final ModeIndicator indicator;
  private CollabMode mode = null;

  public ModePanel() {
    this.indicator = new ModeIndicator();
    chart = new IndicatorChart(indicator);
    setLayout(new BorderLayout());
    add(chart, BorderLayout.CENTER);
    add(indicator, BorderLayout.WEST);
  }

  public void setMode(CollabMode mode) {
    if (mode == null)
      throw new IllegalArgumentException("Illegal mode " + mode);
    this.mode = mode;
    repaint();
  }

  public CollabMode getMode() {
    return mode;
  }

  /**
   * Based on the CollabBarChart.this.barAreas determine the position of the
   * contend for the mode area based on the current mode
   */
  Rectangle getModeRegion() {

    // Bar areas exist only after the chart has painted with a result, so there is no region before
    // then.
    if (chart.collabResult == null || chart.barAreas == null)
      return null;

    // These indexes must follow the bar order in CollabBarChart: consumers closure, consumers,
    // element, suppliers, suppliers closure.
    if (mode == CollabMode.CONSUMERS_CLOSURE)
      return chart.barAreas[0];

    if (mode == CollabMode.CONSUMERS)
      return chart.barAreas[1];

    if (mode == CollabMode.SUPPLIERS)
      return chart.barAreas[3];

    if (mode == CollabMode.SUPPLIERS_CLOSURE)
      return chart.barAreas[4];

    // Any other mode, null included, points at the element bar.
    return chart.barAreas[2];

  }

  private class ModeIndicator extends JComponent {

    ModeIndicator() {
      setBackground(Color.WHITE);
      setPreferredSize(new Dimension(10, 200));
    }

    /* the graphic for the indicator */
    private final ArrowIcon icon = new ArrowIcon(11, 9, 18);

    @Override
    public void paintComponent(Graphics g) {
      Insets ins = super.getInsets();
      Rectangle insideBox = new Rectangle(ins.left, ins.top,
          getWidth() - ins.left - ins.right,
          getHeight() - ins.top - ins.bottom);

      Graphics2D g2 = (Graphics2D) g;
      g2.setPaint(getBackground());
      g2.fill(insideBox);

      try {

        if (mode != null && chart != null) {

          Rectangle mr = getModeRegion();
          if (mr != null) {
            // A zero-height bar means the set is empty, so the arrow is drawn grey.
            if (mr.height == 0)
              setForeground(Color.LIGHT_GRAY);
            else
              setForeground(Color.BLACK);
            int indX = 0;
            // Centres the icon on the bar, e.g. a bar at y 40 and 20 high with a 9-high icon gives
            // 40 + 10 - 4 = 46.
            int indY = mr.y + (mr.height / 2) - (icon.getIconHeight() / 2);

            icon.paintIcon(this, g, indX, indY);
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
        // error painting the mode indicator - don't die for a simple paint issue
      }
    }
  }

  /*
   * This is an internal implementation of CollabBarChart that calls the indicator's repaint() on
   * each repaint
   */
  private static class IndicatorChart extends CollabBarChart {

    final ModeIndicator indicator;

    /**
     * Indicator can be null - in this case we don't fire an event after each paint
     */
    IndicatorChart(ModeIndicator indicator) {
      this.indicator = indicator;
    }

    /*
     * We only call the mode indicator's repaint() after every paint of chart.
     * This way it will always be up to date with the chart
     */
    @Override
    public void paintComponent(Graphics g) {
      // Bar areas are recomputed during this paint, so the indicator repaints afterwards to follow
      // them.
      super.paintComponent(g);
      if (indicator != null)
        indicator.repaint();
    }

  }
}
