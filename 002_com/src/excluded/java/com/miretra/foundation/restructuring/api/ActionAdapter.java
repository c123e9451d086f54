package com.miretra.foundation.restructuring.api;

import com.miretra.foundation.restructuring.RestructureAction;

/**
 * Adapter implementation for an Action wrapping a RestructureAction.
 */
public class ActionAdapter implements IAction {

    /**
     * All reads go through this delegate, so the adapter reflects its current state.
     */
    final RestructureAction delegate;
    final int actionId;

    /**
     * Creates an adapter for the given action with an actionId.
     */
    public ActionAdapter(RestructureAction delegate, int actionId) {
        this.delegate = delegate;
        this.actionId = actionId;
    }

    @Override
    public String getName() {
        return delegate.getLabel();
    }

    @Override
    public String getDescription() {
        // The description is the same label as the name; the delegate offers no separate
        // description text.
        return delegate.getLabel();
    }

    @Override
    public int getID() {
        return actionId;
    }

    @Override
    public String getPathToNavigateTo() {
        // Every navigation call dereferences the delegate's navigation target, so an action
        // without one fails here.
        return delegate.getNavigationTarget().getPathToNavigateTo();
    }

    @Override
    public boolean hasPath() {
        return delegate.getNavigationTarget().hasPath();
    }

    @Override
    public boolean hasSignature() {
        return delegate.getNavigationTarget().hasSignature();
    }

    @Override
    public String getSignature() {
        return delegate.getNavigationTarget().getSignature();
    }

    @Override
    public boolean isApplied() {
        return delegate.isApplied();
    }

    @Override
    public boolean wasLastApplied() {
        return delegate.wasLastApplied();
    }

}
