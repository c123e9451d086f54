package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;

/**
 * Convenience class that handles mouse clicks on pie sections to select a
 * section. Construct, giving a reference to the parent chart component, and
 * this will ensure that clicked sections are selected.
 */
public class PieClickHandler extends MouseAdapter {

	private final ChartPanel panel;

	public PieClickHandler(ChartPanel chartPanel) {
		this.panel = chartPanel;

		chartPanel.addMouseListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		try {
			ChartEntity entity = panel.getEntityForPoint(e.getX(), e.getY());
			if (entity != null && entity instanceof PieSectionEntity) {
				PieSectionEntity pse = (PieSectionEntity) entity;
				// Assumes the chart's plot is a HighlightPiePlot; any other plot throws and is
				// only logged.
				HighlightPiePlot hpp = (HighlightPiePlot) panel.getChart()
						.getPlot();
				double code = hpp.getDataset().getValue(pse.getSectionIndex())
						.doubleValue();
				// Sections whose value is 100 or more are never selected by a click.
				if (code < 100)
					hpp.selectSection(pse.getSectionIndex());
			} else {
				// A click outside any section clears the selection; selectSection(-1) leaves -1
				// even when nothing was selected.
				if (panel != null && panel.getChart() != null) {
					((HighlightPiePlot) panel.getChart().getPlot())
							.selectSection(-1);
				}
			}
		} catch (Exception ex) {
			HeadwayLogger.logStackTrace(ex);
		}
	}

}
