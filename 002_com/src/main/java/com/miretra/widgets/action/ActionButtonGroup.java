package com.miretra.widgets.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;

/**
* Represents a group of AbstractButtons, each of which is bound to an Action.
*
*/

public class ActionButtonGroup extends ButtonGroup implements ActionListener {


    private final List buttons = new ArrayList();

    private final SelectionTarget owner;


    private final List subGroups;

    private final ActionButtonGroup root;



    /**
    * Construct a new root button group
    */

    public ActionButtonGroup(SelectionTarget owner) {

        this.owner = owner;

        root = this;

        // Only the root keeps the list, and it contains itself, so select also updates the root's
        // own buttons.
        subGroups = new ArrayList();

        subGroups.add(this);

    }



    /**
    * Construct a new sub-group. This group's buttons will be treated as though
    * belonging to the root group.
    */

    public ActionButtonGroup(ActionButtonGroup root) {

        this.root = root;

        owner = null;

        subGroups = null;

        // A sub-group registers with the root so selections reach all groups.
        root.subGroups.add(this);

    }



    public final boolean isRoot() {

        if (this == root) return true;

        else return false;

    }



    public final int getButtonCount() {

        return buttons.size();

    }



    private final ButtonEntry entryAt(int i) {

        return (ButtonEntry) buttons.get(i);

    }



    public final AbstractButton getButton(int i) {

        return entryAt(i).button;

    }



    public final Object getValue(int i) {

        return entryAt(i).value;

    }



    /**
    * Add a button associated with value to the ButtonGroup
    *
    * @param button AbstractButton to add to the group
    * @param value object associated with button
    */

    public final void addButton(AbstractButton button, Object value) {

        super.add(button);

        button.addActionListener(this);

        // Entries keep insertion order; indexes in getButton and getValue refer to it.
        buttons.add(new ButtonEntry(this, button, value));

        // ensure that this button's handler is a no-op

        Action action = button.getAction();

        if (action != null && action instanceof HandledAction) {

            HandledAction hwa = (HandledAction) action;

            // Replaces any earlier handler; clicks then select through actionPerformed, not
            // through the action.
            hwa.setHandler(NoOpActionHandler.getInstance());

        }

    }



    private final ButtonEntry findEntry(AbstractButton button) {

        for (Iterator iter = buttons.iterator(); iter.hasNext();) {

            ButtonEntry entry = (ButtonEntry) iter.next();

            if (entry.button == button) return entry;

        }

        throw new IllegalArgumentException("Passed button does not belong to this group!");

    }



    private final ButtonEntry findEntryByValue(Object object) {

        for (Iterator iter = buttons.iterator(); iter.hasNext();) {

            ButtonEntry entry = (ButtonEntry) iter.next();

            try {

                // A null value or an equals that throws is skipped without a message.
                if (entry.value.equals(object)) return entry;

            } catch (Exception e) {
            }

        }

        // Thrown whenever a value is missing from this group.
        throw new IllegalArgumentException("Passed object " + object + " does not belong to this group!");

    }



    /**
    * Find the currently selected button and return its value,
    * <code>null</code> if none is selected.
    */

    public Object getSelectedValue() {

        for (int i = 0; i < getButtonCount(); i++) {

            if (getButton(i).isSelected()) return getValue(i);

        }

        return null;

    }



    public void select(Object value) {

        for (Iterator iter = root.subGroups.iterator(); iter.hasNext();) {

            ActionButtonGroup group = (ActionButtonGroup) iter.next();

            // Throws if the value is missing from any sub-group, before the handler or owner runs.
            group.selectEntry(value);

        }

        if (value instanceof ActionHandler) {

            ActionHandler handler = (ActionHandler) value;

            // A value that is itself a handler gets executed instead of being passed to the owner.
            handler.execute(null);

        } else {

            // Only the root has an owner, so this always goes through root.
            root.owner.select(value);

        }

    }



    public void reselect() {

        // Brings a sub-group back to the root's selection; a null selection makes findEntryByValue
        // throw.
        if (!isRoot()) selectEntry(root.getSelectedValue());

    }



    private void selectEntry(Object value) {

        ButtonEntry entry = findEntryByValue(value);

        entry.button.setSelected(true);

    }



    /**
    * Selects the value of the button that fired the event, through the root group.
    */

    public final void actionPerformed(ActionEvent event) {

        ButtonEntry entry = findEntry((AbstractButton) event.getSource());

        // Always goes through the root so every sub-group and the owner stay in step.
        root.select(entry.value);

    }

}
