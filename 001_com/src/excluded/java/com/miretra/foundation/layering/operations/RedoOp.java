package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;

/**
 * Redoes an undone operation
 */

public class RedoOp extends EditContext {

	public final Diagram diagram;
	
	
	
	/**
	 * Constructor.
	 * 
	 * @param diagram diagram to redo
	 */
	public RedoOp(Diagram diagram) {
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
	 * Redo op is never merged
	 * 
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
		// Does nothing when there is nothing to redo or there is no diagram.
		if (diagram != null && diagram.canRedo()) {
			diagram.redo();
		}
		return null;
	}


}
