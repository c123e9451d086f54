/*
 * Turns list and tree values into label text, an icon, a font and a colour for cell display.
 * formatLabel sets the text through toDisplayString, toText and resolveName, and it takes the icon
 * from the project for the value's node. resolveName uses an object's own label when customNames
 * is on; otherwise it resolves the value to a HierarchyNode and picks a path or a plain label from
 * the qualified, abbreviated and context settings. The static styling helpers turn a node or an
 * edge into an integer level, and applyStyle maps that level to a font and colour, so node and
 * edge renderers share one style scheme.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.HGEntity;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.Fonts;
import com.miretra.widgets.NodeResolver;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.foundation.d.metrics.ThresholdMetric;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class ElementLabelRenderer implements CellDecorator {

	private boolean qualified;
	private boolean abbreviated;
	/**
	 * When set, qualified names are written relative to this node rather than as full paths.
	 */
	private HierarchyNode context;
	private boolean customNames = false;
	private boolean reserved = false;

	private final ProjectBrowser browser;
	private ThresholdMetric palette;

	private static final Color defaultColor = Color.BLACK;
	/**
	 * Used for levels 1 and 3 in applyStyle; level 1 also gets the bold font.
	 */
	private static final Color highlightColor = ColorPalette.COLORS[0];

	public ElementLabelRenderer(ProjectBrowser b) {
		this(b, false, false);
	}

	public ElementLabelRenderer(ProjectBrowser frame, boolean qualified, boolean abbreviated) {
		this.browser = frame;
		this.qualified = qualified;
		this.abbreviated = abbreviated;
	}

	public boolean getAbbreviated() {
		return abbreviated;
	}

	public boolean getQualified() {
		return qualified;
	}

	public void setAbbreviated(boolean abbreviated) {
		this.abbreviated = abbreviated;
	}

	public void setQualified(boolean qualified) {
		this.qualified = qualified;
	}

	public void setContext(HierarchyNode context) {
		this.context = context;
	}

	public HierarchyNode getContext() {
		return context;
	}

	public ThresholdMetric getPalette() {
		return palette;
	}

	public void setPalette(ThresholdMetric palette) {
		this.palette = palette;
	}

	public boolean getCustomNames() {
		return customNames;
	}

	public void setCustomNames(boolean b) {
		this.customNames = b;
	}

	public String toText(Object obj) {
		Object name = this.resolveName(obj);
		// A null name becomes an empty string, so callers always get text.
		return name == null ? "" : name.toString();
	}

	public Object resolveName(Object obj) {

		// A custom name is used only when it is non-null; otherwise the node rules below decide.
		if(customNames) {

			String custom = getCustomName(obj);
			if(custom != null)
				return custom;
		}

		// A value that resolves to no node is returned as is, so toText falls back to its own
		// toString. An unattached node shows as "...". A qualified name is the full path when
		// there is no context, or the path relative to the context when there is one.
		HierarchyNode node = NodeResolver.toNode(obj);
		if(node != null)
			if(!node.isAttached())
				return "...";
			else if(this.qualified)
				if(this.context == null)

					return node.getPathString(this.abbreviated);
				else
					return node.pathRelativeTo(this.context, this.abbreviated);
			else {

				// Even when unqualified, a node at the top of the view shows its path; every other
				// node shows only its label.
				if(node.isTopOfView())
					return node.getPathString(this.abbreviated);

				else

					return node.getLabel(this.abbreviated);
			}
		else

			return obj;
	}

	private String getCustomName(Object obj) {

		// Inferred and entity nodes supply their own label. An HGEntity yields null without
		// output, and any other type yields null after a console line, so resolveName then uses
		// the node rules.
		if(obj instanceof InferredNode)
			return ((InferredNode) obj).getNodeLabel();

		else if(obj instanceof EntityNode)
			return ((EntityNode) obj).getLabel();

		else if(obj instanceof HGEntity)
			return null;

		else {
			System.out.println("No custom name for " + (obj == null ? null : obj.getClass()));
			return null;
		}
	}

	public void formatLabel(JLabel label, Object obj, boolean selected) {
		label.setText(this.toDisplayString(obj));

		HierarchyNode node = NodeResolver.toNode(obj);
		// A value with no node gets no icon. Otherwise the project's icon for the node is used for
		// both the enabled and disabled states, so a disabled label still shows it.
		if(node == null) {
			label.setIcon(null);
			label.setDisabledIcon(null);
		}
		else {
			label.setIcon(
			        browser.getContext().getProject().getIcon(node));
			label.setDisabledIcon(label.getIcon());
		}

		styleLabel(browser, node, label, selected);
	}

	public String toDisplayString(Object obj) {
		return toText(obj);
	}

	public static void styleLabel(
	        ProjectBrowser browser, HierarchyNode elem,
	        JLabel label, boolean selected) {

		// The level comes from the node's flag 3 only while a compared snapshot is set. Otherwise
		// it is 2, which applyStyle draws in the default font and black.
		int level = elem != null && browser.getComparedSnapshot() != null ? elem.getFlag(3) : 2;

		applyStyle(browser, level, label, selected);
	}

	public static void styleNodeLabel(
	        ProjectBrowser browser, Edge elem, JLabel label,
	        boolean selected) {

		// Edges use the same scheme: RollupCalculator gives the level while a compared snapshot is
		// set, and the level is 2 otherwise.
		int level = elem != null && browser.getComparedSnapshot() != null ? RollupCalculator.containerLevelOfEdge(elem) : 2;

		applyStyle(browser, level, label, selected);
	}

	public static void applyStyle(
	        ProjectBrowser browser, int level,
	        JLabel label, boolean selected) {

		Font font = Fonts.DEFAULT_FONT;
		Color c = defaultColor;

		// Level 1 gives bold plus the highlight colour, and level 3 gives the highlight colour in
		// the default font. Any other level keeps the defaults.
		if(level == 1) {
			font = Fonts.BOLD_FONT;
			c = highlightColor;
		}
		else if(level == 3)
			c = highlightColor;

		label.setFont(font);
		// The font is always set, but a selected label keeps whatever foreground it already has.
		if(!selected)
			label.setForeground(c);
	}
}
