/*
 * Narrow integer column that shows a PackagingEntry's count. Objects of any other type are
 * returned unchanged as the cell value.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.maven.pom.PackagingEntry;
import com.miretra.widgets.table.ItemColumn;

class OccurrenceColumn extends ItemColumn {

	public OccurrenceColumn() {
		super.setTitle("Occurence");
		super.setColumnClass(Integer.class);
		super.setWidth(40);
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.widgets.table.ItemColumn#getValue(java.lang.Object)
	 */
	@Override
	public Object getValue(Object o) {
		if (o instanceof PackagingEntry) {
			return ((PackagingEntry)o).getCount();
		}
		return o;
	}

}
