package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.Project;
import com.miretra.widgets.table.ColumnSpec;

class PackagingColumn extends ColumnSpec { 

	public PackagingColumn() {
		super.setTitle("Packaging");
		super.setColumnClass(String.class);
		super.setPreferredWidth(250);
	}

	@Override
	public Object getValue(Object obj) { 
		if(obj instanceof Project) {
			// Shows the name of the project's packaging type; rows that are not Project give null.
			return ((Project)obj).getPackagingType().getName();
		} 
		return null;
	}
}
