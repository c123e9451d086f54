/*
 * Label column that shows, for each Tangle row, the label of its scope node; placeholder message
 * rows show their placeholder value instead.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.results.Tangle;
import com.miretra.widgets.table.MessageRow;

class TangleNameColumn extends com.miretra.seaview.browser.common.table.LabelColumn {
	
	final CollaborationTanglesSeeker seeker;
	
	TangleNameColumn(CollaborationTanglesSeeker seeker) { 
		super(); 
		this.seeker = seeker;
	}


	@Override
	public Object getValue(Object p) {
		if (p instanceof MessageRow) return getPlaceholderValue((MessageRow)p);
		return ((Tangle)p).scope.getLabel();
	}

}
