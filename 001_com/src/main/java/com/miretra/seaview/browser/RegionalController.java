package com.miretra.seaview.browser;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hiView.filter.DefaultFilter;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.util.UndoHistory;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.actions.CommandAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * This object encapsulates most of the state information pertaining to a browser
 * region.
 */
public class RegionalController {

    /**
     * Construct a new controller.
     */
    public RegionalController(BrowserController bc) {
        browserController = bc;
        // The region starts on the default slice; setSlice replaces it and reloads only while a
        // hiview is showing.
        slice = bc.getSettings().getLanguagePack().getDefaultView();

        upAction = bc.getSettings().getProvider().getAction("up");
        backAction = bc.getSettings().getProvider().getAction("back");
        forwardAction = bc.getSettings().getProvider().getAction("forward");
        // Registration happens last, so every field set above is in place when the browser
        // controller first sees this region.
        bc.addRegionalController(this);
    }

    public final BrowserController getBrowserController() {
        return browserController;
    }

    public final GraphRequest getLastItem() {
        return lastItem;
    }

    public final GraphRequest getCurrentItem() {
        // Reads the top of the navigation history. This can differ from lastItem when a broadcast
        // is replayed from history or is not pushed.
        return (GraphRequest)history.peek();
    }

    /**
     * Return the slice of the hiview that this region is focused on.
     */
    public final ModelProvider getSlice() {
        return slice;
    }

    /**
     * Return the hiview the region is currently displaying. May be null.
     */
    public final HierarchyModel getHiView() {
        return hiView;
    }

    /**
     * The view model of this region: the hiview it is displaying. May be null.
     */
    public final HierarchyModel getViewModel() {
        return hiView;
    }

    /**
     * 0 means nothing loaded, 1 means a background load job was started, and 2 means a hiview is
     * open.
     */
    final int getLoadState() {
        return loadState;
    }

    public final void setCollaborationEnabled(boolean enabled) {
        this.collaborationEnabled = enabled;
    }

    public final void setArchEnabled(boolean enabled) {
        this.archEnabled = enabled;
    }

    public final void setCodemapEnabled(boolean enabled) {
        this.codemapEnabled = enabled;
    }

    public final void addRegionListener(NavigationObserver rl) {
        regionListeners.add(rl);
    }

    public final void addChangeListener(NavigationEventListener nel) {
        // Duplicates are ignored here, unlike addRegionListener, so each change listener is
        // notified once per broadcast.
        if (!changeListeners.contains(nel)) {
            changeListeners.add(nel);
        }
    }

    /**
     * Clear all the current tree/graph structures from memory, and force a reload
     * of the tree this region is focused on.
     */
    public final void reset() {

        // remove this view so it won't be reloaded again when we call load
        browserController.getCurrentModel().removeView(slice);
        // With no pending request, hiViewOpened falls back to the first branching node instead of
        // restoring the previous focus.
        pendingRequest = null;
        lastItem = null;

        final HierarchyModel old = hiView;
        hiView = null;
        history.clear();
        updateActions();
        loadState = 0;

        // Listeners get onUpdate with the old tree here, not onClose as in projectUnloaded.
        for (int i = 0; i < regionListeners.size(); i++) {
            NavigationObserver rl = regionListeners.get(i);
            rl.onUpdate(old);
        }

        // If the cached view is ready it reopens synchronously; otherwise a background job loads
        // it.
        loadSlice(slice, browserController.getCurrentModel());
    }

    /**
     * Load any necessary data structures for the given view definition. If some of
     * the structures are missing the structures will be loaded off the event thread
     * in a background operation, and then {@link #hiViewOpened(ViewTree)} will
     * be called when the view is available. If all of the necessary structures
     * are available immediately, {@link #hiViewOpened(ViewTree)} will be called
     * synchronously.
     */
    private final void loadSlice(ModelProvider viewSlice, ModelHolder mh) {

        HierarchyModel h = mh.getView(viewSlice);

        // Even a cached view needs a job while any architecture, metrics, collaboration or codemap
        // step is still outstanding.
        if (!isReady(h)) {
            loadState = 1;
            new HiViewLoadJob(this, mh).start();
        } else {
            hiViewOpened(h);
        }
    }

