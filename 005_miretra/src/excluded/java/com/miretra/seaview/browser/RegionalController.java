package com.miretra.seaview.browser;

import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.metrics.ThresholdMetric;
import com.miretra.foundation.views.DefaultFilterPair;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.util.HistoryList;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.WidgetUtils;
import com.miretra.widgets.actions.NavigationAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Swing controller that loads, opens and closes an item-tree view for the host browser and
 * broadcasts navigation events with back/forward history. State moves IDLE to LOADING to OPEN and
 * returns to IDLE on reload or close.
 */
public class RegionalController {

    /**
     * The state values only need to differ, since they are only compared for equality; each is one
     * more than the previous.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = STATE_IDLE + 1;
    static final int STATE_OPEN = STATE_LOADING + 1;

    protected final ProjectBrowser host;
    private final List listeners = new ArrayList();
    private final List navigationListeners = new ArrayList();
    protected final HistoryList history;
    protected final NavigationAction upAction, backAction, forwardAction;
    private NavigationPolicy navigationPolicy;
    private NavigationEvent currentEvent;
    private boolean loadingFlag;
    int state;

    private ViewSpec viewBuilder;
    private ItemTree currentView;
    private NavigationEventProxy pendingEvent;

    private boolean metricsEnabled;
    private boolean archEnabled;
    private boolean mapEnabled;
    private boolean codemapEnabled = false;

    /**
     * Constructor for RegionalController.
     * @param host
     */
    public RegionalController(ProjectBrowser host) {
        super();

        // Back and forward history holds twenty entries, so long browsing sessions cannot grow it
        // without limit.
        history = new HistoryList(20);
        navigationPolicy = new DefaultNavigationHandler();
        currentEvent = null;
        loadingFlag = false;
        state = STATE_IDLE;
        currentView = null;

        this.host = host;

        // Set view builder.
        viewBuilder = host.getContext().getViewConfig().getDefaultViewBuilder();

        // Create actions.
        upAction = host.getContext().getActionFactory().createAction("up");
        backAction = host.getContext().getActionFactory().createAction("back");
        forwardAction = host.getContext().getActionFactory().createAction("forward");

        // Registration happens last, after every field and action exists, so the host never sees a
        // half-built controller.
        host.addModule(this);
    }

    // ****************** Accessors ************************

    public final ProjectBrowser getHost() {
        return host;
    }

    public final NavigationEvent getCurrentEvent() {
        return currentEvent;
    }

    public final NavigationEvent getHistoryEvent() {
        return (NavigationEvent) history.current();
    }

    public final ViewSpec getViewBuilder() {
        return viewBuilder;
    }

    public final ItemTree getCurrentView() {
        return currentView;
    }

    final int getState() {
        return state;
    }

    // *********** Metrics/Architecture/Mapping enabled ***********

    public final boolean isMetricsEnabled() {
        return metricsEnabled;
    }

    public final void setMetricsEnabled(boolean enabled) {
        metricsEnabled = enabled;
    }

    public final boolean isArchEnabled() {
        return archEnabled;
    }

    public final void setArchEnabled(boolean enabled) {
        archEnabled = enabled;
    }

    public final boolean isMapEnabled() {
        return mapEnabled;
    }

    public final void setMapEnabled(boolean enabled) {
        mapEnabled = enabled;
    }

    //************************* Listeners **************************

