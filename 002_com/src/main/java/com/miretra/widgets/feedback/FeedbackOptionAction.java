package com.miretra.widgets.feedback;

import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 *  Wrapper class for handling actions that relate to a feedback option flag. The
 *  selected value of this is initialised to be the selected state of the
 *  associated option flag; it updates the flag as it is changed.
 */
public class FeedbackOptionAction extends SelectableHandler {

    /** The controller to which the flag relates */
    public final FeedbackController controller;

    /** The option that this action applies to */
    public final int option;


    /**
     *  Constructor for the FeedbackOptionAction object
     *
     *@param  controller  controller that has the option flag
     *@param  option      option to use
     */
    public FeedbackOptionAction(FeedbackController controller, int option) {
        this.controller = controller;
        this.option = option;
        // Starts from the controller's current flag value.
        setSelected(controller.getOption(option));
    }


    /**
     *  Create a menu item for this action
     *
     *@param  menu  the menu to add it to
     *@param  key   action key (text)
     *@return       the item
     */
    public JCheckBoxMenuItem createMenuItem(JMenu menu, String key) {
        // Wraps the text in a new HandledAction.
        return createMenuItem(menu, new HandledAction(key));
    }


    /**
     *  Create a menu item for this command, using an existing action.
     *
     *@param  menu  the menu to add it to
     *@param  act   the action
     *@return       the item
     */
    public JCheckBoxMenuItem createMenuItem(JMenu menu, HandledAction act) {
        // The handler is attached before the item is built, so toggling the item reaches
        // setSelected below.
        act.setHandler(this);
        JCheckBoxMenuItem result = new ComponentFactory().addCheckBoxMenuItem(menu, act);
        // The item's check mark matches this handler's value when it is created.
        result.setSelected(isSelected());
        return result;
    }


    /**
     *  Just update the flag in the controller via {@link
     *  FeedbackController#setOption}
     *
     *@param  action        the action being updated
     *@param  newSelection  the new value
     */
    @Override
    public void selectionChanged(Action action, boolean newSelection) {
        // Only writes the controller flag. The controller notifies listeners only if the value
        // actually differs.
        controller.setOption(option, newSelection);
    }
}
