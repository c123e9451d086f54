package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hinode.AbstractModelProvider;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The representation of an architecture captured in runtime: a view
 * containing instances of virtual nodes.
 */

public class LayeredHierarchyView extends AbstractModelProvider implements XBBuilder {

    private final XBaseModel root;
    private final MetaNameFinder nodeMap;
    final HierarchyModel view;
    private final PatternRenderer layering;
    private final ViewHost context;

    private final boolean ignoreMetas = false;
    public final boolean organiseBeyondMetas;

    /**
     * True when the items of each runtime node are organised into the namer's packages, which is
     * what organising the hierarchy beyond the metas does.
     */
    public final boolean packages;

    private final char separator;

    /**
     * Wraps an existing view: style, key and separator come from that view, and lookups that miss
     * can fall back to it.
     */
    public LayeredHierarchyView(HierarchyModel view, PatternRenderer layering, ViewHost context, boolean organiseBeyondMetas) {
        this.root = view.project;
        this.view = view;
        this.layering = layering;
        this.context = context;
        this.organiseBeyondMetas = organiseBeyondMetas;
        this.packages = organiseBeyondMetas;

        this.separator = view.getProvider().separator();

        nodeMap = new MetaNameFinder(this, root, this);
        nodeMap.putAttribute("organiseHierarchyBeyondMetas", organiseBeyondMetas);
    }

    /**
     * Graph-only form with no backing view, layering or definition, so styling, fallback lookup
     * and the definition-based host are all unavailable.
     */
    public LayeredHierarchyView(Graph graph) {
        this.root = new XBaseModel(graph, this);

        this.view = null;
        this.layering = null;
        this.context = null;

        nodeMap = new MetaNameFinder(this, root, this);

        organiseBeyondMetas = false;
        packages = false;
        // No source supplies a separator here; the placeholder only needs to be a char, and
        // organiseBeyondMetas is false, so no depth is counted with it.
        separator = '?';
    }

    public void buildHierarchy(Grid layeredGrid) {
        for (LayeringCell node : layeredGrid.collectCells(false)) {
            buildNode((RuntimeNode) node, nodeMap.root, "");
        }
    }

    public HiNode buildHierarchy(RuntimeNode node) {
        return buildNode(node, nodeMap.root, "");
    }

