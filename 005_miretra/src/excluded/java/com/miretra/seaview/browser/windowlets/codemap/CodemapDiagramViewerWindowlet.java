/*
 * Hosts the levelized structure map as a windowlet: a layered diagram view, its scrolling panel,
 * and the action sets, context menus and toolbar options that drive it. Model lifecycle callbacks
 * (loaded, changed, repainted) and navigation events from other windowlets are turned into diagram
 * rebuilds, background runtime refreshes or queued per-node refresh tasks. Each path ends by
 * recomputing the selection, updating action states and broadcasting a CodemapEvent through the
 * host, so other views follow the map. The layering runtime behind the current diagram is the
 * shared state. Composition, partitioning and slicing change the runtime first and then refresh it
 * on the codemap view's task runner.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.ExpressionPattern;
import com.miretra.foundation.layering.ItemListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.operations.CellEditor;
import com.miretra.foundation.layering.operations.ExpandCellsOp;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.runtime.LayerEdge;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TagPartitioner;
import com.miretra.foundation.views.FilterPair;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.graph.Graph2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.LayeringGridBuilder;
import com.miretra.seaview.browser.LayeringManager2;
import com.miretra.seaview.browser.LayeringRuntime;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.RepaintEvent;
import com.miretra.seaview.browser.common.EmptyGraphProvider;
import com.miretra.seaview.browser.common.ExportAction;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.common.tagging.TagMenuBuilder;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.seaview.browser.windowlets.codemap.actions.ApplyLayersAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions2;
import com.miretra.seaview.browser.windowlets.codemap.actions.ModelPathWalker;
import com.miretra.seaview.browser.windowlets.codemap.actions.NodeRefreshTask;
import com.miretra.seaview.browser.windowlets.codemap.actions.SelectionAction;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.AbstractDiagramWindowlet;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.CompositionGraphWindowlet;
import com.miretra.seaview.pages.PageOptionsListener;
import com.miretra.seaview.pages.PlainNodeRenderer;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ToggleActionGroup;
import com.miretra.widgets.controller.ExpandableComponent;
import com.miretra.widgets.controller.export.DiagramExportSource;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.menus.ContextMenuEvent;
import com.miretra.widgets.menus.ContextMenuProvider;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.cells.AbstractCellNode;
import com.miretra.widgets.layering.cells.CellNode;
import com.miretra.widgets.layering.cells.DiagramCanvas;
import com.miretra.widgets.layering.cells.DiagramPanel;
import com.miretra.widgets.layering.cells.EdgeNode;
import com.miretra.widgets.layering.cells.LayerActionDispatcher;
import com.miretra.widgets.relations.RelationshipBuilder;

import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jdom.Element;

/**
 * Acts as the map widget's controller and listens to the layer model, the item model, option
 * persistence and project events. Most work must happen on the Swing event thread, because
 * handleNavigation refuses to run anywhere else.
 */
public class CodemapDiagramViewerWindowlet extends WindowletFrame implements ILWModelListener, ItemListener, OptionsStore, ProjectListener {

    /**
     * Pattern provider taken from the browser view when the windowlet is built. It is not read
     * again in the code here.
     */
    final PatternProvider patternProvider;

    /**
     * Scrolling panel that wraps mapWidget; getContent returns it, and it owns the filter warning
     * label and the canvas refresh.
     */
    private final DiagramPanel viewPanel;

    /**
     * The view
     */
    public final CodeMapLayeringView mapWidget;

    /**
     * The actions that operate on the model
     */
    private final CodeMapActions structuralActions;

    /**
     * Selection-driven actions that need the dependency graph windowlet, such as the uses and
     * used-by closure selections shown in the context menu.
     */
    private final CodeMapActions2 guiActions;

    /**
     * Exports the diagram. It is disabled while no model is loaded and enabled once onModelChanged
     * runs.
     */
    protected final ExportAction exportHandler;

    /**
     * Item currently under the mouse, not the selection; getStatusText reads it and
     * diagramItemHighlighted replaces it.
     */
    private Object selectedItem = null;

    /**
     * Toggles the visibility of the diagram panel's view component. It is enabled only while a
     * model is present.
     */
    public final OverviewToggle showOverview;

    /**
     * Toggles the panel's filter warning label. Its action is enabled under the same rule as
     * showOverview.
     */
    public final OverviewToggle showExclamation;

    /**
     * Toolbar toggles for composition, partitioning, dependencies and slicing. Their values seed
     * each new grid and are persisted by save and restore.
     */
    private OptionsPanel toolbarOptions;

    /**
     * Overrides default options that control the diagram itself
     */
    private final PlainNodeRenderer diagramOptions;

    /**
     * Handles a click on a layer
     */
    private DiagramClickHandler clickHandler = new DiagramClickHandler();

    /**
     * When true, renameCell returns at once and no cell editor opens.
     */
    private boolean renameBlocked = false;

