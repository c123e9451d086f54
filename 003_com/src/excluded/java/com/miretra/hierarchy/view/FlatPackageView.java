/*
 * Hierarchy view that groups classes into a flat list of packages with the package structure
 * builder and slices by the package group chain. MetaPackageView extends it and keeps this slice
 * source.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.SliceSource;

import java.util.List;

public class FlatPackageView extends HierarchyView {

	public String getName() {
		return "Flat Package";
	}

	public String getDescription() {
		return "java/package.gif";
	}

	public String getHelpText() {
		return "Logical Java hierarchy with a flat package structure";
	}
	
	public SliceSource getSliceSource() {
		return NodeKinds.getInstance().packageGroup;
	}
	
	protected void applyStructure(Graph unrelated, Graph newGraph, List roots) {
		new com.miretra.foundation.structure.PackageStructureBuilder(this).buildStructure(unrelated, newGraph);
	}
	
}
