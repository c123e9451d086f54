/*
 * Toggles the canvas option that limits drawn dependencies to internal ones and repaints the
 * canvas.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.connector.LayeringAction;

import javax.swing.Action;

public class ShowInternalDependenciesOnlyAction extends LayeringAction {
    final CodeMapActions owner;

    public ShowInternalDependenciesOnlyAction(CodeMapActions codeMapActions) {
        super(codeMapActions, codeMapActions.actionFactory.createAction("Show internal dependencies only"));
        this.owner = codeMapActions;
    }

    @Override
    public void execute(Action action) {
        // The option is flipped from its current value, so two runs restore it; only a repaint
        // follows, with no view update or relayout.
        this.owner.canvas.getOptions().setInternalDependenciesOnly(!this.owner.canvas.getOptions().isInternalDependenciesOnly());
        this.owner.canvas.repaint();
    }
}
