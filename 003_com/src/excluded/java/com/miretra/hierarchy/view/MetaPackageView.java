/*
 * Package view that keeps FlatPackageView's slice source but builds its structure with the
 * meta-package builder instead; the view harness builds this view.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.structure.MetaPackageBuilder;

import java.util.List;

public class MetaPackageView extends FlatPackageView {

	public String getName() {
		return "Package";
	}

	public String getDescription() {
		return "java/metapackage.gif";
	}

	public String getHelpText() {
		return "Flat package hierarchy augmented with meta-packages (groups of logical packages)";
	}
	
	protected void applyStructure(Graph unrelated, Graph newGraph, List roots) {
		new MetaPackageBuilder(this).buildStructure(unrelated, newGraph);
	}
	
}