    /**
     * Add a model listener.
     */
    public final void addListener(ModelEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a model listener.
     */
    public final void removeListener(ModelEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Add a navigation listener.
     */
    public final void addNavigationListener(NavigationListener listener) {
        navigationListeners.add(listener);
    }

    /**
     * Remove a navigation listener.
     */
    public final void removeNavigationListener(NavigationListener listener) {
        navigationListeners.remove(listener);
    }

    // *************************** Model loading and updating **********************************

    /**
     * Reset the entire model to its initial unbuilt state (as distinct from {@link #setViewBuilder(ViewSpec)}, which
     * simply changes the way the same underlying model is viewed).
     *
     * @see #setViewBuilder(ViewSpec)
     */
    public final void reload() {
        // Releasing the old view with the builder still unchanged lets the model free what it
        // cached for that builder before the load below asks for a fresh one.
        host.getCurrentModel().releaseView(viewBuilder);

        // Clear state
        pendingEvent = null;
        currentEvent = null;
        ItemTree oldView = currentView;
        currentView = null;
        // History is cleared before updateActions so back and forward are disabled while nothing
        // is loaded.
        history.clear();

        updateActions();
        state = STATE_IDLE;

        // Notify listeners.
        for (int i = 0; i < listeners.size(); i++) {
            ((ModelEventListener) listeners.get(i)).onModelReset(oldView);
        }

        // The load can use the cached view for viewBuilder or start a background build.
        startLoad(viewBuilder, host.getCurrentModel());
    }

    /**
     * Start the process of building the interface.
     */
    private final void startLoad(ViewSpec spec, Project project) {
        // Don't reload if it's in the view cache.
        ItemTree view = project.getCachedView(spec);
        // The helper returns true only for a cached view with nothing left to do, despite its
        // name. So a missing view, or a cached one with steps still pending, takes this branch and
        // goes through the creation task.
        if (!hasDeferredWork(view)) {
            // Start hiview create task.
            state = STATE_LOADING;
            new HiViewCreationTask(project).start();
        } else {
            // No work to be done, open directly.
            openView(view);
        }
    }

    /**
     * The busy cursor is set here and not cleared anywhere in this class.
     */
    final void onProjectLoaded(Project project) {
        WidgetUtils.setBusy(true);

        // Throw out project unloaded call if there is one.
        if (state != STATE_IDLE) {
            // A project load that arrives while a view is loading or open means the matching
            // unload was missed, so the stale view is closed before loading again.
            HeadwayLogger.info("Warning: State error in RegionalController on call to project loaded ");
            closeView(null, false);
        }

        startLoad(viewBuilder, project);
    }

    /**
     * Returns true only if the given view exists and none of its load steps is still pending.
     */
    private boolean hasDeferredWork(ItemTree view) {
        // Each apply call passes a null job, which only asks whether its step is still needed and
        // never does the work.
        boolean needsDeferredWork = false;

        if (view != null) {
            if (applyArchitecture(view, null) || applyMetrics(view, null) ||
                    applyCollaboration(view, null) || applyLevelizedMap(view, null)) {
                needsDeferredWork = true;
            }
            // The result is inverted: true means the view can be opened straight away.
            return !needsDeferredWork;
        }

        return false;
    }

    /**
     * Open the interface after it's been built.
     */
    private void openView(ItemTree view) {
        // If a view is already open, a second load has overlapped an earlier one. The view is
        // closed and this result dropped instead of replacing currentView silently.
        if (currentView != null) {
            HeadwayLogger.info("Warning: State error in RegionalController on call to hiview opened (previous hiview still in memory on call to load)");
            // User asked to cancel and then start loading again before old load completed.
            closeView(null, false);
            return;
        }

        currentView = view;
        // The state becomes OPEN before listeners run so they see a consistent controller.
        state = STATE_OPEN;

        // Notify listeners.
        for (int i = 0; i < listeners.size(); i++) {
            ((ModelEventListener) listeners.get(i)).onModelOpened(view);
        }

        // Ask the navigation policy for an initial event...
        NavigationEvent initialEventFor = navigationPolicy.getInitialEventFor(currentView, pendingEvent);
        // The pending proxy event is used only once; clearing it stops a later open from restoring
        // a stale selection.
        pendingEvent = null;

        // ...and navigate there, if so.
        if (initialEventFor != null) {
            navigateTo(initialEventFor);
        }
    }

    final void notifyViewUpdated(Project project, ViewUpdateEvent event) {
        if (currentView != null) {
            // Listeners notified.
            for (int i = 0; i < listeners.size(); i++) {
                ((ModelEventListener) listeners.get(i)).onModelCompared(currentView, event);
            }
        }
    }

    final void notifySnapshot(Project project, Snapshot snapshot) {
        if (currentView != null) {
            // Listeners notified.
            for (int i = 0; i < listeners.size(); i++) {
                ((ModelEventListener) listeners.get(i)).onModelDecorated(currentView, new ViewUpdateEvent(1));
            }
        }
    }

    /**
     * Cancel current loading model
     */
    final void closeView(Project project, boolean keepState) {
        if (currentView != null) {
            // The position is kept as a proxy only when asked and when something was selected. The
            // next openView hands it to the policy to restore.
            if (keepState && currentEvent != null) {
                // Replace current selection with proxy.
                pendingEvent = navigationPolicy.getProxyEvent();
            } else {
                pendingEvent = null;
            }

            currentEvent = null;
            history.clear();

            ItemTree oldView = currentView;
            currentView = null;
            updateActions();

            // Notify listeners.
            for (int i = 0; i < listeners.size(); i++) {
                ((ModelEventListener) listeners.get(i)).onModelClosed(oldView);
            }

            // Back to idle
            state = STATE_IDLE;
        } else {
            // An unload with no open view is only logged, and the state is left unchanged.
            HeadwayLogger.info("Warning: State error in RegionalController on call to project unloaded (no hiview in memory on call to unload)");
        }
    }

    /**
     * Callback for subclasses.
     */
    public void onViewOpened(ItemTree hiview) {
    }

    /**
     * Change view builder, triggering reassembly of interface (though not a reload of model).
     */
    public final void setViewBuilder(ViewSpec newViewBuilder) {
        // Setting the same builder again does nothing, so it never causes a needless close and
        // reopen.
        if (viewBuilder != newViewBuilder) {
            viewBuilder = newViewBuilder;

            // Not an initial build.
            if ((currentView != null) && (host.getCurrentModel() != null)) {
                // These calls will handle updating the UI.
                closeView(host.getCurrentModel(), true);
                // The view is closed first with keepState set, so the reopened view can return to
                // the same place through the proxy event.
                onProjectLoaded(host.getCurrentModel());
            }
        }
    }

    // ******************************* Methods *****************************

    /**
     * For apply collaboration step in view load
     *
     * @return boolean True if the step needs to be carried out
     */
    private boolean applyCollaboration(ItemTree view, Job job) {
        // Each apply method runs in two modes: a null job only reports whether the step is needed,
        // and a non-null job also does it.
        boolean deferred = false;

        ViewFilter collaborationSlicer = host.getContext().getViewConfig().getCollaborationSlicer();

        // A view that already has this slice applied needs no work, so a cached view is not sliced
        // twice.
        if (collaborationSlicer != null && !view.isSliced(collaborationSlicer)) {
            deferred = true;
            if (job != null) {
                logStep("collaboration slice");
                Task task = new Task(job, "Initializing collaboration model");
                job.onTaskStart(task);
                view.applySlice(collaborationSlicer, true);
                job.onTaskEnd(task);
            }
        }

        return deferred;
    }

    /**
     * For metrics step in model load
     *
     * @return boolean True if the step needs to be carried out
     */
    private boolean applyMetrics(ItemTree view, Job job) {
        boolean deferred = false;

        // Add metrics.
        if (metricsEnabled && host.getContext().getViewConfig().isApplicable(view.viewSpec)) {
            // Look for metrics to calculate.
            ThresholdMetric metric = (ThresholdMetric) host.getApp().getAttribute((Object) "xs-threshold-metric");
            // With a job, the step counts as done and returns true. Without one, a null result
            // from the non-forcing computeMetrics call is taken to mean the metrics are still
            // missing.
            if (metric != null) {

                if (job != null) {
                    logStep("metrics");

                    Task task = new Task(job, "Calculating metrics");
                    job.onTaskStart(task);

                    metric.computeMetrics(view.graph, true, true);
                    job.onTaskEnd(task);
                    deferred = true;
                } else {
                    // Only test whether the metrics still have to be computed
                    if (metric.computeMetrics(view.graph, false, false) == null) {
                        deferred = true;
                    }
                }

            }
        }

        return deferred;
    }

    /**
     * For architecture step in model load
     */
    private boolean applyArchitecture(ItemTree view, Job job) {
        boolean deferred = false;

        // Check rules if possible.
        if (archEnabled && host.getContext().getViewConfig().isApplicable(view.viewSpec)) {
            ViewFilter collaborationSlicer = host.getContext().getViewConfig().getCollaborationSlicer();
            if (collaborationSlicer != null) {
                MutableRuntime runtime = host.getCollaborationView().getRuntime();
                // Any runtime present makes this step count as needed, even on a view already
                // configured, so a cached view is always sent through the load task again.
                if (runtime != null) {
                    deferred = true;
                    if (job != null) {
                        logStep("arch violations");

                        Task task = new Task(job, "Checking architecture");
                        job.onTaskStart(task);
                        runtime.setCollaborationData(collaborationSlicer, view);
                        view.putAttribute(MutableRuntime.class, runtime);
                        job.onTaskEnd(task);
                    }
                }
            }
        }

        return deferred;
    }

    /**
     * Hook for recording a load step; does nothing.
     */
    private void logStep(String step) {
    }

    /**
     * For levelized map step in model load
     */
    private boolean applyLevelizedMap(ItemTree view, Job job) {
        boolean deferred = false;

        // I.e structural data exists and levelized structure map exists
        if (mapEnabled && host.getContext().getViewConfig().isLevelizable(view.viewSpec)) {
            ViewFilter codemapSlicer = host.getContext().getViewConfig().getCodemapSlicer();
            if (codemapSlicer != null) {
                LevelizedStructureMap structureMap = host.getCodemapView().getStructureMap();
                // The same rule applies here: an existing structure map always counts as pending
                // work.
                if (structureMap != null) {
                    deferred = true;
                    if (job != null) {
                        logStep("levelized structure map");

                        Task task = new Task(job, "Preparing levelized structure map");
                        job.onTaskStart(task);
                        // Filters are reset before the collaboration data is set, so filters from
                        // the previous view are not reused.
                        structureMap.setFilters(new DefaultFilterPair());
                        structureMap.setCollaborationData(codemapSlicer, view);
                        view.putAttribute(LevelizedStructureMap.class, structureMap);
                        job.onTaskEnd(task);
                    }
                }
            }
        }

        return deferred;
    }

    // ************************* Navigation **************************

    public final NavigationPolicy getNavigationPolicy() {
        return navigationPolicy;
    }

    /**
     * Assign navigation delegate. Can't be null.
     */
    public final void setNavigationPolicy(NavigationPolicy policy) {
        // A null policy is rejected so later calls never have to check for it.
        if (policy == null)
            throw new IllegalArgumentException();

        navigationPolicy = policy;
    }

    /**
     * Navigate to a specified event (or item in the model).
     * The navigation policy may decide not to navigate to the
     * specified event, or may navigate elsewhere
     */
    public void navigateTo(NavigationEvent event) {
        // Allow navigation policy handler to veto or intercept the event.
        NavigationEvent eventToBroadcast = navigationPolicy.getEventToBroadcast(event, currentEvent);
        // Returning null lets the policy veto the move. Returning another event redirects it; that
        // event is the one broadcast and stored.
        if (eventToBroadcast == null) {
            // The navigation policy decided not to proceed.
            logNavigation(event, "Decided not to broadcast");
        } else {
            logNavigation(event, "Broadcasting");
            // currentEvent is set before listeners run, so a listener that asks for the current
            // event gets the new one.
            NavigationEvent broadcastEvent = eventToBroadcast;

            // Make the current event known.
            currentEvent = broadcastEvent;

            // Notify listeners.
            for (int i = 0; i < navigationListeners.size(); i++) {
                ((NavigationListener) navigationListeners.get(i)).navigated(broadcastEvent);
            }

            // Push the new event on to the history, unless it came from the
            // history list itself or the navigation policy decided
            // to omit it
            if (broadcastEvent.getSource() != history) {
                NavigationEvent eventToPush = navigationPolicy.getEventToPush(broadcastEvent, getHistoryEvent());
                if (eventToPush != null) {
                    history.push(eventToPush);
                }
            }

            updateActions();
        }
    }

    private void logNavigation(NavigationEvent event, String message) {
    }

    /**
     * Return true if this controller is the browser's current perspective.
     */
    public boolean isActive() {
        // Any exception from the host counts as inactive, so callers never have to handle it.
        try {
            if (host.getCurrentPerspective() != this) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ********************** Action handling **********************

    /**
     * Update the state of the actions.
     */
    void updateActions() {
        backAction.setEnabled(history.canGoBack());
        forwardAction.setEnabled(history.canGoForward());
        // Up needs a current event, and the policy must allow leaving it.
        upAction.setEnabled(currentEvent != null && navigationPolicy.canGoUpFrom(currentEvent));
    }

    /**
     * Handle the specified action.
     */
    void handleAction(Action action) {
        if (action == upAction) {
            if (currentEvent != null)
                navigationPolicy.goUpFrom(currentEvent);

        } else if (action == backAction)
            navigateTo(((NavigationEvent) history.back()).withSource(history));

        else if (action == forwardAction)
            navigateTo(((NavigationEvent) history.forward()).withSource(history));
    }

    // *************************************************************
    // Inner Classes
    // *************************************************************

    /**
     * Job that builds (or takes from the cache) a hiview and runs its load steps.
     */
    private class HiViewLoadTask extends Job {

        /** Project the view is built for. */
        final Project seaview;

        /** Request used to build the view. */
        final ViewRequest xfrontEnd;

        /** What the view will look like (not necessarily what it does look like). */
        final ViewSpec viewBuilder;

        /** The parent view, if any. */
        final ItemTree parentView;

        /** The actual view, either from cache or fresh build. */
        ItemTree hiView;

        HiViewLoadTask(Project seaview, ViewSpec viewBuilder, ItemTree parentView) {
            super("Creating " + viewBuilder.getName().toLowerCase() + " HiView", true, false);

            this.seaview = seaview;
            this.xfrontEnd = seaview.getViewRequest();
            this.viewBuilder = viewBuilder;
            this.parentView = parentView;

            // Get from cache if in there.
            hiView = seaview.getCachedView(viewBuilder);
        }

        /**
         * Worker method
         *
         * @throws Exception
         */
        @Override
        protected Object execute() throws Exception {

            if (hiView == null) {
                logStep("hiview");

                // Levelizable views get the request options reset to defaults. Other views are set
                // to structural only when the codemap is off.
                if (host.getContext().getViewConfig().isLevelizable(viewBuilder)) {
                    // Levelizable views use the default options.
                    seaview.getViewRequest().options.reset();
                } else {
                    xfrontEnd.options.setStructural(!codemapEnabled);
                }

                // The parent view is the codemap view when one was built first, otherwise null.
                hiView = viewBuilder.buildView(parentView, xfrontEnd, this, seaview.getSettings());

                // Store in cache for sharing.
                seaview.cacheView(viewBuilder, hiView);

                // Restructure if necessary.
                restructure(seaview, hiView, this);
            }

            // Make deferred calls, if any.
            if (applyCollaboration(hiView, null))
                applyCollaboration(hiView, this);

            if (applyLevelizedMap(hiView, null))
                applyLevelizedMap(hiView, this);

            if (applyMetrics(hiView, null))
                applyMetrics(hiView, this);

            if (applyArchitecture(hiView, null))
                applyArchitecture(hiView, this);

            // The view is opened on the Swing event thread, because openView notifies listeners
            // that update the UI.
            SwingUtilities.invokeLater(new CancellableThread() {
                @Override
                protected void execute() {
                    openView(HiViewLoadTask.this.hiView);
                }
            });

            return hiView;
        }

        // ---------------------------------------------------------
        // Job step handlers.
        // ---------------------------------------------------------

        /**
         * Restructure the given hiview using the restructuring set in the
         * project's settings.
         */
        private void restructure(Project seaview, ItemTree view, Job job) throws Exception {
            // Restructuring needs all three conditions: it is enabled, the view is levelizable,
            // and there is a configured target.
            if (seaview.getSettings().getModelSettings().isRestructuringEnabled() &&
                    host.getContext().getViewConfig().isLevelizable(view.viewSpec) &&
                    seaview.getSettings().getModelSettings().getRestructuringConfig().getTarget() != null) {
                logStep("restructurings");
                host.getCodemapHandler().prepare(view);
                host.getCodemapHandler().run(job);
            }
        }

    }

    /**
     * Thread that creates hiview
     */
    private class HiViewCreationTask extends CancellableThread {

        /** What this is creating the hiview for. */
        final Project project;

        /**
         * Constructor for HiViewCreationTask.
         */
        HiViewCreationTask(Project project) {
            this.project = project;
        }

        /**
         * Override execute() to perform work.
         */
        @Override
        protected void execute() throws Exception {
            try {
                // Build the codemap view first if enabled.
                ItemTree parent = null;
                // When the codemap parent is not cached, its job runs to completion first, and its
                // result becomes the main view's parent.
                if (codemapEnabled && host.getContext().getViewConfig().getCodemapViewBuilder() != null) {
                    ViewSpec codemapViewBuilder = host.getContext().getViewConfig().getCodemapViewBuilder();
                    parent = project.getCachedView(codemapViewBuilder);
                    if (parent == null) {
                        HiViewLoadTask task = new HiViewLoadTask(project, codemapViewBuilder, null);
                        parent = (ItemTree) host.getContext().getJobManager().run(task);
                    }
                }

                // Created using a custom task to support restructuring.
                HiViewLoadTask task = new HiViewLoadTask(project, viewBuilder, parent);
                try {
                    host.getContext().getJobManager().run(task);
                } catch (Exception e) {
                    // Cancelled by user input, allow clean exit.
                    HeadwayLogger.info("[Info] HiView load cancelled by the user.");
                }
            } catch (final Exception error) {
                // The error is reported through invokeSafely, so the dialog is not shown from this
                // worker thread.
                WidgetUtils.invokeSafely(new CancellableThread() {
                    @Override
                    protected void execute() {
                        host.getApp().getErrorReporter().reportError("A critical error was encountered during view creation", error);
                    }
                });
            }
        }

    } // HiViewCreationTask

} // RegionalController
