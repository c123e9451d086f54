package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;

/**
 * An Op to undo part of an operation chain
 */

public class UndoOp extends EditContext {

	public final Diagram diagram;

	

	/**
	 * Constructor.
	 * 
	 * @param diagram diagram to undo
	 */
	public UndoOp(Diagram diagram) {
		this.diagram = diagram;
	}

	
	
	/**
	 * @see com.miretra.foundation.layering.EditContext#recordsHistory()
	 */
	@Override
	public boolean recordsHistory() {		
		return true;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#isMerged()
	 */
	@Override
	public boolean isMerged() {		
		return false;
	}
	
	/**
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isModifiable() {
		return true;
	}
	
	
	
	/**
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getModel() {
		return diagram;
	}


	
	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String run() {
		// Does nothing when there is nothing to undo or there is no diagram.
		if (diagram != null && diagram.canUndo()) {
			diagram.undo();
		}
		return null;
	}


}