    /**
     * This method is called after a new project has been opened. If the region
     * is not in its unloaded state, the previous project is unloaded first.
     * Then the view for this region's slice is loaded.
     */
    final void projectLoaded(ModelHolder mh) {
        SwingInvoker.checkEventThread(true);
        // A nonzero state triggers an unload without keeping focus. In state 1 hiView is still
        // null, so projectUnloaded only logs and the state stays 1.
        if (loadState != 0) {
            HeadwayLogger.info("Warning: State error in RegionalController on call to project loaded ");
            projectUnloaded(null, false);
        }
        loadSlice(slice, mh);
    }

    /**
     * Return true if the supplied view tree is ready to be displayed in this
     * region. All of the data structures need to be in place before the region is
     * ready to handle the view.
     */
    private boolean isReady(HierarchyModel h) {

        if (h != null) {
            // Each check gets a null job, so it only reports whether work is outstanding without
            // doing it; && stops at the first one that is.
            boolean populated = !checkArchitecture(h, null, browserController.getModelNavigator()) &&
                !checkArchitecture(h, null, browserController.getSpecNavigator()) &&
                !computeMetrics(h, null) && !initCollaboration(h, null) && !computeCodemaps(h, null);
            return populated;
        } else {
            return false;
        }
    }

    /**
     * Tells the controller that a hiview is available for display in the associated
     * region.
     */
    final void hiViewOpened(HierarchyModel v) {

        // A second open while a view is showing (a load the perspective switch started while the
        // project was still loading, then the project-loaded one) unloads the old view and opens
        // the new tree, as projectLoaded reloads after its state error.
        if (hiView != null) {
            // ought not to happen
            HeadwayLogger.info(
                    "Warning: State error in RegionalController on call to "
                            + "hiview opened (previous hiview still in memory on call to load)");
            projectUnloaded(null, false);
        }

        hiView = v;
        // Set before listeners are notified, so they observe the opened state.
        loadState = 2;

        // open the tree in each UI component associated with this view
        for (int i = 0; i < regionListeners.size(); i++) {
            NavigationObserver rl = regionListeners.get(i);
            rl.onOpen(v);
        }

        // if there is no pending request and we have a view, descend from the
        // view root through single-child nodes and request the node reached
        if (pendingRequest == null && v != null) {
            // For example, root with one package holding two classes stops at that package. A root
            // with no children is selected itself.
            HiNode current = v.getCollapsedRoot(); // the view root
            while (current.getChildCount() == 1) {
                current = current.getChildNodes().get(0);
            }
            // This fallback applies only when no request is pending, so a focus kept by
            // projectUnloaded takes priority.
            setPendingRequest(new NavigationEventProxy(new GraphRequest(this, current)));
        }

        processPending();
    }

    public void setPendingRequest(NavigationEventProxy req) {
        pendingRequest = req;
    }

    public void processPending() {
        if (hiView != null && pendingRequest != null) {
            // The request is consumed even when the strategy yields no selection, so it is never
            // retried.
            GraphRequest selection = strategy.createEventFor(hiView, pendingRequest);
            pendingRequest = null;
            if (selection != null) {
                broadcast(selection);
            }
        }
    }

    /**
     * Notifies the region listeners that there has been a change to the
     * displayed hiview.
     */
    final void notifyChanged(ModelHolder mh, NavigationFlags flags) {
        // Nothing is sent while no hiview is open.
        if (hiView != null) {
            for (int i = 0; i < regionListeners.size(); i++) {
                NavigationObserver navigationObserver = regionListeners.get(i);
                navigationObserver.onNavigate(hiView, flags);
            }
        }
    }

