/*
 * Shows, as a tree, the items that the chosen AssociationFilter collects for the layering item
 * selected in a diagram, and computes them away from the UI thread. Navigation, edit events from
 * the model's MutableRuntime, mode changes in the Show menu and model opening all lead to refresh.
 * refresh cancels any running task and starts a new RefreshTask through the worker. The task
 * captures the project tree, item and resolver, builds or reuses the cached slice graph, collects
 * the mappings and indexes them under a common base item. threadCompleted then posts the new tree
 * model and a counted title to the Swing thread. The slice is shared by tasks and the UI thread,
 * and it is guarded, together with sliceGeneration, by the windowlet's monitor.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.AssociationFilter;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.operations.MergeOperation;
import com.miretra.foundation.layering.operations.DeleteOperation;
import com.miretra.foundation.layering.operations.SplitOperation;
import com.miretra.foundation.layering.operations.RenameOperation;
import com.miretra.foundation.layering.operations.CutOperation;
import com.miretra.foundation.layering.operations.AddOperation;
import com.miretra.foundation.layering.operations.MoveOperation;
import com.miretra.foundation.layering.operations.PasteOperation;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemSet;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.SortKeys;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationSelection;
import com.miretra.seaview.browser.RefreshEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.ItemTreeNode;
import com.miretra.seaview.browser.common.NodeIndex;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.NodeSource;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.NodeTransfer;
import com.miretra.util.Sorter;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.SingleSlotThreadListener;
import com.miretra.util.threads.ThreadListener;
import com.miretra.widgets.actions.BasicAction;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.menus.PopupContext;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.Action;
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

/**
 * A windowlet that lists the items associated with the layering item selected
 * in a diagram, filtered by the mode chosen in its "Show" menu.
 */
public class NodeMappingsWindowlet extends com.miretra.seaview.browser.windowlets.AbstractWindowlet implements SelectionListener, ThreadListener, com.miretra.foundation.layering.EditListener {

    /**
     * Holds the scrolling tree and shows status text over it, such as "Refreshing...", "(none)" or
     * a mode's description; getContent returns it as the windowlet's content.
     */
    private final com.miretra.widgets.panels.MessagePanel statusPanel;
    private final JTree tree;
    /**
     * Runs the RefreshTask instances; refresh cancels the current task here before starting
     * another one.
     */
    private final SingleSlotThreadListener worker;

    /**
     * The current Show filter, set by itemSelected; refresh and threadCompleted call it directly,
     * so it must be set before either runs.
     */
    private AssociationFilter mode;
    /**
     * Graph built from the project tree by the collaboration slicer and cached across refreshes;
     * it is read and written only while holding the windowlet's monitor.
     */
    private Graph slice;
    /**
     * Advanced by modelOpened each time the cached slice is dropped; a RefreshTask compares its
     * captured value with this one to tell whether its slice still belongs to the current model.
     */
    private int sliceGeneration;
    private LayerResolver runtime;
    private LayerNode layeringItem;
    /**
     * The last completed task, or null while a refresh is pending; navigated and editPerformed
     * read its runtime, item and treeRoot.
     */
    private RefreshTask currentResult;

    /**
     * Ordering handed to every NodeIndex that a RefreshTask builds.
     */
    private static final Sorter mappingOptions = SortKeys.countingSorter(false, false);

    /**
     * Converts tree items to layer nodes; AddToRuntimeAction uses it on the selected row.
     */
    final NodeTransfer mappingView;
    final com.miretra.foundation.layering.PatternProvider patternProvider;

