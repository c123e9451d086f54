/*
 * Table column titled "Clash resolved", at most 80 pixels wide, that shows each row's separator;
 * every row must be a NamedElement, or getValue throws ClassCastException.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.NamedElement;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.TextCellRenderer;

class ClashColumn extends ColumnSpec {

	final TransformedItemsPanel owner;

	ClashColumn(TransformedItemsPanel owner) {
		this.owner		= owner;
		super.setTitle(		"Clash resolved" );
		super.setColumnClass(	String.class );
		super.setMaxWidth(	80 );
		super.setCellRenderer( new TextCellRenderer() );
	}

	@Override
	public Object getValue( Object o ) {
		NamedElement ne = (NamedElement)o;
		return ne.getSeparator();
	}
}
