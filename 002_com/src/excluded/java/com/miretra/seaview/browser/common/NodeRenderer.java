/*
 * Produces display text, icons and styling for hierarchy nodes shown in labels. getDisplayValue
 * builds the text: an optional custom name first, otherwise the origin node's simple, qualified or
 * context-relative name with its ID appended; a value with no origin node is returned as it is.
 * The static style methods map a style type to a font and a foreground colour, and
 * NodeLabelProvider uses them too.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.custom.CustomNamedItem;
import com.miretra.foundation.custom.NamedItem;
import com.miretra.foundation.custom.UnnamedItem;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeStyleTypes;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.Fonts;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.colors.Palette;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class NodeRenderer implements LabelRenderer {

	private final BrowserController controller;

	/**
	 * qualified switches from simple names to qualified or context-relative names; fullName is
	 * passed through to every name lookup.
	 */
	private boolean qualified, fullName;

	/**
	 * When this is set and qualified is on, names are given relative to this node instead of fully
	 * qualified.
	 */
	private HiNode context;

	private boolean useCustomName = false;

	public NodeRenderer(BrowserController controller) {
		this(controller, false, false);
	}

	public NodeRenderer(BrowserController controller, boolean qualified, boolean fullName) {
		this.controller = controller;
		this.qualified = qualified;
		this.fullName = fullName;
	}

	public boolean isQualified() {
		return qualified;
	}

	public void setContext(HiNode context) {
		this.context = context;
	}

	public void setUseCustomName(boolean value) {
		this.useCustomName = value;
	}

	public String getText(Object item) {
		Object dv = getDisplayValue(item);
		return dv == null ? "" : dv.toString();
	}

	/**
	 * For example, a qualified renderer with no context shows an available node as its qualified
	 * name followed by " [ID:", the node's ID and "]". An unavailable node shows "...". When
	 * custom names are enabled, a non-null custom name takes precedence over both.
	 */
	public Object getDisplayValue(Object obj) {

		if (this.useCustomName) {
			String customName = customName(obj);
			if (customName != null)
				return customName;
		}

		HiNode node = OriginResolver.findOrigin(obj);
		if (node != null) {

			if (!node.isAvailable())
				return "...";

			String name = null;

			if (this.qualified)
				name = this.context == null ? node.getQualifiedName(this.fullName) : node.getRelativeName(
					this.context, this.fullName);
			else
				name = node.prefersQualifiedName() ? node.getQualifiedName(this.fullName) : node.getName(this.fullName);

			return name + " [ID:" + node.getId() + "]";
		}
		else
			return obj;
	}

	/**
	 * A custom named item gives its custom name and a named item gives its name; an unnamed item
	 * gives null without logging, and any other type is logged before null is returned, so the
	 * node name is used instead.
	 */
	private String customName(Object item) {
		if (item instanceof CustomNamedItem)
			return ((CustomNamedItem) item).getCustomName();
		else if (item instanceof NamedItem)
			return ((NamedItem) item).getName();
		else if (item instanceof UnnamedItem)
			return null;

		HeadwayLogger.info("No custom name for " + (item == null ? null : item.getClass()));

		return null;
	}

	public void renderLabel(JLabel label, Object value, boolean selected) {
		label.setText(getLabelText(value));

		HiNode node = OriginResolver.findOrigin(value);
		// Without an origin node both icons are cleared, so the label keeps no earlier icon;
		// otherwise the disabled icon is the same profile icon.
		if (node == null) {
			label.setIcon(null);
			label.setDisabledIcon(null);
		}
		else {
			label.setIcon(this.controller.getModel().getProfile().getIcon(node));
			label.setDisabledIcon(label.getIcon());
		}

		applyNodeStyle(this.controller, node, label, selected);
	}

	public String getLabelText(Object value) {
		return getText(value);
	}

	public static void applyNodeStyle(BrowserController ctrl, HiNode hn,
			JLabel label, boolean selected) {
		// A null node uses style type 2, which falls through to the plain black style.
		applyStyleType(ctrl, hn == null ? 2
			: hn.getStyleType(3), label, selected);
	}

	public static void applyGraphNodeStyle(BrowserController ctrl, Node gn,
			JLabel label, boolean selected) {
		applyStyleType(ctrl, gn == null ? 2
			: NodeStyleTypes.getStyleType(gn), label, selected);
	}

	/**
	 * Type 1 gives bold text in the highlight colour, type 3 plain text in the highlight colour,
	 * and any other type plain black text. When selected is true only the font is set and the
	 * foreground is left untouched.
	 */
	public static void applyStyleType(BrowserController ctrl, int type, JLabel label,
			boolean selected) {
		Font font = Fonts.plain;
		Color color = textColor;
		if (type == 1) {
			font = Fonts.bold;
			color = highlightColor;
		}
		else if (type == 3)
			color = highlightColor;

		label.setFont(font);

		if (!selected)
			label.setForeground(color);
	}

	private static final Color textColor = Color.BLACK;
	/**
	 * The highlight colour is the first palette entry.
	 */
	private static final Color highlightColor = Palette.colors[0];

}