    final void notifyRefreshed(ModelHolder mh, DepotEntry entry) {
        // The model holder and entry are not used; listeners only get onNavigated on the open
        // hiview.
        if (hiView != null) {
            for (int i = 0; i < regionListeners.size(); i++) {
                NavigationObserver navigationObserver = regionListeners.get(i);
                navigationObserver.onNavigated(hiView, new NavigationFlags(1));
            }
        }
    }

    final void projectUnloaded(ModelHolder mh, boolean keepFocus) {

        if (hiView != null) {

            // keepFocus means the hiView is being reloaded

            if (keepFocus && lastItem != null) {
                // we've been asked to keep the focus
                try {
                    pendingRequest = strategy.getEventProxy();
                } catch (Exception e) {
                    pendingRequest = null;
                }
            } else {
                pendingRequest = null;
            }

            lastItem = null;
            history.clear();

            final HierarchyModel old = hiView;
            // hiView is cleared before updateActions and onClose, so listeners see the region
            // already empty.
            hiView = null;
            updateActions();

            // clear the hiview out of each component associated with this view
            for (int i = 0; i < regionListeners.size(); i++) {
                NavigationObserver rl = regionListeners.get(i);
                rl.onClose(old);
            }

            loadState = 0;
            // The slice's item source is cleared along with the view.
            slice.setSettings((ModelSettings)null);
        } else {
            // Without an open view nothing changes, including loadState.
            HeadwayLogger.info("Warning: State error in RegionalController on call to project unloaded (no hiview in memory on call to unload)");
        }
    }

    /**
     * Schedule refresh after reload.
     */
    final void scheduleRefresh(HierarchyModel viewTree) {
        // The refresh is deferred to a later event-thread turn and skipped when no view is open;
        // the viewTree argument is not used.
        if (hiView != null) {
            SwingUtilities.invokeLater(new DeferredViewRefresh(this));
        }
    }

    /**
     * This method is called by any UI component that has updated the Tree, Graph
     * or Model instance and wishes to notify other components that this event has
     * occurred. This causes the current ModelHolder to be updated so that prior
     * views are removed, the supplied hiView is stored again, and then finally the
     * browser controller is notified to update the regions.
     *
     * @param viewTree The hiView impacted by the refactoring.
     */
    public void fireHiViewRefactored(HierarchyModel viewTree) {

        if (viewTree == null) {
            HeadwayLogger.warning("fireHiViewRefactored called with a null hiView");
            return;
        }

        // clear the previous state since it will no longer be valid
        browserController.getCurrentModel().clearViewsExcept(viewTree);

        // the clear above will have removed the current view
        browserController.getCurrentModel().putView(viewTree.provider, viewTree);

        // now clear and notify all the UI controls of the change
        browserController.propagateToRegionals(this, viewTree);
    }

    /**
     * Set the slice of the codemap that this region should be displaying. If a
     * hiview is loaded, this causes a complete reload of the underlying data
     * structures.
     *
     * @param sl The hiview definition for this region.
     */
    public final void setSlice(ModelProvider sl) {
        // This is an identity comparison, so an equal but distinct definition still triggers a
        // reload.
        if (this.slice != sl) {
            // Without an open hiview only the field changes, and the new slice is picked up at the
            // next load.
            final boolean reload = hiView != null && browserController.getCurrentModel() != null;
            if (reload) {
                // keepFocus is true so the current selection is carried into the view of the new
                // slice.
                projectUnloaded(browserController.getCurrentModel(), true);
            }
            this.slice = sl;
            if (reload) {
                projectLoaded(browserController.getCurrentModel());
            }
        }
    }

