package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.runtime.LayeringRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeks items not covered by the layering spec. Needs a layering runtime.
 */
public class UnspecifiedsSeeker extends ViolationsSeeker {
	
	/**
	 * Sets up the columns giving the number of unspecified classes in
	 * each item.
	 */
	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		// Replaces the default node column so the count is column 0 and the default sort key.
		model.removeColumn(model.getColumn(0));
		model.addColumn(new ViolationsCountColumn(this,"#","Number of classes not covered by spec"));
		model.addColumn(new ViolationsLabelColumn(this,"Item","Items that contain large numbers of classes (i.e. unspecified structure)"));
		model.sortBy(true,0);
	}
	
	@Override
	protected List<com.miretra.foundation.hiView.results.NodeCluster> findNotables(ViewTree scope) {
		// Only the two-argument form is supported; the override below never calls this one.
		throw new RuntimeException("This seek() should never be called with out a LayeringManager");
	}
	
	/**
	 * Collects the unspecified items reported by each layering of the
	 * runtime.
	 */
	@Override
	protected List<?> findNotables(ViewTree scope, LayeringRuntime layeringRuntime) {

		List<Object> output=new ArrayList<>();
		// A null runtime gives an empty list, not the not-available row.
		if (layeringRuntime!=null) {
			for (int i = 0;  i < layeringRuntime.getLayeringCount(); i++) {
				 // A fresh map per layering; only its values are kept, so results from different
				 // layerings are appended without merging.
				 Map results = new HashMap<>();
				 layeringRuntime.getLayering(i).collectUnspecified(scope, null, null, results);
				 output.addAll(results.values());

			}
		}
		return output;
	}
}
