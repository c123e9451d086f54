/*
 * One row of an EdgeTableModel matrix: a node plus one cell per column.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.TidyEdge;

public class EdgeRow {
	
	public final EdgeTableModel table;
	
	public final PartitionNode edge;
	
	public final  TidyEdge[] cells;

	final EdgeTableModel owner;
	
	EdgeRow(EdgeTableModel table, PartitionNode node){
		this.owner = table;
		this.table = table;
		this.edge = node;
		// The array is sized to the owner's row count, so the owner must allocate its rows array
		// before building any row.
		cells = new TidyEdge[table.rows.length];
	}
}
