/*
 * Runs on the event dispatch thread for an ActionSetterThread and applies the stored action to
 * that thread's toggle button.
 */
package com.miretra.widgets.action;

import javax.swing.Action;

class SetActionRunnable implements Runnable {


    final ActionSetterThread owner;

    private final Action action;


    SetActionRunnable(ActionSetterThread owner, Action action) {

        this.owner = owner;

        this.action = action;

    }


    public void run() {

        owner.toggle.applyAction(action);

    }

}
