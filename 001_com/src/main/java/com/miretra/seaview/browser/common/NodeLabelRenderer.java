package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.icons.TagIcons;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Formats edges, or EdgeItem wrappers around them, using the filter of the language pack's default
 * view.
 */
public class NodeLabelRenderer implements CellFormatter {

	private final BrowserController controller;

	private final NodeFilter2 filter;

	public NodeLabelRenderer(BrowserController controller) {
		this.controller = controller;
		// The filter is read once here, so a later change to the pack's views is not reflected in
		// this renderer.
		filter = controller.getSettings().getLanguagePack()
				.getDefaultView().getFilter();
	}

	@Override
	public void decorate(JLabel label, Object o, boolean selected) {
		Edge node = toEdge(o);

		// Anything that is not an edge gets no icon and null text, and styleNodeLabel then applies
		// the default style for a null edge.
		Icon itemIcon = node == null ? null : TagIcons.getInstance(
				controller.getApplication().getIconFactory()).getGraphIcon(node);

		label.setText(textFor(node));
		label.setIcon(itemIcon);

		NodeTextRenderer.styleNodeLabel(controller, node, label,
				selected);
	}

	public String textFor(Edge node) {
		return node == null ? null : filter.getEdgeLabel(node);
	}

	@Override
	public String format(Object o) {
		return textFor(toEdge((o)));
	}

	/**
	 * An EdgeNode is unwrapped to its edge, a bare Edge is returned as is, and anything else,
	 * including null, gives null.
	 */
	public static Edge toEdge(Object v) {

		if (v != null && v instanceof EdgeItem) {
			EdgeItem hiViewEdge = (EdgeItem) v;
			return hiViewEdge.getEdge();
		} else {
			return v != null && v instanceof Edge ? (Edge) v : null;
		}

	}

}
