package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.ViewTree;

import java.util.List;

/**
 * Find the dependencies that have been added.
 * Populates the model with DependencyChange objects.
 */
public class NewDesignDependenciesSeeker extends AbstractSeeker {
	
	/**
	 * Set up the model.
	 */
	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		model.addColumn(new com.miretra.seaview.browser.common.table.LabelColumn());
		model.sortBy(true,1);
	}

	/**
	 * @see com.miretra.seaview.browser.common.notables.AbstractSeeker#findNotables(com.miretra.foundation.hiView.ViewTree)
	 */
	@Override
	public List<com.miretra.foundation.hiView.results.DependencyChange> findNotables(ViewTree scope) {
		// The result comes straight from the diff; a null return makes the model show the
		// not-available row.
		return com.miretra.foundation.codemap.DependencyDiff.findAdded(scope);
	}

	
}
