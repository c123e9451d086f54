/*
 * Command action that asks the user for text and turns it, together with the canvas selection,
 * into a non-strict TextDependencyCommand against the current workspace and session model.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.edit.commands.TextDependencyCommand;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

class AddDependencyByTextAction extends CommandAction {

    final CodeMapActions2 owner;

    public AddDependencyByTextAction(CodeMapActions2 actions) {
        // The label comes from elements 0 and 1 of the product info's add-by-text labels, so that
        // array must hold at least two entries; the trailing true is passed on to CommandAction
        // unchanged.
        super(actions, actions.actionFactory.createAction(actions.controller
                .getBrowserContext().getConfiguration().getProductInfo().getAddByTextLabels()[0],
                actions.controller
                        .getBrowserContext().getConfiguration().getProductInfo().getAddByTextLabels()[1]), true);
        this.owner = actions;
    }

    @Override
    protected boolean isStrict() {
        return false;
    }

    @Override
    protected LayeringNode createCommand() {

        try {

            // promptForText is inherited; a null result means no text was given, and no command is
            // made.
            String text = promptForText();
            if (text == null) {
                return null;
            }

            return new TextDependencyCommand(
                    owner.controller.getBrowserContext().getWorkspace(),
                    owner.controller.getBrowserContext().getSession().getModel(),
                    owner.canvas.getSelectedItems(), text, isStrict());

        } catch (Exception exception) {
            // Any failure while prompting or building the command is logged at info level and
            // yields null instead of propagating.
            HeadwayLogger.info("[Error] " + exception.getMessage());
            return null;
        }
    }
}
