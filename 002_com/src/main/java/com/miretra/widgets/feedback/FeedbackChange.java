package com.miretra.widgets.feedback;

/**
 *  A change of one option flag of a FeedbackController.
 */
public class FeedbackChange {

    private final FeedbackController controller;

    private final int option;


    /**
     *@param  controller  the controller whose option changed
     *@param  option      the option id, an index into FeedbackController.optionNames
     */
    public FeedbackChange(FeedbackController controller, int option) {
        this.controller = controller;
        this.option = option;
    }


    public FeedbackController getController() {
        return controller;
    }


    public int getOption() {
        return option;
    }


    /**
     *@return    the new value of the option
     */
    public boolean isSelected() {
        // Read from the controller when asked, so it gives the current value, which may differ if
        // the option has changed again since.
        return controller.getOption(option);
    }
}
