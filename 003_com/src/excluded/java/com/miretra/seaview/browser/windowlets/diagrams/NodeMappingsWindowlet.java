/*
 * Shows in a tree the hierarchy nodes related to the selected cell of a layer diagram, according
 * to the mapping mode picked in the "Show" menu. Navigation, model edits and mode changes all lead
 * to refreshMappings, which asks the TaskRunner to cancel outstanding work and submits a
 * MappingTask. Each task captures the scope, cell, diagram and cache generation when it is
 * constructed. It then builds or reuses the sliced graph and collects the mappings into an
 * ElementTreeIndex. threadCompleted stores the task as currentTask and posts the new tree model
 * and title to the Swing event thread. The popup action and the drag source both act on the single
 * selected tree node.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.tasks.BackgroundTask;
import com.miretra.util.tasks.TaskHost;
import com.miretra.util.tasks.TaskRunner;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeSet;
import com.miretra.foundation.filter.ValueExtractor;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.operations.CellInsertOp;
import com.miretra.foundation.layering.runtime.Association;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.seaview.browser.common.AlTreeNode;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.seaview.browser.common.ElementTreeIndex;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionSyncListener;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.DragSourceHost;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.EdgeDragSource;
import com.miretra.util.NodeComparator;
import com.miretra.widgets.TreeCellRendererAdapter;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.carousel.MessageOverlay;
import com.miretra.widgets.export.PopupMenuHandler;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuPopulator;
import com.miretra.widgets.tree.TreeExpansion;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

public class NodeMappingsWindowlet extends AbstractWindowlet implements ItemSelectionListener, TaskHost, EditListener {
    private final MessageOverlay contentPanel5;
    private final JTree tree;

    private final TaskRunner taskRunner;

    /**
     * Read by refreshMappings and navigated, so a mode must be selected before either runs.
     */
    private Association mappingMode;

    /**
     * Shared with worker threads: it is read and written only while synchronized on this
     * windowlet, and it is valid only for the matching cacheGeneration.
     */
    private com.miretra.foundation.graph.SlicedGraph cachedGraph;

    private int cacheGeneration;

    private ModelDiagram runtime;

    private LSRCell selectedElement;

    private MappingTask currentTask;

    /**
     * A single comparator shared by every ElementTreeIndex this class builds, used to order the
     * mapped elements.
     */
    private static final NodeComparator mappingOptions = ValueExtractor.createComparator(false, false);

    final EdgeDragSource mapper;

    final PatternProvider patternProvider;

    /**
     * Constructor for NodeMappingsWindowlet.
     */
    public NodeMappingsWindowlet(RegionalController controller, Element e) {
        super(controller, e, false);

        this.patternProvider = controller.getHost().getContext().getServices().getPatternProvider();

        // The tooltip shows the toString of the hierarchy element under the pointer, or nothing
        // when the pointer is not over a row.
        tree = new JTree() {
            @Override
            public String getToolTipText(MouseEvent e) {
                TreePath p = tree.getPathForLocation(e.getX(), e.getY());
                return p != null ? ((AlTreeNode) p.getLastPathComponent()).getAl().toString() : null;
            }
        };
        // A JTree shows tooltips only after it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new TreeCellRendererAdapter(new ElementLabelRenderer(browserContext)));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        TreeExpansion.autoExpandOnSelect(tree);

        contentPanel5 = new MessageOverlay(false);
        contentPanel5.showMessage("");
        // The tree goes on the default layer so the overlay's messages draw above it.
        contentPanel5.add(new JScrollPane(tree), new Integer(JLayeredPane.DEFAULT_LAYER.intValue()));

        // Tree selection is forwarded to the browser through SelectionSyncListener, which reads
        // getHiSelection.
        tree.getSelectionModel().addTreeSelectionListener(new SelectionSyncListener(this, true));

        providers.addPopulator(new PopupMenuContributor());
        providers.addPopulator(new PopupMenuHandler());
        providers.attach(tree);

        getGoToProvider().setFlags(31);

        taskRunner = new TaskRunner();

        // create the menu options
        RadioGroup rg = new RadioGroup(this);
        JMenu showMenu = addMenu("Show");
        addMenuItem(showMenu, rg, new Association.Direct());
        addMenuItem(showMenu, rg, new Association.Indirect());
        addMenuItem(showMenu, rg, new Association.Excluded());
        addMenuItem(showMenu, rg, new Association.Unassigned());
        rg.selectValue(rg.getValue(0));

        // SelectionSource makes drags from the tree carry the currently selected node.
        this.mapper = new EdgeDragSource(this.browserContext.getContext().getServices().getPatternProvider(), this.browserContext.getCollaborationView(), new SelectionSource());
    }

    private void addMenuItem(JMenu menu, RadioGroup radioGroup, Association mode) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(mode.getTitle());
        menu.add(item);
        radioGroup.addButton(item, mode);
    }

    public String getDefaultTitle() {
        // Before any mode is chosen the title is fixed; afterwards it is the mode's label for the
        // current cell.
        return mappingMode == null ? "Item mappings" : (mappingMode.getLabel(selectedElement));
    }

    public Component getContent() {
        return contentPanel5;
    }

    /**
     * The old root is disposed only when it is an AlTreeNode; a model with a null root is simply
     * replaced.
     */
    public void setModel(TreeModel m) {
        // dispose of existing nodes
        if (tree.getModel() != null && tree.getModel().getRoot() instanceof AlTreeNode) {
            ((AlTreeNode) tree.getModel().getRoot()).dispose();
        }
        tree.setModel(m);
    }

    @Override
    protected void updateView2(Graph view) {
        // see if this is a layer diagram
        MutableRuntime host = (MutableRuntime) view.getAttachment(MutableRuntime.class);
        if (host != null) {
            host.addListener(this);
        }
    }

    @Override
    protected void prepareView(Graph view) {
        // Incrementing the generation under the lock means any task already running neither reuses
        // nor stores a graph built for the old view.
        synchronized (this) {
            cachedGraph = null;
            cacheGeneration++;
        }
        runtime = null;
        selectedElement = null;
        currentTask = null;

        // see if this is a layer diagram
        MutableRuntime host = (MutableRuntime) view.getAttachment(MutableRuntime.class);
        // Removes this listener from the view's diagram; updateView2 adds it back.
        if (host != null) {
            host.removeListener(this);
        }

        refreshMappings();
    }

    @Override
    protected void repaintContent(Graph view, ViewFlags flags) {
        try {
            // Repaint failures are only logged, so they never propagate out of the view update.
            TreeExpansion.repaintTree(tree);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public void navigated(NavigationEvent selection) {
        // Assumes a LayerSelection owned by a ModelDiagram; the cell is null unless exactly one
        // Cell is selected.
        LayerSelection layerSelection = (LayerSelection) selection;
        this.runtime = (ModelDiagram) layerSelection.getOwner();
        this.selectedElement = (LSRCell) layerSelection.getSingleUnit();

        // && binds tighter than ||, so a refresh happens when there is no task yet, when the
        // diagram has changed, or when the cell has changed and the mode has a hint.
        if (currentTask == null || currentTask.runtime != runtime || currentTask.layer != selectedElement && mappingMode.hasHint()) {
            refreshMappings();
        }
    }

    // Model has been edited
    public void editPerformed(AbstractLayer change) {
        // Edits to any other diagram are ignored.
        if (change.getModel() == runtime) {
            // For a cell insert, the tree is patched in place when the cell's hierarchy node is
            // already shown with a parent; every other case triggers a full refresh.
            if (change instanceof CellInsertOp && currentTask != null) {
                LSRCell layer = (LSRCell) ((CellInsertOp) change).getCell();
                HierarchyNode node = this.patternProvider.getHiNodeFor(layer.getPattern(), this.host.getHiView());
                if (node == null || currentTask == null || currentTask.rootNode == null) {
                    refreshMappings();
                } else {
                    AlTreeNode treeNode = currentTask.rootNode.getNode(node);
                    if (treeNode == null || treeNode.getParentNode() == null) {
                        refreshMappings();
                    } else {
                        // node exists in tree, so just need to remove it
                        AlTreeNode parent = treeNode.getParentNode();
                        // The index is taken before detaching, because nodesWereRemoved needs the
                        // child's former position.
                        int index = parent.getIndex(treeNode);
                        currentTask.rootNode.detach(treeNode);
                        ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parent, new int[] { index }, new Object[] { treeNode });
                    }
                }
            } else {
                refreshMappings();
            }
        }
    }

    // Indicates that we need to refresh the mappings
    public void itemSelected(Object item) {
        this.mappingMode = (Association) item;
        refreshMappings();
    }

    private void refreshMappings() {
        // Clearing currentTask makes navigated refresh on the next selection until the new task
        // completes.
        taskRunner.cancelAll();
        currentTask = null;

        // update the title
        setWindowTitle(mappingMode.getLabel(selectedElement));

        if (runtime != null) {
            // With no single cell selected, a mode that has a hint shows the hint instead of
            // computing mappings.
            if (selectedElement == null && mappingMode.hasHint()) {
                contentPanel5.showMessage(mappingMode.getHint());
            } else {
                contentPanel5.showMessage("Refreshing...");
                taskRunner.submit(new MappingTask());
            }
        } else {
            // With no diagram, the tree is emptied and the overlay message is cleared.
            setModel(new DefaultTreeModel(null));
            contentPanel5.showMessage(null);
        }
    }

    public void threadStarted(BackgroundTask task) {
    }

    public void threadMessage(BackgroundTask task, String message) {
    }

    public void threadCompleted(BackgroundTask task) {
        final MappingTask result = (MappingTask) task;
        // Storing the finished task lets navigated and editPerformed compare against the latest
        // results.
        currentTask = result;

        // refresh the tree
        SwingUtilities.invokeLater(new BackgroundTask() {
            @Override
            public void compute() {
                if (result.rootNode != null) {
                    // The mapping count is appended in locale format; for example, 1234 mappings
                    // give " (1,234)" in an English locale.
                    String suffix = " (" + NumberFormat.getInstance().format(result.mappings.size()) + ")";
                    setWindowTitle(mappingMode.getLabel(result.layer) + suffix);
                    setModel(new DefaultTreeModel(result.rootNode.getRoot()));
                    contentPanel5.hideMessage();
                } else {
                    setModel(new DefaultTreeModel(null));
                    contentPanel5.showMessage("(none)");
                }
            }
        });
    }

    public void threadFailed(BackgroundTask task, final Throwable error) {
        System.err.println("Update error in NodeMappingsWindowlet. Stack trace follows");
        error.printStackTrace();

        // refresh the tree
        SwingUtilities.invokeLater(new BackgroundTask() {
            @Override
            public void compute() {
                setModel(new DefaultTreeModel(null));
                // The message shows the error's toString.
                contentPanel5.showMessage("<html>Refresh failed: " + error);
            }
        });
    }

    public void threadCancelled(BackgroundTask task) {
    }

    /**
     * The tree uses single selection, so there is at most one path.
     */
    public HierarchyNode getSingleSelectedNode() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : ((AlTreeNode) path.getLastPathComponent()).getAl();
    }

    @Override
    public SourceSelection getHiSelection() {
        return SelectionSet.wrapOne(getSingleSelectedNode());
    }

    // =================================================================

    class PopupMenuContributor implements PopupMenuPopulator {

        // =================================================================
        // PopupMenuPopulator interface

        public void populate(JPopupMenu menu, PopupContext context) {
            // The "Add to" item is offered only when a diagram is known and a tree node is
            // selected.
            if (runtime != null) {
                if (getSingleSelectedNode() != null)
                    menu.add((new AddToRuntimeAction(runtime)).getAction());
            }
        }

    } // class PopupMenuContributor

    private class AddToRuntimeAction extends BoundActionHandler {

        private final ModelDiagram targetRuntime;

        AddToRuntimeAction(ModelDiagram targetRuntime) {
            super(browserContext.getFrame().getActions().createAction("Add to "
                    + targetRuntime.getName(), null));
            this.targetRuntime = targetRuntime;
        }

        // =============================================================
        // Inherited methods

        @Override
        public final void handle(Action action) {
            // The action runs only when the collaboration view has a runtime; otherwise it just
            // logs.
            if (browserContext.getCollaborationView().getRuntime() != null) {
                addSelectedTo(browserContext.getCollaborationView().getRuntime());
            } else {
                System.err.println("CopySelectedCellHandler cannot run because the runtime is null (so button should be disabled)");
            }
        }

        // =============================================================
        // Utility methods

        void addSelectedTo(MutableRuntime runtime) {
            // The mapper turns the selected hierarchy node into a cell; a null result means
            // nothing is inserted.
            LSRCell layer = NodeMappingsWindowlet.this.mapper.createPattern(NodeMappingsWindowlet.this.getSingleSelectedNode());

            if (layer != null) {
                CellInsertOp op = new CellInsertOp(layer, targetRuntime, null);
                // The insert is committed through the target diagram's model only when the
                // operation reports that it can apply.
                if (op != null && op.canApply()) {
                    this.targetRuntime.getModel2().edit(op);
                }
            }
        }
    } // class AddToRuntimeAction

    // =================================================================

    private class MappingTask extends BackgroundTask {

        final Graph scope;

        final LSRCell layer;

        final ModelDiagram runtime;

        NodeSet mappings;

        ElementTreeIndex rootNode;

        final int generation;

        /**
         * The scope, cell, diagram and generation are captured when the task is built, so compute
         * is not affected by later changes to these fields.
         */
        MappingTask() {
            super(NodeMappingsWindowlet.this);
            scope = host.getHiView();
            layer = selectedElement;
            runtime = NodeMappingsWindowlet.this.runtime;
            generation = cacheGeneration;
        }

        @Override
        protected void compute() throws Exception {
            com.miretra.foundation.graph.SlicedGraph graph;
            // The cached graph is reused only if no prepareView has run since this task was
            // created.
            synchronized (NodeMappingsWindowlet.this) {
                graph = generation == cacheGeneration ? cachedGraph : null;
            }
            if (graph == null) {
                graph = scope.findNode(browserContext.getContext().getServices().getCollaborationSlicer(), true);
                // The new graph is cached only if its generation is still current, so a graph from
                // an old view is never stored.
                synchronized (NodeMappingsWindowlet.this) {
                    if (generation == cacheGeneration) {
                        cachedGraph = graph;
                    }
                }
            }

            // The mapping mode is read here when compute runs; it is not captured at construction.
            mappings = mappingMode.collectItems(graph, runtime, layer);

            // add the matched elements
            if (mappings.size() > 0) {
                // The tree is rooted at the common ancestor of the mappings. If that ancestor is
                // itself a mapping, its parent is used so the ancestor appears as a row. For
                // example, for A and A/B the root becomes A's parent. The scope cursor is used
                // when no such node exists.
                HierarchyNode common = mappings.getCommonAncestor();
                if (mappings.contains(common)) {
                    common = common.getParent2();
                }
                if (common == null) {
                    common = scope.getCursor();
                }
                rootNode = new ElementTreeIndex(common, mappingOptions, null);
                rootNode.addElements(mappings);
            }
        }
    } // class MappingTask

    /**
     * Lets the drag source read the tree component and the currently selected node.
     */
    class SelectionSource implements DragSourceHost {

        public Component getComponent() {
            return tree;
        }

        public HierarchyNode getEdge() {
            return NodeMappingsWindowlet.this.getSingleSelectedNode();
        }

    }

}
