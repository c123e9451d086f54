/*
 * Resets a group of cells to their default colors when getLabel runs. Each cell's background
 * becomes its stripe color and its foreground becomes its default foreground, and both changes are
 * logged. The constructor keeps only the cells from the given collection and records a single
 * diagram for the op.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ResetColorsOp extends LayeringNode {

	protected final List units= new ArrayList();
	protected final Diagram model;


	/**
	 * The op's model is the first non-null model found among the items. Non-LayeringCell items are
	 * skipped. A null collection gives an op with no units and a null model.
	 */
	public ResetColorsOp(Collection units) {

		Diagram returnModel= null;
		if (units != null) {
		Iterator i= units.iterator();
		while (i.hasNext()) {
			Diagram thisModel= addUnit(i.next());
			// Cells from later diagrams are still added and reset, but they don't change the op's
			// model.
			if(returnModel==null) 
				returnModel= thisModel;
		}
		}
		model= returnModel;
	}


	private Diagram addUnit(Object object) {

		if (object instanceof LayeringCell) {

			LayeringCell cell= (LayeringCell)object;
			units.add(cell);
			// The diagram is found through the cell's row and grid, so a cell without a row throws
			// here, during construction.
			return cell.getRow().getGrid().getDiagram();
		}

		return null;
	}


	public LayeringItem[] getUnits() {

		// A new array is built on each call, so changing it leaves the stored list untouched.
		LayeringItem comps[]= new LayeringItem[units.size()];
		units.toArray(comps);
		return comps;
	}



	@Override
	public boolean isLeaf() {

		return false;
	}


	@Override
	public Diagram getRowSource() {

		return model;
	}


	@Override
	public String getLabel() {

		for (Iterator i= units.iterator(); i.hasNext(); ) {

			Object object= i.next();

			if (object instanceof LayeringCell) {

			LayeringCell unit= (LayeringCell)object;

			// record the old color

			Color oldColor= unit.getBackground(false);

			// The background is reset before the foreground, and each change gets its own log
			// line.
			unit.setBackground(unit.getStripeColor());

			HeadwayLogger.info("Changed " + oldColor + " to " + unit.getBackground(false));

			// Record the old foreground color

			Color oldFgColor= unit.getForeground(false);

			unit.setForeground(unit.getDefaultForeground());

			HeadwayLogger.info("Changed " + oldFgColor + " to " + unit.getForeground(false));
			}
		}
		return null;
	}
}
