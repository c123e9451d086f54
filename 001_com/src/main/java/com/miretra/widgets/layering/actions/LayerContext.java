package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.LayerCell;

import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Lays out a grid as a vertical stack of row gaps and cell rows, drawn upward from a bottom
 * origin, and creates the override items for the links between cells. A cell node that shows its
 * sub grid holds a nested context one level deeper.
 */
public class LayerContext {

	private static final int PADDING = 10;

	private static final int SPACING = 10;

	/**
	 * The canvas upon which this layout is drawn.
	 */
	DiagramCanvas canvas;

	/**
	 * The registry of the items on the canvas.
	 */
	SelectionController selection;

	/**
	 * The grid shown by this layout.
	 */
	Grid grid;

	/**
	 * How deep this layout is in the nesting of the diagram.
	 */
	int depth;

	/**
	 * The cell node whose sub grid this layout shows, or null for the top level.
	 */
	private CellNode parentNode = null;

	/**
	 * Row gaps and cell rows, from the last grid row to the first.
	 */
	private final ArrayList children = new ArrayList();

	private PNode container;

	/**
	 * Top level layout of a grid on the canvas.
	 */
	public LayerContext(DiagramCanvas canvas, Grid grid, PNode container, boolean rebuild) {
		// grid is still null here, so the returned flag is true for any non-null grid and is
		// ignored.
		refresh(canvas, grid, container, rebuild);
	}

	/**
	 * Layout of the sub grid of the given cell node. Nothing is laid out here; the cell node lays
	 * the children out when it gets its bounds.
	 */
	LayerContext(DiagramCanvas canvas, SelectionController selection, CellNode parent, int depth, PNode container) {
		this.canvas = canvas;
		this.selection = selection;
		this.depth = depth;
		this.parentNode = parent;
		this.container = container;
		buildChildren(parent.getLayer().getSubGrid());
	}

	/**
	 * Shows the given grid on the same canvas and container.
	 * 
	 * @return true if the grid differs from the one shown before
	 */
	public final boolean refresh(Grid grid, boolean rebuild) {
		return refresh(canvas, grid, container, rebuild);
	}

	private boolean refresh(DiagramCanvas canvas, Grid grid, PNode container, boolean rebuild) {
		// Compared before the field is overwritten.
		boolean changed = this.grid != grid;
		this.canvas = canvas;
		// The registry is taken from the canvas model on every refresh.
		this.selection = canvas.getModel();
		this.container = container;
		// Without rebuild only the field changes; the children and layout of the previous grid
		// stay.
		if (rebuild)
			rebuild(grid);
		else
			this.grid = grid;
		return changed;
	}

	private final void rebuild(Grid grid) {
		// A null grid drops every item; otherwise the items of the last build move to the
		// snapshot, so that nodes of the same cells can take over their bounds.
		if (grid == null)
			selection.clearItems();
		// Runs even after clearItems, so the snapshot is taken in both cases.
		selection.snapshot();

		// Cleared before building, because each new gap and row adds itself to the container as it
		// is made.
		container.removeAllChildren();

		// A rebuild always lays out the top level.
		depth = 0;
		parentNode = null;

		buildChildren(grid);

		// Must follow buildChildren: override items are only made between registered cell nodes.
		ArrayList newEdges = new ArrayList();
		collectEdges(newEdges, grid);

		// Runs after the new cell nodes and override items are registered.
		selection.removeStaleItems();

		Dimension size = computeSize();
		Rectangle bounds = new Rectangle(size);
		// y starts at the bottom edge; layoutChildren stacks the children upwards from it.
		bounds.y = getYOffset(size);
		layoutChildren(getXOffset(size), bounds);

		// Runs after layout, so the refreshed lines see the new bounds of their cells.
		refreshLater(newEdges);
	}