    /**
     * Checks whether the collaboration graph is missing from the view; when a job
     * is supplied the graph is built.
     *
     * @return true if the graph was missing
     */
    final boolean initCollaboration(HierarchyModel viewTree, Job job) {

        boolean gotOne = false;

        Aggregator edgeSrc = browserController.getSettings().getLanguagePack().getEdgeSource();
        if (edgeSrc != null && !viewTree.hasRollup(edgeSrc)) {
            // The result is true even after a job has built the graph, so it reports the state
            // found on entry.
            gotOne = true;

            if (job != null) {

                logStep("collaboration slice");

                final Task e = new Task(job, "Initializing collaboration model");
                job.onTaskStart(e);

                // instantiate the graph
                viewTree.getRollup(edgeSrc, true);

                job.onTaskEnd(e);
            }
        }

        return gotOne;
    }

    /**
     * Gated by collaborationEnabled rather than a separate flag. Without a job, metrics count as
     * missing when computeEntry returns null; with a job they are always computed and true is
     * returned.
     */
    final boolean computeMetrics(HierarchyModel viewTree, Job job) {

        boolean gotOne = false;

        if (collaborationEnabled) {
            final ThresholdMetric conf = (ThresholdMetric) browserController.getApplication()
                    .getProperty("xs-threshold-metric");
            if (conf != null) {
                if (job != null) {

                    logStep("metrics");

                    final Task e = new Task(job, "Calculating metrics");
                    job.onTaskStart(e);

                    conf.getEntry(viewTree.root, true, true);

                    job.onTaskEnd(e);
                    gotOne = true;
                } else {
                    if (conf.getEntry(viewTree.root, false, false) == null) {
                        gotOne = true;
                    }
                }
            }
        }

        return gotOne;

    }

    /**
     * Reports outstanding work whenever a layering runtime exists, so with arch checking on a view
     * is never ready without a job run. The edge source is the collaboration source.
     */
    final boolean checkArchitecture(HierarchyModel viewTree, Job job, LayeringManager lm) {

        boolean gotOne = false;

        if (archEnabled) {
            Aggregator edgeSrc = browserController.getSettings().getLanguagePack().getEdgeSource();
            if (edgeSrc != null) {
                // lm must be non-null whenever arch checking is enabled and a collaboration source
                // exists.
                LayeringRuntime lr = lm.getRuntime();
                if (lr != null) {
                    gotOne = true;
                    if (job != null) {

                        logStep("arch violations");

                        final Task e = new Task(job, "Checking architecture");
                        job.onTaskStart(e);

                        lr.setView(edgeSrc, viewTree);
                        // Violations mark the current model's architecture dirty; a clean check
                        // leaves the flag as it was.
                        if (lr.getNumViolations() > 0) {
                            browserController.getCurrentModel().setArchitectureDirty(true);
                        }

                        job.onTaskEnd(e);
                    }
                }
            }
        }

        return gotOne;
    }

    void logStep(String what) {
    }

    /**
     * Only slices that the view settings mark as codemap slices are handled. Both the model and
     * spec codemaps are prepared when present, and either one counts as outstanding work.
     */
    final boolean computeCodemaps(HierarchyModel viewTree, Job job) {

        boolean gotOne = false;

        if (codemapEnabled && browserController.getSettings().getLanguagePack().isVisible(viewTree.provider)) {
            Aggregator edgeSrc = browserController.getSettings()
                    .getLanguagePack().getTree();
            if (edgeSrc != null) {

                LevelizedStructureMap lsm = browserController.getModelSelection().getCodeMap();
                if (lsm != null) {
                    gotOne = true;
                    buildCodemap(viewTree, job, edgeSrc, lsm, "levelized structure map");
                }

                lsm = browserController.getSpecSelection().getCodeMap();
                if (lsm != null) {
                    gotOne = true;
                    buildCodemap(viewTree, job, edgeSrc, lsm, "spec map");
                }
            }
        }

        return gotOne;
    }

