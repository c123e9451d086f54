/*
 * Node column that renders each Tangle row's scope node with a node text renderer, by passing the
 * scope to the inherited getNodeValue.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.SortKeyProvider;
import com.miretra.foundation.hiView.results.Tangle;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.table.NodeColumn;
import com.miretra.widgets.table.MessageRow;

class TangleScopeColumn extends NodeColumn {
	
	final CollaborationTanglesSeeker seeker;
	
	public TangleScopeColumn(CollaborationTanglesSeeker seeker) { 
		super(new NodeTextRenderer(seeker.controller,true,false));
		this.seeker = seeker;
		super.setSorter(SortKeyProvider.createSorter(true,false));
		setTitle("Tangle scope");
		setToolTip("Smallest item that fully contains the tangle");
	}


	@Override
	public Object getValue(Object p) {
		if (p instanceof MessageRow) return getPlaceholderValue((MessageRow)p);
		// Message rows take the placeholder path first; every other row must be a Tangle.
		return getNodeValue(((Tangle)p).scope);
	}

}
