package com.miretra.widgets.actions;

/**
 * Behaviour Class for actions built internal to components.
 * <p>
 * Extend this class for any action that is integral to the operating of a
 * graphics component, or that is otherwise constrained to directly controlling
 * information inside that component.
 * </p>
 */
public abstract class BoundActionHandler extends BaseAction {

	/**
	 * The action this handler is bound to
	 */
	final HandlerAction action;

	/**
	 * Constructs a new handler object, binding to the given action. The action may
	 * not be null. once bound, the handler may not be changed.
	 * 
	 * @param action The action this handler will be bound to. Must not be null.
	 */
	public BoundActionHandler(HandlerAction action) {
		if (action == null) {
			throw new IllegalArgumentException();
		}
		this.action = action;
		// Must follow the assignment above: setHandler calls onBind, which accepts only the action
		// already stored in this.action.
		action.setHandler(this);
	}

	/**
	 * Get the action this handler is bound to
	 * 
	 * @return The action
	 */
	public final HandlerAction getAction() {
		return action;
	}

	/**
	 * Update the "enabled" state of the action used by this component. This is just
	 * a shortcut to <code>getAction().setEnabled(aEnabled)</code>.
	 * 
	 * @param enabled The new state of the action controlled by this handler
	 */
	public final void setActionEnabled(boolean enabled) {
		action.setEnabled(enabled);
	}

	@Override
	public final void onBind(HandlerAction action) {
		// Rebinding to the same action is allowed; any other action throws IllegalStateException.
		if (action == this.action) {
			return;
		}
		throw new IllegalStateException("Attempt to associate some action with a HWBoundActionHandler (" + this.action + ")");
	}
}
