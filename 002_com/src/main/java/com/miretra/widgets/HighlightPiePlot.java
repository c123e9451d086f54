package com.miretra.widgets;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;

/**
 * A pie chart subclass that can change the paint of a section, and explode it
 * out, when that section becomes "selected". Use it just as if it were a
 * regular JFreeChart PiePlot.
 * 
 */
public class HighlightPiePlot extends PiePlot {
	/**
	 * The amount to lighten unselected sections when a section is selected
	 */
	public static double lightenFactor = .5;

	/**
	 * The factor by which a selected section is darkened
	 */
	public static double darkenFactor = .99;

	/**
	 * The amount for which the selected section should be exploded outwards
	 */
	public static double explodeAmount = 0.1;

	/** List that gets notified of selection changes */
	final List selectionListeners = new ArrayList(1);

	/** Object associated with each section */
	private final Object[] payloads;

	/**
	 * The index of the selected section, or -1 if there is no section selected
	 */
	int selectedIndex = -1;

	/**
	 * Creates a plot for the given dataset.
	 * 
	 * @param dataset
	 *            the pie dataset to use when creating this plot
	 */
	public HighlightPiePlot(PieDataset dataset) {
		super(dataset);

		// Sized once from the dataset; indexes beyond the initial item count throw even if the
		// dataset grows.
		payloads = new Object[dataset.getItemCount()];
	}

	/**
	 * Selects the section with the given index, or clears the selection if
	 * that section is already selected, and notifies the selection listeners.
	 * 
	 * @param index
	 *            the index of the section to select, or -1 for none
	 */
	public void selectSection(int index) {
		// Toggles: selecting the current index clears it, so selecting 2 twice leaves -1.
		// Selecting -1 always ends at -1.
		int previousIndex = selectedIndex;
		selectedIndex = (selectedIndex == index) ? -1 : index;
		if (explodeAmount > 0 && previousIndex != -1) {
			super.setExplodePercent(getSectionKey(previousIndex), 0);
		}
		if (explodeAmount > 0 && selectedIndex != -1) {
			super.setExplodePercent(getSectionKey(selectedIndex), explodeAmount);
		} else {
			notifyListeners(new PlotChangeEvent(this));
		}
		// Listeners run later on the EDT and read selectedIndex at that time, so quick repeated
		// selections may report only the latest value.
		EdtUtils.runOnEdt(new SelectionNotifier(this));
	}

	/**
	 * Associates an arbitrary object with a certain section of the pie chart
	 * 
	 * @param dataIndex
	 *            the index in the dataset of the section
	 * @param payload
	 *            the object to associate with the section
	 */
	public void setPayload(int dataIndex, Object payload) {
		payloads[dataIndex] = payload;
	}

	/**
	 * Retrieves an associated object
	 * 
	 * @param dataIndex
	 *            the index of the section
	 * @return the payload that is associated with the given section, which will
	 *         be null if {@link #setPayload} has not been called for that
	 *         section index.
	 */
	public Object getPayload(int dataIndex) {
		return payloads[dataIndex];
	}

	/**
	 * Use to set the paint for a certain section
	 * 
	 * @param dataIndex
	 *            the index of the section to change
	 * @param paint
	 *            the new paint for the section
	 */
	public void setSectionPaint(int dataIndex, Paint paint) {
		setSectionPaint(getSectionKey(dataIndex), paint);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jfree.chart.plot.PiePlot#getSectionPaint(int)
	 */
	public Paint getSectionPaint(int dataIndex) {
		Paint paint = super.getSectionPaint(getSectionKey(dataIndex));

		// Only Color paints are adjusted; other paints are returned unchanged. With no selection,
		// every section keeps its own paint.
		if (selectedIndex != -1 && paint instanceof Color) {
			Color color = (Color) paint;
			if (selectedIndex == dataIndex)
				paint = darken(color, darkenFactor);
			else
				paint = lighten(color, lightenFactor);
		}

		return paint;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jfree.chart.plot.PiePlot#getExplodePercent(int)
	 */
	public double getExplodePercent(int dataIndex) {
		// Only the selected section is exploded; with no selection, every section returns 0.
		return (dataIndex == selectedIndex) ? explodeAmount : 0;
	}

	/**
	 * Listener to be notified when a section is selected
	 */
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Removes a previous listener
	 */
	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Lighten a color.
	 * 
	 * @param color
	 *            the color to lighten
	 * @param factor
	 *            the factor to lighten by, between 0 and 1
	 * @return the lightened color
	 */
	public static Color lighten(Color color, double factor) {
		// The factor must stay within 0 to 1, since Color rejects channels outside 0 to 255. For
		// example, channel 100 at factor 0.5 gives 100 + (int)(155 × 0.5) = 177.
		int r = lightenChannel(color.getRed(), factor);
		int g = lightenChannel(color.getGreen(), factor);
		int b = lightenChannel(color.getBlue(), factor);

		return new Color(r, g, b);
	}

	/*
	 * helper method for lighten(java.awt.Color, double)
	 */
	private static int lightenChannel(int channel, double factor) {
		// 255-channel is the work to be done
		return channel + (int) ((255 - channel) * factor);
	}

	/**
	 * Darken a color by multiplying by a factor in the range 0-1.
	 * 
	 * @param color
	 *            the color to darken
	 * @param factor
	 *            the factor in the range 0-1 used to darken each of the RGB
	 *            components
	 * @return the darkened color
	 */
	public static Color darken(Color color, double factor) {
		int r = darkenChannel(color.getRed(), factor);
		int g = darkenChannel(color.getGreen(), factor);
		int b = darkenChannel(color.getBlue(), factor);

		return new Color(r, g, b);
	}

	/*
	 * helper method for darken(java.awt.Color, double)
	 */
	private static int darkenChannel(int channel, double factor) {
		// Truncates toward zero: 200 at 0.99 gives 198. A factor above 1 can exceed 255 and make
		// Color throw.
		return (int) (channel * factor);
	}

	/**
	 * Set all payloads to null, so that any associated objects are not
	 * inadvertently retained by the instance of this class
	 */
	public void clearPayloads() {
		// Keeps the array length, so setPayload stays valid for the same indexes.
		Arrays.fill(payloads, null);
	}

}