    /**
     * Does nothing without a job. The spec map is built after the model map and is stored under
     * the same LevelizedStructureMap.class key.
     */
    private void buildCodemap(HierarchyModel viewTree,
                              Job job,
                              Aggregator edgeSrc,
                              LevelizedStructureMap lsm,
                              String name) {

        if (job != null) {

            logStep(name);

            final Task e = new Task(job, "Preparing " + name);
            job.onTaskStart(e);

            // The selector is reset before setView, so the map is built with a default filter.
            lsm.setSelector(new DefaultFilter());
            lsm.setView(edgeSrc, viewTree);
            viewTree.putAttribute(LevelizedStructureMap.class, lsm);

            job.onTaskEnd(e);
        }
    }

    /**
     * Return the current strategy.
     */
    public final NavigationHandler getStrategy() {
        return strategy;
    }

    /**
     * Alter the region's navigation strategy.
     */
    public final void setStrategy(NavigationHandler s) {
        // The strategy is never null; it starts as a NullNavigationHandler.
        if (s == null) {
            throw new IllegalArgumentException();
        }
        strategy = s;
    }

    /**
     * Broadcast the supplied selection to all other listeners.
     */
    public void broadcast(GraphRequest selection) {

        // The strategy merges the new selection with the last broadcast. A null result suppresses
        // everything: lastItem, history and actions stay unchanged.
        GraphRequest broadcast = strategy.merge(selection, lastItem);

        if (broadcast == null) {
            // strategy has decided not to broadcast
            logItem(selection, "Decided not to broadcast");
        } else {
            logItem(selection, "Broadcasting");

            // Set before listeners run, so getLastItem already returns the broadcast item.
            lastItem = broadcast;

            // notify the listeners
            for (int i = 0; i < changeListeners.size(); i++) {
                NavigationEventListener rcl = changeListeners.get(i);
                rcl.onNavigate(broadcast);
            }

            // Items replayed by back or forward carry history as their source and are not pushed
            // again.
            if (broadcast.getSource() != history) {
                // Intersected with the current history top; a null result records nothing.
                broadcast = strategy.intersect(broadcast, getCurrentItem());
                if (broadcast != null) {
                    history.push(broadcast);
                }
            }

            updateActions();
        }
    }

    private void logItem(GraphRequest selection, String what) {
    }

    /**
     * Whether the items of this region may be edited (renamed, moved): a hiview is open on a
     * local project, not on a repository snapshot.
     */
    public boolean canEdit() {
        return hiView != null && browserController.getCurrentModel() instanceof com.miretra.seaview.LocalProject;
    }

    public boolean isActiveController() {
        try {
            // Any exception while asking counts as not active.
            if (browserController.getActiveRegionalController() == this) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    void updateActions() {
        backAction.setEnabled(history.canUndo());
        forwardAction.setEnabled(history.canRedo());
        // Up is enabled only when there is a last item and the strategy accepts it.
        upAction.setEnabled(lastItem != null && strategy.accepts(lastItem));
    }

    void handleAction(Action a) {

        if (a == upAction) {
            // Up only records the last item with the strategy; nothing is broadcast here.
            if (lastItem != null) {
                strategy.handle(lastItem);
            }
        } else if (a == backAction) {
            // The back and forward actions are enabled only when canUndo or canRedo holds. The
            // replayed item is tagged with history as its source so broadcast does not push it
            // again.
            broadcast(((GraphRequest) history.undo()).withSource(history));
        } else if (a == forwardAction) {
            broadcast(((GraphRequest) history.redo()).withSource(history));
        }

    }

    protected final BrowserController browserController;

    private final List<NavigationObserver> regionListeners = new ArrayList<>();
    private final List<NavigationEventListener> changeListeners = new ArrayList<>();

    protected final UndoHistory history = new UndoHistory(20);

    public final CommandAction upAction, backAction, forwardAction;

    private NavigationHandler strategy = new NullHandler();
    private com.miretra.seaview.browser.GraphRequest lastItem = null;
    int loadState = 0;
    ModelProvider slice;
    HierarchyModel hiView = null;
    /**
     * A selection to apply once a hiview is open; processPending clears it on use.
     */
    private NavigationEventProxy pendingRequest;
    private boolean collaborationEnabled, archEnabled, codemapEnabled;


}
