package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.Table;

import java.util.Iterator;

/**
 * Visitor for the LSR cells - a way to incorporate flagging and such like.
 * <p>
 * Extend this class and implement the methods that need their computation altered.
 */

public class CellVisitor {

	/**
	 * Not abstract - can be overwritten by subclasses.
	 */
	public int weightOf(Object context) {
		// The result is OR-ed into the cell's flags, so it acts as a bit mask; the default 0 sets
		// no bits.
		return 0;
	}

	/**
	 * Not abstract - can be overwritten by subclasses.
	 */
	public int dependencyWeight(LSRDependency dep) {
		// Also combined by OR into the link weight; the default 0 sets no bits.
		return 0;
	}
	
	public final void visitEngine(LSRuntime engine) {
		visitEngineLayer(engine, null);
	}
	
	public final void visitEngineLayer(LSRuntime engine, Grid layer) {
		for (int i = 0; i < engine.getCount(); i++) {
			Grid l = engine.getGrid(i);
			// A null layer visits every grid; otherwise only the grid that is that same object.
			if (layer ==null || l == layer)
				visitLayers(l);
		}
	}
	
	public final void visitModel(ModelDiagram model) {
		visitLayers((Table)model);
	}
	
	private void visitLayers(Table gagrid) {
		
		for (int i = 0; i < gagrid.getRowCount(); i++) {
			LayerGroup2 group = gagrid.getRow(i);
			for (int j = 0; j < group.getCellCount(); j++)
				visitCell((LSRCell)group.getCell(j));
		}
	}
	
	public final void visitCell(LSRCell cell) {
		
		// Clearing must come before visiting the sub grid, because child cells OR their flags into
		// this cell as they finish; clearing afterwards would lose them.
		cell.setFlags(0);
		
		if (cell.hasSubGrid()) 
			visitLayers(cell.getSubGrid());
		
		for (int i = 0; i < cell.getLinkCount(); i++) 
			computeLinkFlags( cell.getLink2(i) );
		
		Iterator it = cell.getMembers().iterator();
		while (it.hasNext()) {
			
			int flags = weightOf(it.next());
			cell.setFlags(cell.getFlags() | flags);
		}
		
		if (cell.getParentCell() !=null)
			propagateFlags(cell, (LSRCell)cell.getParentCell());
		
	}

	protected final void propagateFlags(LSRCell child, LSRCell parent) {
		parent.setFlags(parent.getFlags() | child.getFlags());
	}

	/**
	 * Combines the weights of the passed link's dependencies
	 * and stores the result as the link's weight.
	 */
	public final void computeLinkFlags(DependencyLink link) {
		// Weights combine by bitwise OR, not by sum; e.g. 1 and 4 give 5, while 4 and 4 stay 4.
		int flags = 0;
		
		Iterator it = link.getDependencies().iterator();
		while (it.hasNext())
			flags |= dependencyWeight((LSRDependency)it.next());

		link.setWeight(flags);
	}
	
	
	
	
}
