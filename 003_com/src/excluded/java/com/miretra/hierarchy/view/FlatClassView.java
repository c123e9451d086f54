/*
 * Hierarchy view whose structure step does nothing, so classes stay where the first pass put them,
 * under the root or an enclosing class; slices come from the module group.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.SliceSource;

import java.util.List;

public class FlatClassView extends HierarchyView {

	public String getName() {
		return "Flat class";
	}

	public String getDescription() {
		return "java/class_public.gif";
	}

	public String getHelpText() {
		return "Flat class structure with no packaging";
	}
	
	protected void applyStructure(Graph unrelated, Graph newGraph, List roots) {}

	public SliceSource getSliceSource() {
		return NodeKinds.getInstance().moduleGroup;
	}
	
}
