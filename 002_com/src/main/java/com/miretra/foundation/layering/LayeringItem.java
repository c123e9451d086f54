/*
 * Common base of the layering elements, holding shared colours, borders and fonts for drawing
 * them, plus an empty copyFrom that subclasses override to copy their own state.
 */
package com.miretra.foundation.layering;

import com.miretra.util.ColorParser;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

abstract public class LayeringItem {

	/**
	 * Built once when the class loads, by reading a new JTable's selection colours, so they follow
	 * the Swing look and feel active at that moment.
	 */
	public static final Color selectionColor = new JTable().getSelectionBackground();
	public static final Color cSelectedForeground = new JTable().getSelectionForeground();
	public static final Color cellColor = new Color(255, 255, 230);
	public static final Color noteColor = new Color(255, 255, 200);

	public static final Border lightBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2);
	public static final Border grayBorder = BorderFactory.createLineBorder(Color.GRAY, 2);
	public static final Border selectionBorder = BorderFactory.createLineBorder(selectionColor, 2);
	/**
	 * Darker variant of the selection border, made by ColorParser.darken from the same selection
	 * colour.
	 */
	public static final Border selectionBorderDark = BorderFactory.createLineBorder(ColorParser.darken(selectionColor, 0.25f), 2);

	public static final Font baseFont = new Font("Arial", Font.PLAIN, 11);
	public static final Font boldFont = baseFont.deriveFont(Font.BOLD);

	private Map properties = null;

	/**
	 * Does nothing here; Diagram and Override override it to copy their own fields.
	 */
	public void copyFrom(LayeringItem source) {
	}

	public Object getSelf() {
		return this;
	}

}
