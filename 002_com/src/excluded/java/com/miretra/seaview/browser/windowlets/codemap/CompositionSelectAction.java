package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.foundation.view.filter.RelationRule;
import com.miretra.foundation.transform.actions.Compositions;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.NoOpActionHandler;

/**
 * Handler for one composition entry; value is the rule it applies and reports.
 */
class CompositionSelectAction extends BoundActionHandler {
	final CodemapControls owner;

	private final RelationRule value;

	public CompositionSelectAction(CodemapControls owner, HandledAction ha, RelationRule composition) {
		super(ha);
		this.owner = owner;
		this.value = composition;
	}

	@Override
	public void execute(Action action) {

		// Rule 0 is applied at once without changing the popup button's face.
		if (value == Compositions.rules[0]) {

			// apply the first composition and clear the search dimension
			owner.windowlet.applyComposition(value);
			if (owner.browser.getProxyFactory().getBuilder()
					.isActive()) {
				// The search dimension is only touched while the builder is active.
				owner.browser.getProxyFactory().getBuilder().getSearch()
						.setDimension((Integer) null);
			}
		} else {

			// set the composition button to this item
			owner.compositionMenu.setActionAsync(this.getAction());

			// select the button without running this handler
			if (owner.compositionMenu.popupSuppressed) {
				// With a no-op handler in place, selecting the button cannot call execute again.
				this.getAction().setHandler(NoOpActionHandler.getInstance());
				owner.compositionMenu.setSelected(true);
				this.getAction().setHandler(this);
			}

			// apply the composition if it is selected
			if (owner.compositionMenu.isSelected()) {
				owner.windowlet.applyComposition(value);
			}

			// sync the search dimension
			if (owner.browser.getProxyFactory().getBuilder()
					.isActive()) {

				if (owner.compositionMenu.isSelected()) {
					owner.browser.getProxyFactory().getBuilder().getSearch()
							.setDimension(Compositions.dimensionOf(value));
				} else {
					// clear the dimension
					owner.browser.getProxyFactory().getBuilder().getSearch()
							.setDimension((Integer) null);
				}

			}
		}

	}

	@Override
	public Object getValue() {
		return value;
	}

}