    public NodeMappingsWindowlet(RegionalController rc, Element e) {

        super(rc, e, false);
        patternProvider = rc.getHost().getContext().getLanguage()
                .getPatternProvider();

        // The tooltip is the toString of the item under the mouse, and null when the pointer is
        // over no row; the ToolTipManager registration below is what makes the tree ask for it.
        tree = new JTree() {
            @Override
            public String getToolTipText(MouseEvent me) {

                TreePath p = tree.getPathForLocation(me.getX(), me.getY());
                return p != null ? ((ItemTreeNode) p.getLastPathComponent()).getNode().toString() : null;
            }
        };

        ToolTipManager.sharedInstance().registerComponent(tree);

        tree.setCellRenderer(new com.miretra.widgets.TreeRendererAdapter(new ElementRenderer(browser)));
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        com.miretra.widgets.trees.TreeSupport.install(tree);

        statusPanel = new com.miretra.widgets.panels.MessagePanel(false);
        statusPanel.showMessage("");
        statusPanel.add(new JScrollPane(tree), new Integer(0));

        tree.getSelectionModel().addTreeSelectionListener(
                new SelectionRefresher(this, true));

        // PopupMenuContributor adds the add-to-resolver entry only when a resolver is shown and a
        // row is selected.
        popups.addContributor(new PopupMenuContributor());
        popups.addContributor(new com.miretra.widgets.popups.StandardPopupContributor());
        popups.addContributor(new ExcludeAction(rc, this));
        popups.install(tree);

        getPlacement().setDockableSides(63);

        worker = new SingleSlotThreadListener();

        // The group makes the radio items a single choice and reports the chosen AssociationFilter
        // to itemSelected.
        SelectionGroup p = new SelectionGroup(this);
        JMenu extra = addOptionsMenu("Show");

        addModeItem(extra, p, new AssociationFilter.UnassociatedAll());
        addModeItem(extra, p, new AssociationFilter.UnassociatedInDiagram());
        addModeItem(extra, p, new AssociationFilter.DirectAssociation());
        addModeItem(extra, p, new AssociationFilter.IndirectAssociation());

        addModeItem(extra, p, new AssociationFilter.ExcludedItems());

        // Starts with the first filter added, the unassociated-all mode.
        p.select(p.getValue(0));

        mappingView = new NodeTransfer(browser.getContext().getLanguage()
                .getPatternProvider(), browser.getRuntimeManager(), new NodeSelectionSource());
    }

    /**
     * Adds one radio item titled by the filter and binds that filter as the item's value in the
     * group.
     */
    private void addModeItem(JMenu extra, SelectionGroup p, AssociationFilter mode) {

        JRadioButtonMenuItem item = new JRadioButtonMenuItem(mode.getTitle());
        extra.add(item);
        p.add(item, mode);
    }

    /**
     * Uses a fixed title until a mode has been chosen; after that the mode builds the label from
     * the current layering item, which may be null.
     */
    public String getDefaultTitle() {

        return mode == null ? "Item mappings" : mode
                .getLabel(layeringItem);
    }

    public Component getContent() {

        return statusPanel;
    }

    /**
     * Before the models are swapped, an ItemTreeNode root of the old model is released, so tree
     * nodes built by an earlier task are let go once they are replaced.
     */
    public void setModel(TreeModel m) {

        if (tree.getModel() != null
                && tree.getModel().getRoot() instanceof ItemTreeNode) {

            ((ItemTreeNode) tree.getModel().getRoot()).release();
        }

        tree.setModel(m);
    }

    /**
     * Stops listening to the closing tree's MutableRuntime, so its edits no longer reach
     * editPerformed; a tree without that extension is ignored.
     */
    @Override
    protected void modelClosed(ItemTree it) {

        MutableRuntime rt = (MutableRuntime) it
                .getExtension(MutableRuntime.class);
        if (rt != null) {
            rt.removeEditListener(this);
        }
    }

    /**
     * Drops all state tied to the previous model, listens for edits on the new runtime and
     * refreshes. Because runtime is now null, that refresh shows an empty tree until navigation
     * supplies a resolver.
     */
    @Override
    protected void modelOpened(ItemTree il) {

        // The slice is cleared and the generation advanced under the same lock that RefreshTask
        // uses, so a task still running on the old tree cannot store its slice afterwards.
        synchronized (this) {
            slice = null;
            sliceGeneration++;
        }
        runtime = null;
        layeringItem = null;
        currentResult = null;

        MutableRuntime rt = (MutableRuntime) il
                .getExtension(MutableRuntime.class);
        if (rt != null) {
            rt.addEditListener(this);
        }

        refresh();
    }

    /**
     * Restores the tree state through TreeSupport; a failure is logged as a warning and not
     * rethrown.
     */
    @Override
    protected void modelRefreshed(ItemTree il, RefreshEvent t) {

        try {
            com.miretra.widgets.trees.TreeSupport.restoreState(tree);

        } catch (Exception e) {

            HeadwayLogger.warning(e.getMessage());
        }
    }

    /**
     * The selection must be a ScopedSelection, or the cast fails. getUnit yields null unless
     * exactly one cell is selected. A refresh runs only when there is no completed result, when
     * the resolver changed, or when the item changed under a mode that has a description.
     */
    public void navigated(NavigationSelection selection) {

        ScopedSelection sel = (ScopedSelection) selection;
        runtime = (LayerResolver) sel.getLayering();
        layeringItem = (LayerNode) sel.getUnit();

        if (currentResult == null || currentResult.runtime != runtime
                || (currentResult.item != layeringItem && mode.hasDescription())) {

            refresh();
        }
    }

