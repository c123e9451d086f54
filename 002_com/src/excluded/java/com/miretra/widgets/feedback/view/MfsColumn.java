/*
 * A narrow, unsortable column that marks edges reporting hasFlaggedEdge with a red "(mfs)" label.
 * getValue returns TRUE for those edges and null otherwise. getText returns an HTML explanation
 * for any non-null argument.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.partition.ViewEdge;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.TableLabel;

public class MfsColumn extends ColumnSpec {

	final DependencyTableViewer owner;

	public MfsColumn(DependencyTableViewer owner) {
		this.owner = owner;
		setTitle(" ");

		TableLabel lab = new TableLabel();
		lab.setText("(mfs)");
		// Level 1 with false picks the first color of the red palette in FeedbackColors.
		lab.setForeground(FeedbackColors.getColor(1, false));
		setCellRenderer(lab);
		
		// The width is the label's preferred width plus 10.
		setWidth(lab.getPreferredSize().width + 10);
		setTooltip("Minimum Feedback Set");
		
		getSorter().setEnabled(false);
	}

	@Override
	public Object getValue(Object item) {
		return ((ViewEdge) item).hasFlaggedEdge() ? Boolean.TRUE : null;
	}

	@Override
	public String getText(Object item) {
		return item == null ? null : "<html>This dependency is a member of the <i>MFS</i> (Minimum Feedback Set)<br>If all the dependencies in the MFS were removed, the graph would no longer be tangled.<br>Note however that there are other sets of dependencies, the removal of which would <br>achieve the same result";
	}
	
	
}
