/*
 * Renders graph edges, given directly or wrapped in a filter-level Edge, as labels. The text comes
 * from the first view builder's settings, the icon is a tag icon, and styling goes through
 * ElementLabelRenderer.styleNodeLabel.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Edge;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.icon.TagIcons;

import javax.swing.Icon;
import javax.swing.JLabel;

public class NameLabelRenderer implements CellDecorator {

	private final ProjectBrowser browser;
	private final Settings labeler;

	public NameLabelRenderer(ProjectBrowser frame) {
		this.browser = frame;
		// The settings are taken once, at construction, from the first view builder.
		labeler = browser.getContext().getProject().getViewBuilders()[0].getSettings();
	}

	public void formatLabel(JLabel label, Object val, boolean selected) {

		Edge edge = toNode(val);
		// A value that is not an edge gets null text and no icon, but it is still styled, at the
		// default level 2.
		Icon icon = edge == null ? null :
		        TagIcons.getInstance(this.browser.getFrame().getResourceLoader()).getIcon(edge);

		label.setText(nameOf(edge));
		label.setIcon(icon);

		ElementLabelRenderer.styleNodeLabel(browser, edge, label, selected);
	}

	public String nameOf(Edge node) {
		return node == null ? null : labeler.labelOf(node);
	}

	public String toDisplayString(Object val) {
		return nameOf(toNode(val));
	}

	public static Edge toNode(Object val) {
		// A wrapper edge is unwrapped to its graph Edge; anything else, including null, yields
		// null.
		if(val != null && val instanceof com.miretra.foundation.filter.Edge)
			return ((com.miretra.foundation.filter.Edge) val).getEdge();
		else if(val != null && val instanceof Edge)
			return (Edge) val;
		else
			return null;
	}

}
