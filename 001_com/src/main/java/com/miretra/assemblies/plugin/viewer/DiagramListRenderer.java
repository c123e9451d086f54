/*
 * Renders each combo-box entry by reusing this single opaque label for every cell. An IDiagram
 * shows its name and counts, e.g. name core with counts 3 and 5 gives "core (3 violations, 5
 * weighted violations)", and its description becomes the tooltip.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IDiagram;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DiagramListRenderer extends JLabel implements ListCellRenderer {
	final DiagramPanel panel;
	
	public DiagramListRenderer(DiagramPanel panel) {
		super();
		this.panel = panel;

		setOpaque (true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);

	}


	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Values that are not diagrams keep the placeholder text and a null tooltip.
		String tip = null;
		String text = "Diagram {untitled}";
		if (value instanceof IDiagram) {
			IDiagram v = (IDiagram)value;
			String layer = v.getName();
			tip = v.getDescription();
			text = layer + " (" + v.getNumViolations() + " violations, " + v.getNumWeightedViolations() + " weighted violations)";
		}
		setText(text);
		panel.selector.setToolTipText(text);
		
		// Selected or focused cells get a light grey background; in both branches the selector's
		// tooltip ends as the description.
		if (isSelected || cellHasFocus) {
			setBackground (Color.LIGHT_GRAY);
			setForeground (list.getSelectionForeground());
			panel.selector.setToolTipText(tip);
			this.setToolTipText(tip);
		}
		else {
			setBackground (list.getBackground());
			setForeground (list.getForeground());
			panel.selector.setToolTipText(tip);
			this.setToolTipText(tip);
		}

		return this;
	}

}