    /**
     * The constructor must run on the event thread, because onModelLoaded(null) near its end calls
     * handleNavigation, which throws when off that thread.
     */
    public CodemapDiagramViewerWindowlet(RegionalController context, Element defn) {
        super(context, defn, true);

        patternProvider = browser.getContext().getBrowserView().getPatternProvider();

        // Refuses to build the windowlet at all when the brand has the code map disabled. The
        // exception propagates to whoever constructs the windowlet.
        if (!Branding.getBrand().isCodemapEnabled()) {
            throw new RuntimeException("Levelized Structure Map perspective not enabled for this brand. Sorry!");
        }

        context.getHost().addListener(this);

        // Built before the action sets because the GUI actions take it as their graph target for
        // selection-based dependency views.
        final CodemapDiagramViewerWindowlet.DependencyGraphWindowlet dependencyGraph = new DependencyGraphWindowlet(context, defn);

        BrowserView view = browser.getContext().getBrowserView();
        this.diagramOptions = new PlainNodeRenderer(view, browser.getApp().getPreferences(), true);
        if (view instanceof PageOptionsListener) this.diagramOptions.addOptionsListener(((PageOptionsListener) view));

        // The shared providers list is handed to the widget here and then cleared and refilled
        // below. The widget is built with the clickHandler field, which is already initialised at
        // this point.
        mapWidget = new CodeMapLayeringView(context, null, clickHandler, providers, diagramOptions, true, this);
        mapWidget.setController(this);
        mapWidget.initListeners();
        mapWidget.setBackground(new Color(235, 235, 219));
        ToolTipManager.sharedInstance().registerComponent(mapWidget);

        viewPanel = new DiagramPanel(mapWidget, browser.getApp().getPreferences());

        structuralActions = new CodeMapActions(context, mapWidget, this.viewPanel, this, browser.getApp().getOptions());
        guiActions = new CodeMapActions2(context, mapWidget, this.viewPanel, browser.getApp().getOptions(), dependencyGraph);

        exportHandler = new ExportLsmAction(browser);

        // Each toggle is built around a placeholder label and then pointed at the real component.
        // Its action starts disabled until updateActionStates sees a current model.
        showOverview = new OverviewToggle(new JLabel("Birds Eye View goes here"), "Show overview for large maps");
        showOverview.content = viewPanel.getView();
        showOverview.action.setEnabled(false);

        showExclamation = new OverviewToggle(new JLabel("Exclamation goes here"), "Show warning when LSM is filtered");
        showExclamation.content = viewPanel.warningLabel;
        showExclamation.action.setEnabled(false);

        // Registration order sets the order of the context-menu providers.
        providers.clear();
        providers.addProvider(new StructuralContextMenu(browser));
        providers.addProvider(new TagMenuBuilder(browser, this));
        providers.addProvider(new FullContextMenu(browser));
        providers.addProvider(new ExcludeAction(context, this));

        // toolbarOptions must exist before onModelLoaded runs, because that call and
        // onModelChanged both reset its composition toggle.
        toolbarOptions = new OptionsPanel(this, createMenu("Options"));
        mapWidget.filterBox = toolbarOptions.compositionToggle;

        // Starts in the no-model state: the diagram is cleared, a CodemapEvent with no primary is
        // broadcast, and every action gets an empty selection.
        onModelLoaded(null);
        updateActionStates((Component2[]) null);

        // Listens to the context for codemap model events through a separate listener bound to the
        // browser.
        context.addListener(new CodemapModelListener(browser));
    }

    public CodeMapActions getStructuralActions() {
        return structuralActions;
    }

    public CodeMapActions2 getGuiActions() {
        return guiActions;
    }

    public ExportAction getExportHandler() {
        return exportHandler;
    }

    /**
     * Returns the same fixed title whether or not a non-empty model is loaded.
     */
    public String getDefaultTitle() {
        if (mapWidget.currentModel != null && !mapWidget.currentModel.isEmpty()) {
            return "Levelized Structure Map (LSM)";
        }
        else return "Levelized Structure Map (LSM)";
    }

    public Component getContent() {
        return viewPanel;
    }

    /**
     * Shows the path of the highlighted item in the status bar.
     */
    @Override
    public String getStatusText() {
        // Cells whose pattern is an ExpressionPattern with a component show that component's full
        // path; other cells show their own name, and non-cell items show toString. Any exception
        // yields null, so the status bar shows nothing.
        try {
            if (selectedItem == null) return null;
            else {
                if (selectedItem instanceof Cell) {
                    Cell cell = (Cell) selectedItem;
                    if (!(cell.getPattern() instanceof ExpressionPattern) || cell.getPattern().getComponent() == null) return cell.getName();
                    else return cell.getPattern().getComponent().getPath(true);
                } else return selectedItem.toString();
            }
        } catch (Exception ignore) {
            // status text is optional
        }
        return null;
    }

    /**
     * Apply the composition filter
     *
     * @param composition
     */
    public void doUndoComposition(FilterPair composition) {
        // Uses the live diagram and dispatches a background refresh; a null diagram makes
        // applyComposition return without effect.
        applyComposition(composition, (LayerResolver) mapWidget.getDiagram(), true);
    }

    /**
     * Apply the composition filter
     *
     * @param composition
     * @param resolver
     * @param dispatch
     */
    private void applyComposition(FilterPair composition, LayerResolver resolver, boolean dispatch) {
        // dispatch is false only when a freshly built grid is configured in handleNavigation,
        // which then refreshes the runtime itself on the spot.
        if (resolver == null) return;
        LayeringRuntime runtime = (LayeringRuntime) resolver.getModel3();
        runtime.setFocusElement(composition);
        // Refreshes the warning flag straight after the focus element changes, so the label
        // reflects the new filter even before the refresh completes.
        updateEditState();
        if (dispatch)
            browser.getCodemapView().runTask(new RefreshTask(runtime, false, true));
    }

    /**
     * Flag the warning if a filter applies.
     */
    private void updateEditState() {
        // The warning is shown when the runtime's filter settings are enabled or the host's
        // current view has children, and it is cleared when there is no diagram.
        if (mapWidget == null || mapWidget.getDiagram() == null) viewPanel.warningLabel.filtered = false;
        else {
            LayeringRuntime runtime = (LayeringRuntime) mapWidget.getDiagram().getModel3();
            viewPanel.warningLabel.filtered = runtime.getSettings().enabled || host.getCurrentView().hasChildren();
        }
    }

    /**
     * Apply the given partitioner to the model.
     *
     * @param partitioner
     */
    public void doUndoPartitioning(Partitioner partitioner) {
        // Same entry pattern as doUndoComposition, applied to the partitioner.
        applyPartitioning(partitioner, (LayerResolver) mapWidget.getDiagram(), true);
    }

