/*
 * Presents a RestructureAction through the IAction interface. Both name and description come from
 * the action's description, and the navigation path and signature are read from its navigatable.
 * The applied state is forwarded from the action, and the id is the number fixed at construction.
 */
package com.miretra.foundation.restructuring.api;

import com.miretra.foundation.restructuring.RestructureAction;

/**
 * Adapter implementation for an Action wrapping a RestructureAction.
 */
public class ActionAdapter implements IAction {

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
        // Returns the same text as getDescription, so name and description always match.
        return delegate.getDescription();
    }

    @Override
    public String getDescription() {
        return delegate.getDescription();
    }

    @Override
    public int getID() {
        return actionId;
    }

    @Override
    public String getPathToNavigateTo() {
        // Each navigation call fetches the navigatable from the delegate again instead of keeping
        // it.
        return delegate.getNavigatable().getPathToNavigateTo();
    }

    @Override
    public boolean hasPath() {
        return delegate.getNavigatable().hasPath();
    }

    @Override
    public boolean hasSignature() {
        return delegate.getNavigatable().hasSignature();
    }

    @Override
    public String getSignature() {
        return delegate.getNavigatable().getSignature();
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
