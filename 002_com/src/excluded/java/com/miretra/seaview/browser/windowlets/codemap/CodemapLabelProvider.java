/*
 * Gives a column of the codemap table both its cell values and its rendering, for LSR cells and
 * aggregated dependencies. The column title decides which part of a dependency the column holds:
 * the from end, the to end, or the dependency itself as its weight. Sorting goes through a
 * MultiKeySorter with a single CodemapSortKeyProvider key, ascending. format2 sets the label text
 * from toText, then picks an icon and a colour and font style from the cell state or from the
 * dependency's classification.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.Color;

import javax.swing.JLabel;

import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.util.KeyExtractor;
import com.miretra.util.MultiKeySorter;
import com.miretra.util.TriMask;
import com.miretra.widgets.FormattingTableCellRenderer;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.icons.TaggedIcons;
import com.miretra.widgets.table.ColumnSpec;

public class CodemapLabelProvider extends ColumnSpec implements LabelRenderer {

	final CodemapTablePanel owner;

	/**
	 * Preferred width is 400, and the formatting renderer calls back into this object to draw each
	 * cell.
	 */
	public CodemapLabelProvider(CodemapTablePanel owner, String title) {
		this.owner = owner;
		setTitle(title);
		setPreferredWidth(400);
		setCellRenderer(new FormattingTableCellRenderer(this));
		KeyExtractor extractors[] = new KeyExtractor[] { new CodemapSortKeyProvider(
				this) };

		super.setSorter(new MultiKeySorter(extractors));
		getSorter().setAscending(true);
	}

	@Override
	public Object getValue(Object element) {
		// Any other element, including a dependency under a title other than the three column
		// labels, falls through and becomes a string with a leading space, for example " Foo"; a
		// null element gives " null".
		if (element instanceof LSRCell) {
			return element;
		} else if (element instanceof AggregatedDependency) {
			if (getTitle().equals(CodemapTablePanel.fromLabel)) {
				return ((AggregatedDependency) element).getFrom();
			} else if (getTitle().equals(CodemapTablePanel.toLabel)) {
				return ((AggregatedDependency) element).getTo();
			} else if (getTitle().equals(CodemapTablePanel.weightLabel)) {
				return ((AggregatedDependency) element);
			}
		}
		return " " + element;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof LSRCell) {
			LSRCell cell = (LSRCell) element;
			return pathLabel(cell);
		} else if (element instanceof AggregatedDependency) {
			AggregatedDependency dependency = (AggregatedDependency) element;
			// Joins the two end names with two spaces and appends the count, so a dependency from
			// A to B with 3 references gives "A  B (3)".
			return dependency.getFrom().getName() + "  " + dependency.getTo().getName()
					+ " (" + dependency.getDependencyCount() + ")";
		}
		return element.toString();
	}

	@Override
	public Comparable extractKey(Object v) {
		System.out.println("MyNameProvider " + toText(v));
		return toText(v);
	}

	@Override
	public void format2(JLabel label, Object value, boolean selected) {
		label.setText(toText(value));
		
		if (value instanceof LayeringCell) {
			LayeringCell cell = (LayeringCell) value;
			label.setIcon(this.owner.layering.getIcon(cell,this.owner.regionalController.getContext()));
			if (cell instanceof LSRCell) {
				// The cell's state mask goes through TriMask.getState with 3 to get the style
				// state handed to applyStyle.
				int mask = ((LSRCell) cell).getState();
				int state = TriMask.getState(mask, 3);
				applyStyle(label, state, selected);
			}
		} else if (value instanceof AggregatedDependency) {
			// The dependency is turned into a Relationship so that the tagged icon set and
			// EdgeFlags can classify it like any other edge.
			Relationship rel = new RelationBuilder((AggregatedDependency) value)
					.toRelation();
			label.setIcon(TaggedIcons
					.getInstance(this.owner.layering.getPalette())
					.getElementIcon(rel));
			applyStyle(label, EdgeFlags.classifyLower(rel), selected);
		}
	}

	/**
	 * Selection overrides the state colour: a selected label is always white, whatever its state.
	 */
	private void applyStyle(JLabel label, int state, boolean selected) {

		// states 1 and 3 are highlighted, state 1 also in bold
		if (selected) {
			label.setForeground(Color.white);
		} else if (state == 1
				|| state == 3) {
			label.setForeground(FeedbackColors.purplePalette[0]);
		} else {
			label.setForeground(Color.black);
		}

		// The first label styled provides the normal font, which is stored on the table panel and
		// used for every non-bold label after that.
		if (this.owner.font == null) {
			this.owner.font = label.getFont();
		}

		if (state == 1) {
			label.setFont(LayeringItem.boldFont);
		} else {
			label.setFont(this.owner.font);
		}
	}

	@Override
	public String toText(Object value) {
		if (value instanceof LSRCell) {
			return pathLabel((LSRCell) value);
		} else if (value instanceof AggregatedDependency) {
			return ""
					+ ((AggregatedDependency) value).getDependencyCount();
		} else {
			return value.toString();
		}
	}

	/**
	 * With no bound node, the name is built from the cell's path to the root; a bound node gives
	 * its path name when fully attached, otherwise "...".
	 */
	String pathLabel(LSRCell cell) {

		StringBuffer path = new StringBuffer();
		if (cell.getBinding() == null || cell.getBinding().getNode() == null) {
			LSRCell pathTo[] = cell.getPathToRoot();
			// Each name is inserted at the front, so the array is read leaf first: {x, y, z} with
			// separator "." gives "z.y.x", and a null array gives an empty string.
			for (int i = 0; pathTo != null && i < pathTo.length; i++) {
				if (i > 0) {
					path.insert(0, this.owner.regionalController.getLanguage()
							.getSeparator());
				}
				path.insert(0, pathTo[i].getName());
			}
		} else if (cell.getBinding().getNode().isFullyAttached()) {
			path.append(cell.getBinding().getNode().getPathName(false));
		} else {
			path.append("...");
		}

		return path.toString();
	}

}
