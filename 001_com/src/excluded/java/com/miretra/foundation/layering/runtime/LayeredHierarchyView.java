package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.AbstractViewBuilder;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemSource;
import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.xb.ItemNodeContext;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * The representation of an architecture captured in runtime: a view
 * containing instances of virtual nodes.
 */

public class LayeredHierarchyView extends AbstractViewBuilder implements ItemNodeContext {

    private final XSItemNode root;
    private final MetaNameFinder nodeMap;
    final ViewTree view;
    private final PatternRenderer layering;
    private final ViewDefinition context;

    private final boolean ignoreMetas = false;
    public final boolean organiseBeyondMetas;

    private final char separator;

    /**
     * Wraps an existing view: style, key and separator come from that view, and lookups that miss
     * can fall back to it.
     */
    public LayeredHierarchyView(ViewTree view, PatternRenderer layering, ViewDefinition context, boolean organiseBeyondMetas) {
        this.root = view.model;
        this.view = view;
        this.layering = layering;
        this.context = context;
        this.organiseBeyondMetas = organiseBeyondMetas;

        this.separator = view.getSource().getSeparator();

        nodeMap = new MetaNameFinder(this, root, this);
        nodeMap.putAttribute("organiseHierarchyBeyondMetas", organiseBeyondMetas);
    }

    /**
     * Graph-only form with no backing view, layering or definition, so styling, fallback lookup
     * and the definition-based host are all unavailable.
     */
    public LayeredHierarchyView(Graph graph) {
        this.root = new XSItemNode(graph, this);

        this.view = null;
        this.layering = null;
        this.context = null;

        nodeMap = new MetaNameFinder(this, root, this);

        organiseBeyondMetas = false;
        // No source supplies a separator here; the placeholder only needs to be a char, and
        // organiseBeyondMetas is false, so no depth is counted with it.
        separator = '?';
    }

    public void buildHierarchy(Grid layeredGrid) {
        for (RuntimeNode node : layeredGrid.getCells(false)) {
            buildNode(node, nodeMap.root, "");
        }
    }

    public HiViewNode buildHierarchy(RuntimeNode node) {
        return buildNode(node, nodeMap.root, "");
    }

