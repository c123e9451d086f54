/*
 * Integer column showing a PackagingHandler's count; any other row object is shown as itself.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.PackagingHandler;
import com.miretra.widgets.table.ColumnSpec;

class OccurrenceColumn extends ColumnSpec {   

	public OccurrenceColumn() {
		super.setTitle("Occurence");
		super.setColumnClass(Integer.class);
		super.setPreferredWidth(40);
	}

	@Override
	public Object getValue(Object obj) {
		if(obj instanceof PackagingHandler) {
			// For a PackagingHandler the cell is its count; any other row object is returned
			// unchanged.
			return ((PackagingHandler)obj).getCount();
		}
		else { 
			return obj;
		}
	}
}
