package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ResetColorsOp extends LayerAction {

	protected final List units= new ArrayList();
	protected final Container2 model;


	/**
	 * The op's model is the first non-null model found among the items. Non-Cell items are
	 * skipped. A null collection gives an op with no units and a null model.
	 */
	public ResetColorsOp(Collection units) {

		Container2 returnModel= null;
		if (units != null) {
		Iterator i= units.iterator();
		while (i.hasNext()) {
			Container2 thisModel= addUnit(i.next());
			if(returnModel==null) 
				returnModel= thisModel;
		}
		}
		model= returnModel;
	}


	private Container2 addUnit(Object object) {

		if (object instanceof Cell) {

			Cell cell= (Cell)object;
			units.add(cell);
			// Each cell must be in a row with a hierarchy, or construction throws.
			return cell.getRow().getHierarchy().getModel();
		}

		return null;
	}


	public Component2[] getUnits() {

		Component2 comps[]= new Component2[units.size()];
		units.toArray(comps);
		return comps;
	}


	/**
	 * Always false.
	 */

	@Override
	public boolean isApplicable() {

		return false;
	}


	@Override
	public Container2 getModel() {

		return model;
	}


	@Override
	public void execute() {

		for (Iterator i= units.iterator(); i.hasNext(); ) {

			Object object= i.next();

			if (object instanceof Cell) {

			Cell unit= (Cell)object;

			// record the old color

			Color oldColor= unit.getBgColor(false);

			// Both background and foreground go back to the cell's own defaults, and each change
			// is logged with its old value.
			unit.setBgColor(unit.getDefaultBgColor());

			HeadwayLogger.info("Changed " + oldColor + " to " + unit.getBgColor(false));

			// Record the old foreground color

			Color oldFgColor= unit.getFgColor(false);

			unit.setFgColor(unit.getDefaultFgColor());

			HeadwayLogger.info("Changed " + oldFgColor + " to " + unit.getFgColor(false));
			}
		}
	}
}
