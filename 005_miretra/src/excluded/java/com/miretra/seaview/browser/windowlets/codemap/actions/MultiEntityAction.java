/*
 * Delete action whose only change from DeleteAction is that createDeleteCommand returns a
 * multi-delete command built from the given item list.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.Command;
import com.miretra.foundation.commands.CommandFactory;
import com.miretra.seaview.browser.RegionalController;

import java.util.Collection;
import java.util.List;

public class MultiEntityAction extends DeleteAction {

    public MultiEntityAction(
            RegionalController window,
            Collection nodes) {

        super(window, nodes);
    }

    @Override
    protected Command createDeleteCommand(List items) {
        return CommandFactory.createMultiDelete(items);
    }

}
