/*
 * Sets the canvas dependency mode to 3 and repaints the canvas.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowDependenciesBetweenSelectedAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowDependenciesBetweenSelectedAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Show dependencies between selected"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The mode is shared with the other dependency actions, so this replaces whichever of
        // modes 0, 1 or 2 was set before.
        this.owner.canvas.getOptions().setDependencyMode(3);
        this.owner.canvas.repaint();
    }
}
