/*
 * Sets the canvas dependency mode to 0 and refreshes the view with updateView(false), without any
 * relayout.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class HideDependenciesAction extends LayeringAction {
    final CodeMapActions owner;

    public HideDependenciesAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Hide dependencies", "dependencies-none.gif"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // Unlike the toggle actions, this always writes the same value, so repeating it changes
        // nothing.
        this.owner.canvas.getOptions().setDependencyMode(0);
        this.owner.canvas.updateView(false);
    }
}
