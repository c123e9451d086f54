package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.NodeRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub grid of an {@link LSRCell} whose rows are {@link RuntimeGroup} instances.
 */

public class GroupLink extends NodeRef implements ViolationContainer {

	public GroupLink(LSRCell source) {
		super(source);
	}
	
	public RuntimeGroup getCell(int index) {
		return (RuntimeGroup) super.getRow(index);
	}
	
	public int countViolations() {
		int count = 0;
		// getCell casts each row to RuntimeGroup, so every row of this grid must be one.
		for (int i = 0; i < id.size(); i++) 
			count += getCell(i).countViolations();
		
		return count;
	}
	
	/**
	 * Sums the affected counts of all groups in this sub grid.
	 */
	public int getTotalWeight() {
		
		int count = 0;
		for (int i = 0; i < id.size(); i++) 
			count += getCell(i).countAffected();

		return count;
	}
	
	public List getViolations() {
		List vios = new ArrayList();
		for (int i = 0; i < id.size(); i++) 
			vios.addAll(getCell(i).getViolations());

		return vios;
	}
	
	void resetCells() {
		// Only caches are invalidated; no rows or cells are removed.
		for (int i = 0; i < id.size(); i++) 
			getCell(i).invalidateCache();
	}
	
	
	
}
