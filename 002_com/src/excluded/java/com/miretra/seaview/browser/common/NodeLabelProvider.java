/*
 * Renders labels for graph nodes and accepts either a Node or a GraphNodeHolder that wraps one.
 * The text comes from the text provider of the profile's first language, the icon from the
 * application's icon set, and the font and colour from NodeRenderer's graph node style. A value
 * that is neither kind gets no text, no icon and the plain black style.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.GraphNodeHolder;
import com.miretra.foundation.hinode.NodeTextProvider;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.Icon;
import javax.swing.JLabel;

public class NodeLabelProvider implements LabelRenderer {

	private final BrowserController controller;
	private final NodeTextProvider textProvider;

	public NodeLabelProvider(BrowserController controller) {
		this.controller = controller;
		this.textProvider = controller.getModel().getProfile()
			.getLanguages()[0].getTextProvider();
	}

	public void renderLabel(JLabel label, Object value, boolean selected) {
		Node node = nodeOf(value);
		Icon icon = node == null ? null : IconFactory.forIconSet(
			controller.getApplication().getIconSet()).getIcon(node);

		label.setText(labelFor(node));
		label.setIcon(icon);
		NodeRenderer.applyGraphNodeStyle(this.controller, node, label, selected);
	}

	public String labelFor(Node node) {
		return node == null ? null : textProvider.getLabel(node);
	}

	public String getLabelText(Object value) {
		return labelFor(nodeOf(value));
	}

	/**
	 * Holders are checked first; any other value, including null, gives null.
	 */
	public static Node nodeOf(Object o) {
		return o != null && o instanceof GraphNodeHolder ? ((GraphNodeHolder) o).getGraphNode()
			: (o != null && o instanceof Node ? (Node) o : null);
	}

}
