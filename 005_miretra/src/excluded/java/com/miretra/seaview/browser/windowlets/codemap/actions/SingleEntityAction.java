/*
 * Delete action that builds a single-delete command from the given items and reports itself as
 * pending through isPending.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.Command;
import com.miretra.foundation.commands.CommandFactory;
import com.miretra.seaview.browser.RegionalController;

import java.util.Collection;
import java.util.List;

public class SingleEntityAction extends DeleteAction {

    SingleEntityAction(
            RegionalController window,
            Collection nodes) {

        super(window, nodes);
    }

    @Override
    protected Command createDeleteCommand(List items) {
        return CommandFactory.createSingleDelete(items);
    }


    /**
     * Unconditionally true, unlike UnhideAction, which decides from its results.
     */
    @Override
    public boolean isPending() {
        return true;
    }
}
