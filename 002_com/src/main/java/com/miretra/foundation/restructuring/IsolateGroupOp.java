/*
 * At construction, computes which nodes to hide. It walks from the root of the first attached
 * selected node's view, keeps selected nodes and their ancestors, and queues a hide action for
 * each other node it reaches. That first node becomes the model item. Nothing is recomputed later.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.restructuring.actions.Hideable;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.Relationship;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Hides every node outside the selection that is not an ancestor of a selected
 * node; the keepChildren flag decides how direct children of selected folders
 * are treated.
 *
 */
public class IsolateGroupOp extends DeleteGroupOp implements Hideable {

    public static String TYPE_KEY5 = "group-isolate";

    private HiNode container = null;

    private boolean keepChildren;

    IsolateGroupOp(Element element) {
        super(element);
    }

    IsolateGroupOp(List selection, boolean keepChildren) {
        // The description counts every selection entry, even non-nodes and detached nodes.
        super("Isolate " + selection.size() + " items");

        this.keepChildren = keepChildren;

        List<HiNode> list = new ArrayList<>();

        for (Object obj : selection)
            if (obj instanceof HiNode) {
                HiNode node = (HiNode) obj;

                if (node.isAttached()) list.add(node);
            }

        // With no attached node, no actions are queued and the model item stays null.
        if (list.size() == 0) return;

        this.container = list.get(0);
        HierarchyModel hiM = list.get(0).getView();

        List<HiNode> delete = new ArrayList<>();

        collectIsolated(hiM.root, delete, list);

        for (HiNode child : delete) {

            // A node collected earlier may be detached by now, so it is checked again before an
            // action is created.
            if (!child.isAttached()) continue;

            RestructureAction ac = createNodeAction(child);

            if (ac != null) this.children.addAction(ac);
        }
    }

    /**
     * A selected node with no selected descendant has its children visited only if it is counted.
     * A selected node or an ancestor of one has all its children visited. Any other node is hidden
     * whole and its subtree is not walked.
     */
    private void collectIsolated(HiNode cur, List<HiNode> delete, List<HiNode> select) {

        if (select.contains(cur) && !hasDescendantIn(cur, select)) {

            if (cur.isCounted()) {
                for (HiNode child : cur.getChildNodes()) collectIsolated(child, delete, select);
            }
            return;

        } else if (select.contains(cur) || hasDescendantIn(cur, select)) {

            // check inside the selection - we need to eliminate non-selected elements one at a time
            for (HiNode child : cur.getChildNodes()) collectIsolated(child, delete, select);

            return;

        } else {
            if (cur.getParent2() != null &&
                cur.getParent2().isCounted() &&
                select.contains(cur.getParent2())) {

                // Example: selected counted folder S holds leaf a and folder b. With keepChildren
                // false, both stay visible; with true, a stays and b is hidden.
                if (!keepChildren) return;

                if (keepChildren && !cur.isCounted()) return;
            }

            delete.add(cur);

            return;
        }
    }

    /**
     * Scans the whole selection for each call, so the cost grows with selection size times nodes
     * visited.
     */
    private boolean hasDescendantIn(HiNode cur, List<HiNode> select) {
        for (HiNode item : select)
            if (item != cur && item.hasAncestor(cur)) return true;

        return false;
    }

    @Override
    public HiNode getModelItem() {
        return this.container;
    }

    @Override
    protected boolean isEmptyAllowed() {
        return true;
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public String getType() {
        return TYPE_KEY5;
    }

    @Override
    protected RestructureAction createNodeAction(HiNode node) {
        return new HideNodeAction(node);
    }

    @Override
    protected RestructureAction createEdgeAction(Relationship relationship) {
        return null;
    }
}
