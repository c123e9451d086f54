/*
 * Lists the edges of the context group's child graph in a sortable table. The columns are From,
 * Usage, To and MFS, in that order. When filter is false, no columns are added and the model is
 * never set on the table.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.partition.ViewGroup;
import com.miretra.widgets.feedback.FeedbackController;

import java.util.Collection;

public class DependencyTableViewer extends ListViewer {
	
	
	
	public DependencyTableViewer(FeedbackController controller, boolean filter) {
		super(controller);
		
		if (filter) {
		    model.addColumn(new FromToColumn(this, (byte) 0));
		    model.addColumn(new UsageColumn(this));
		    model.addColumn(new FromToColumn(this, (byte) 1));
		    model.addColumn(new MfsColumn(this));
		    table.setModel(model);
		}
		
	}

	@Override
	protected Collection collectItems(ViewGroup context) {
	    return context.getChildGraph().getEdgeCollection();
	}
}
