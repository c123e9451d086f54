/*
 * Dependency table whose items for a group are that group's child nodes.
 */
package com.miretra.widgets.matrix;

import com.miretra.foundation.partition.ViewGroup;
import com.miretra.widgets.feedback.FeedbackController;

import java.util.Collection;

public class DependencyTable extends AbstractDependencyTable {

	public DependencyTable(FeedbackController parent, boolean showHeader) {

		super(parent);

		// When the flag is true, an Item column is added, the model is installed and the table
		// header is removed.
		if (showHeader) {

			model.addColumn(new ItemTableModel(this,this));
			table.setModel(model);
			table.setTableHeader(null);

		}
				
	}

	@Override
	protected Collection getItems(ViewGroup node) {
		return node.getChildNodes();
	}
	
}
