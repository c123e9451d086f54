/*
 * A column that names the kind of each dependency. The name comes from the hierarchy filter of the
 * HiNode that owns the parent group of the From end. "uses" is the fallback.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.util.tree.TreeNode;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

public class UsageColumn extends ColumnSpec {
	
	final DependencyTableViewer owner;
	
	public UsageColumn(DependencyTableViewer owner){
		this.owner = owner;
		setTitle("Usage");
		setPreferredWidth(100);
		setMaxWidth(100);
		setCellRenderer(new DefaultTableCellRenderer());
	}

	@Override
	public Object getValue(Object item) {
		String uses = "uses";
		ViewEdge viewEdge = (ViewEdge) item;
		ViewNode from = viewEdge.getViewNodeAt((byte) 0);
		// The From node's group, then that group's parent group, leads to the tree element whose
		// view holds the filter.
		TreeNode sup = from.getGroup().getParentGroup().getNode().element;
		if (sup instanceof HiNode){
			NodeFilter2 filter = ((HiNode)sup).getView().hierarchy.getFilter();
			uses = filter.getTypeName(filter.getEdgeType(viewEdge));
		}
		return uses;
	}

}
