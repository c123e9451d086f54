package com.miretra.widgets.action;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
* An ActionHandler that holds an on/off state: executing its action toggles the state, and
* the buttons bound to it show the state.
* <p>
* Subclasses react to each change in selectionChanged.
*
*/

public abstract class SelectableHandler extends ActionHandler {

    private boolean selected;

    private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

    /**
    * Called after the state has changed, with the action that changed it, or
    * <code>null</code> when it was set directly.
    */
    public abstract void selectionChanged(Action action, boolean selected);

    /**
    * Toggles the state. A bound button has already changed its own state, so
    * that is taken as the new state.
    */
    @Override
    public void execute(Action actionSrc) {
        // With no bound button out of step, the state simply flips.
        boolean newState = !selected;
        // A bound button of this action that already differs from the stored state has toggled
        // itself; its state wins, so it is not flipped back.
        for (AbstractButton b : buttons)
            if (b.getAction() == actionSrc && b.isSelected() != selected) {
                newState = b.isSelected();
                break;
            }
        update(actionSrc, newState);
    }

    /**
    * Binds a button (or check box menu item) that shows this handler's state.
    */
    public void bindButton(AbstractButton button) {
        buttons.add(button);
        // A newly bound button starts out showing the current state.
        button.setSelected(selected);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
    * Sets the state, updates the bound buttons and notifies selectionChanged
    * if the state changed.
    */
    public void setSelected(boolean selected) {
        update(null, selected);
    }

    private void update(Action action, boolean newState) {
        boolean changed = newState != selected;
        selected = newState;
        // Buttons are brought in line before selectionChanged runs, so it sees them already
        // showing the new state.
        for (AbstractButton b : buttons)
            if (b.isSelected() != newState)
                b.setSelected(newState);
        // Setting the current state again only resyncs the buttons; selectionChanged is not
        // called.
        if (changed)
            selectionChanged(action, newState);
    }
}
