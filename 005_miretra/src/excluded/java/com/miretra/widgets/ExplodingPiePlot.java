/*
 * JFreeChart pie plot that keeps at most one selected section, with its index in selectedSection
 * or -1 for none. selectSection toggles that index, fires a plot change and passes listener
 * notification to SwingThreads.runOnEdt. The int overloads of getSectionPaint and
 * getExplodePercent then report a darker colour and the explode fraction for the selected section
 * and lighter colours for the rest. ClickHandler turns a ChartPanel's mouse clicks into
 * selectSection calls, and sectionData holds one free object per section.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.awt.Paint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class ExplodingPiePlot extends PiePlot {

	/**
	 * Fraction of the distance to white added to each channel of unselected sections while a
	 * selection exists; 0.5 turns a channel of 100 into 177.
	 */
	public static double DIM_FACTOR = 0.5;

	/**
	 * Multiplier for each channel of the selected section; 0.99 turns 200 into 198.
	 */
	public static double SHADE_FACTOR = 0.99;

	/**
	 * Explode fraction reported for the selected section; at zero or below, selectSection fires a
	 * plot change directly instead.
	 */
	public static double EXPLODE_PERCENT = 0.1;

	private final Object[] sectionData;

	private final List listeners = new ArrayList(1);

	private int selectedSection = -1;

	public ExplodingPiePlot(PieDataset dataset) {
		super(dataset);
		// Sized once from the dataset's item count, so indexes outside it in setSectionData or
		// getSectionData throw ArrayIndexOutOfBoundsException.
		sectionData = new Object[dataset.getItemCount()];
	} // end constructor

	public void selectSection(int sectionNum) {

		// Selecting the current section clears the selection: with 2 selected, selectSection(2)
		// gives -1 and selectSection(1) gives 1.
		selectedSection = (selectedSection == sectionNum ? -1 : sectionNum);
		// Both branches end in a plot change, since setExplodePercent notifies plot listeners, so
		// the chart repaints with the new paint and explode values.
		if (EXPLODE_PERCENT > 0) {
            super.setExplodePercent(super.getSectionKey(0), EXPLODE_PERCENT);
		} else {
			super.notifyListeners(new PlotChangeEvent(this));
		}
		// Listeners read selectedSection when run executes, not when the task was queued.
		SwingThreads.runOnEdt(new Runnable() {
			public void run() {
				for (int i=0; i<listeners.size(); i++) {
					((SelectionListener)listeners.get(i)).sectionSelected(
							ExplodingPiePlot.this, selectedSection);
				}
			} // end run
		});
	} // end selectSection

	public void toggleSection(int sectionNum) {
		// Asking for the already selected section does nothing; -1 clears an existing selection by
		// re-selecting it, and -1 with nothing selected does nothing.
		if (sectionNum != selectedSection) {
			if (sectionNum == -1) {
				selectSection(selectedSection);
			} else {
				selectSection(sectionNum);
			}
		}
	} // end toggleSection

	public int getSelectedSection() {
		return selectedSection;
	} // end getSelectedSection

	public void setSectionData(int sectionNum, Object data) {
		sectionData[sectionNum] = data;
	}

	public Object getSectionData(int sectionNum) {
		return sectionData[sectionNum];
	}

	public void setSectionPaint(int sectionNum, Paint paint) {
        setSectionPaint(getSectionKey(sectionNum), paint);
	}

	public Paint getSectionPaint(int sectionNum) {
		// get original section paint
        Paint paint = super.getSectionPaint(getSectionKey(sectionNum));
		// Only Color paints are shaded; with no selection, or another Paint type, the base paint
		// is returned unchanged.
		if (selectedSection != -1 && paint instanceof Color) {
			Color color = (Color)paint;
			if (selectedSection == sectionNum) {
				paint = darken(color, SHADE_FACTOR);
			} else {
				paint = lighten(color, DIM_FACTOR);
			}
		}
		return paint;
	} // end getSectionPaint

	public double getExplodePercent(int sectionNum) {
		// Every section but the selected one reports 0, so at most one is exploded.
		return (sectionNum == selectedSection ? EXPLODE_PERCENT : 0);
	} // end getExplodePercent

	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	public static Color lighten(Color c, double d) {
		int red = lightenChannel(c.getRed(), d);
		int green = lightenChannel(c.getGreen(), d);
		int blue = lightenChannel(c.getBlue(), d);
		return new Color(red, green, blue);
	} // end lighten

    private static int lightenChannel(int channel, double d) {
        // Moves the channel toward 255 by fraction d; a d outside 0..1 can push it past 0..255,
        // which the Color constructor rejects with IllegalArgumentException.
        return (channel + (int) ((255 - channel) * d));
	} // end lightenChannel

	public static Color darken(Color c, double d) {
		int red = darkenChannel(c.getRed(), d);
		int green = darkenChannel(c.getGreen(), d);
		int blue = darkenChannel(c.getBlue(), d);
		return new Color(red, green, blue);
	} // end darken

	private static int darkenChannel(int channel, double d) {
		// Scales toward 0 and the cast truncates, so 0.99 × 255 gives 252.
		return ((int)(channel*d));
	} // end darkenChannel

	public void clearSectionData() {
		Arrays.fill(sectionData, null);
	} // end clearSectionData

	/**
	 * Demo: a three-section chart in a frame with a ClickHandler attached.
	 */
	public static void main(String[] args) {
		DefaultPieDataset data = new DefaultPieDataset();
		data.setValue("Section 1", 20.0);
		data.setValue("Section 2", 35.0);
		data.setValue("Section 3", 45.0);

		ExplodingPiePlot plot = new ExplodingPiePlot(data);
		JFreeChart chart = new JFreeChart(null,
				         JFreeChart.DEFAULT_TITLE_FONT, plot, false);
		ChartPanel chartPanel = new ChartPanel(chart);

		JFrame frame = new JFrame();
		frame.setSize(300, 300);
		frame.setTitle("PieExploder Test App");
		frame.getContentPane().add(chartPanel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		new ClickHandler(chartPanel);

		frame.setVisible(true);

	} // end main

	public static interface SelectionListener {

		public void sectionSelected(ExplodingPiePlot pie, int section);

	} // end inner interface

	public static class ClickHandler extends MouseAdapter {

		private final ChartPanel chartPanel;

		public ClickHandler(ChartPanel cp) {
			this.chartPanel = cp;
			// The handler registers itself, so constructing it is enough to wire up clicks.
			cp.addMouseListener(this);
		} // end constructor

		public void mouseClicked(MouseEvent event) {
			try {
				ChartEntity ce =
					chartPanel.getEntityForPoint(event.getX(), event.getY());
				if (ce != null && ce instanceof PieSectionEntity) {
					PieSectionEntity se = (PieSectionEntity)ce;
					ExplodingPiePlot plot = (ExplodingPiePlot)chartPanel.getChart().getPlot();

					// Sections whose dataset value is 100 or more cannot be selected by clicking.
					if (plot.getDataset().getValue(se.getSectionIndex()).doubleValue() < 100d) {
						plot.selectSection(se.getSectionIndex());
					}

				} else {
					// clicked non-section area, so deselect section
					ExplodingPiePlot plot = (ExplodingPiePlot)chartPanel.getChart().getPlot();
					// selectSection(-1) always leaves no selection, whatever was selected before.
					plot.selectSection(-1);
				}
			} catch (Exception e) {
				// Any failure, including a chart whose plot is not an ExplodingPiePlot, is logged
				// rather than thrown to the event dispatcher.
				HeadwayLogger.logStackTrace(e);
			}
		} // end mouseClicked

	} // end inner class

} // end class
