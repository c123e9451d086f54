/*
 * Mouse listener that registers itself on a ChartPanel in its constructor and turns clicks into
 * selection changes on the chart's HighlightingPiePlot. A click on a pie section toggles that
 * section's selection, and a click anywhere else clears the selection.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;

/**
 * Change the highlighted section of a pie plot (HighlightingPiePlot) when a pie entity (PieSectionEntity) is clicked.
 */

public class PieClickHandler extends MouseAdapter {

    private final ChartPanel chartPanel;

    public PieClickHandler(ChartPanel chartPanel) {
        this.chartPanel = chartPanel;
        chartPanel.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
        try {

            ChartEntity ce = this.chartPanel.getEntityForPoint(e.getX(), e.getY());

            if (ce != null && ce instanceof PieSectionEntity) {
                PieSectionEntity pie = (PieSectionEntity) ce;
                // The cast expects the chart's plot to be a HighlightingPiePlot; a
                // ClassCastException is caught and logged below.
                HighlightingPiePlot plot = (HighlightingPiePlot) chartPanel.getChart().getPlot();
                
                // Sections valued 100 or more cannot be selected. For example, a value of 100 is
                // ignored, while 99.5 toggles that section.
                if (plot.getDataset().getValue(pie.getSectionIndex()).doubleValue() < 100) {
                	plot.setSelectedIndex(pie.getSectionIndex());
                }
            } else if (chartPanel != null && chartPanel.getChart() != null) {
                // clicking outside the pie chart - deselect
                HighlightingPiePlot plot = (HighlightingPiePlot) chartPanel.getChart().getPlot();
                plot.setSelectedIndex(-1);
            }
        } catch (Exception ex) {
            // Any failure, such as a null section value, is logged and the click has no effect.
            HeadwayLogger.logStackTrace(ex);
        }

    }
}