	/**
	 * Centres the content horizontally in the canvas's parent, e.g. parent 800 and content 500
	 * give 150.
	 */
	public int getXOffset(Dimension size) {
		if (canvas.getParent() != null) {
			Dimension parentSize = canvas.getParent().getSize();
			if (parentSize.width > size.width)
				return (parentSize.width - size.width) / 2;
		}
		return 0;
	}

	/**
	 * The bottom edge of vertically centred content, e.g. parent 600 and content 400 give 500.
	 */
	public int getYOffset(Dimension size) {
		if (canvas.getParent() != null) {
			Dimension parentSize = canvas.getParent().getSize();
			if (parentSize.height > size.height)
				return parentSize.height - (parentSize.height - size.height) / 2;
		}
		return size.height;
	}

	private synchronized void buildChildren(Grid grid) {
		// Set even when the grid is null, so that layoutChildren then returns early. N rows give
		// 2N+1 children: a gap before each row, plus a closing gap.
		this.grid = grid;
		children.clear();

		Row lastRow = null;
		if (grid == null)
			return;

		// Rows are walked from last to first and stacked upward, so the first grid row ends on
		// top. Each gap lies between a row and the row added before it.
		for (int n = grid.getRowCount() - 1; n >= 0; n--) {
			Row row = grid.getRow(n);
			children.add(new LayerGapNode(this, selection, row, lastRow, depth, container));
			children.add(new CellRow(this, row, container, selection.multiSelect));
			lastRow = row;
		}

		// The gap above the first row: first is null, second is row 0.
		children.add(new LayerGapNode(this, selection, null, lastRow, depth, container));

		// The cap gap is added only for a sub grid whose cell has a name or a pattern.
		if (parentNode != null && (parentNode.getLayer().getName() != null || parentNode.getLayer().getPattern() != null)) {
			// With both rows null this gap is not registered with the selection, and it takes the
			// taller empty-gap height.
			children.add(new LayerGapNode(this, selection, null, null, depth, container));
		}
	}

	/**
	 * Creates override items for the links of the cells of the grid, recursing into sub grids.
	 */
	private void collectEdges(List edges, Grid grid) {
		if (grid == null)
			return;

		for (int n = grid.getRowCount() - 1; n >= 0; n--) {
			Row row = grid.getRow(n);
			for (int i = row.getCellCount() - 1; i >= 0; i--) {
				LayeringCell cell = row.getCell(i);
				Iterator links = cell.linkIterator();
				while (links.hasNext()) {
					// Every link, including links in nested sub grids, gets the order depth + 1000.
					getOrCreateEdge(edges, (Override) links.next(), depth + 1000);
				}
				if (cell.hasSubGrid())
					collectEdges(edges, cell.getSubGrid());
			}
		}
	}

	/**
	 * Returns the registered item for the link, creating and registering it if needed.
	 * 
	 * @return the item, or null if either end has no cell node
	 */
	private OverrideItem getOrCreateEdge(List edges, Override link, int order) {
		// A link that is already registered is returned without going into edges, so only new
		// items are refreshed afterwards.
		Object registered = selection.getItem(link);
		if (registered instanceof OverrideItem)
			return (OverrideItem) registered;

		Object source = selection.getItem(link.getSource2());
		Object target = selection.getItem(link.getTarget());
		// Nothing is registered here, so a later build can still create the item once both ends
		// exist.
		if (!(source instanceof CellNode) || !(target instanceof CellNode))
			return null;

		OverrideItem edge = new OverrideItem(selection.model, (CellNode) source, (CellNode) target, link, order, container);
		selection.addItem(edge);
		edges.add(edge);
		return edge;
	}

