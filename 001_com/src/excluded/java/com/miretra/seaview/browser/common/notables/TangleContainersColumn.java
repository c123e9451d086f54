/*
 * Table column showing, for each Tangle row, how many distinct containers its items sit in; its
 * title, tip and icon come from the owning seeker's container settings.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.results.Tangle;
import com.miretra.seaview.browser.common.table.NumberColumn;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

class TangleContainersColumn extends NumberColumn {
	
	final CollaborationTanglesSeeker seeker;
	
	public TangleContainersColumn(CollaborationTanglesSeeker seeker) { 
		super(); 
		this.seeker = seeker;
		setValueClass(Integer.class);
		setPreferredWidth(50);
		setMaxWidth(100);
		setRenderer(new NumberRenderer(NumberFormat.getInstance()));
		getHeaderRenderer().setCentered(false);
		setTitle(seeker.containersTitle);
		// The icon is looked up through the seeker's controller, and only for a non-blank name, so
		// load must have set the controller before this column is built.
		if (seeker.containersIcon != null && !seeker.containersIcon.trim().equals(""))
			setIcon(seeker.controller.getApplication().getIconFactory().getIconDef(seeker.containersIcon).getImageIcon());
		setToolTip(seeker.containersTip);
	}


	@Override
	public Object getValue(Object p) {
		// Placeholder rows, such as the base seeker's not-available message, get their placeholder
		// value; any other row must be a Tangle or the cast fails.
		if (p instanceof MessageRow) return getPlaceholderValue((MessageRow)p);
		return ((Tangle)p).containers.size();
	}


	/**
	 * Rows are Tangles, not nodes, so there is no per-node value.
	 */
	@Override
	public Object getNodeValue(HiViewNode p) {
		return null;
	}

}
