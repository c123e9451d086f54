package com.miretra.widgets.action;

/**
* An Action handler which is bound to to one action (rather than a group of actions)
*
*/

public abstract class BoundActionHandler extends ActionHandler {


    final HandledAction action;


    public BoundActionHandler(HandledAction action) {

        if (action == null) throw new IllegalArgumentException();

        this.action = action;

        // Calls attach, which accepts only this action, so the same action is tied both ways.
        action.setHandler(this);

    }


    /**
    * Gets the action attached to this handler
    */

    public final HandledAction getAction() {

        return action;

    }



    /**
    * Enables or disables the associated action
    */

    public final void setEnabledState(boolean enable) {

        action.setEnabled(enable);

    }



    /**
    * Ensure that this handler is only handling its associated action
    */

    public final void attach(HandledAction action) {

        // Compared by reference; an equal but different action is still refused.
        if (action!=this.action) {

            throw new IllegalStateException("Attempt to associate some action with a HWBoundActionHandler (" + this.action + ")");

        }

    }

}
