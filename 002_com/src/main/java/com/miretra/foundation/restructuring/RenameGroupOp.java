/*
 * Queues one rename per selected node, pairing each with the new name at the same position. It
 * saves under the key "group-rename-prefix", which the factory maps back to this class.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;

import java.util.List;

import org.jdom.Element;

/**
 * Builds a new child action sequence, to rename all of the selected nodes.
 */
public class RenameGroupOp extends CompositeAction {

    public RenameGroupOp(Element element) {
        super(element);
    }

    public RenameGroupOp(List<HiNode> selection, List<String> newNames) {
        super("Rename " + selection.size() + " items.");

        int idx = 0;

        // A shorter newNames list throws IndexOutOfBoundsException; extra names are ignored.
        for (HiNode item : selection) children.addAction(new RenameNode(item, newNames.get(idx++)));
    }

    //  ----------------------------------------------------------------------
    //  RestructuringOp interface methods
    //  ----------------------------------------------------------------------

    @Override
    public String getType() {
        return "group-rename-prefix";
    }
}
