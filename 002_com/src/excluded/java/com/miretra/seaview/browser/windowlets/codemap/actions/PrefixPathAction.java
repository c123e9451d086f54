package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringNode;

/**
 * An action that prefixes the selected cells with their path.
 */
class PrefixPathAction extends PrefixParentAction {

	final CodeMapActions2 context;

	/**
	 * Standard constructor.
	 * 
	 * @param context
	 *            the window context
	 */
	public PrefixPathAction(CodeMapActions2 context) {
		this.context = context;
		// Uses the two-argument parent constructor, so it keeps PrefixParentAction's availability
		// rules; only the built operation differs.
		super(context, context.actionFactory.createAction("Prefix path"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
	 */
	@Override
	protected LayeringNode buildOperation() {
		// create model
		return new com.miretra.foundation.transform.actions.PrefixPathOperation(
				context.controller.getSession().getContext(), context.controller
						.getSession().getMappingHolder().getMapping(), context.diagram
						.getSelection());
	}

}
