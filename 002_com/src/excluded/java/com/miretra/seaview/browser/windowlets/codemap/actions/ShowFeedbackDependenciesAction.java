/*
 * Toggles the canvas option for showing feedback dependencies, repaints, and returns keyboard
 * focus to the canvas.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowFeedbackDependenciesAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowFeedbackDependenciesAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Show feedback dependencies", "feedback.gif", "Always show feedback dependencies"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        this.owner.canvas.getOptions().setShowFeedbackDependencies(!this.owner.canvas.getOptions().isShowFeedbackDependencies());
        this.owner.canvas.repaint();
        // grabFocus runs after the repaint, moving focus back to the canvas from whatever control
        // invoked the action.
        this.owner.canvas.grabFocus();
    }
}
