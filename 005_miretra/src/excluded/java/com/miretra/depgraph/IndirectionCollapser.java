package com.miretra.depgraph;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.view.ViewRequest;

import java.util.ArrayList;

/**
 * A collapser for class-level graphs that adds extra edges around nested classes.
 */
public class IndirectionCollapser extends GraphCollapser {

    /** Keep indirect nodes. */
    private final boolean keepIndirect;

    /**
     * Constructor. If {@code keepIndirect} is set to false, this collapser
     * rewires edges of nested classes to their outermost class and removes the
     * nested classes.
     *
     * @param dm         initial graph model
     */
    public IndirectionCollapser(DependencyModel dm, boolean keepIndirect) {
        // Rewiring takes place in run(), not here.
        super(dm);
        this.keepIndirect = keepIndirect;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isKeepIndirect() { return true; }


    /**
     * Only create nodes for the top-level class. In other words, build class-level
     * graphs.
     *
     * @see GraphCollapser#toNode(DependencyNode, boolean)
     */
    @Override
    protected GraphNode toNode(DependencyNode dn, boolean content) {

        // members are projected to a node for their owning class, without contents
        if (dn instanceof AbstractDependencyNode) {
            // Members are replaced by their owning class, so edges from any member land on one
            // class node.
            content = false;
            dn = new ClassNode(dn.getTypeRef()); // project to parent
        }

        return super.toNode(dn, content);
    }

    /**
     * Overridden to have only basic link kinds.
     */
    @Override
    protected void link(GraphNode source, GraphNode target, int linkKind) {

        // Every kind outside these four is merged into USES, e.g. CALLS or THROWS.
        if (linkKind != DependencyKind.EXTENDS
                && linkKind != DependencyKind.IMPLEMENTS
                && linkKind != DependencyKind.CONTAINS
                && linkKind != DependencyKind.NEEDS_COMPILE)
            linkKind = DependencyKind.USES;

        ViewRequest.createEdge(source, target, linkKind);
    }

    @Override
    protected void run() {

        // init must build the graph before rewiring, and finish must run last.
        init();

        if (!this.keepIndirect)
            rewireIndirectEdges();

        super.finish();
    }

    /**
     * Rewire edges around nested classes.
     *
     * @see #keepIndirect
     */
    private void rewireIndirectEdges() {

        // recreate links
        for (EdgeCursor lit = graph.edges(); lit.hasNext(); ) {

            GraphEdge link = lit.next();

            // resolveTarget gives null for non-class nodes, and also when the outer class has no
            // node.
            GraphNode head = resolveTarget(link.head),
                   tail = resolveTarget(link.tail);

            // create new edge
            if (head != null && tail != null && (link.head != head || link.tail != tail))
                ViewRequest.createEdge(tail, head, DependencyKind.USES);
        }

        // cleanup nested classes
        for (GraphNode n : new ArrayList<>(graph.nodes())) {

            if (n.element instanceof ClassNode) {

                ClassNode cn = (ClassNode) n.element;

                // if nested
                if (cn.getTypeRef().isNested()) {

                    GraphNode parent = graph.nodeFor(cn.getTypeRef().getOutermostClass());

                    if (parent != null) {

                        ClassNode pn = (ClassNode) parent.element;
                        // The outer class takes on the nested class's weight and count, plus one
                        // for the nested class itself.
                        pn.weight += cn.weight;
                        pn.count += cn.count;
                        pn.count++; // count yourself
                    }

                    // Removed even without a parent node, in which case its totals are lost.
                    n.remove();
                }
            }
        }
    }

    private GraphNode resolveTarget(GraphNode value) {

        if (value.element instanceof ClassNode) {

            ClassNode cn = (ClassNode) value.element;

            return cn.getTypeRef().isNested()
                    ? graph.nodeFor(cn.getTypeRef().getOutermostClass())
                    : value;

        } else
            return null;
    }
}
