/*
 * Builds a view tree from an item's graph by wrapping each graph node in a DicerViewNode, and then
 * hands the tree to a separate structure builder. setStructureBuilder must be called before a
 * build; it also sets the sorted flag. That flag decides whether nodes are sorted by text and
 * nested under their label prefix, whether dicer nodes are containers, and what nameOf returns.
 * The builder serves as its own NodeNamer, taking its separator from the dicer.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.AbstractFilter;
import com.miretra.foundation.hiView.BaseViewBuilder;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemSource;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.json.JsonEdgePolicy;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.util.ToStringComparator;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.job.JobStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This implements a view for entities that have no hierarchical naming
 * scheme of their own. It groups and location the entities using the output
 * from an external hi-dicer style module.
 *
 */
public class HiDicerViewBuilder extends BaseViewBuilder implements
        NodeNamer {

    protected final AbstractFilter dicer;

    /**
     * Constructor for HiDicerViewBuilder.java
     * 
     * @param dicer
     *            to build from
     */
    public HiDicerViewBuilder(AbstractFilter dicer) {
        // getSeparator reads only the first char, so a null separator or one whose length is not
        // exactly one is rejected here rather than failing later.
        if (dicer == null || dicer.getSeparator() == null
                || dicer.getSeparator().length() != 1)
            throw new IllegalArgumentException(
                    "HiDicerViewBuilder requires a valid HiDicer that provides a token separator one character long!");
        this.dicer = dicer;
    }

    public ViewFilter createFilter() {
        return new JsonEdgePolicy();
    }

    public String getDescription() {
        return "ViewBuilder for HiDicer";
    }

    public void setStructureBuilder(ViewHost structureBuilder) {
        this.structureBuilder = structureBuilder;
        // Sorting and prefix nesting happen only for a PackageStructureBuilder; with any other
        // builder every node stays directly under the root.
        sorted = structureBuilder instanceof PackageStructureBuilder;
    }

    private ViewHost structureBuilder = null;
    boolean sorted;

    public final ViewHost createViewHost(HiViewNode fileNode) {
        throw new UnsupportedOperationException();
    }

    protected ViewTree buildInternal(XSItemNode xsItem, ViewTree oldTree,
            Job job, ItemSource source) {
        this.source = source;

        // Fails before any tree is built.
        if (structureBuilder == null)
            throw new RuntimeException(
                    "StructureBuilder not set in HiDicerViewBuilder");

        // create the new tree we're going to use as a base
        ViewTree newTree = new ViewTree(xsItem, this);

        // The graph's nodes are copied into a new list, so sorting reorders only this list.
        List<Node> nodes = new ArrayList<Node>(xsItem.graph.getNodes());

        // Sorting by text puts "a" before "a.b" and "a.c". The nesting loop below depends on that
        // order because it only looks at the previous node and its ancestors.
        if (sorted)
            Collections.sort(nodes, new ToStringComparator());

        // attach nodes
        List<HiViewNode> dicerNodes = new ArrayList<HiViewNode>();
        JobStep jp = new JobStep(job, "Generating view",
                xsItem.graph.getNodes().size());
        job.onTaskStart(jp);
        DicerViewNode previous = null;
        for (Node n : nodes) {
            DicerViewNode node = new DicerViewNode(this, n);
            HiViewNode parent = newTree.root;

            // A node nests under the node just before it or one of that node's ancestors: with
            // "a", "a.b", "a.c", both "a.b" and "a.c" go under "a"; otherwise it goes under the root.
            if (sorted && previous != null) {
                // This is the new node's own label up to its last separator, not the previous
                // node's.
                String prevHierarchy = node.getActiveHierarchy();
                HiViewNode candidate = previous;
                // The loop walks up from the previous node through dicer ancestors and stops at
                // the root, which is not a DicerViewNode. Example: previous "a.b" sits under "a",
                // and for "a.c" with hierarchy "a" the loop moves from "a.b" to its parent "a",
                // which matches.
                while (prevHierarchy != null && candidate instanceof DicerViewNode) {
                    if (prevHierarchy.equals(((DicerViewNode) candidate).getLabel(true))) {
                        parent = candidate;
                        break;
                    }
                    candidate = candidate.getParent2();
                }
            }

            parent.addChild(node);

            dicerNodes.add(node);

            previous = node;
            job.tick(jp, true);
        }
        previous = null;
        job.onTaskEnd(jp);

        // structure it
        Task applyStructure = new Task(job, "Applying structure");
        job.onTaskStart(applyStructure);

        // The structure builder rearranges the tree only after all dicer nodes are attached.
        structureBuilder.attach(newTree);

        // collapse parents that hold only a single dicer node
        if (structureBuilder instanceof FlatteningStructureBuilder) {
            // A dicer node that is the only child of a parent, where that parent has a parent of
            // its own, moves up to its grandparent. The emptied parent is then detached, so only
            // one level is removed per node.
            for (HiViewNode node : dicerNodes) {
                HiViewNode parent = node.getParent2();
                if (parent.getChildCount() == 1 && parent.getParent2() != null) {
                    node.detachFromParent();
                    parent.getParent2().addChild(node);
                    parent.detachFromParent();
                }
            }
        }
        job.onTaskEnd(applyStructure);

        return newTree;
    }

    @Override
    public int compareItems(Object itemObj) {
        return 0;
    }

    @Override
    public char getSeparator() {
        // The constructor guarantees the separator has exactly one character.
        return dicer.getSeparator().charAt(0);
    }

    @Override
    public String nameOf(HiNodeBase baseNode) {
        // When sorted, the node must be a DicerViewNode, and its name is the label before the last
        // separator (null if there is none). Otherwise the name is the whole unqualified path.
        if (sorted)
            return ((DicerViewNode) baseNode).getActiveHierarchy();

        return baseNode.getPath(false);
    }

    @Override
    public String getTitle2() {
        return null;
    }

    @Override
    public HiViewNode createNode(HiNodeBase baseNode, String name, Object key) {
        // Every name is placed at the tree's root.
        return baseNode.getView().root;
    }

    @Override
    public Object getKeyObject() {
        return null;
    }
}
