package com.miretra.foundation.filter;

/**
 * Represents an arbitrary node in a filtered hierarchy, in such away that it can be
 * found even after the nodes in the hierarchy have been deleted (making the nodes
 * themselves useless as a reference), based on a list of labels (the 'name path').
 *
 */
public class NamePath implements NodeLocator {

    private final String[] names;

    private static final boolean VERBOSE = false;

    public NamePath(HierarchyNode node) {
        // Index 0 is the view root and is skipped. The view root itself gives an empty array,
        // which resolves back to the root.
        HierarchyNode[] path = node.getPathFromViewRoot();

        this.names = new String[path.length - 1];
        for (int i = 0; i < this.names.length; i++)
            this.names[i] = path[i + 1].getLabel(true);
    }

    public HierarchyNode locate(Graph tree) {
        return resolve(tree);
    }

    public HierarchyNode resolve(final Graph viewModel) {
        return resolveFrom(viewModel.root, 0);
    }

    /**
     * If a label matches no child, returns the deepest node matched so far rather than null. When
     * several children share a label, the last one's result wins.
     */
    private HierarchyNode resolveFrom(HierarchyNode node, int elementIndex) {
        HierarchyNode finalNode = node;

        if (elementIndex < this.names.length) {
            for (NodeIterator children = node.childIterator(); children.hasNext();) {
                HierarchyNode child = children.next();

                if (child.getLabel(true).equals(this.names[elementIndex]))
                    finalNode = resolveFrom(child, elementIndex + 1);
            }
        }

        return finalNode;
    }

    @Override
    public String toString() {
        // Always joined with "/", whatever separator the viewspec uses.
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < this.names.length; i++) {
            if (i > 0)
                s.append("/");
            s.append(this.names[i]);
        }
        return s.toString();
    }

}
