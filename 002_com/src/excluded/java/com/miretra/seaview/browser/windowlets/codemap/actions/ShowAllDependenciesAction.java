/*
 * Sets the canvas dependency mode to 1 and repaints, rather than calling updateView as the hide
 * action does.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowAllDependenciesAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowAllDependenciesAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Show all dependencies", "all-dependencies.gif"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // Writes a fixed value, so repeated runs leave the mode unchanged.
        this.owner.canvas.getOptions().setDependencyMode(1);
        this.owner.canvas.repaint();
    }
}
