/*
 * Sets the canvas dependency mode to 2 and repaints the canvas.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowDependenciesOnSelectedAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowDependenciesOnSelectedAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Show dependencies on selected"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The mode is shared with the other dependency actions, so this replaces whichever of
        // modes 0, 1 or 3 was set before.
        this.owner.canvas.getOptions().setDependencyMode(2);
        this.owner.canvas.repaint();
    }
}
