package com.miretra.widgets.explorer.matrix;

import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.matrix.views.TabbedExplorer;

/**
 * A tabbed explorer whose scopes a subclass offers for choice: it overrides the scope hooks and
 * calls setScope with the chosen scope.
 */
public abstract class ScopeHandler extends TabbedExplorer {

	public ScopeHandler(FeedbackController controller, boolean showFull) {
		// showFull goes straight to TabbedExplorer; this class adds no state of its own.
		super(controller, showFull);
	}

}
