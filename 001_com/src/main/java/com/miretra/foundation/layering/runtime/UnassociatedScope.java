/*
 * Finder scope for items that lie outside every cell of the diagram.
 */
package com.miretra.foundation.layering.runtime;

public class UnassociatedScope extends FinderStrategy {

	public String getDescription() {
		return "Items not associated with any cells in this diagram";
	}

	public String getSubtitle() {
		return null;
	}

	public boolean matches( RuntimeNode reqCell, RuntimeNode cell ) {
		// When no cell is requested, every cell matches, null included; otherwise none does.
		return reqCell == null;
	}

	public String describe( RuntimeNode selected ) {
		return "Unassociated items (this diagram)";
	}

}
