package com.miretra.widgets.explorer.matrix;

import com.miretra.foundation.partition.ViewGroup;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.matrix.AbstractDependencyTable;
import com.miretra.widgets.table.ColumnSpec;

import java.util.Collection;

/**
 * A table of the dependencies inside a view group: one row per edge of the group's graph, linked
 * to the graph's selection.
 */
public class LinkedTable extends AbstractDependencyTable {

	/**
	 * @param showValues when set, the table gets a column that shows each dependency as it is;
	 *          otherwise the caller adds its own columns
	 */
	public LinkedTable(FeedbackController parent, boolean showValues) {
		super(parent);

		if (showValues) {
			// The first column shows the dependency itself and sorts by its String.valueOf text,
			// so a null item sorts as "null".
			model.addColumn(new ColumnSpec() {
				{
					setTitle("Dependency");
					setPreferredWidth(400);
				}

				@Override
				public Object getValue(Object obj) {
					return obj;
				}

				@Override
				public Comparable extractKey(Object obj) {
					return String.valueOf(obj);
				}
			});
			// The column that marks feedback-set members follows the dependency column.
			model.addColumn(new LinkedValueColumn(this));
			// Without showValues, no model is set here.
			table.setModel(model);
		}
	}

	@Override
	protected Collection getItems(ViewGroup node) {
		// There is one row per edge of the group's graph.
		return node.getGraph().getEdges();
	}

}
