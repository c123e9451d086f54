/*
 * Table column that shows each row object itself, unchanged, under the Root pom.xml heading, 350
 * pixels wide.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.table.ItemColumn;

/**
 * Column that contains root poms.
 */
class RootPomColumn extends ItemColumn {

	public RootPomColumn() {
		super.setTitle("Root pom.xml");
		super.setColumnClass(String.class);
		super.setWidth(350);
	}

	@Override
	public Object getValue(Object o) {
		return o;
	}
}