    /**
     * Apply the given partitioner to the model, refreshing if the partitioner has changed.
     *
     * @param partitioner
     * @param resolver
     * @param dispatch
     */
    private void applyPartitioning(Partitioner partitioner, LayerResolver resolver, boolean dispatch) {
        if (resolver == null) return;
        final LayeringRuntime runtime = (LayeringRuntime) resolver.getModel3();
        // Compared by reference: passing the partitioner already installed changes nothing and
        // starts no refresh. A new partitioner forces a rebuild without keeping focus.
        if (runtime.getPartitioner() != partitioner) {
            runtime.setContextMap(partitioner);
            if (dispatch)
                browser.getCodemapView().runTask(new RefreshTask(runtime, true, false));
        }
    }

    /**
     * Apply (or undo) slicing
     *
     * @param slice
     */
    public void doUndoSlicing(boolean slice) {
        // Turns structure-only mode on or off on the live diagram's runtime.
        applySlicing(slice, (LayerResolver) mapWidget.getDiagram(), true);
    }

    /**
     * Apply or undo slicing to the model
     *
     * @param structOnly
     * @param resolver
     * @param dispatch
     */
    private void applySlicing(boolean structOnly, LayerResolver resolver, boolean dispatch) {
        if (resolver == null) return;
        final LayeringRuntime runtime = (LayeringRuntime) resolver.getModel3();
        // Unlike partitioning, the flag is always written and, when dispatching, a forced rebuild
        // always runs even if the value is unchanged.
        if (structOnly) ((LayeringRuntime) resolver.getModel3()).setStructureOnly(true);
        else ((LayeringRuntime) resolver.getModel3()).setStructureOnly(false);
        if (dispatch)
            browser.getCodemapView().runTask(new RefreshTask(runtime, true, false));
    }

    @Override
    protected void onModelChanged(ItemTree model) {
        // A model is available, so export becomes possible and the composition filter starts out
        // off.
        exportHandler.setExportable(true);

        toolbarOptions.compositionToggle.setSelected(false);

        mapWidget.currentModel = model;

        browser.getCodemapHandler().setCurrentModel(model);
        // Registers for edits on the codemap runtime; onChanged removes the same listener.
        browser.getCodemapView().getRuntime().addListener(this);

        // With a runtime already holding nodes, the existing diagram is reloaded. Otherwise a
        // synthetic navigation builds a new grid.
        if (browser.getCodemapView().getRuntime().getFirstNode() != null) {
            mapWidget.reloadDiagram(true, true);

            // first thing we navigate to in LSM
            Item firstNode = model.getCollapsedRoot();
            // Descends while the item has exactly one child. For root to a, a to b, and b with
            // three children, the loop stops at b; a root with no children stays at the root.
            while (firstNode.getChildren().size() == 1) {// keep going until first node has more than one child
                firstNode = (Item) firstNode.getChildren().get(0);
            }
            // The root needs no focused refresh; any deeper start node is queued as expanded with
            // freshDiagram set.
            if (!firstNode.isRoot()) queueNodeRefresh(firstNode, false, true, true);
            viewPanel.refreshCanvas();
            // update selection as well as action states
            updateSelection(mapWidget.getSelectedItems2());
            updateTitle();
        } else {
            Item firstNode = model.getCollapsedRoot();
            while (firstNode.getChildren().size() == 1) {// keep going until first node has more than one child
                firstNode = (Item) firstNode.getChildren().get(0);
            }
            // A new Object as source keeps the event clear of handleNavigation's own-source
            // filters. Since it is not a CodemapEvent or selection event, it reaches the primary
            // branch that builds the grid when none exists.
            NavigationEvent event = new NavigationEvent(new Object(), firstNode);
            handleNavigation(event, true);
            viewPanel.refreshCanvas();
            // update selection as well as action states
            updateSelection(mapWidget.getSelectedItems2());
            updateTitle();
        }

        // Runs after either branch so the warning label matches the runtime that is now in place.
        updateEditState();
        updateTitle();

        if (!model.isEmpty()) SwingThreads.runOnEdt(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(mapWidget, "This model cannot be restructured as it contains duplicate items within the same folder." +
                        "\nPlease review your project settings (and remove obfuscated entries, for example).",
                        "Warning", JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    @Override
    protected void onChanged(ItemTree model) {
        // Resets per-model state: pick state, the handler's model, the runtime listener and the
        // hover item. This happens both before a new model arrives and in the no-model startup
        // path.
        mapWidget.clearPickState();
        browser.getCodemapHandler().setCurrentModel(null);
        // Guarded because the codemap view may not have a runtime yet, for example during
        // construction.
        if (browser.getCodemapView().getRuntime() != null) browser.getCodemapView().getRuntime().removeListener(this);
        this.selectedItem = null;
    }

    @Override
    protected void onModelLoaded(ItemTree model) {
        // The loaded model is not shown yet, so export is turned off until onModelChanged.
        exportHandler.setExportable(false);
        toolbarOptions.compositionToggle.setSelected(false);

        onChanged(model);

        // A null event takes the teardown branch of handleNavigation: the diagram is detached and
        // set to null.
        handleNavigation(null, false);
        updateTitle();
    }

    @Override
    protected void repaintContent(ItemTree model, RepaintEvent info) {
        // Reads the runtime of the current diagram, so a diagram must be present when repaint is
        // requested.
        LayeringRuntime runtime = (LayeringRuntime) mapWidget.getDiagram().getModel3();

        // Structural changes under tag partitioning need a full rebuild, because tags decide the
        // grouping. Every other repaint clears the focus and redraws the diagram in place on this
        // thread.
        if (info.isStructural() && runtime.getPartitioner() instanceof TagPartitioner) {
            browser.getCodemapView().runTask(new RefreshTask(runtime, true, false));
        } else {
            browser.getCodemapView().setFocus(null);
            mapWidget.refreshDiagram(true);
            viewPanel.refreshCanvas();
        }

        // update selection as well as action states
        updateSelection(mapWidget.getSelectedItems2());
        updateTitle();
    }

    @Override
    protected void dispatchChange(ItemTree model) {
        updateTitle();
    }

    /**
     * Does nothing until the windowlet has been placed in a frame.
     */
    public void updateTitle() {
        if (frame != null)
            frame.setTitle(getDefaultTitle());
    }

    /**
     * Navigation from the host always counts as a build request, so a missing diagram gets
     * created.
     */
    public void navigated(NavigationEvent event) {
        handleNavigation(event, true);
    }

    /**
     * Layer edits may arrive from worker threads; the diagram and Swing state are touched only on
     * the event thread.
     */
    public void editPerformed(final LayerAction d) {
        if (SwingUtilities.isEventDispatchThread())
            applyEdit(d);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyEdit(d);
                }
            });
    }

