package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;

/**
 * An Op to change the name of a Cell
 */

public class FieldOp extends EditContext {

	public final Cell cell;
	public final String newName;
	public final String oldName;

	/**
	 * @param cell the cell to rename
	 * @param newName the new name
	 */
	public FieldOp(Cell cell, String newName) {

		this.cell = cell;
		this.newName = newName;
		// The old name is taken at construction, so isChanged compares against the name at that
		// time, not the name at run.
		this.oldName = cell.getName();
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isModifiable() {
		return false;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#getItem()
	 */
	@Override
	public LayeringItem getItem() {
		return cell;
	}

	/**
	 * Should we propagate an event?
	 * 
	 * @see com.miretra.foundation.layering.EditContext#isChanged()
	 */
	@Override
	public boolean isChanged() {
		// check name
		if (oldName == null && newName != null)
			return true;
		if (oldName != null && newName == null)
			return true;
		if (oldName != null && newName != null && !newName.equals(oldName)) {
			return true;
		}
		return false;
	}

	/**
	 * Get the relevant model
	 * 
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getModel() {
		return cell.getContainer().getGrid().getDiagram();
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String run() {
		cell.setName(newName);
		return null;
	}

}
