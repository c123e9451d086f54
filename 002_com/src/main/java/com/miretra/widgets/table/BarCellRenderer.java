/*
 * Renders a cell as horizontal bars, each as long as its fraction of the cell width; values are
 * stored per render call and drawn in paintComponent.
 */
package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class BarCellRenderer extends JPanel implements TableCellRenderer {

	/**
	 * Shared fallback for non-Double values, drawn as a zero-width bar.
	 */
	private static final Double[] ZERO_VALUES = { new Double(0) };
	
	private final Color[] barColors;
	private Double[] values = ZERO_VALUES;
	
	public BarCellRenderer(Color barColor) {
		this(new Color[] { barColor });
	}
	public BarCellRenderer(Color barColor, Color barColor2) {
		this(new Color[] { barColor, barColor2 });
	}
	public BarCellRenderer(Color[] barColors) {
		this.barColors = barColors;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(value instanceof Double[]) {
			values = ((Double[])value);
		} else if(value instanceof Double) {
			values = new Double[] {(Double)value};
		} else {
			values = ZERO_VALUES;
		}
		return this;
	}
	
	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D)g;

		int width = getWidth()-4;
		int height = getHeight();

		for(int i=0 ; i<values.length ; i++) {
			Double value = values[i];

			// Null values and values outside 0..1 draw nothing; all bars start at x=2, so a later
			// bar covers earlier ones.
			if(value == null || value < 0 || value > 1) continue;

			// With a 104-pixel cell the usable width is 100, so 0.333 gives ceil(33.3) = 34.
			int w = (int)Math.ceil(width*value);

			if(w > 0)
				w = scaleWidth(w, i);

			g2d.setPaint(i>=barColors.length ? Color.BLACK : barColors[i]);
			g2d.fillRect(2, 0, w, height);
		}
	}
	private int scaleWidth(int w, int i) {
		return w;
	}
}
