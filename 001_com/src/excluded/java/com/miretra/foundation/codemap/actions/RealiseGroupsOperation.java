/*
 * Turns a selection of layering cells into real groups. getLabel first rejects a selection in
 * which one cell is the direct parent of another. It then builds one group wrap holding a wrap for
 * each cell that has layer targets, and summarizes that wrap through the tangle metrics context.
 * After that it records the folders the wrap added and the model items it touched. The result is
 * null on success and otherwise a reason string; any exception is logged and its message returned.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.AddFolderAction;
import com.miretra.foundation.restructuring.GroupWrapAction;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.RestructuringHelper;
import com.miretra.foundation.restructuring.WrapAction;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Realising a set of packages.
 *
 * Takes selected packages and realises them through selected methods.
 */

public class RealiseGroupsOperation extends CodeMapAction {

    /**
     * Cells chosen for realising. When this is null or empty, getLabel returns "Nothing selected."
     * without building anything.
     */
    private final List<Cell> partitions;

    public RealiseGroupsOperation(TangleMetrics context, LevelizedStructureMap codeMap, List<Cell> partitions) {
        super(context, codeMap);
        this.partitions = partitions;
    }

    @Override
    public boolean isContextual() {

        // useful contextual operation
        return true;
    }

    @Override
    public boolean revealsRestructuredNodes() {

        // we want the user to see some of the result of this operation
        return true;
    }

    @Override
    public String getLabel() {

        try {

            if (partitions != null && partitions.size() > 0) {

                // Every per-cell wrap goes into this one composite action, so all of them are
                // summarized together in the single call below.
                GroupWrapAction wrap = RSOpFactory.createGroupWrap("Realise selected partitions");
                String reason = null;

                // is it ok to realise the set
                // avoid realising a hierarchy of sets at the same time
                for (int i = 0; i < partitions.size(); i++) {

                    // Compares every pair of selected cells. If B's parent is A, the pair is
                    // rejected before any wrap is built. Only a direct parent link is tested.
                    Cell partition = partitions.get(i);
                    for (int j = 0; j < partitions.size(); j++) {

                        Cell candidate = partitions.get(j);
                        if (candidate != partition && partition == candidate.getParent()) {
                            reason = "Cannot realise groups at multiple levels. \nPlease select only groups at the same level.";
                            return reason;
                        }
                    }
                } // for


                // build resource group wraps
                for (int i = 0; i < partitions.size(); i++) {


                    // spawn a wrapper of this node
                    Cell c = partitions.get(i);
                    HashMap nodeMap = new HashMap();

                    // Fills nodeMap with the layer targets of this cell, and its values become the
                    // wrap's targets. A cell with no targets adds no wrap at all.
                    RestructuringHelper.collectLayerTargets(c, nodeMap);

                    if (nodeMap.size() > 0) {

                        ArrayList targets = new ArrayList(nodeMap.values());    // collect targets
                        // The wrap takes the cell's name and is placed under the parent of the
                        // first target. That first target comes from nodeMap's value order.
                        wrap.addWrap(c.getName(), ((HiNode) targets.get(0)).getParent2(), targets);
                    }
                }

                // A null reason means the composite wrap was applied. Any other value is returned
                // to the caller as the failure text.
                reason = context.summarizeWith(wrap);
                // Runs whether or not the summary succeeded.
                collectMovedNodes(wrap);

                if (reason == null) {
                    StringBuffer buffer = new StringBuffer("Successfully completed:\n");
                    for (int i = 0; i < wrap.getChildren().size(); i++) {
                        buffer.append("- ");
                        buffer.append(((RestructureAction)wrap.getChildren().get(i)).toString());
                        buffer.append("\n");
                        // Each child action's model item is added to this action's cells.
                        getCells().add(((RestructureAction)wrap.getChildren().get(i)).getModelItem());

                    }
                }
                return reason;
            }

            return "Nothing selected.";

        } catch (Exception e) {
            // A failure anywhere above is logged with its stack trace, and its message becomes the
            // returned reason.
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }
    }// execute


    /**
     * Goes through the group wrap's children and looks only at WrapAction ones whose sub-action
     * set is not null. From each of those it adds the non-null folder of every AddFolderAction to
     * the created nodes.
     */
    protected void collectMovedNodes(GroupWrapAction wrap) {

        // the children of group wrap are wrap actions, not group wrap themselves  (!!!)
        for (RestructureAction wrapChild : wrap.getChildren()) {

            if (wrapChild instanceof WrapAction) {

                ActionSet group = ((WrapAction) wrapChild).subActions;
                if (group != null) {

                    List<RestructureAction> actions2 = group.getActions();

                    for (RestructureAction moveAction : actions2) {

                        if (moveAction instanceof AddFolderAction) {

                            HiNode folder = ((AddFolderAction) moveAction).getFolder();
                            if (folder != null) {

                                getCreatedNodes().add(folder);
                            }
                        }
                    }
                }
            }
        }
    }

}  // RealiseGroupsOperation
