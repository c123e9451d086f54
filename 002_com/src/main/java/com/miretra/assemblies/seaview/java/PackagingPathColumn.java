/*
 * String column showing a PackagingHandler's name, with a preferred width of 350; any other row
 * object is shown unchanged.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.PackagingHandler;
import com.miretra.widgets.table.ColumnSpec;

class PackagingPathColumn extends ColumnSpec { 

	public PackagingPathColumn() {
		super.setTitle("Packaging");
		super.setColumnClass(String.class);
		super.setPreferredWidth(350);
	}

	@Override
	public Object getValue(Object obj) { 
		if(obj instanceof PackagingHandler) {
			return ((PackagingHandler)obj).getName();
		} 
		return obj;
	}
}
