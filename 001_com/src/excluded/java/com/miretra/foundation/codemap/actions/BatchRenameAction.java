/*
 * Applies a comment operation carrying one text to each chosen node and records the nodes it
 * changed. getLabel builds the node array from the item cells, or from the view's selected node
 * when there are none. It then runs one operation per node through the context, gathering refusal
 * messages and collecting the nodes of successful operations. Finally it adds every grid cell, and
 * marks a no-op when no text was given or no operation succeeded.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.restructuring.CommentAction;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

public class BatchRenameAction extends CodeMapAction {

    private final List<Cell> items;
    private final String name;

    public BatchRenameAction(TangleMetrics context, LevelizedStructureMap view, List<Cell> items, String name) {
        super(context, view);
        this.items = items;
        this.name = name;
    }

    @Override
    public boolean clearsSelection() {
        return false;
    }

    @Override
    public boolean isModifying() {
        return false;
    }

    @Override
    public String getLabel() {

        String status = null;
        Cell c = null;

        try {

            HiNode[] nodes = null;
            // A null or empty item list falls back to a one-element array holding the selected
            // node, so the loop below always runs at least once.
            if (items != null && items.size() > 0) {
                nodes = new HiNode[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    c = (Cell) items.get(i);
                    HiNode node = c.getItem().getNode();
                    nodes[i] = node;
                }
            } else {
                nodes = new HiNode[1];
                HiNode node = context.getView().getSelectedNode();
                nodes[0] = node;
            }

            if (name != null) {

                int jj = 0;

                for (int i = 0; i < nodes.length; i++) {
                    CommentAction rename = RSOpFactory.createComment(nodes[i], name);
                    String s = context.execute(rename);

                    // A non-null result is a refusal, and the messages are joined with newlines.
                    // With three nodes of which only the second is refused, the status is that one
                    // message and two nodes are recorded.
                    if (s != null) {
                        if (status != null)
                            status += "\n" + s;
                        else
                            status = s;
                    } else {
                        getCells().add(rename.getNode());
                        jj++;
                    }
                }

                // Every grid cell is added after the loop, even when all operations were refused.
                addAllNodes();

                // Partial success leaves noOp false; only a zero success count sets it.
                if (jj == 0) {
                    noOp = true;
                }

            } else {
                noOp = true;
            }

            return status;


        } catch (Exception e) {

            // Exceptions are logged and their message is returned as the status, in the same way
            // as a refusal.
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return e.getMessage();
        }

    }


}