    /**
     * @param d
     */
    private void applyEdit(LayerAction d) {
        // Runs before the widget handles the operation, so the filter warning reflects the
        // runtime's settings at the time of the edit.
        updateEditState();

        mapWidget.handleOperation(d);

        updateTitle();

        // update selection as well as action states
        Component2[] selection = updateSelection(mapWidget.getSelectedItems2());

        // navigate to the new primary selection, if any
        Item primary = null;
        // An empty selection leaves primary null, so the broadcast event carries no primary item.
        if (selection != null && selection.length > 0) {
            primary = getNonNullPrimaryNode(selection);
        }

        // The event's source is this windowlet, so handleNavigation ignores it when the host
        // echoes it back.
        host.navigateTo(new CodemapEvent(this, primary, mapWidget.getDiagram(), selection, false));
        viewPanel.refreshCanvas();
    }

    /**
     * Get the current hi-selection for use in dependency calculations.
     */
    @Override
    public HighlightSelection getHiSelection() {
        // Returns null rather than an empty set when the widget reports no selection list.
        SelectionSet sel = null;

        List selected = mapWidget.getSelectedItems2();
        if (selected != null) sel = new SelectionSet(selected);

        return sel;
    }

    private void handleNavigation(NavigationEvent event, boolean build) {
        // Diagram and selection changes below touch Swing components directly.
        if (!SwingUtilities.isEventDispatchThread())
            throw new RuntimeException("must be on event thread");

        // ignore messages from ourself
        if (event != null && event.getSource() == this) return;

        // Events from the layering manager, the map widget and other diagram windowlets are
        // dropped as well as our own, so no two views keep re-navigating each other.
        if (event != null && event.getSource() instanceof LayeringManager2) return;

        if (event != null && event.getSource() == mapWidget) return;

        if (event != null && event.getSource() instanceof AbstractDiagramWindowlet) return;

        // An unsuppressed CodemapEvent from another source only refreshes its primary node. Its
        // expanded flag is passed on, and events from the notables windowlet are marked as such.
        if (event instanceof CodemapEvent
                && !((CodemapEvent) event).suppressed) {

            if (event.getPrimary() != null)
                queueNodeRefresh(event.getPrimary(), event.getSource() instanceof CodemapNotablesWindowlet, ((CodemapEvent) event).expanded, false);

            return;
        }
        if (event != null) {
            // An external selection is mirrored onto the map and the first item is scrolled into
            // view. An empty selection clears the map only when it comes from a tabbed pane.
            if (event instanceof ItemSelectionEvent) {
                Component2[] selection = ((ItemSelectionEvent) event).getSelection();
                if (selection != null && selection.length > 0) {
                    mapWidget.selectItems(selection, true, true, false);
                    mapWidget.scrollToItem(true, selection[0]);
                } else {
                    if (event.getSource() instanceof JTabbedPane)
                        mapWidget.selectItem((Component2) null, true, true, false);
                }
                updateSelection(mapWidget.getSelectedItems2());
            } else if (event instanceof WrappedItem) {
                updateSelection(mapWidget.getSelectedItems2());
            } else if (event.getPrimary() != null) {
                viewPanel.hideView();
                // With no diagram yet, a grid is built from the primary's root. The toolbar's
                // composition, partitioner and slicer are applied without dispatching, then the
                // runtime is refreshed synchronously before the grid becomes the diagram.
                if (mapWidget.getDiagram() == null) {
                    viewPanel.hideView();
                    LayeringGridBuilder gridBuilder = new LayeringGridBuilder(browser.getContext().getBrowserView());
                    gridBuilder.setRoot(event.getPrimary().getRoot());

                    final Container2 copy = gridBuilder.buildGrid(browser.getCodemapView().getRuntime());
                    applyComposition((FilterPair) toolbarOptions.compositionToggle.getValue(), (LayerResolver) copy, false);
                    applyPartitioning((Partitioner) toolbarOptions.partitionerToggle.getValue(), (LayerResolver) copy, false);
                    applySlicing(toolbarOptions.slicerToggle.isSelected(), (LayerResolver) copy, false);
                    ((MutableRuntime) copy.getModel3()).prepareAndRefreshRuntime();

                    mapWidget.setDiagram(copy, true);

                    // The root is already shown by the new grid; a deeper primary is queued with
                    // freshDiagram set so the refresh can treat the diagram as new.
                    if (event.getPrimary() != null && event.getPrimary() != event.getPrimary().getRoot()) {
                        queueNodeRefresh(event.getPrimary(), event.getSource() instanceof CodemapNotablesWindowlet, true, true);
                    }
                } else {
                    // Existing diagram: only the primary is queued, expanded but not as a fresh
                    // diagram.
                    if (event.getPrimary() != null) {
                        queueNodeRefresh(event.getPrimary(), event.getSource() instanceof CodemapNotablesWindowlet, true, false);
                    }
                }
                Component2[] selection2 = updateSelection(mapWidget.getSelectedItems2());

                // Rebroadcasts under this windowlet's own source, which handleNavigation filters
                // out, so the echo cannot loop.
                host.navigateTo(new CodemapEvent(this, event.getPrimary(), mapWidget.getDiagram(), selection2, false, false));
            }
        } else {
            // no event therefore no selection
            viewPanel.hideView();
            // Detaches from the old diagram's model before dropping it, so its edits no longer
            // reach editPerformed.
            if (mapWidget.getDiagram() != null)
                this.mapWidget.getDiagram().getModel3().removeListener(this);
            mapWidget.setDiagram(null, false);
            Component2[] selection2 = updateSelection(mapWidget.getSelectedItems2());
            host.navigateTo(new CodemapEvent(this, null, mapWidget.getDiagram(), selection2, false, true));
        }
        updateTitle();
    }

