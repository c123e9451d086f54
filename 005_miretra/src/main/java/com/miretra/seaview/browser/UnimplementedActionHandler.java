/*
 * Answers any action it is given with a modal Swing message dialog, centred on the controller's
 * application frame, saying that the action is not yet implemented.
 */
package com.miretra.seaview.browser;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.widgets.actions.BaseAction;

public class UnimplementedActionHandler extends BaseAction {

    /** The context for the action, assumed to be stable. */
    protected final BrowserController controller;

    /**
     * Constructor
     * @param controller
     */
    public UnimplementedActionHandler(BrowserController controller) {
        super();
        this.controller = controller;
    }

    /**
     * @see com.miretra.widgets.actions.BaseAction#perform(javax.swing.Action)
     */
    @Override
    public void perform(Action action) {
        // The message embeds the action's own toString output, so its wording depends on the
        // Action implementation passed in.
        JOptionPane.showMessageDialog(controller.getApplication().getFrame(), "The action '" + action + "' is not yet implemented!");

    }

}
