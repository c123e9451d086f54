/*
 * A variant of the icon renderer that turns decoration off after the superclass turns it on,
 * switches to compact mode, and hands out NodeCellRenderer instances for cell painting.
 */
package com.miretra.seaview.pages;

import com.miretra.seaview.LangPack;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.layering.CellRenderer;

public class PlainNodeRenderer extends NodeIconRenderer {

	public PlainNodeRenderer(LangPack seaview, IconSource iconSource, boolean decorateTangles) {
		super(seaview, iconSource, decorateTangles);

		setDecorated(false);
		
		setCompact(true);
		
	}
	
	@Override
	public CellRenderer createRenderer() {
		return new NodeCellRenderer(this);
	}
	
}
