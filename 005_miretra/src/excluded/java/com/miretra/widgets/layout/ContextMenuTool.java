/*
 * Fills a context menu target from the canvas node under the mouse and, when a choice is applied,
 * adds the chosen item to the view's selection. Only item nodes fill the target; partition
 * overview nodes are logged and skipped.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.PropertyHolder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.menu.ContextMenuBase;
import com.miretra.widgets.menu.ContextMenuOwner;
import com.miretra.widgets.menu.MenuTarget;

import edu.umd.cs.piccolo.PNode;

public class ContextMenuTool extends ContextMenuBase {

    private final ViewContext view;

    public ContextMenuTool(ContextMenuOwner ownerFrame, ViewContext view) {
        super(ownerFrame);
        this.view = view;

        attachTo(view.getCanvas());
    }

    @Override
    protected final void populateMenu(MenuTarget rcm) {
        // Reads the node last picked by the canvas root's default input manager, so the menu
        // reflects whatever sits under the pointer.
        PNode end = view.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();

        if (end instanceof BaseOverviewNode) {
            HeadwayLogger.info("[INFO]Currently not handling right-click on partition");
        } else if (end instanceof ItemNode) {
            ItemNode in = (ItemNode) end;
            rcm.setSource(end);
            rcm.setItem(in.getModelItem());
        }
    }

    @Override
    protected void applyChange(MenuTarget m) {
        if (m.getItem() != null) {
            // The item must be a PropertyHolder for the cast; the current selection is extended
            // rather than replaced, and the view is passed as the source of the change.
            ChangeSet sf = view.getSelectionModel().getSelection();
            sf.add((PropertyHolder) m.getItem());
            view.getSelectionModel().setSelection(view, sf);
        }
    }

}
