package com.miretra.widgets.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
* Implementation of AbstractAction with the ability to
* separate action execution (via ActionHandler) from selection.
* <p>
* Additional properties introduced: handler, icon and client data
*
*/

public final class HandledAction extends AbstractAction {


    private ActionHandler handler;

    private Object clientData;

    /**
     * Kept apart from SMALL_ICON; the name-only constructors leave it null until setIcon is
     * called.
     */
    private Icon icon;


    public HandledAction() {
        super();
    }

    public HandledAction(String name) {
        super(name);
    }

    public HandledAction(String name, Icon icon) {
        super(name, icon);
        this.icon = icon;
    }


    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        // Throws ClassCastException if NAME was stored as something other than a String.
        return (String) getValue(Action.NAME);
    }

    public void setName(String aValue) {
        putValue(Action.NAME, aValue);
    }

    public void setLongDescription(String aValue) {
        putValue(Action.LONG_DESCRIPTION, aValue);
    }

    public String toString() {
        // May return null when no name is set.
        return getName();
    }

    public void setIcon(Icon anIcon) {
        icon = anIcon;
        // Updates both the field and SMALL_ICON so getIcon and Swing components agree.
        this.putValue(SMALL_ICON, anIcon);
    }


    /**
    * Set the handler for this action and attach this action to it
    */

    public void setHandler(ActionHandler actionHandler) {
        handler = actionHandler;
        // A null handler throws NullPointerException here; attach lets a BoundActionHandler turn
        // down foreign actions.
        handler.attach(this);
    }


    /**
    * Get this action's handler
    */

    public ActionHandler getHandler() {
        return handler;
    }


    /**
    * Gets the handler as a SelectableHandler, or <code>null</code> if the
    * handler is not one
    */

    public SelectableHandler getHandlerAsGroup() {
        return handler instanceof SelectableHandler ? (SelectableHandler) handler : null;
    }


    /**
    * Sets any user data for this action
    */

    public void setClientData(Object value) {
        clientData = value;
    }


    /**
    * Gets any user data associated with this action
    */

    public Object getClientData() {
        return clientData;
    }


    /**
    * This delegates completely to the handler
    */

    public final void actionPerformed(ActionEvent e) {
        // Clicks go through dispatch, so a handler can defer execution; invoke skips that and
        // executes straight away.
        if (handler == null) throw new IllegalStateException("Handler not set!");
        else handler.dispatch(this, e);
    }


    /**
    * Forces this action to be invoked immediately
    */

    public final void invoke() {
        if (handler==null) throw new IllegalStateException("Handler not set!");
        else handler.execute(this);
    }


}
