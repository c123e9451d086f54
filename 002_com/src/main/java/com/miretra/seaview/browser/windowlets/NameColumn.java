/*
 * Table column for NamedElement rows that shows defaultName when built with useRealName true and
 * getName otherwise, under the given title, with 300 pixels preferred width.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.NamedElement;
import com.miretra.widgets.table.ColumnSpec;

public class NameColumn extends ColumnSpec {

	final boolean useRealName;

	public NameColumn(boolean useRealName, String title) {
		this.useRealName	= useRealName;
		setTitle( 			title );
		setPreferredWidth(	300 );
		setColumnClass(		String.class );
	}

	@Override
	public Object getValue( Object o ) {
		NamedElement ne = (NamedElement)o;
		return useRealName ? ne.defaultName() : ne.getName();
	}
	
}