    /**
     * Queued on the codemap view rather than run, so node refreshes run after tasks already
     * queued. The resolver is whatever diagram is current when queueing.
     */
    private void queueNodeRefresh(Item item, boolean fromNotables, boolean expanded, boolean freshDiagram) {
        LayerResolver resolver = (LayerResolver) mapWidget.getDiagram();
        browser.getCodemapView().queueTask(new NodeRefreshTask(item, resolver, null, fromNotables, expanded, freshDiagram,
                browser.getContext().getBrowserView()));
    }

    /**
     * Single place where selection changes reach the actions and the toolbar. The toolbar is
     * enabled only while a model is current.
     */
    private Component2[] updateSelection(List items) {
        Component2[] selection = convert(items);
        updateActionStates(selection);
        toolbarOptions.updateEnabled(mapWidget.currentModel != null);
        return selection;
    }

    /**
     * Never returns null: a null or empty list gives a zero-length array, so callers can pass it
     * straight to the action sets.
     */
    public Component2[] convert(List items) {
        Component2[] selection;
        if (items != null && !items.isEmpty()) {
            selection = new Component2[items.size()];
            items.toArray(selection);
        } else {
            selection = new Component2[0];
        }
        return selection;
    }

    /**
     * Accepts null, as the constructor passes, and forwards it unchanged to both action sets.
     */
    private void updateActionStates(Component2[] selection) {
        structuralActions.updateStates(selection);
        guiActions.updateStates(selection);
        showOverview.action.setEnabled(mapWidget.currentModel != null);
        if (showExclamation != null) {
            showExclamation.action.setEnabled(mapWidget.currentModel != null);
        }
    }

    public void diagramItemHighlighted(Object item) {
        // Compared by reference; hovering the same item again does not refresh the status bar.
        if (this.selectedItem != item) {
            this.selectedItem = item;
            refreshStatus();
        }
    }

    public void diagramItemSelected(JComponent component, List items) {
        Component2[] selection = updateSelection(items);
        Item nonNullPrimaryNode = getNonNullPrimaryNode(selection);
        // Broadcasts with the clicked component as source, so handleNavigation in this windowlet
        // does not drop it as self-sourced. Activation follows the broadcast.
        host.navigateTo(new DiagramSelectionEvent(component, nonNullPrimaryNode, mapWidget.getDiagram(), selection));
        super.activate();
    }

    public Item getNonNullPrimaryNode(Component2[] selection) {
        Item primary = null;
        if (selection != null && selection.length > 0) {
            // Only the first selected item decides the primary; later items are ignored.
            if (selection[0] instanceof Cell) {
                Cell cell = (Cell) selection[0];
                // walk up the cells until one maps onto an item
                for (; primary == null && cell != null; primary = cell.getPattern().getComponent(), cell = cell.getParent()) {}
                // When no cell in the chain maps to an item, the root of the current view stands
                // in.
                if (primary == null) {
                    primary = host.getCurrentView().root;
                }
            }
        } else {
            primary = host.getCurrentView().root;
        }
        return primary;
    }

    public void diagramItemDoubleClicked(JComponent component, List items, Object target, boolean immediate) {
        // A multi-item double click expands all items that map to CellNodes together, anchored on
        // the first one found; other node kinds are skipped.
        if (items != null && items.size() > 1) {
            List cells = new ArrayList<>();
            CellNode first = null;
            for (Object item : items) {
                AbstractCellNode node = mapWidget.model.getCellNode((Component2) item);
                if (node instanceof CellNode) {
                    CellNode cellNode = (CellNode) node;
                    cells.add(cellNode.getItem());
                    if (first == null) {
                        first = cellNode;
                    }
                }
            }
            if (cells != null && cells.size() > 0) {
                viewPanel.hideView();
                clickHandler.doubleClickCells(first, immediate, cells);
            }
        }
        // The clicked target is handled after any multi-selection expand, so both can run for one
        // double click.
        if (target != null) {
            if (target instanceof CellNode) {
                CellNode cellNode = (CellNode) target;
                // A cell whose component has no children cannot be expanded, so nothing further
                // happens.
                if (cellNode.getItem().getPattern().getComponent() != null && cellNode.getItem().getPattern().getComponent().getChildren().size() == 0) {
                    return;
                }
                if (cellNode != null) {
                    viewPanel.hideView();
                    clickHandler.doubleClickCell(cellNode, immediate);
                }
            } else if (target instanceof EdgeNode) {
                EdgeNode edge = (EdgeNode) target;
                // Double-clicking an edge only logs a description of the relationship it
                // represents; the diagram does not change.
                Relationship relationship = new RelationshipBuilder("Item", (LayerEdge) edge.getEdge(), true).build();
                HeadwayLogger.info("Expand to " + relationship.getDescription());
            }
        }
    }

    public JCheckBoxMenuItem getShowOverviewItem() {
        return showOverview.menuItem;
    }

    public JCheckBoxMenuItem getShowExclamationItem() {
        return showExclamation.menuItem;
    }

