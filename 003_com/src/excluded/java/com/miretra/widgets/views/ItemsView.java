/*
 * Shows the nodes of a partition node in a single headerless "Item" column, with each row holding
 * the node object itself.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.table2.ColumnSpec;

import java.util.Collection;

import javax.swing.table.DefaultTableCellRenderer;

public class ItemsView extends AbstractTableView {

	public ItemsView(GraphController controller, boolean columns) {
		
		super(controller);
		
		if (columns) {
			
			tableModel.addColumn(new ItemColumn(this));
			table.setModel(tableModel);
			// With only one column the header is dropped, so the table reads as a plain list.
			table.setTableHeader(null);
			
		}		
			
	}
	
	@Override
	protected Collection collectItems(PartitionNode m1) {
		
		return m1.getGraph().getNodes();
		
	}
	
	public class ItemColumn extends ColumnSpec {
		
		public ItemColumn(AbstractTableView view) {
			
			setName("Item");
			
			setWidth(400);
			
			setRenderer(new DefaultTableCellRenderer());
			
		}
		
		@Override
		public Object getValue(Object obj) {
			
			return obj;
			
		}
				
		@Override
		public Comparable getSortKey(Object obj) {
			
			// Sorting compares the string form of each node, so rows are ordered by their
			// displayed text and not by node identity.
			return String.valueOf(obj);
			
		}
		
	}

}