    /**
     * Handles only edits to the resolver currently shown, and each such edit ends in refresh. For
     * an add, the tree row of the added node's pattern is detached at once and the model is
     * notified, so the row goes away before the new result arrives. Deletes, moves, merges,
     * renames, pastes, cuts and splits clear layeringItem, so the following refresh runs without
     * an item.
     */
    public void editPerformed(LayerAction e) {

        if (e.getModel() == runtime) {

            // update the tree model if we need to
            if (e instanceof AddOperation && currentResult != null) {

                Item treeNode = this.patternProvider.getHiNodeFor(
                        ((LayerNode) ((AddOperation) e).getNode()).getPattern(), project
                                .getItemTree());

                if (treeNode != null && currentResult != null
                        && currentResult.treeRoot != null) {

                    ItemTreeNode tn = currentResult.treeRoot.find(treeNode);
                    if (tn != null && tn.getParentNode() != null) {
                        ItemTreeNode parent = tn.getParentNode();

                        // The index has to be read before detach, because nodesWereRemoved needs
                        // the child's old position in its parent.
                        int childIndex = parent.getIndex(tn);
                        currentResult.treeRoot.detach(tn);
                        ((DefaultTreeModel) tree.getModel())
                                .nodesWereRemoved(parent,
                                        new int[] { childIndex }, new Object[] { tn });
                    }
                }

            } else if (e instanceof DeleteOperation || e instanceof MoveOperation
                    || e instanceof MergeOperation || e instanceof RenameOperation
                    || e instanceof PasteOperation
                    || e instanceof CutOperation || e instanceof SplitOperation) {

                layeringItem = null;
            }

            refresh();

        }
    }

    /**
     * Called by the SelectionGroup with the chosen filter; every mode switch recomputes the view.
     */
    public void itemSelected(Object item) {

        mode = (AssociationFilter) item;
        refresh();
    }

    /**
     * Cancels the running task and clears currentResult first, so navigated treats the view as
     * stale until a new task completes. There are three outcomes. With no resolver, the tree is
     * emptied and no message is shown. With a mode that has a description but no item, the
     * description is shown. Otherwise a task is started.
     */
    private void refresh() {

        worker.cancelCurrent();
        currentResult = null;

        setTitle(mode.getLabel(layeringItem));

        if (runtime != null) {
            if (layeringItem == null && mode.hasDescription()) {

                statusPanel.showMessage(mode.getDescription());

            } else {

                statusPanel.showMessage("Refreshing...");
                worker.start(new RefreshTask());
            }

        } else {

            setModel(new DefaultTreeModel(null));
            statusPanel.showMessage(null);
        }
    }

    /**
     * Stores the task as the current result, then posts the UI change through invokeLater. A null
     * treeRoot means nothing was collected and shows "(none)". For example, 1234 mappings give the
     * title suffix " (1,234)" in an English locale, and a global mode with at least one mapping
     * shows the title in red HTML.
     */
    public void threadCompleted(CancellableThread ct) {

        final RefreshTask t = (RefreshTask) ct;

        currentResult = t;

        SwingUtilities.invokeLater(new CancellableThread() {
            @Override
            public void execute() {

                if (t.treeRoot != null) {

                    String size = " ("
                            + NumberFormat.getInstance().format(t.mappings.size())
                            + ")";

                    String label = mode.getLabel(t.item) + size;

                    if (t.mappings.size() > 0 && mode.isGlobal()) {
                        label = "<html><font color=\"#C00000\">" + label
                                + "</font>";
                    }

                    setTitle(label);
                    setModel(new DefaultTreeModel(t.treeRoot
                            .getRoot()));
                    statusPanel.clearMessage();

                } else {

                    setModel(new DefaultTreeModel(null));
                    statusPanel.showMessage("(none)");
                }
            }
        });
    }

    /**
     * Logs the stack trace, then clears the tree on the Swing thread and shows the throwable's
     * text in the status panel.
     */
    public void threadFailed(CancellableThread ct, final Throwable t) {

        HeadwayLogger
                .info("Update error in NodeMappingsWindowlet. Stack trace follows");
        HeadwayLogger.logStackTrace(t);

        SwingUtilities.invokeLater(new CancellableThread() {
            @Override
            public void execute() {

                setModel(new DefaultTreeModel(null));
                statusPanel
                        .showMessage("<html>Refresh failed: " + t);
            }
        });
    }

    /**
     * The start, message and cancel callbacks need no action, because refresh has already shown
     * the pending state.
     */
    public void threadStarted(CancellableThread ct) {
    }