    /**
     * Everything is kept under one named section. Toggles store both their chosen index and
     * whether they are on.
     */
    public void save(NestedOptions options) {
        final NestedOptions section = options.getOrCreateSection("CodemapDiagramViewerWindowlet");

        section.setInt("partitionerI", toolbarOptions.partitionerToggle.getIndex());
        section.setBoolean("partitionerOn", toolbarOptions.partitionerToggle.isSelected());
        section.setInt("compositionI", toolbarOptions.compositionToggle.getIndex());
        section.setBoolean("compositionOn", toolbarOptions.compositionToggle.isSelected());
        section.setInt("dependenciesI", toolbarOptions.dependenciesToggle.getIndex());
        section.setBoolean("dependenciesOn", toolbarOptions.dependenciesToggle.isSelected());

        section.setBoolean("slicerB", toolbarOptions.slicerToggle.isSelected());

        section.setBoolean("showCMOverrides", diagramOptions.getOverrides());
        section.setBoolean("showCMViolations", diagramOptions.getViolations());
        section.setBoolean("showCMRedBorder", diagramOptions.getRedBorder());
        section.setBoolean("showCMNameOnCell", diagramOptions.getNameOnCell());
        section.setInt("showCMDependencies", diagramOptions.getDependencies());
        section.setBoolean("showCMDependenciesOnMouseOver", diagramOptions.getDependenciesOnMouseOver());
        section.setBoolean("showCMLocalEdgesOnly", diagramOptions.getLocalEdgesOnly());
        section.setBoolean("showCMExpandCollapseButtons", diagramOptions.getExpandCollapseButtons());
        section.setBoolean("showCMShowOverview", getShowOverviewItem().isSelected());
        section.setBoolean("showCMShowExclamation", getShowExclamationItem().isSelected());

        section.setBoolean("minimiseDiagramSpace", diagramOptions.getMinimiseSpace());
        section.setBoolean("minimiseDiagramHeight", diagramOptions.getMinimiseHeight());
        // animation options
        section.setInt("durationToPanToItemOffScreen", DiagramCanvas.panAnimationMillis);
        section.setInt("durationToAnimateNodeBounds", DiagramCanvas.defaultAnimationMillis);
    }

    public void restore(NestedOptions options) {
        // Missing keys fall back to the defaults given here: toggles off at index 0, red border
        // and violations on, overview and warning on.
        final NestedOptions section = options.getOrCreateSection("CodemapDiagramViewerWindowlet");
        toolbarOptions.partitionerToggle.setIndex(section.getInt("partitionerI", 0));
        toolbarOptions.partitionerToggle.setSelected(section.getBoolean("partitionerOn", false));
        toolbarOptions.compositionToggle.setIndex(section.getInt("compositionI", 0));
        toolbarOptions.compositionToggle.setSelected(section.getBoolean("compositionOn", false));
        toolbarOptions.dependenciesToggle.setIndex(section.getInt("dependenciesI", 0));
        toolbarOptions.dependenciesToggle.setSelected(section.getBoolean("dependenciesOn", false));
        toolbarOptions.slicerToggle.setSelected(section.getBoolean("slicerB", false));

        diagramOptions.setRedBorder(section.getBoolean("showCMRedBorder", true));
        diagramOptions.setViolations(section.getBoolean("showCMViolations", true));
        diagramOptions.setDependenciesOnMouseOver(section.getBoolean("showCMDependenciesOnMouseOver", false));
        diagramOptions.setLocalEdgesOnly(section.getBoolean("showCMLocalEdgesOnly", false));

        diagramOptions.setMinimiseSpace(section.getBoolean("minimiseDiagramSpace", false));
        diagramOptions.setMinimiseHeight(section.getBoolean("minimiseDiagramHeight", false));

        diagramOptions.setDependencies(section.getInt("showCMDependencies", 0));

        // animation options
        DiagramCanvas.panAnimationMillis = section.getInt("durationToPanToItemOffScreen", DiagramCanvas.panAnimationMillis);
        DiagramCanvas.defaultAnimationMillis = section.getInt("durationToAnimateNodeBounds", DiagramCanvas.defaultAnimationMillis);

        // Runs only after all toolbar toggles have been restored above, so their restored state is
        // what reaches the renderer.
        toolbarOptions.applyTo(diagramOptions);
        // Going through OverviewToggle.setSelected also checks or unchecks the matching menu item.
        showOverview.setSelected(section.getBoolean("showCMShowOverview", true));
        showExclamation.setSelected(section.getBoolean("showCMShowExclamation", true));
    }

    private ExpandCellsOp createCodemapAction(Cell cell, boolean immediate) {
        // need to get a code-map graph
        final Graph2 from = host.getCurrentView().findNodeFor(browser.getContext().getBrowserView().getCodemapSlicer(), true);
        LayerResolver resolver = (LayerResolver) mapWidget.getDiagram();
        return new ModelPathWalker(resolver, cell, from, browser.getContext().getBrowserView(), immediate);
    }

    public void renameCell(AbstractCellNode cell) {
        // The cell to edit comes from the first selected item, not from the argument, so at least
        // one item must be selected and it must be a LayerNode.
        if (this.renameBlocked) return;
        LayerNode node = (LayerNode) mapWidget.getSelectedItems2().get(0);
        AbstractCellNode cellNode = mapWidget.model.getCellNode(node);

        // Cell bounds are in diagram space; shifting them by the camera's translation gives
        // component coordinates, which are then converted to screen coordinates to place the
        // editor.
        PAffineTransform pAffineTransform = mapWidget.getCamera().getViewTransform();
        Rectangle newPos = new Rectangle(cellNode.getBounds().getBounds());
        newPos.translate((int) pAffineTransform.getTranslateX(), (int) pAffineTransform.getTranslateY());

        Point p = new Point(newPos.x, newPos.y);
        SwingUtilities.convertPointToScreen(p, mapWidget.getComponent());

        // The editor runs as an operation on the diagram's model, so it follows the same path as
        // other layer edits.
        mapWidget.getDiagram().getModel3().perform(
                new CellEditor(this.dialog, mapWidget.getDiagram(), node, p, newPos, mapWidget.getDiagramUIFactory().createDefaultInteraction(), mapWidget));
    }

    /**
     * Each project lifecycle event only refreshes the title; the diagram is driven by model
     * callbacks instead.
     */
    public void projectOpened(Project prog) {
        updateTitle();
    }

    public void projectLoaded(Project prog) {
        updateTitle();
    }

    public void projectCompared(Project prog, Snapshot comp) {
        updateTitle();
    }

    public void projectDecorated(Project prog) {
        updateTitle();
    }

    public void projectUnloaded(Project prog) {
        updateTitle();
    }

    public void projectUpdated(Project prog) {
        updateTitle();
    }

