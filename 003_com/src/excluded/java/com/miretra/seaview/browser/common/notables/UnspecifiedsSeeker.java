/*
 * Reuses the violations table and its layered-model walk, but gathers the entries that
 * collectUnspecified reports instead of violations. For each diagram of the layered model it fills
 * a fresh map and appends that map's values to the result list. Only the two-argument seek
 * produces results; the single-argument one always throws.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.DesignModel;
import com.miretra.foundation.hiView.entries.NodeCountEntry;
import com.miretra.foundation.layering.runtime.LayeredModel;
import com.miretra.seaview.browser.common.table.TableSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnspecifiedsSeeker extends ViolationsSeeker {

	@Override
	protected void buildSpec(TableSpec spec) {
		// Drops the first column the spec starts with, so the table holds only the count and item
		// columns added here.
		spec.removeColumn(spec.getColumn(0));
		spec.addColumn(new CountColumn("#", "Number of classes not covered by spec"));
		spec.addColumn(new ItemColumn("Item", "Items that contain large numbers of classes (i.e. unspecified structure)"));
		spec.setSort(true, 0);
	}

	@Override
	protected List<NodeCountEntry> seek(DesignModel designModel) {
		throw new RuntimeException("This seek() should never be called with out a LayeringManager");
	}
	
	@Override
	protected List<?> seek(DesignModel designModel, LayeredModel layeredModel) {
		// A null layered model gives an empty list rather than an error.
		List list = new ArrayList();
		if (layeredModel != null) {			
			for (int i = 0; i < layeredModel.getDiagramCount(); i++) {
				Map map = new HashMap();
				// Each diagram gets its own map, so entries are not merged across diagrams and one
				// item can appear once per diagram.
				layeredModel.getDiagram(i).collectUnspecified(designModel, null, null, map);
				list.addAll(map.values());
			}
		}
		return list;
	}
	
}
