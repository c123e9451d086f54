package com.miretra.seaview.browser.common;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.Fonts;
import com.miretra.widgets.feedback.FeedbackColors;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * Supplies text, icon and style for hierarchy nodes in lists and trees. Naming can be relative to
 * a focus node, and custom names can take precedence.
 */
public class NodeTextRenderer implements CellFormatter {

	private final BrowserController controller;

	/*
	 * If true, we display ancestry relative to the focus node (if any)
	 */
	private boolean useFocus;

	/**
	 * This flag is passed to every naming call, so hidden ancestors appear in paths only when it
	 * is set.
	 */
	private boolean showHidden;

	private HiNode focusNode;

	/**
	 * If true, custom names take precedence over node names.
	 */
	private boolean customNames = false;

	public NodeTextRenderer(BrowserController controller) {
		this(controller, false, false);
	}

	public NodeTextRenderer(BrowserController controller,
			boolean inContext, boolean showHidden) {
		this.controller = controller;
		useFocus = inContext;
		this.showHidden = showHidden;
	}

	public boolean isUseFocus() {
		return useFocus;
	}

	public void setFocusNode(HiNode focus) {
		this.focusNode = focus;
	}

	public void setCustomNames(boolean b) {
		this.customNames = b;
	}

	/**
	 * Gets the name of this node for display separately from the icon.
	 * 
	 * @param v
	 *            the node in question
	 * @return the textual name of the node, excluding the icon...
	 */
	public String textOf(Object v) {
		// A null display value becomes an empty string, never null.
		Object nodeValue = displayValueOf(v);
		return nodeValue == null ? "" : nodeValue.toString();
	}

	/**
	 * Name sources are tried in order: a non-null custom name when enabled, then the resolved
	 * node's name, and finally the object itself when no node resolves.
	 */
	public Object displayValueOf(Object v) {

		// gets the name for display

		/*
		 * If we're going for custom names, we do so first
		 */
		if (customNames) {

			// A null custom name falls through to the normal node naming below.
			String customName = customNameOf(v);

			if (customName != null) {
				return customName;
			}

		}
		HiNode node = OriginResolver.findOrigin(v);

		// otherwise we're doing the full name for the root or whatever
		if (node != null) {
			// A node that is not fully attached shows "..." instead of a name.
			if (!node.isFullyAttached()) {
				return "...";
			}

			String s = null;
			if (useFocus) {
				/*
				 * Return the relative name if there is a focus, otherwise the
				 * absolute display path...
				 */
				s = focusNode == null ? node.getPathName(showHidden) : node
						.getRelativeName(focusNode, showHidden);

			} else {
				/*
				 * Otherwise, the absolute name. In the case of the root, we use
				 * the path for contextualization...
				 */
				s = node == node.getView().getCollapsedRoot() ? node.getPathName(showHidden) : node
						.getName(showHidden);
			}
			return s;
		}

		return v;
	}

	/**
	 * InferredNode gives its custom name, EntityNode gives its label, and
	 * PartitionNode gives none. Every other type is logged on each call and also gives none.
	 */
	private String customNameOf(Object v) {

		// how about some custom names...?
		if (v instanceof InferredNode) {
			return ((InferredNode) v).getLabel();
		} else if (v instanceof EntityNode) {
			return ((EntityNode) v).getLabel();
		} else if (v instanceof PartitionNode) {
			return null;
		} else {
			HeadwayLogger.info("No custom name for " + (v == null ? null : v.getClass()));
			return null;
		}

	}

	/**
	 * Main interface - gets all the info for an item - its text, icon and
	 * font
	 * 
	 * @param label
	 *            the sought item's label
	 * @param v
	 *            the object to represent
	 * @param selected
	 *            whether the node is currently selected
	 */
	@Override
	public void decorate(JLabel label, Object v, boolean selected) {

		label.setText(format(v));

		// Objects that resolve to no node get no icons at all.
		HiNode n = OriginResolver.findOrigin(v);
		if (n == null) {
			label.setIcon(null);
			label.setDisabledIcon(null);
		} else {
			label.setIcon(controller.getSettings().getLanguagePack()
					.getIcon(n, false, false));
			// The same icon is used when the label is disabled.
			label.setDisabledIcon(label.getIcon());
		}

		styleLabel(controller, n, label, selected);

	}

	@Override
	public String format(Object v) {
		return textOf(v);
	}

	/**
	 * A null node gets load state 2, which applyStyle draws in the default style. Otherwise the
	 * node's state flag 3 is used.
	 */
	public static void styleLabel(BrowserController controller,
			HiNode node, JLabel label, boolean selected) {

		int loadState = node == null ? 2 : node
				.getState(3);

		applyStyle(controller, loadState, label, selected);

	}

	/**
	 * This is the edge counterpart of styleLabel: a null edge gets state 2, otherwise the merged
	 * edge's load state.
	 */
	public static void styleNodeLabel(BrowserController controller,
			Edge edge, JLabel label, boolean selected) {

		int loadState = edge == null ? 2 : EdgeFlags
				.classifyLower(edge);

		applyStyle(controller, loadState, label, selected);

	}

	private static final Color defaultColor = Color.BLACK;

	/**
	 * The accent is the first palette entry, read once when the class loads.
	 */
	private static final Color accentColor = FeedbackColors.purplePalette[0];

	/**
	 * State 1 gets bold font and accent color, state 3 gets the accent color only, and every other
	 * state gets the default font and black.
	 */
	public static void applyStyle(BrowserController controller, int loadState,
			JLabel label, boolean selected) {

		Font f = Fonts.defaultFont;
		Color c = defaultColor;

		// state 1 is shown bold and accented, state 3 accented only
		if (loadState == 1) {
			f = Fonts.boldFont;
			c = accentColor;
		} else if (loadState == 3) {
			c = accentColor;
		}

		label.setFont(f);
		// The font is always set, but the foreground is left alone on selected labels so the
		// selection colors stay.
		if (!selected) {
			label.setForeground(c);
		}

	}

}
