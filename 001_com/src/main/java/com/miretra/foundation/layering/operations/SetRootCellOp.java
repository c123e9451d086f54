package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * An Op to set, or append to, the pattern of the diagram's root cell
 */

public class SetRootCellOp extends LayeringNode {

	public final Diagram diagram;
	public final String value;
	public final boolean append;


	/**
	 * Constructor.
	 * 
	 * @param diagram diagram to change
	 * @param value the pattern text
	 * @param append true to append to the current pattern
	 */
	public SetRootCellOp(Diagram diagram, String value, boolean append) {
		this.diagram = diagram;
		this.value = value;
		this.append = append;
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isLeaf() {
		return true;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getRowSource() {
		return diagram;
	}
	

	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String getLabel() {
		if (append) {
			// Joins the current pattern's string form with a comma, so the appended value becomes
			// one more comma-separated part, for example "a" plus "b" gives "a,b".
			diagram.getRootCell().setPatternText(
					diagram.getRootCell().getPattern() + "," + value);
		} else {
			diagram.getRootCell().setPatternText(value);
		}
		return null;
	}

}