	/**
	 * Lays out the children upward from the bottom of the given bounds; the rectangle is changed
	 * in place.
	 * 
	 * @param offset the left (x) origin
	 * @param bounds the width and the bottom origin
	 */
	public void layoutChildren(int offset, Rectangle bounds) {
		if (grid == null)
			return;

		// The margin is taken off each side: width 300 with margin 10 gives 280.
		int width = bounds.width - getInnerMarginX() * 2;
		// Only cell rows are scaled; gaps keep a fixed height.
		int space = bounds.height - getInnerMarginY() * 2;
		int drawn = computeHeight() - getInnerMarginY() * 2;
		if (grid.getRowCount() > 0) {
			drawn -= getInnerMarginY() * (grid.getRowCount() - 1);
			// Both totals lose the inner gaps. Example: height 500, computeHeight 400, margin 10,
			// 3 rows gives space 460 and drawn 360, so a row of height 120 gets (int) (460 * 120 /
			// 360) = 153.
			space -= getInnerMarginY() * (grid.getRowCount() - 1);
		}

		for (int n = 0; n < children.size(); n++) {
			Object child = children.get(n);
			if (child instanceof CellRow)
				// Rows share the space in proportion to their height.
				bounds.height = (int) (space * ((double) ((CellRow) child).getMaxHeight() / (double) drawn));
			else
				bounds.height = getInnerMarginY();

			// y moves up before the child is laid out, so bounds.y is the child's top edge and the
			// next child sits directly above.
			bounds.y -= bounds.height;
			bounds.x = offset;

			if (child instanceof CellRow)
				((CellRow) child).layout(bounds, width);
			else
				((LayerGapNode) child).layoutGap(bounds, width);
		}
	}

	/**
	 * Refreshes the given override items now, or later on the event thread while the canvas
	 * still runs activities.
	 */
	public void refreshLater(final List edges) {
		// Pending activities mean cells may still be moving, so the refresh waits for them.
		if (canvas.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Runs on the event thread and waits there until the animations have finished.
					canvas.waitForAnimations();
					refreshEdges(edges);
				}
			});
		} else {
			refreshEdges(edges);
		}
	}

	private void refreshEdges(List edges) {
		// A null list refreshes nothing.
		for (int i = 0; edges != null && i < edges.size(); i++) {
			OverrideItem edge = (OverrideItem) edges.get(i);
			// Released items and items without a view are skipped.
			if (edge != null && edge.getView() != null)
				edge.getView().refresh();
		}
	}

	public LayerCell getParentNode() {
		return parentNode;
	}

	public Dimension computeSize() {
		return new Dimension(computeMinWidth(), computeHeight());
	}

	/**
	 * The widest child: the minimum width of this layout.
	 */
	public int computeMinWidth() {
		int width = 0;
		for (int n = 0; n < children.size(); n++) {
			Object child = children.get(n);
			int w = child instanceof CellRow ? ((CellRow) child).getTotalWidth() : ((LayerGapNode) child).getGapWidth();
			if (w > width)
				width = w;
		}
		return width;
	}

	/**
	 * The total height of all children of this layout.
	 */
	public int computeHeight() {
		int height = 0;
		for (int n = 0; n < children.size(); n++) {
			Object child = children.get(n);
			height += child instanceof CellRow ? ((CellRow) child).getMaxHeight() : ((LayerGapNode) child).getGapHeight();
		}
		return height;
	}

	/**
	 * Height of a gap between rows.
	 */
	public int getEmptyHeight() {
		return getInnerMarginY();
	}

	/**
	 * Width of a gap between two cells.
	 */
	public int getBetweenWidth() {
		return getInnerMarginX();
	}

	/**
	 * Width of a gap at either end of a row.
	 */
	public int getEdgeWidth() {
		return getMarginX();
	}

	/**
	 * While events are suppressed (compact drawing) every margin shrinks: 10 to 5, inner margins
	 * to 3.
	 */
	public int getInnerMarginY() {
		if (selection.suppressEvents)
			return getMarginY() - 2;
		else
			return getMarginY();
	}

	public int getInnerMarginX() {
		if (selection.suppressEvents)
			return getMarginX() - 2;
		else
			return getMarginX();
	}

	public int getMarginX() {
		if (selection.suppressEvents)
			return SPACING / 2;
		return SPACING;
	}

	public int getMarginY() {
		if (selection.suppressEvents)
			return PADDING / 2;
		return PADDING;
	}
}