    /**
     * Recursively adds a RuntimeItemNode for node under parent, then its graph items, then its
     * child grid; offset only indents the log warnings.
     */
    private HiNode buildNode(RuntimeNode node, HiNode parent, String offset) {
        HiNode hiNode = new RuntimeItemNode(node);

        if (view != null && layering != null) {
            // Copying kind, index and key from the matching node of the real view keeps the
            // runtime node looking like, and keyed like, its counterpart.
            HiNode existing = layering.resolveView(node.getPattern(), view);

            if (existing != null) {
                if (hiNode instanceof RuntimeItemNode) {
                    ((RuntimeItemNode) hiNode).setStyle(existing.getTypeName(), existing.getIndex());
                }

                hiNode.setKey(existing.getKey());
            }
        }

        parent.addChild(hiNode);
        // Registered by runtime id so MetaNameFinder.getNodeById can find the node when the
        // inherited lookup misses.
        nodeMap.realNodes.put(node.getId(), hiNode);

        Node fixedNode = null;
        List<Node> children = new ArrayList<>();

        // Non-fixed items become children; only the first fixed item is kept and later fixed ones
        // are dropped; items that are not ModelNode are just logged.
        for (Node n : node.getGraphNodes()) {
            if (n.item instanceof ModelNode) {
                if (!((ModelNode) n.item).isFolder()) {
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
            ModelNode h = (ModelNode) fixedNode.item;
            GraphItemNode n = new GraphItemNode(fixedNode, h);
            hiNode.addChild(n);
            n.setMeta((RuntimeItemNode) hiNode);
            hiNode = n;
        }

        for (Node child : children) {
            if (child.item instanceof ModelNode) {
                ModelNode h = (ModelNode) child.item;

                // An item whose key already resolves in the tree is skipped, which keeps one graph
                // node from showing up twice.
                if (nodeMap.getNodeFor(child) == null) {
                    HiNode n = new GraphItemNode(child, h);
                    hiNode.addChild(n);

                    if (h.hasChildNodes()) {
                        attachChildren((GraphItemNode) n, h);
                    }
                }
            }
        }

        // Collapses single-child wrapper levels so the depth matches the meta name; for example
        // "a.b.c" with '.' gives 2 separators, and if the namer counts 1 node, up to 1 level is
        // unfolded.
        if (organiseBeyondMetas) {
            ViewHost host = context;
            host.onNode(hiNode);

            long unfoldedLength = hiNode.getDepth();

            // the depth follows the number of separators in the meta item's text
            if (node.getPattern() != null && node.getPattern().getName() != null) {
                unfoldedLength = node.getPattern().getName().chars().filter(ch -> ch == separator).count();
            }

            // Can be zero or negative, in which case the loop below does nothing.
            long depth = unfoldedLength - countNodes(host.getNamer(), hiNode);

            for (int q = 0; q < depth; q++) {
                List<HiNode> children1 = hiNode.getChildNodes();

                // Stops as soon as the level branches or is empty; only a single-child chain can
                // be flattened.
                if (children1.size() != 1) {
                    break;
                }

                HiNode h = children1.get(0);

                // Only a generic wrapper is taken out and its children are lifted into hiNode;
                // runtime and graph item nodes stay. hiNode is not advanced, so later passes look
                // at the same level again. The children are lifted while the wrapper still hangs
                // in the tree, since a node is only moved while it belongs to the view.
                if (!(h instanceof GraphItemNode) && !(h instanceof RuntimeItemNode)) {
                    for (HiNode leaf : new ArrayList<HiNode>(h.getChildNodes())) {
                        attachNode(hiNode, leaf);
                    }

                    attachNode(null, h);
                }
            }
        }

        // Nested grids are built under hiNode, which after a fixed item is that item rather than
        // the runtime node.
        if (node.hasSubGrid()) {
            List<LayeringCell> children1 = node.getSubGrid().collectCells(false);

            for (LayeringCell boxView : children1) {
                buildNode((RuntimeNode) boxView, hiNode, offset + "    ");
            }
        }

        return hiNode;
    }

    /**
     * The number of names the namer reads in the node's full name, one per separator-delimited
     * part.
     */
    private static int countNodes(NamingStrategy namer, HiNode node) {
        return new StringTokenizer(node.getName(true), namer.separator() + "").countTokens();
    }

    /**
     * Moves attachment under node, or only detaches it when node is null. If the key resolves to a
     * different node, that node is re-added to its old parent after the detach so it keeps its
     * place.
     */
    private void attachNode(HiNode node, HiNode attachment) {
        HiNode existing = nodeMap.getNodeFor(attachment.getKey(), true);
        boolean cloned = existing != attachment;

        attachment.detachFromView();

        if (cloned) {
            HiNode ex = existing.getParent2();
            existing.detachFromView();
            ex.addChild(existing);
        }

        if (node != null) {
            node.addChild(attachment);
        }
    }

    /**
     * Recursively mirrors a ModelNode subtree as GraphItemNodes; children that are not ModelNode
     * are skipped together with their subtrees.
     */
    private void attachChildren(GraphItemNode parentNode, ModelNode parentBaseNode) {
        for (HiNode n : parentBaseNode.getChildNodes()) {
            if (n instanceof ModelNode) {
                ModelNode b = (ModelNode) n;
                HiNode n1 = new GraphItemNode(b.getGraphNode(), b);
                parentNode.addChild(n1);

                if (b.hasChildNodes()) {
                    attachChildren((GraphItemNode)n1, b);
                }
            }
        }
    }

    /**
     * Returns the MetaNameFinder tree that holds the built hierarchy, not the view given to the
     * constructor.
     */
    public HierarchyModel getView() {
        return nodeMap;
    }

    @Override
    public char separator() {
        return separator;
    }

    public ViewHost createHost(HiNode n) {
        throw new UnsupportedOperationException();
    }

    @Override
    public XBaseModel process(XBaseModel xs, Job aJob) {
        throw new UnsupportedOperationException();
    }

    public boolean isExpanded() {
        return false;
    }

    public boolean isCompact() {
        return false;
    }

    public boolean isFiltered() {
        return false;
    }

    @Override
    public boolean isReducible() {
        return false;
    }

    @Override
    public boolean isPurgeable() {
        return false;
    }

    @Override
    public boolean allowsEmptyModel() {
        return false;
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public NodeFilter2 getFilter() {
        return null;
    }

    @Override
    protected HierarchyModel buildModel(XBaseModel node, Job job, ModelSettings settings) {
        this.settings = settings;
        throw new UnsupportedOperationException();
    }
}
