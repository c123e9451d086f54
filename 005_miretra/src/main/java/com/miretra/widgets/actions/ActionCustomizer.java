package com.miretra.widgets.actions;

/**
 * Implemented by a {@link BaseAction} handler that is attached to the {@link WrappedAction}s that
 * {@link ComponentFactory#createAction(HandlerAction)} makes for its actions.
 */
public interface ActionCustomizer {
}
