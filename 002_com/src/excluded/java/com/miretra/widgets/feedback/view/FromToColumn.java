/*
 * A table column that shows one end of an edge, read with getNodeAt. Direction 0 is the From end;
 * any other value is the To end.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.graph.Edge;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

public class FromToColumn extends ColumnSpec{

	public final byte direction;
	
	final DependencyTableViewer owner;
	
	public FromToColumn(DependencyTableViewer owner, byte d){
		this.owner = owner;
		this.direction = d;
		setTitle(d == 0 ? "From":"To");
		setPreferredWidth(400);
		setCellRenderer(new DefaultTableCellRenderer());
	}
	
	@Override
	public Object getValue(Object item) {
		return ((Edge) item).getNodeAt(direction);
	}
}
