/*
 * Table column showing the number of member items in each Tangle row, with title, tip and icon
 * taken from the owning seeker's item settings. Because it comes first once the node column is
 * removed, it is the column the seeker sorts on.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.results.Tangle;
import com.miretra.seaview.browser.common.table.NumberColumn;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

class TangleItemsColumn extends NumberColumn {
	
	final CollaborationTanglesSeeker seeker;
	
	public TangleItemsColumn(CollaborationTanglesSeeker seeker) { 
		super(); 
		this.seeker = seeker;
		setValueClass(Integer.class);
		setPreferredWidth(50);
		setMaxWidth(100);
		setRenderer(new NumberRenderer(NumberFormat.getInstance()));
		getHeaderRenderer().setCentered(false);
		setTitle(seeker.itemsTitle);
		// No icon is set when the configured name is null or blank; otherwise the controller set
		// in load resolves it.
		if(seeker.itemsIcon != null && !seeker.itemsIcon.trim().equals(""))
		setIcon(seeker.controller.getApplication().getIconFactory().getIconDef(seeker.itemsIcon).getImageIcon());
		setToolTip(seeker.itemsTip);
	}


	@Override
	public Object getValue(Object p) {
		if (p instanceof MessageRow) return getPlaceholderValue((MessageRow)p);
		// Counts the items list built in findTangles, one entry per component node.
		return ((Tangle)p).items.size();
	}


	/**
	 * Returns null because the rows hold Tangles rather than view nodes.
	 */
	@Override
	public Object getNodeValue(HiViewNode p) {
		return null;
	}

}
