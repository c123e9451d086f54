package com.miretra.widgets.matrix;

import com.miretra.widgets.table.ColumnModel;

import javax.swing.table.DefaultTableCellRenderer;

public class ItemTableModel extends ColumnModel {

	final DependencyTable owner;
	
	public ItemTableModel(DependencyTable owner, AbstractDependencyTable t) {

		super();
				
		this.owner = owner;

		setTitle("Item");
		setPreferredWidth(400);
		setRenderer(new DefaultTableCellRenderer());
		
	}

	@Override
	public Object getValue(Object object) {
		// Each row object is shown as it is and sorted by its string form, so sorting is by text,
		// not by number.
		return object;
	}

	@Override
	public Comparable getComparable(Object object) {
		return String.valueOf(object);
	}
	
}
