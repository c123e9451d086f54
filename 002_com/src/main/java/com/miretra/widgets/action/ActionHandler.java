package com.miretra.widgets.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
* Specifies an interface for an object which can be associated with an AbstractAction object to
* handle its execution.
* <p>
* Separates action selection and execution.
*
*/

public abstract class ActionHandler {



    /**
    * Dispatch an action event; by default the action is executed directly.
    */

    public void dispatch(Action action, ActionEvent e) {

        // easy for the default (no async) case

        execute(action);

    }



    /**
    * Execute the code associated with this action handler for the given action,
    * which may be <code>null</code>.
    */

    public abstract void execute(Action actionSrc);



    /**
    * Attach a HandledAction to this handler
    */

    public void attach(HandledAction act) {
    }




    /**
    * Gets a value associated with this handler; <code>null</code> by default.
    */

    public Object getValue() {

        // Read by PopupToggleButton.currentValue for the selected action's value.
        return null;

    }


}
