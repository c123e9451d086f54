/*
 * Hierarchy view that, after the first pass attaches classes and members, lays out packages as
 * nested folders with the folder structure builder. It supplies no slice source, and
 * PhysicalJarView extends it.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.SliceSource;

import java.util.List;

public class DirectoryView extends HierarchyView {
	
	public String getName() {
		return "Directory";
	}

	public String getDescription() {
		return "java/directory.gif";
	}

	public String getHelpText() {
		return "Directory-style hierarchy where a 'package' may contain classes and 'sub-packages'";
	}

	public SliceSource getSliceSource() {
		return null;
	}
	
	protected final void applyStructure(Graph unrelated, Graph newGraph, List roots) {
		// The roots list is not passed on; the builder works only from the new graph and, on a
		// rebuild, the previous one.
		new com.miretra.foundation.structure.FolderStructureBuilder(this).buildStructure(unrelated, newGraph);
	}
	
}
