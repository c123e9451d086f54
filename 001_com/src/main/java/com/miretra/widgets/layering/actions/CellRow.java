package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.LayerCell;

import edu.umd.cs.piccolo.PNode;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * One grid row of a layer context: gap, cell, gap, cell, ..., gap.
 */
class CellRow {

	final LayerContext owner;
	final PNode node;
	final Row cells;
	/**
	 * All items are LayerCells: BetweenCellsNode gaps and CellNodes.
	 */
	private final ArrayList items = new ArrayList();

	CellRow(LayerContext owner, Row cells, PNode node, boolean selectionAware) {
		this.owner = owner;
		this.node = node;
		this.cells = cells;
		buildItems(selectionAware);
	}

	/**
	 * Items alternate gap and cell, starting and ending with a gap: n cells give 2n+1 items.
	 */
	private void buildItems(boolean selectionAware) {
		LayeringCell prev = null;
		for (int i = 0; i < cells.getCellCount(); i++) {
			LayeringCell cell = cells.getCell(i);
			// The gap before each cell knows its neighbours; the first gap has a null left
			// neighbour.
			items.add(new BetweenCellsNode(owner, prev, cell, node));

			CellNode cellNode = new CellNode(owner, cell, false, node, selectionAware);

			// A node of the same cell from the last build passes its bounds on, so the new node
			// keeps its place. Otherwise the new node grows out of its nearest ancestor that was
			// shown before.
			Object previous = owner.selection.previousSelection != null ? owner.selection.getSnapshotItem(cellNode.getUserObject()) : null;
			if (previous instanceof CellNode) {
				cellNode.setBoundsFrom((CellNode) previous);
			} else if (owner.getParentNode() != null && owner.selection.previousSelection != null) {
				// Walks up the parent cells until one is in the snapshot. If none is, the cell
				// keeps its default bounds.
				CellNode anc = (CellNode) owner.getParentNode();
				while (anc != null) {
					Object prevAnc = owner.selection.getSnapshotItem(anc.getUserObject());
					if (prevAnc instanceof CellNode) {
						cellNode.snapBoundsFrom((CellNode) prevAnc);
						break;
					}
					anc = (CellNode) anc.getParentCell();
				}
			}

			items.add(cellNode);
			prev = cell;
		}
		// The closing gap has a null right neighbour. With 3 cells the row holds 7 items.
		items.add(new BetweenCellsNode(owner, prev, null, node));
	}

	/**
	 * Places the items from left to right in the given bounds; the rectangle is changed in place
	 * except for y.
	 */
	public void layout(Rectangle bounds, int totalWidth) {
		// Natural row width without the outer margins; both widths then lose the inner margins
		// between the cells.
		int tWidth = getTotalWidth() - 2 * owner.getInnerMarginX();
		// Total 300, inner margin 10 and 3 cells give tWidth = 300 - 20 - 20 = 260. An available
		// width of 500 becomes 480.
		if (cells != null && cells.getCellCount() > 0) {
			totalWidth = totalWidth - owner.getInnerMarginX() * (cells.getCellCount() - 1);
			tWidth = tWidth - owner.getInnerMarginX() * (cells.getCellCount() - 1);
		}

		// While events are suppressed, cells keep their natural widths and the row is centred by
		// half of any positive slack.
		if (owner.selection.suppressEvents) {
			// With margin 10: 480 - 260 + 10 = 230, shifted by 115. Negative slack is not halved,
			// so the row moves left by the whole amount.
			int dx = totalWidth - tWidth + owner.getMarginX();
			if (dx > 0)
				dx = dx / 2;
			bounds.x += dx;
		}

		int startY = bounds.y;
		int startHeight = bounds.height;

		for (int i = 0; i < items.size(); i++) {
			LayerCell e = (LayerCell) items.get(i);
			// Each item starts at the running x and spans the full row height.
			Rectangle b = new Rectangle(bounds.x, startY, 0, startHeight);
			if (e instanceof CellNode) {
				// Suppressed: natural width, centred vertically. Otherwise the width is scaled:
				// natural 100 of 260 in 480 gives 184. The int cast rounds down, so the cells may
				// fall short of totalWidth, and gaps are added on top.
				if (owner.selection.suppressEvents) {
					b.width = e.getNaturalWidth();
					b.y += (startHeight - e.getNaturalHeight()) / 2;
				} else {
					// Otherwise each cell is scaled to fill the row.
					b.width = (int) (totalWidth * (((double) e.getNaturalWidth()) / ((double) tWidth)));
				}
			} else {
				// Gaps between cells take their own width.
				b.width = e.getNaturalWidth();
			}
			e.setBounds(b);
			// Afterwards bounds.x lies just past the last gap.
			bounds.x += b.width;
		}
		bounds.y = startY;
	}

	/**
	 * The sum of the natural widths of all items, gaps included.
	 */
	public int getTotalWidth() {
		int width = 0;
		for (int i = 0; i < items.size(); i++)
			width += ((LayerCell) items.get(i)).getNaturalWidth();
		return width;
	}

	/**
	 * The height of the tallest item.
	 */
	public int getMaxHeight() {
		int maxh = 0;
		for (int i = 0; i < items.size(); i++) {
			int h = ((LayerCell) items.get(i)).getNaturalHeight();
			if (h > maxh)
				maxh = h;
		}
		return maxh;
	}
}