    /**
     * Recursively adds a RuntimeItemNode for node under parent, then its graph items, then its
     * child grid; offset only indents the log warnings.
     */
    private HiViewNode buildNode(RuntimeNode node, HiViewNode parent, String offset) {
        HiViewNode hiNode = new RuntimeItemNode(node);

        if (view != null && layering != null) {
            // Copying kind, index and key from the matching node of the real view keeps the
            // runtime node looking like, and keyed like, its counterpart.
            HiViewNode existing = layering.resolveView(node.getMetaItem(), view);

            if (existing != null) {
                if (hiNode instanceof RuntimeItemNode) {
                    ((RuntimeItemNode) hiNode).setStyle(existing.getKind(), existing.getIndex());
                }

                hiNode.setKey(existing.getKey());
            }
        }

        parent.addChild(hiNode);
        // Registered by runtime id so MetaNameFinder.findByKey can find the node when the
        // inherited lookup misses.
        nodeMap.realNodes.put(node.getId(), hiNode);

        Node fixedNode = null;
        List<Node> children = new ArrayList<>();

        // Non-fixed items become children; only the first fixed item is kept and later fixed ones
        // are dropped; items that are not HiNodeBase are just logged.
        for (Node n : node.getGraphNodes()) {
            if (n.item instanceof HiNodeBase) {
                if (!((HiNodeBase) n.item).isFixed()) {
                    children.add(n);
                    continue;
                }

                if (fixedNode == null) {
                    fixedNode = n;
                }
            } else if (n.item == null) {
                HeadwayLogger.warning(offset + "    No EntityNode found: node.object is NULL");
            } else {
                HeadwayLogger.warning(offset + "    No EntityNode instance found: " + n.item.getClass().getName());
            }
        }

        // The fixed item is inserted between the runtime node and its items, and from here on
        // hiNode points at it, so the items and nested runtime nodes hang below it.
        if (fixedNode != null) {
            HiNodeBase h = (HiNodeBase) fixedNode.item;
            GraphItemNode n = new GraphItemNode(fixedNode, h);
            hiNode.addChild(n);
            n.setOwner((RuntimeItemNode) hiNode);
            hiNode = n;
        }

        for (Node child : children) {
            if (child.item instanceof HiNodeBase) {
                HiNodeBase h = (HiNodeBase) child.item;

                // An item whose key already resolves in the tree is skipped, which keeps one graph
                // node from showing up twice.
                if (nodeMap.findByEdgeKey(child) == null) {
                    HiViewNode n = new GraphItemNode(child, h);
                    hiNode.addChild(n);

                    if (h.hasGraphChildren()) {
                        attachChildren((GraphItemNode) n, h);
                    }
                }
            }
        }

        // Collapses single-child wrapper levels so the depth matches the meta name; for example
        // "a.b.c" with '.' gives 2 separators, and if the namer counts 1 node, up to 1 level is
        // unfolded.
        if (organiseBeyondMetas) {
            ViewHost host = context.createHost(hiNode);
            host.onNode(hiNode);

            long unfoldedLength = hiNode.getCount();

            // the depth follows the number of separators in the meta item's text
            if (node.getMetaItem() != null && node.getMetaItem().getText() != null) {
                unfoldedLength = node.getMetaItem().getText().chars().filter(ch -> ch == separator).count();
            }

            // Can be zero or negative, in which case the loop below does nothing.
            long depth = unfoldedLength - host.getNamer().countNodes(hiNode);

            for (int q = 0; q < depth; q++) {
                List<HiViewNode> children1 = hiNode.getChildren();

                // Stops as soon as the level branches or is empty; only a single-child chain can
                // be flattened.
                if (children1.size() != 1) {
                    break;
                }

                HiViewNode h = children1.get(0);

                // Only a generic wrapper is taken out and its children are lifted into hiNode;
                // runtime and graph item nodes stay. hiNode is not advanced, so later passes look
                // at the same level again.
                if (!(h instanceof GraphItemNode) && !(h instanceof RuntimeItemNode)) {
                    attachNode(null, h);

                    for (HiViewNode leaf : h.getChildren()) {
                        attachNode(hiNode, leaf);
                    }
                }
            }
        }

        // Nested grids are built under hiNode, which after a fixed item is that item rather than
        // the runtime node.
        if (node.hasChildren()) {
            List<RuntimeNode> children1 = node.getChildGrid().getCells(false);

            for (RuntimeNode boxView : children1) {
                buildNode(boxView, hiNode, offset + "    ");
            }
        }

        return hiNode;
    }

    /**
     * Moves attachment under node, or only detaches it when node is null. If the key resolves to a
     * different node, that node is re-added to its old parent after attachTo so it keeps its
     * place.
     */
    private void attachNode(HiViewNode node, HiViewNode attachment) {
        HiViewNode existing = nodeMap.findByKey(attachment.getKey(), true);
        boolean cloned = existing != attachment;

        attachment.attachTo(true, nodeMap);

        if (cloned) {
            HiViewNode ex = existing.getParent();
            existing.attachTo(true, nodeMap);
            ex.addChild(existing);
        }

        if (node != null) {
            node.addChild(attachment);
        }
    }

    /**
     * Recursively mirrors a HiNodeBase subtree as GraphItemNodes; children that are not HiNodeBase
     * are skipped together with their subtrees.
     */
    private void attachChildren(GraphItemNode parentNode, HiNodeBase parentBaseNode) {
        for (HiViewNode n : parentBaseNode.getChildren()) {
            if (n instanceof HiNodeBase) {
                HiNodeBase b = (HiNodeBase) n;
                HiViewNode n1 = new GraphItemNode(b.getGraphNode(), b);
                parentNode.addChild(n1);

                if (b.hasGraphChildren()) {
                    attachChildren((GraphItemNode)n1, b);
                }
            }
        }
    }

    /**
     * Returns the MetaNameFinder tree that holds the built hierarchy, not the view given to the
     * constructor.
     */
    public ViewTree getView() {
        return nodeMap;
    }

    @Override
    public char getSeparator() {
        return separator;
    }

    @Override
    public ViewHost createHost(HiViewNode n) {
        throw new UnsupportedOperationException();
    }

    @Override
    public XSItemNode createItemNode(XSItemNode xs, Job aJob) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

    @Override
    public boolean isFiltered() {
        return false;
    }

    @Override
    public String getTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ViewFilter getFilter() {
        return null;
    }

    @Override
    protected ViewTree buildInternal(XSItemNode node, ViewTree viewTree, Job job, ItemSource itemSource) {
        this.source = itemSource;
        throw new UnsupportedOperationException();
    }
}
