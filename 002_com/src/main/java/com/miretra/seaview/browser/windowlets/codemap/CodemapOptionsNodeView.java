/*
 * Codemap selection that also records two options, whether hidden and whether empty items are
 * included; both are fixed when it is constructed.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class CodemapOptionsNodeView extends CodemapSelection {

	final boolean includeHidden;

	final boolean includeEmpty;

	public CodemapOptionsNodeView(Object source, HiNode input,
			Diagram diagram, LayeringItem oldCells[],boolean includeHidden) {
		// The shorter constructor always sets includeEmpty to false.
		this(source,input,diagram,oldCells,includeHidden,false);
	}
	
	public CodemapOptionsNodeView(Object source, HiNode input,
			Diagram diagram, LayeringItem oldCells[], boolean includeHidden, boolean includeEmpty) {
		super(source,input,diagram,oldCells);
		this.includeHidden = includeHidden;
		this.includeEmpty = includeEmpty;
	}

}