    public void projectClosed(Project prog) {
        updateTitle();
    }

    /**
     * A perspective change may alter which actions apply, so states are recomputed from the
     * current selection without navigating.
     */
    public void projectPerspectiveChanged(PerspectiveFrame perspective) {
        updateSelection(mapWidget.getSelectedItems2());
    }

    /**
     * Overload for callers holding an untyped reference; the cast fails for anything that is not
     * an AbstractCellNode.
     */
    public void renameCell(Object o) {
        this.renameCell((AbstractCellNode) o);
    }

    /**
     * Handles expand and collapse requests from cells on the diagram.
     */
    class DiagramClickHandler extends LayerActionDispatcher {

        /**
         * Takes its pattern provider from the browser view rather than from the patternProvider
         * field, which is not yet assigned while field initialisers run.
         */
        public DiagramClickHandler() {
            super(CodemapDiagramViewerWindowlet.this.browser.getContext().getBrowserView().getPatternProvider(), false);
        }

        /**
         * Passes a List of the single item to {@link #expandLayers(java.util.List, boolean)}
         */
        @Override
        protected void expandLayer(CellNode cell, boolean ljm) {
            List select = new ArrayList<>();
            select.add(cell.getItem());

            this.expandLayers(select, ljm);
        }

        @Override
        protected void expandLayers(List items, boolean ljm) {
            // Each operation is applied to the model of the resolver that the action itself
            // carries, not to the windowlet's current diagram.
            ApplyLayersAction d = new ApplyLayersAction(items, ljm);
            d.getResolver().getModel3().apply(d);
        }

        @Override
        protected void collapseLayer(final CellNode cell, boolean immediate) {
            // Collapsing applies a SelectionAction built from the cell's item, through the same
            // resolver-owned model path.
            SelectionAction d = new SelectionAction(cell.getItem(), immediate);
            d.getResolver().getModel3().apply(d);
        }

        /**
         * Expands via a code-map graph.
         */
        @Override
        protected void expandFromPhysical(CellNode cell, boolean immediate) {
            // Expands along the codemap graph path built by createCodemapAction, rather than by
            // layer.
            final ExpandCollapseOp action = createCodemapAction(cell.getItem(), immediate);
            action.getResolver().getModel3().apply(action);
        }

    }

    /**
     * Toggles the visibility of an overview, or otherwise of some other component
     */
    private class OverviewToggle extends ToggleActionGroup {

        /**
         * The component whose visibility we are toggling
         */
        Component content;

        /**
         * Action whose handler is this group; the check-box menu item below shares it.
         */
        final HandlerAction action;

        final JCheckBoxMenuItem menuItem;

        /**
         * Content may be replaced after construction, as the windowlet's constructor does, because
         * onToggle reads the field each time.
         */
        OverviewToggle(Component content, String name) {
            this.content = content;

            action = new HandlerAction(name);
            action.setHandler(this);
            menuItem = new JCheckBoxMenuItem(action);
        }

        @Override
        public void onToggle(Action act, boolean selected) {
            // Expandable content is collapsed when the toggle is selected and expanded when it is
            // cleared; any other component is shown exactly while selected.
            if (content instanceof ExpandableComponent) (((ExpandableComponent) content)).setExpanded(!selected);
            else content.setVisible(selected);
        }

        @Override
        public void setSelected(boolean selected) {
            // Keeps the check-box menu item in step when selection is set in code, for example by
            // restore.
            super.setSelected(selected);
            menuItem.setSelected(selected);
        }
    }

    /**
     * Dependency graph for the items selected on the map.
     */
    private class DependencyGraphWindowlet extends CompositionGraphWindowlet {

        /**
         * Sets two delays on the inner diagram windowlet, 500 and 300 milliseconds.
         */
        public DependencyGraphWindowlet(RegionalController context, Element defn) {
            super(context, defn);
            diagramWindowlet.setDelay(true, 500);
            diagramWindowlet.setDelay(false, 300);
        }

        @Override
        protected boolean hasPatterns() {
            // Always false, so this graph is built without patterns.
            return false;
        }

        /**
         * Only follows navigation while the content is showing.
         */
        @Override
        public void navigated(NavigationEvent event) {
            // Navigation is ignored while hidden, so the graph does no work until the dialog shows
            // it.
            if (this.isShowingContent()) super.navigated(event);
        }

        @Override
        public void showDialog(JFrame frame) {
            // Clears the graph before showing; after the dialog is shown the graph follows the
            // map's current primary item, so it opens on the live selection.
            navigated(new NavigationEvent(this, null));
            super.showDialog(frame);
            navigated(new NavigationEvent(this, getNonNullPrimaryNode(convert(mapWidget.getSelectedItems2()))));
        }

        // does nothing as these actions are done on the main diagram
        @Override
        public void handleDoubleClick(Item center) {
        }

        @Override
        public String getDefaultTitle() {
            return "Dependency graph";
        }

        @Override
        public String getTitle() {
            // Falls back to the plain title when there is no graph or the empty placeholder graph.
            if (currentGraph == null || currentGraph == EmptyGraphProvider.getInstance()) return getDefaultTitle();
            else return (getDefaultTitle() + " for child items of " + currentGraph);
        }

        @Override
        protected String getEmptyMessage() {
            return "Nothing to display for this selection ...";

        }

        @Override
        protected String getEmptyModelMessage() {
            return "Selected item contains no child items ...";
        }

        @Override
        protected boolean hasSideBar() {
            return false;
        }
    }

    /**
     * Exports the map diagram.
     */
    class ExportLsmAction extends ExportAction {

        ExportLsmAction(ProjectBrowser browser) {
            // The export setting key picks this exporter's saved settings, and the diagram widget
            // is registered as the export source.
            super(browser, CodemapDiagramViewerWindowlet.this.host.getHost().getOptions().getExportSettings().getString("codemap-export-lsm"));
            exportChooser.addSource(new DiagramExportSource(mapWidget));
        }

