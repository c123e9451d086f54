/*
 * Toggles the canvas option for showing dependencies on mouseover and repaints.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowDependenciesOnMouseoverAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowDependenciesOnMouseoverAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Show dependencies on mouseover"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // This flag is separate from the dependency mode, so it flips independently of the mode
        // actions; running it twice restores the original value.
        this.owner.canvas.getOptions().setShowDependenciesOnMouseover(!this.owner.canvas.getOptions().isShowDependenciesOnMouseover());
        this.owner.canvas.repaint();
    }
}
