/*
 * Builds a table of design dependencies: buildSpec adds one dependency column to the spec the base
 * class supplies, and seek returns whatever DesignDependencies.collect gathers from the given
 * design model.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.DesignModel;
import com.miretra.foundation.hiView.entries.DependencyEntry;
import com.miretra.seaview.browser.common.table.DependencyColumn;
import com.miretra.seaview.browser.common.table.TableSpec;
import com.brivimex.api.data.DesignDependencies;

import java.util.List;

public class NewDesignDependenciesSeeker extends AbstractNotablesSeeker {

	@Override
	protected void buildSpec(TableSpec spec) {
		spec.addColumn(new DependencyColumn());
		spec.setSort(true, 1);
	}

	@Override
	public List<DependencyEntry> seek(DesignModel designModel) {
		return DesignDependencies.collect(designModel);
	}

}
