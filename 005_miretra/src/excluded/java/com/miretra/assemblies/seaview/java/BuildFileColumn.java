/*
 * Table column that shows a Project's target path as a 250-pixel-wide string column. Any other row
 * object, or a project without a target path, yields null.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.maven.pom.Project;
import com.miretra.widgets.table.ItemColumn;

class BuildFileColumn extends ItemColumn {

	public BuildFileColumn() {
		super.setTitle("BuildFile");
		super.setColumnClass(String.class);
		super.setWidth(250);
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.widgets.table.ItemColumn#getValue(java.lang.Object)
	 */
	@Override
	public Object getValue(Object o) {
		if (o instanceof Project) {
			return (((Project)o).getTargetPath() == null) ? null : ((Project)o).getTargetPath();
		}
		return null;
	}
}
