package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackOptionAction;

import javax.swing.JCheckBoxMenuItem;

/**
 * One feedback option flag of the panel's selection model, with the check box menu item that
 * toggles it. The option is an index into FeedbackController.optionNames.
 */
class EdgeOption extends FeedbackOptionAction {

  final JCheckBoxMenuItem menuItem;

  EdgeOption(AbstractGraphPanel owner, int option, String label) {

    super(owner.selectionModel, option);

    HandledAction action = new HandledAction(label);
    // The menu item's clicks are handled by this option action, which toggles the flag.
    action.setHandler(this);
    menuItem = new JCheckBoxMenuItem(action);
    // The item shows the flag's state and follows later changes of it.
    bindButton(menuItem);

  }

  /**
   * The options key under which the flag is saved
   */
  String getKey() {
    // The option must be a valid index into optionNames, or this throws
    // ArrayIndexOutOfBoundsException.
    return FeedbackController.optionNames[option];
  }

}
