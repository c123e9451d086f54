/*
 * Supplies the action column text for each row. When the model is truncated, it halves the text
 * and appends a notice; in evaluation mode, it adds a navigation hint to actions that have a path.
 */
package com.miretra.widgets.actionlist;

import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.MessageRow;

public class ActionTextColumn extends ColumnSpec {

	private String evaluationNotice = ".. Action list is disabled for evaluation licenses - we request and appreciate your understanding.";

	final ActionListModel model;

	public ActionTextColumn(ActionListModel model) {
		super();

		this.model = model;

		super.setTitle("Action");
		super.setColumnClass(String.class);
		super.setWidth(250);
	}

	@Override
	public Object getValue(Object object) {

		if (object instanceof MessageRow)
			return object.toString();

		if (model.evaluation && object instanceof com.miretra.foundation.restructuring.RestructureAction) {

			if (((com.miretra.foundation.restructuring.RestructureAction) object).getNavigatable() == null ||  
					!((com.miretra.foundation.restructuring.RestructureAction) object).getNavigatable().hasPath()) {
				
				// no resource to navigate to

				String s = object.toString();
				
				if (model.truncated) {
					// Keeps length minus length/2 characters, the larger half, so a 9-character
					// text keeps 5 before the notice.
					return s.substring(0,
							s.length() - s.length() / 2) + evaluationNotice;
				} else {
					return s.toString();
				}		
			}

			// action that points to a resource .. give them the ability
			// to navigate to it.

			String s = object.toString();

			if (model.truncated) {
				return s.substring(0,
					s.length() - s.length() / 2)+evaluationNotice;
			} else {
				// Only evaluation-mode actions whose navigatable has a path get this hint.
				return s.toString() + " (double-click to navigate)";
			}

		}

		//not RestructuringAction
		
		String s = object.toString();

		// Reached for non-action rows and for every row when evaluation mode is off; truncation
		// still applies.
		if (model.truncated) {
			return s.substring(0,
				s.length() - s.length() / 2)+evaluationNotice;
		} else {
			return s.toString();
		}
	}
}