        @Override
        public void perform(Action a) {
            // Nothing is exported without a diagram. When the diagram has a name, it becomes the
            // suggested file name.
            if (mapWidget == null || mapWidget.getDiagram() == null) return;
            String name = mapWidget.getDiagram().getName();
            if (name != null) exportChooser.setFileName(name);
            super.perform(a);
        }
    }

    /**
     * Background refresh task.
     */
    private class RefreshTask extends Job {

        /**
         * The model to be refreshed.
         */
        public final LayeringRuntime runtimeModel;

        public final boolean keepFocus;

        public final boolean forceRebuild;

        /**
         * forceRebuild is stored only on the task; keepFocus is passed to the CodemapEvent sent
         * once the refresh ends.
         */
        RefreshTask(LayeringRuntime runtimeModel, boolean forceRebuild, boolean keepFocus) {
            super("Refreshing map", false, false);
            this.runtimeModel = runtimeModel;
            this.keepFocus = keepFocus;
            this.forceRebuild = forceRebuild;
        }

        @Override
        protected Object execute() throws Exception {

            // trigger recomputation of the model
            final Task task = new Task(this, this.getName());

            // Brackets the synchronous runtime recomputation with task start and end notifications
            // so progress is reported while it runs off the event thread.
            onTaskStart(task);
            runtimeModel.prepareAndRefreshRuntime();
            onTaskEnd(task);

            // All Swing and selection work after the refresh is sent back to the event thread.
            SwingThreads.runOnEdt(new CancellableThread() {
                @Override
                protected void execute() throws Exception {
                    updateTitle();
                    Component2[] selection = updateSelection(mapWidget.getSelectedItems2());

                    Item primary = null;
                    if (selection != null && selection.length > 0) {
                        primary = getNonNullPrimaryNode(selection);
                    }
                    // With a selection, its primary is used, or the collapsed root when none maps.
                    // Without one, the single-child chain below the collapsed root is followed, as
                    // onModelChanged does.
                    if (selection != null && selection.length != 0) {
                        if (primary == null) primary = host.getCurrentView().getCollapsedRoot();
                    } else {
                        primary = host.getCurrentView().getCollapsedRoot();
                        while (primary.getChildren().size() == 1) {// keep going until first node has more than one child
                            Item _primary = (Item) primary.getChildren().get(0);
                            primary = _primary;
                        }
                    }

                    // The source is the inner thread object, so this windowlet's own-source check
                    // in handleNavigation does not drop this event.
                    host.navigateTo(new CodemapEvent(this, primary, mapWidget.getDiagram(), selection, false, keepFocus));

                    viewPanel.refreshCanvas();
                }
            });
            return this;
        }
    }

    /**
     * Basic structural operations for the code map representation
     */
    class StructuralContextMenu implements ContextMenuProvider {

        /**
         * The browser argument is not used; the menu reads the windowlet's action sets directly.
         */
        public StructuralContextMenu(ProjectBrowser browser) {
        }

        public void populateMenu(JPopupMenu menu, ContextMenuEvent event) {
            // Filter actions only; FullContextMenu adds the editing actions.
            menu.add(structuralActions.filterIn.getMenuItem());
            menu.add(structuralActions.filterOut.getMenuItem());
            menu.add(structuralActions.unfilterContents.getMenuItem());
        }
    }

    /**
     * Full context menu for the code map representation.
     */
    class FullContextMenu implements ContextMenuProvider {

        public FullContextMenu(ProjectBrowser browser) {
        }

        public void populateMenu(JPopupMenu menu, ContextMenuEvent event) {
            menu.add(structuralActions.delete.getMenuItem());
            menu.add(structuralActions.paste.getMenuItem());
            menu.add(structuralActions.copyName.getMenuItem());

            menu.addSeparator();
            final JMenu selectMenu = new JMenu("Select");
            selectMenu.add(guiActions.usesClosureAction.getMenuItem());
            selectMenu.add(guiActions.usedByClosureAction.getMenuItem());
            menu.add(selectMenu);

            menu.addSeparator();
            final JMenu renameMenu = new JMenu("Rename");
            renameMenu.add(structuralActions.rename.getMenuItem());
            renameMenu.add(structuralActions.prefixParent.getMenuItem());
            renameMenu.add(structuralActions.prefixPath.getMenuItem());
            menu.add(renameMenu);

            final JMenu addMenu = new JMenu("Add");
            // Dependency items are added only when currently enabled, so the Add submenu may hold
            // only the entity, folder and comment items.
            if (structuralActions.dependency.getMenuItem().isEnabled())
                addMenu.add(structuralActions.dependency.getMenuItem());
            if (structuralActions.dependencyReversed.getMenuItem().isEnabled())
                addMenu.add(structuralActions.dependencyReversed.getMenuItem());

            addMenu.add(structuralActions.addEntity.getMenuItem());
            addMenu.add(structuralActions.addFolder.getMenuItem());
            addMenu.add(structuralActions.comment.getMenuItem());
            menu.add(addMenu);

            menu.add(structuralActions.wrap.getMenuItem());
            menu.add(structuralActions.unwrap.getMenuItem());
            menu.add(structuralActions.tidy.getMenuItem());
            menu.add(structuralActions.deepTidy.getMenuItem());

            final JMenu flatten = new JMenu("Flatten");
            flatten.add(structuralActions.flattenEntity.getMenuItem());
            flatten.add(structuralActions.flattenFolder.getMenuItem());
            menu.add(flatten);

            menu.add(structuralActions.realize.getMenuItem());

            menu.addSeparator();
            final JMenu expandCollapse = new JMenu("Expand/Collapse");
            expandCollapse.add(structuralActions.expand.getMenuItem());
            expandCollapse.add(structuralActions.expandCollapse.getMenuItem());
            // An enabled collapse-all replaces the whole Expand/Collapse submenu; otherwise the
            // submenu is added.
            if (structuralActions.collapseAll.getMenuItem().isEnabled()) {
                menu.add(structuralActions.collapseAll.getMenuItem());
            } else menu.add(expandCollapse);
        }
    }
}
