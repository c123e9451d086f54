/*
 * Applies an action to a PopupToggleButton from a background thread. It hands a SetActionRunnable
 * to the event dispatch thread and waits for that runnable to finish.
 */
package com.miretra.widgets.action;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import com.miretra.util.cancel.CancellableThread;

/**
* Delays the setting of a popup action
*
*/

class ActionSetterThread extends CancellableThread {


    final PopupToggleButton toggle;
    private final Action action;


    ActionSetterThread(PopupToggleButton toggle, Action action) {

        super();

        this.toggle = toggle;

        this.action = action;

    }


    /**
     * invokeAndWait blocks this thread until applyAction has run on the event dispatch thread.
     * InterruptedException and a failure inside the runnable are passed on to the caller.
     */
    protected void execute() throws InterruptedException, InvocationTargetException {

        SwingUtilities.invokeAndWait(new SetActionRunnable(this, action));

    }

}
