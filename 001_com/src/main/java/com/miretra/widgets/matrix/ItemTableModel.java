/*
 * Describes an Item column that shows each row object as it is and sorts by its text.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.table.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

public class ItemTableModel extends ColumnSpec {

	final DependencyTable owner;
	
	public ItemTableModel(DependencyTable owner, AbstractDependencyTable t) {

		super();
				
		this.owner = owner;

		setTitle("Item");
		setPreferredWidth(400);
		setCellRenderer(new DefaultTableCellRenderer());
		
	}

	@Override
	public Object getValue(Object object) {
		return object;
	}

	@Override
	public Comparable extractKey(Object object) {
		// String.valueOf turns a null object into the key "null" instead of failing.
		return String.valueOf(object);
	}
	
}
