/*
 * Codemap selection that adds nothing to CodemapSelection and passes the source, input node,
 * diagram and previous cells through unchanged.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class CodemapNodeView extends CodemapSelection {
	
	public CodemapNodeView(Object source, HiNode input, Diagram diagram, LayeringItem oldCells[]) {
		super(source,input,diagram,oldCells);
	}
	
	
}
