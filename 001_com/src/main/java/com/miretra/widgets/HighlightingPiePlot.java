/*
 * Pie plot that highlights one selected section: the selected section is darkened slightly and the
 * others are lightened. Selection listeners are told of each change later, on the event thread,
 * through a PlotNotifier. Paint and explode values by index are derived from selectedIndex rather
 * than stored. Per-section user objects live in an array sized from the dataset at construction.
 */
package com.miretra.widgets;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;

public class HighlightingPiePlot extends PiePlot {

	/**
	 * These factors are public, static and mutable, so a change affects every plot.
	 */
	public static double LIGHTEN_FACTOR = 0.5;

	public static double DARKEN_FACTOR = 0.99;

	public static double EXPLODE_PERCENT = 0.1;

	private final Object[] sectionData;

	final List selectionListeners = new ArrayList(1);

	/**
	 * -1 means no section is selected.
	 */
	int selectedIndex = -1;

	public HighlightingPiePlot(PieDataset dataset) {
		super(dataset);
		// Indices passed to setSectionData and getSectionData must be below this count.
		sectionData = new Object[dataset.getItemCount()];
	}

	public void setSelectedIndex(int index) {
		// Choosing the selected index again toggles it off, and -1 always clears. For example,
		// with 2 selected, setSelectedIndex(2) gives -1.
		selectedIndex = selectedIndex == index ? -1 : index;

		// Both branches end in a plot change notification: setting an explode percent sends one,
		// and otherwise it is sent directly.
		if (EXPLODE_PERCENT > 0) {
			super.setExplodePercent(this.getSectionKey(0), EXPLODE_PERCENT);
		} else {
			super.notifyListeners(new PlotChangeEvent(this));
		}

		// Listeners run later and read selectedIndex as it is then.
		SwingInvoker.invokeOnEdt(new PlotNotifier(this));

	}

	public void setSectionData(int n, Object userObject) {
		sectionData[n] = userObject;
	}

	public Object getSectionData(int n) {
		return sectionData[n];
	}

	public void setSectionPaint(int sectionIndex, Paint sectionPaint) {
		setSectionPaint(this.getSectionKey(sectionIndex), sectionPaint);
	}

	public Paint getSectionPaint(int sectionIndex) {
		Paint paint = super.getSectionPaint(this.getSectionKey(sectionIndex));
		// Only Color paints change, and only while a section is selected; other paints are
		// returned as they are.
		if (selectedIndex != -1 && paint instanceof Color) {
			Color c = (Color) paint;
			paint = (selectedIndex == sectionIndex) ? darken(c, DARKEN_FACTOR) : lighten(c, LIGHTEN_FACTOR);
		}
		return paint;
	}

	public double getExplodePercent(int sectionIndex) {
		return (sectionIndex == selectedIndex) ? EXPLODE_PERCENT : 0;
	}

	public void addSelectionListener(PieSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(PieSelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Lightens a colour by a factor (0.0 will remain the same, 1.0 will turn white).
	 */
	public static Color lighten(Color toLighten, double factor) {
		// Each channel moves toward 255 by the factor times the gap, and alpha is not kept. For
		// example, red 100 with 0.5 gives 100 + 77 = 177.
		int red = lightenChannel(toLighten.getRed(), factor);
		int green = lightenChannel(toLighten.getGreen(), factor);
		int blue = lightenChannel(toLighten.getBlue(), factor);

		return new Color(red, green, blue);
	}

	private static int lightenChannel(int colourChannel, double factor) {
		return colourChannel + (int) ((255 - colourChannel) * factor);
	}

	/**
	 * Darkens a colour by a factor (1.0 will remain the same, 0.0 will turn black). Not the same as lightening with a negative factor.
	 */
	public static Color darken(Color toDarken, double factor) {
		// Each channel is scaled and truncated; for example, 200 * 0.99 gives 198. Alpha is not
		// kept.
		int red = darkenChannel(toDarken.getRed(), factor);
		int green = darkenChannel(toDarken.getGreen(), factor);
		int blue = darkenChannel(toDarken.getBlue(), factor);

		return new Color(red, green, blue);
	}

	private static int darkenChannel(int colourChannel, double factor) {
		return (int) (colourChannel * factor);
	}

	public void clearSectionData() {
		Arrays.fill(sectionData, null);
	}
}
