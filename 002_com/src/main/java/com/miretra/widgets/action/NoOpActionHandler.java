package com.miretra.widgets.action;

import javax.swing.Action;

/**
* An action handler that does...nothing. More specifically, this can be the handler
* associated with an action like when a parent action already handles but the action
* needs to be inserted into an action group.
*
*/

public class NoOpActionHandler extends ActionHandler {


    /**
     * One shared stateless instance; the private constructor means callers use getInstance.
     */
    private static NoOpActionHandler instance = new NoOpActionHandler();


    private NoOpActionHandler() {
    }


    public static NoOpActionHandler getInstance() {

        return instance;

    }


    /**
    * Does nothing
    */

    public void execute(Action action) {

    }

}