    public void threadMessage(CancellableThread ct, String msg) {
    }

    public void threadCancelled(CancellableThread ct) {
    }

    /**
     * Copies the project tree, the item, the resolver and the slice generation when it is
     * constructed, so later changes to the windowlet's fields do not change the values a running
     * task works from.
     */
    private class RefreshTask extends CancellableThread {

        final ItemTree rootNode;
        final LayerNode item;
        final LayerResolver runtime;

        ItemSet mappings;
        NodeIndex treeRoot;
        final int generation;

        RefreshTask() {

            super(NodeMappingsWindowlet.this);
            rootNode = project.getItemTree();
            item = layeringItem;
            runtime = NodeMappingsWindowlet.this.runtime;
            generation = sliceGeneration;
        }

        @Override
        protected void execute() throws Exception {

            // The slice is built once and reused by later tasks until modelOpened clears it; a task
            // begun before that neither reads nor stores it.
            Graph graph;
            synchronized (NodeMappingsWindowlet.this) {
                graph = generation == sliceGeneration ? slice : null;
            }
            // The slice is built outside the lock, so the UI thread is not held up during slicing;
            // two tasks that both miss the cache may each build a slice, and the later store is
            // the one kept.
            if (graph == null) {
                graph = rootNode.createSlice(browser.getContext()
                                .getLanguage().getCollaborationSlicer(), true);
                synchronized (NodeMappingsWindowlet.this) {
                    if (generation == sliceGeneration) {
                        slice = graph;
                    }
                }
            }

            // The result may be empty; treeRoot then stays null, and threadCompleted reports that
            // as "(none)".
            mappings = mode.collect(graph, runtime, item);

            if (mappings.size() > 0) {

                // The base is the common ancestor of all mapped items. If that ancestor is itself
                // mapped, its parent is used so that it still appears as a row. Example: mappings
                // A/B and A/C give base A, while mappings A and A/B give A's parent. A null result
                // falls back to the tree root.
                Item base = mappings.getCommonAncestor();

                if (mappings.contains(base)) {
                    base = base.getParent();
                }

                if (base == null) {
                    base = rootNode.getRoot();
                }

                // Every mapped item is added to an index rooted at the base item.
                treeRoot = new NodeIndex(base, mappingOptions, null);
                treeRoot.ensureAll(mappings);
            }
        }
    }

    /**
     * Returns the item of the selected row, or null; the tree allows at most one selected row.
     */
    public Item getSingleSelectedNode() {

        TreePath p = tree.getSelectionPath();
        return p == null ? null
                : ((ItemTreeNode) p.getLastPathComponent()).getNode();
    }

    @Override
    public HiSelection getHiSelection() {

        return SelectionSet.singleton(getSingleSelectedNode());
    }

    class PopupMenuContributor implements com.miretra.widgets.menus.PopupContributor {

        public void contribute(JPopupMenu pop, PopupContext pm) {

            if (runtime != null && getSingleSelectedNode() != null) {

                pop.add(new AddToRuntimeAction(runtime).asMenuItem());
            }
        }
    }

    /**
     * Converts the selected tree item to a layer node and performs an AddOperation through the
     * edit manager of the resolver captured when the menu was built. If the runtime manager has no
     * runtime, perform only logs.
     */
    private class AddToRuntimeAction extends BasicAction {

        private final LayerResolver runtime;

        AddToRuntimeAction(LayerResolver runtime) {

            super(browser.getUi().getActionFactory().create(
                    "Add to " + runtime.getName(), null));

            this.runtime = runtime;
        }

        @Override
        public final void perform(Action action) {

            if (browser.getRuntimeManager().getRuntime() != null) {
                addToRuntime(browser.getRuntimeManager().getRuntime());
            } else {
                HeadwayLogger
                        .info("CopySelectedCellHandler cannot run because the runtime is null (so button should be disabled)");
            }
        }

        void addToRuntime(MutableRuntime selectedRuntime) {

            LayerNode pi = mappingView.toLayerNode(getSingleSelectedNode());
            if (pi != null) {

                // Only a valid operation is performed; an invalid one is dropped without any
                // message.
                AddOperation cmd = new AddOperation(pi, runtime, null);
                if (cmd != null && cmd.isValid()) {
                    runtime.getEditManager().perform(cmd);
                }
            }
        }
    }

    /**
     * Gives NodeTransfer the tree component and its selected item.
     */
    class NodeSelectionSource implements NodeSource {

        public Component getComponent() {

            return tree;
        }

        public Item getSelectedNode() {

            return NodeMappingsWindowlet.this.getSingleSelectedNode();
        }
    }
}
