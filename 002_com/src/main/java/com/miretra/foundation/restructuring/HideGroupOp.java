/*
 * Reuses the group-delete selection walk but queues a hide action per attached node and nothing
 * for relationships. It is saved under its own type key, allows an empty child list and reports
 * itself as not undoable.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.restructuring.actions.Hideable;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;

import java.util.List;

import org.jdom.Element;

/**
 *
 * Hides the various items identified for the 'group-hide' operation.
 *
 */
public class HideGroupOp extends DeleteGroupOp implements Hideable {

    public static String TYPE_KEY4 = "group-hide";

    HideGroupOp(Element element) {
        super(element);
    }

    HideGroupOp(List selection) {
        // Gives descriptions such as "Hide 2 items".
        super("Hide ", selection);
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    protected boolean isEmptyAllowed() {
        return true;
    }

    @Override
    public String getType() {
        return TYPE_KEY4;
    }

    @Override
    protected RestructureAction createNodeAction(HiNode node) {
        return new HideNodeAction(node);
    }

    @Override
    protected RestructureAction createEdgeAction(Relationship relationship) {
        // Returning null makes the inherited constructor skip every relationship in the selection.
        return null;
    }
}
