/*
 * Shows one child component at a time, stretched by a one-cell grid over the white panel; passing
 * null to setComponent or calling clear empties it.
 */
package com.miretra.widgets.carousel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class DiagramCellPanel extends JPanel {
	private Component content = null;

	public DiagramCellPanel() {
		super(new GridLayout(1, 1));
		setBackground(Color.WHITE);
	}

	public void setComponent(Component component) {
		if (component == null) {
			clear();
		} else if (component != content) {
			removeAll();
			add(component);
			revalidate();
			repaint();
		}
	}

	public void clear() {
		content = null;
		removeAll();
	}
}
