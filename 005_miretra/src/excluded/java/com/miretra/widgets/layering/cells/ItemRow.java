package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.ItemPlacer;
import com.miretra.widgets.layering.LayerItem;

import edu.umd.cs.piccolo.PNode;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lays out one Row as a horizontal strip. The cells list always alternates GapNode, CellNode, ...,
 * GapNode, so a row of n cells holds 2n+1 items: a gap before each cell and one closing gap.
 */
public class ItemRow implements ItemPlacer {

	final GridColumn context;
	final PNode node;
	final Row layers;

	private final ArrayList cells = new ArrayList();

	public ItemRow(GridColumn context, Row col, PNode node, boolean canEdit) {

		this.context = context;
		this.node = node;
		this.layers = col;

		Cell lastCell = null;
		for (int i = 0; i < col.getCellCount(); i++) {
			Cell thisCell = col.getCell(i);

			// Create the horizontal gap node in front of this cell
			GapNode gn =  new GapNode(context, lastCell, thisCell, node);
			cells.add(gn);

			// Create the cell node which will represent this item in the grid
			CellNode ce = new CellNode(context, thisCell, false, node, canEdit);
			
			// it may have a preferred size (from a previous display)
			Object cached = context.view.model.getCached(ce.getPickTarget());
			if (cached != null && cached instanceof CellNode) {
				ce.copyBoundsFrom((CellNode) cached);
				
			// otherwise take the filter state of the nearest cached ancestor
			} else if (context.getCell() != null) {
				CellNode tce = context.getCell();
				while (tce != null) {
					Object pce = context.view.model.getCached(tce.getPickTarget());
					if (pce != null && pce instanceof CellNode) {
						ce.applyFilter((CellNode) pce); 
						break;
					}
					
					tce = (CellNode) tce.getParentCell();
				}
				
			}
	
			cells.add(ce);

			// remember this cell for the next gap node
			lastCell = thisCell;
		}

		// Last horizontal gap panel
		GapNode gn =  new GapNode(context, lastCell, null, node);
		cells.add(gn);


	}
	

	/**
	 * Lays out the items left to right inside bounds. bounds is changed in place: x ends past the
	 * last item and width holds the last item's width; only y is put back.
	 */
	public void placeAt(Rectangle bounds, int columnWidth) {

		// integer width of this row without the outer side margins
		int rowColumnCount = getColumnCount();
		// The usable width drops by the side margin on both outer ends and once per inner gap. For
		// example, total 100, margin 5 and 3 cells give 100 - 10 - 10 = 80.
		rowColumnCount -= (context.getSideMargin() * 2);

		// if there are cells in the row, leave out the inner gaps
		if (this.layers != null && this.layers.getCellCount() > 0) {
			// shrink the column
			columnWidth -= context.getSideMargin() * (this.layers.getCellCount() - 1);
			rowColumnCount -= context.getSideMargin() * (this.layers.getCellCount() - 1);
		}

		// center the row horizontally
		if (context.view.centered) {
			int diff = columnWidth - rowColumnCount + context.getBaseMargin();
			if (diff > 0) diff = diff / 2;
			
			bounds.x += diff;
		}

		int savedY = bounds.y;

		int numCells = cells.size();
		for (int i = 0; i < numCells; i++) {

			LayerItem ce = (LayerItem) cells.get(i);

			if (ce instanceof CellNode) {
				// when centered, cells keep their own size; otherwise they get their share of the column width
				if (context.view.centered) {
					bounds.width = ce.getHeight2();
					bounds.y = savedY + ((bounds.height - ce.getWidth2()) / 2);
					
				} else {
					// Each cell gets a share of columnWidth in proportion to its own size. With
					// rowColumnCount 80, a cell of 20 gets a quarter of the column width.
					double fract = (double) ce.getHeight2() / (double) rowColumnCount;	
					bounds.width = (int) ((double) columnWidth * fract);
					
				}

				// the gap panels use the general sideMargin for tracking space
			} else {
				bounds.width = context.getSideMargin();
			}

			// give this thing its bounds
			ce.setBounds2(bounds);

			// update the X for where the next one goes
			bounds.x += bounds.width;

		}
		
		// restore the Y
		bounds.y = savedY;
	}

	/**
	 * Sums getHeight2 over every item, gaps included.
	 */
	public int getColumnCount() {
		int count = 0;
		
		Iterator it = cells.iterator();
		while (it.hasNext()) {
			LayerItem ce = (LayerItem) it.next();
			count += ce.getHeight2();
		}
				
		return count;
	}
	

	/**
	 * Largest getWidth2 of any item; 0 for an empty list.
	 */
	public int getRowCount() {
		int count = 0;
		
		Iterator it = cells.iterator();
		while (it.hasNext()) {
			LayerItem ce = (LayerItem) it.next();
			int ceCount = ce.getWidth2();
			if (ceCount > count) {
				count = ceCount;
			}
		}
		
		return count;
	}
	
}
