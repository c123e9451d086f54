/*
 * Table column titled BuildFile that shows a Project's artifact id; rows that are not Project give
 * null.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.Project;
import com.miretra.widgets.table.ColumnSpec;

class BuildFileColumn extends ColumnSpec {

	public BuildFileColumn() {
		super.setTitle("BuildFile");
		super.setColumnClass(String.class);
		super.setPreferredWidth(250);
	}

	@Override
	public Object getValue(Object obj) {
		if(obj instanceof Project) { 
			Project m = (Project)obj; 
			// Both branches give the artifact id, so a null id is shown as null.
			return m.getArtifactId() == null ? null : m.getArtifactId();             
		}  
		return null;
	}
}
