/*
 * Prints a hierarchy model as an indented outline, one node name per line, starting from the model
 * root or a given node. Each public dump method forwards to the recursive dumpNode, which indents
 * three spaces per depth level before recursing into the children.
 */
package com.miretra.foundation.views;

import java.io.PrintStream;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;

/**
 * Helper class for dumping a tree structure to standard output.
 *
 */
public class TreeDumper {

    final PrintStream out;
    final HierarchyModel model;

    public TreeDumper(HierarchyModel model) {
        this(model, System.out);
    }

    public TreeDumper(HierarchyModel model, PrintStream out) {
        this.model = model;
        this.out = out;
    }

    public void dump() {
        dump(model.root, null);
    }

    public void dump(Class ignoreClass) {
        dump(model.root, ignoreClass);
    }

    public void dump(HiNode node) {
        dump(node, null);
    }

    public void dump(HiNode node, Class ignoreClass) {
        dumpNode(node, ignoreClass, 0);
    }

    private void dumpNode(HiNode node, Class ignoreClass, int level) {

        // The exact class is compared, so subclasses are still printed; a skipped node hides its
        // whole subtree, and a null ignoreClass skips nothing.
        if (node.getClass() == ignoreClass)
            return;

        for (int i = 0; i < level; i++)
            out.print("   ");

        out.println(node.getName(true));

        for (NodeIterator nit = node.iterateChildren(); nit.hasNext();) {

            HiNode child = nit.next();
            dumpNode(child, ignoreClass, level + 1);

        }

    }

}
