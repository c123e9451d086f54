/*
 * Toolbar button that applies one Partitioner to the codemap windowlet and keeps the toolbar's
 * auto-group selector in step. A NullPartitioner is applied at once and the selector is switched
 * off. For any other partitioner, the toolbar marks this action as the selected auto-group first,
 * and the partitioner is applied only if the selector ends up selected.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.partition.NullPartitioner;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.NullActionAdapter;

import javax.swing.Action;

public class AutoGroupAction extends ButtonAction {

    private final Partitioner element;

    final CodemapViewerToolbar owner;

    public AutoGroupAction(CodemapViewerToolbar owner, CommandAction action,
            Partitioner element) {
        super(action);
        this.owner = owner;
        this.element = element;
    }

    @Override
    public void performAction(Action action) {

        //special case for None ...
        if (element instanceof NullPartitioner) {
            owner.windowlet.applyObjectCommand(element);
            CommandAction caction = (CommandAction) action;
            ActionAdapter handler = caction.getHandler();
            // The handler is swapped for a no-op while the selector is cleared, so the change made
            // by setSelected reaches no handler; the saved handler is put back right after.
            caction.setHandler(NullActionAdapter.getInstance());
            owner.autoGroupSelector.setSelected(false);
            caction.setHandler(handler);

        } else {

            owner.setAutoGroupSelected(getAction(), true);

            if (owner.autoGroupSelector.isSelected()) {
                owner.windowlet.applyObjectCommand(element);
            }

        }

    }

    /**
     * Returns this element's wrapped object
     */
    @Override
    public Object getValue() {
        return element;
    }
}
