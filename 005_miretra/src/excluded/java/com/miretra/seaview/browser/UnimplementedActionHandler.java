package com.miretra.seaview.browser;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.widgets.actions.BaseAction;

/**
 * Action handler that only tells the user, in a dialog over the main frame, that the action is not
 * implemented.
 */
public class UnimplementedActionHandler extends BaseAction {

    /** The context for the action, assumed to be stable. */
    protected final ProjectBrowser project;

    /**
     * Constructor
     * @param project
     */
    public UnimplementedActionHandler(ProjectBrowser project) {
        super();
        this.project = project;
    }

    /**
     * @see com.miretra.widgets.actions.BaseAction#handleAction(javax.swing.Action)
     */
    @Override
    public void handleAction(Action action) {
        // The message uses the action's toString, which may not be its display name.
        JOptionPane.showMessageDialog(project.getApp().getFrame(), "The action '" + action + "' is not yet implemented!");

    }

}
