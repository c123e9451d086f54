package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that prefixes the selected cells with their parent.
 */
class PrefixParentAction extends DiagramOpActionHandler {

	final CodeMapActions2 context;

	/**
	 * Standard constructor.
	 * 
	 * @param context
	 *            the window context
	 */
	public PrefixParentAction(CodeMapActions2 context) {
		// Convenience form that creates the action with only the name "Prefix parent".
		this(context, context.actionFactory.createAction("Prefix parent"));
	}

	/**
	 * Constructor to supply the action representation.
	 * 
	 * @param context
	 *            the window context
	 * @param action
	 *            an externally supplied action to represent this handler
	 */
	public PrefixParentAction(CodeMapActions2 context, HandledAction action) {
		this.context = context;
		super(context, action);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
	 */
	@Override
	protected void updateState(LayeringItem[] selection) {

		boolean available = false;
		if (context.controller.isOpen()
				&& context.controller.getSession().getContext().isAvailable()) {
			if (selection != null && selection.length > 0) {

				// One qualifying cell is enough, and the loop ends as soon as one is found.
				for (int i = 0; i < selection.length && !available; i++) {
					if (selection[i] instanceof LayeringCell) {
						LayeringCell cell = (LayeringCell) selection[i];
						// Only non-literal cells qualify, and their pattern node needs a parent
						// other than the root to serve as the prefix.
						if (!cell.hasLiteralPattern()) {
							// find out if we have a legit parent
							HiNode node = cell.getPattern().getNode();
							if (node != null && node.getParent2() != null
									&& !node.getParent2().isRoot())
								available = true;
						}
					}
				}
			}
		}

		setAvailable(context.diagram.getCurrentNode() != null && available);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
	 */
	@Override
	protected LayeringNode buildOperation() {
		// create model
		return new com.miretra.foundation.transform.actions.PrefixParentOperation(
				context.controller.getSession().getContext(), context.controller
						.getSession().getMappingHolder().getMapping(), context.diagram
						.getSelection());
	}

}
