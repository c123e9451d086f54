package com.miretra.seaview.browser;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.model.Model;
import com.miretra.foundation.restructure.Restructuring;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.util.History;
import com.miretra.util.progress.ProgressTask;
import com.miretra.util.progress.SubTask;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.widgets.Startup;
import com.miretra.widgets.actions.BoundAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 *
 * Controls a view through its creation and loaded states,
 * and the navigation within it.
 *
 * Allows clients to navigate (to up) which is rules constrained..
 *
 */
public class RegionalController {

	/**
	 * View states: STATE_NONE means no view is held, STATE_LOADING means a background build is
	 * running, and STATE_READY is set only by openHiView once a view is installed.
	 */
	static final int STATE_NONE = 0;
	static final int STATE_LOADING = 1;
	static final int STATE_READY = 2;

	protected final ProjectBrowser host;

	//listeners
	private final List hiViewListeners = new ArrayList();
	private final List navigationListeners = new ArrayList();

	//navigation event history
	protected final History history = new History(20);

	//boundactions registered
	protected final BoundAction upButton;
	protected final BoundAction backButton;
	protected final BoundAction forwardButton;

	//navigation policy
	private NavigationPolicy navigationPolicy = new NullNavigationHandler();

	//state
	private NavigationEvent currentEvent = null;

	private boolean busy = false;
	int state = STATE_NONE;
	private ViewSpec viewType;
	private Graph hiView = null;

	/**
	 * Set by unloadProject when the current event is kept. It is offered to the policy once by
	 * openHiView or refreshProject and then cleared.
	 */
	private NavigationEventProxy pendingEvent; //event from proxy

	/**
	 * These flags are read each time a view is probed or built. Changing them has no effect on a
	 * view already open until the next load.
	 */
	private boolean metricsRequired, archRequired, mapRequired;

	public RegionalController(ProjectBrowser host) {
		this.host = host;

		//start in the default mode
		viewType = host.getContext().getViewSettings().getDefaultView();

		//store the button
		upButton = host.getContext().getActions().getAction("up");
		backButton = host.getContext().getActions().getAction("back");
		forwardButton = host.getContext().getActions().getAction("forward");

		//register with ProjectBrowser
		host.addPlugin(this);

	}

	public final ProjectBrowser getHost() {
		return host;
	}

	public final NavigationEvent getCurrentEvent() {
		return currentEvent;
	}

	public final NavigationEvent getCurrentHistoryEvent() {
		return (NavigationEvent) history.current();
	}

	public final ViewSpec getViewType() {
		return viewType;
	}

	public final Graph getHiView() {
		return hiView;
	}

	final int getState() {
		return state;
	}

	public final boolean isMetricsRequired() {
		return metricsRequired;
	}

	public final void setMetricsRequired(boolean newBool) {
		metricsRequired = newBool;
	}

	public final boolean isArchRequired() {
		return archRequired;
	}

	public final void setArchRequired(boolean newBool) {
		archRequired = newBool;
	}

	public final boolean isMapRequired() {
		return mapRequired;
	}

	public final void setMapRequired(boolean mapRequired) {
		this.mapRequired = mapRequired;
	}

	public final void addHiViewListener(NavigationListener2 l) {
		hiViewListeners.add(l);
	}

	public final void removeHiViewListener(NavigationListener2 l) {
		hiViewListeners.remove(l);
	}

	public final void addNavigationListener(NavigationListener l) {
		navigationListeners.add(l);
	}

	public final void removeNavigationListener(NavigationListener l) {
		navigationListeners.remove(l);
	}

	//Buildng
	/**
	 * Clear the project's view of the current type and rebuild it
	 */
	public final void openView() {

		//remove old view
		host.getProject().removeView(viewType);
		// Clearing hiView lets openHiView accept the rebuilt view. Removing the stored view makes
		// buildOrOpenView find none and build it in the background.
		hiView = null;

		//rebuild
		buildOrOpenView(viewType, host.getProject());

	}

	/**
	 * Open the project's view of the given type, building it in the background if needed.
	 */
	private final void buildOrOpenView(ViewSpec spec, ProjectModel project) {

		Graph relevantHiView = project.getView(spec);
		// needsWork is false for a missing view, or when any step still reports work; both cases
		// load in the background. A stored view with nothing pending opens at once.
		if (!needsWork(relevantHiView)) {

			// The state stays STATE_LOADING until ProjectLoader posts openHiView on the event
			// thread.
			this.state = STATE_LOADING;

			new ProjectLoader(project).start();

		} else { //don't need to build, open
			openHiView(relevantHiView);
		}

	}

	/**
	 * Open a project already loaded.
	 */
	final void projectLoaded(ProjectModel project) {

		Startup.checkThread(true);

		// A load without a prior unload first drops the old view, so that openHiView does not
		// reject the new one.
		if (state != STATE_NONE) {
			System.err
					.println("Warning: State error in RegionalController on call to project loaded ");
			unloadProject(null, false);
		}
		this.buildOrOpenView(viewType, project);

	}

	/**
	 * Does this view already have metrics or slicer data
	 */
	private boolean needsWork(Graph hiView) {
		// Each step is probed with no task: it returns true when it has work to do, without doing
		// it. The chain stops at the first step that reports work.
		if (hiView != null) {
			boolean done = false;
			if (!done)
				done = applyArchitecture(hiView, null);
			if (!done)
				done = applyMetrics(hiView, null);
			if (!done)
				done = applyCollaborationSlicer(hiView, null);
			if (!done)
				done = applyCodemap(hiView, null);

			// True only when the view exists and no step has pending work.
			return !done;
		} else
			return false;
	}

	/**
	 * Load a hi view into the controller.
	 */
	private void openHiView(Graph loadedHiView) {

		// Only one view is held at a time. If one is still held, the controller unloads instead,
		// and the loaded view is not installed.
		if (hiView == null) {

			hiView = loadedHiView;
			// The view and state are set before listeners are told, so they can read getHiView
			// during the callback.
			state = STATE_READY;
			for (int i = 0; i < hiViewListeners.size(); i++) {
				NavigationListener2 l = (NavigationListener2) hiViewListeners.get(i);
				l.onSelect(loadedHiView);
			}

			// The event kept from the previous unload is offered to the policy here, once.
			NavigationEvent toFire = this.navigationPolicy.getInitialEventFor(hiView,
					pendingEvent);

			//clear pending event
			this.pendingEvent = null;

			if (toFire != null) {

				navigate(toFire);

			}

		} else {

			System.err
					.println("Warning: State error in RegionalController on call to hiview opened (previous hiview still in memory on call to load)");

			unloadProject(null, false);

		}

	}

	/**
	 * Pass the refresh flags of the current hi view to the listeners.
	 */
	final void notifyHiViewRefreshed(ProjectModel model, final ViewFlags flags) {

		if (hiView != null) {
			for (int i = 0; i < hiViewListeners.size(); i++) {
				NavigationListener2 l = (NavigationListener2) this.hiViewListeners.get(i);
				l.onSelectWith(hiView, flags);
			}

		}
	}

	/**
	 * Tell the listeners that a snapshot was loaded for the current hi view.
	 */
	final void notifySnapshotLoaded(ProjectModel model, Snapshot snap) {

		if (hiView != null) {
			for (int i = 0; i < hiViewListeners.size(); i++) {
				NavigationListener2 l = (NavigationListener2) hiViewListeners.get(i);
				l.onHighlight(hiView, new ViewFlags(1));

			}

		}

	}

	
	/**
	 * Schedule an unload of the project on the RegionalController.
	 */
	final void scheduleUnload(final Graph closedView) {

		if (hiView != null) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					// Checked again because the view may be unloaded between scheduling and
					// running.
					if (hiView != null)
						unloadProject(host.getProject(), false);
				}

			});
		}

	}


	/**
	 * Unload project on the RegionalController.
	 */
	final void unloadProject(final ProjectModel model, boolean retainCurrentEvent) {

		if (hiView != null) {

			// A proxy of the current event becomes the pending event, which the next opened view
			// gets through the policy.
			if (retainCurrentEvent && currentEvent != null) {

				this.pendingEvent = navigationPolicy.getProxyEvent();

			} else {

				this.pendingEvent = null;

			}

			//unassign all state members
			currentEvent = null;
			history.clear();

			// The field is cleared before the listeners run, so they see a controller without a
			// view; the old graph is passed to them from cache.
			Graph cache = hiView;
			hiView = null;

			//no History buttons are enabled
			updateNavigationButtons();

			//unreference the hiview on the listeners
			for (int i = 0; i < hiViewListeners.size(); i++) {
				NavigationListener2 l = (NavigationListener2) hiViewListeners.get(i);
				l.onHover(cache);
			}

			// The state returns to STATE_NONE only after listeners and buttons are updated.
			state = STATE_NONE;
		} else {

			System.err
					.println("Warning: State error in RegionalController on call to project unloaded (no hiview in memory on call to unload)");
		}

	}

	/**
	 * Refresh project on the RegionalController
	 */
	final void refreshProject(ProjectModel model,
			Object hint) {

		//only fire if our listeners still hold a reference
		if (hiView != null) {

			//activate (notification that the listeners can create their views)
			for (int i = 0; i < hiViewListeners.size(); i++) {
				NavigationListener2 l = (NavigationListener2) hiViewListeners.get(i);
				l.onActivate(hiView);
			}

			//get proxy event
			NavigationEvent event = null;

			// A NavigationEvent hint takes precedence over the pending event. The pending event is
			// cleared either way.
			if (hint instanceof NavigationEvent) {

				// fire the hint
				event = (NavigationEvent) hint;

			} else {

				event = navigationPolicy.getInitialEventFor(hiView, pendingEvent);

			}

			//clear the pending event
			this.pendingEvent = null;

			//fire the event
			if (event != null) {
				navigate(event);
			}

		}
	}

	/**
	 * Switch the view type, reloading the current project's view.
	 */
	public final void setViewType(ViewSpec type) {

		// This is a reference comparison, so passing the same spec instance does nothing.
		if (this.viewType != type) {

			viewType = type;

			// With no view loaded only the type changes, and it is used at the next load.
			if (hiView != null) {

				ProjectModel m = host.getProject();
				if (m != null) {

					// The current event is retained, so the new view starts from the policy's
					// proxy of it.
					this.unloadProject(m, true);
					this.projectLoaded(m);

				}

			}

		}

	}

	//Loading - structure and metrics

	/**
	 * Build the collaboration relation if it is not yet built.
	 */
	private boolean applyCollaborationSlicer(Graph target, ProgressTask caller) {

		// Returns true when a slicer is configured and its relation is not yet built. The relation
		// is built only when a caller task is given.
		boolean possible = false;

		SliceSource cs = host.getContext().getViewSettings().getCollaborationSlicer();

		if (cs != null && !target.hasBuiltRelation(cs)) {

			possible = true;

			if (caller != null) {

				logStep("collaboration slice");

				SubTask subTask = new SubTask(caller,
						"Initializing " + viewType.getLabel().toLowerCase()
								+ " collaboration model");
				caller.startSubTask(subTask);
				target.getOrBuild(cs, true);
				caller.endSubTask(subTask);

			}

		}

		return possible;

	}

	/**
	 * Run metrics and compile threshold if not already done.
	 */
	private boolean applyMetrics(Graph target, ProgressTask caller) {

		boolean possible = false;

		if (metricsRequired) {

			if (host.getContext().getViewSettings().supportsAnalysis(target.options)) {

				ThresholdMetric tm = (ThresholdMetric) host.getFrame()
						.lookup((Object) "xs-threshold-metric");

				if (tm != null) {

					if (caller != null) {

						logStep("metrics");

						SubTask subTask = new SubTask(caller, "Calculating metrics");

						caller.startSubTask(subTask);

						// With a task, this step always reports work done. Without one, a null
						// result from evaluate counts as pending work.
						tm.evaluate(target.root, true, true);

						caller.endSubTask(subTask);

						possible = true;

					} else {

						if (tm.evaluate(target.root, false, false) == null) {

							possible = true;

						}

					}

				}

			}

		}

		return possible;

	}

	/**
	 * Do the swap of the Filter.Graph and the mutable model to do arch
	 * violations.
	 */
		private boolean applyArchitecture(Graph target, ProgressTask caller) {

		boolean possible = false;

			// Needs the flag, analysis support, a collaboration slicer and a runtime. Work runs
			// only when a caller task is given.
			if ((this.archRequired) && (host.getContext().getViewSettings().supportsAnalysis(target.options))) {

			SliceSource cs = host.getContext().getViewSettings().getCollaborationSlicer();

			if (cs != null) {

				MutableRuntime runtime = host
						.getCollaborationView().getMutableRuntime();

				if (runtime != null) {

					possible = true;

					if (caller != null) {

						logStep("arch violations");

						SubTask subTask = new SubTask(caller, "Checking architecture");
						caller.startSubTask(subTask);

						// The runtime is attached to the graph under its class key. In
						// HiViewBuilder.compute, the slicer step runs earlier and builds the
						// relation for cs.
						runtime.setCollaborationData(cs, target);
						target.putAttachment(
								MutableRuntime.class, runtime);

						caller.endSubTask(subTask);

					}

				}

			}

		}

		return possible;

	}

	/**
	 * Does nothing; it is called at each step.
	 */
	private void logStep(String step) {

	}

	/**
	 * Check to apply the codemap.
	 */
		private boolean applyCodemap(Graph target, ProgressTask caller) {

		boolean possible = false;

			// Needs the flag, mapping support, a codemap slicer and a runtime. Work runs only when
			// a caller task is given.
			if ((this.mapRequired) && (host.getContext().getViewSettings().supportsMapping(target.options))) {

			SliceSource cm = host.getContext().getViewSettings().getCodemapSlicer();
			if (cm != null) {

				CodemapRuntime runtime = host.getCodemapView()
						.getCodemapRuntime();

				if (runtime != null) {

					possible = true;

					if (caller != null) {

						logStep("codemap");

						SubTask subTask = new SubTask(caller, "Preparing codemap");
						caller.startSubTask(subTask);

						runtime.setCollaborationData(cm, target);
						target.putAttachment(CodemapRuntime.class, runtime);

						caller.endSubTask(subTask);

					}

				}

			}

		}

		return possible;

	}

	//Tree navigation

	public final NavigationPolicy getNavigationPolicy() {
		return navigationPolicy;
	}

	/**
	 * Override default navigation policy
	 */
	public final void setNavigationPolicy(NavigationPolicy navigator) {
		// The policy is never null; it starts as a NullNavigationHandler, so callers can use it
		// without a check.
		if (navigator == null) {
			throw new IllegalArgumentException();
		}
		navigationPolicy = navigator;
	}

	/**
	 * Navigate.
	 */
	public void navigate(NavigationEvent event) {

		//ask policy if it's broadcastable.
		NavigationEvent broadcastable = navigationPolicy.getEventToBroadcast(event,
				currentEvent);

		// A null result from the policy leaves the current event, the history and the buttons
		// unchanged.
		if (broadcastable == null) {

			this.logNavigation(event, "Decided not to broadcast");

		} else {

			this.logNavigation(event, "Broadcasting");

			// The current event is updated before listeners run, so getCurrentEvent returns the
			// new event inside their callbacks.
			NavigationEvent broadcast = broadcastable;

			//update current state
			currentEvent = broadcastable;

			//notify listeners
			for (int i = 0; i < navigationListeners.size(); i++) {
				NavigationListener l = (NavigationListener) navigationListeners.get(i);
				l.navigated(broadcast);
			}

			//store history event
			if (broadcast.getSource() != history) {

				// Events replayed by back or forward have history as their source and are not
				// pushed again. Other events are pushed only when the policy returns one.
				NavigationEvent addie = navigationPolicy.getEventToPush(broadcast,
						getCurrentHistoryEvent());

				if (addie != null) {

					history.push(addie);

				}

			}

			//update the buttons
			updateNavigationButtons();

		}

	}

	private void logNavigation(NavigationEvent event, String comment) {

	}

	/**
	 * Enables/disables navigation buttons
	 */
	void updateNavigationButtons() {

		backButton.setEnabled(history.canGoBack());
		forwardButton.setEnabled(history.canGoForward());
		// Up is disabled while there is no current event.
		upButton.setEnabled((currentEvent != null) ?

		navigationPolicy.canGoUpFrom(currentEvent) : false);

	}

	/**
	 * Action handler for the navigation buttons.
	 */
	void handleAction(Action a) {

		if (a == upButton) {

			if (currentEvent != null) {

				navigationPolicy.goUpFrom(currentEvent);

			}

		} else if (a == backButton) {

			// Tagging the event with history as its source stops navigate from pushing it again.
			navigate(((NavigationEvent) history.back()).withSource(history));

		} else if (a == forwardButton) {

			navigate(((NavigationEvent) history.forward()).withSource(history));

		}

	}

	//*** Inner classes

	private class HiViewBuilder extends ProgressTask {

		//inputs
		final ProjectModel project;
		final Model loadContext;

		final ViewSpec viewBuilder;
		final Graph parentView;

		//output
		Graph hiView;

		/**
		 * Reuses the view the project already stores. compute then only probes it and runs any
		 * pending steps.
		 */
		HiViewBuilder(ProjectModel project, ViewSpec spec, Graph parent) {
			super("Creating " + spec.getLabel().toLowerCase() + " HiView", false, false);
			this.project = project;
			this.loadContext = project.getModel();
			this.viewBuilder = spec;
			this.parentView = parent;

			//reuse a view the project already holds
			hiView = project.getView(spec);
		}

		@Override
		protected Object compute() throws Exception {

			//Build and restructure the hiview if needed
			if (hiView == null) {

				logStep("hiview");

				// Build and restructure happen only for a new view, so a reused view is not
				// restructured a second time.
				hiView = viewBuilder.build(parentView, loadContext, this);

				applyRestructurings(project, hiView, this);

			}

			//check codemap data is loaded
			if (applyCodemap(hiView, null)) {
				applyCodemap(hiView, this);
			}

			//check the collaboration relation is built
			if (applyCollaborationSlicer(hiView, null)) {
				applyCollaborationSlicer(hiView, this);
			}

			//metrics
			if (applyMetrics(hiView, null)) {
				applyMetrics(hiView, this);
			}

			//checks architecture model and applies data to graph
			if (applyArchitecture(hiView, null)) {
				// Architecture runs last, after the slicer step has built the collaboration
				// relation it hands to the runtime. Each step is probed with no task before
				// running with this one.
				applyArchitecture(hiView, this);
			}

			return hiView;

		}

		private void applyRestructurings(ProjectModel project, Graph hiView,
				ProgressTask caller) throws Exception {

			if (project.getSettings().getRestructuringSettings().isEnabled()) {

				if (host.getContext().getViewSettings().supportsMapping(hiView.options)) {

					//evaluate
					Restructuring r = project.getSettings().getRestructuringSettings()
							.getRestructuring();

					// Restructuring runs only when it is enabled, mapping is supported, the
					// restructuring has a view, and it applies to this graph.
					if (r.getView() != null) {
						if (r.appliesTo(hiView)) {
							logStep("restructurings");

							SubTask subTask = new SubTask(caller, "Applying restructuings to "
									+ viewType.getLabel().toLowerCase());
							caller.startSubTask(subTask);

							project.getSettings().getRestructuringSettings().getRestructuring().applyAll(hiView);

							caller.endSubTask(subTask);
						}
					}
				}

			}

		}

	}

	//Loading the project
	private class ProjectLoader extends BackgroundTask {

		final ProjectModel project;
		final ViewSpec loadType;

		ProjectLoader(ProjectModel project) {
			this.project = project;
			this.loadType = viewType;
		}

		@Override
		protected void perform() throws Exception {

			// The codemap view is taken or built first and stored, then used as the parent of the
			// main view. baseMap stays null when no codemap builder is set.
			try {

				//base map, taken from the project or built
				Graph baseMap = null;

				//check codemap
				if (host.getContext().getViewSettings().getCodemapViewBuilder() != null) {

					//get view type
					ViewSpec cmt = host.getContext().getViewSettings().getCodemapViewBuilder();

					//check project
					baseMap = project.getView(cmt);

					//build if need too
					if (baseMap == null) {

						HiViewBuilder hbi = new HiViewBuilder(project, cmt, null);

						// The built codemap view is stored below so later loads reuse it.
						baseMap = (Graph) host.getContext().getTaskRunner()
								.run(hbi);

						//store
						project.putView(cmt, baseMap);

					}
				}

				//create hiview task
				HiViewBuilder dbi = new HiViewBuilder(project, loadType, baseMap);

				//compute
				final Graph hiView = (Graph) host.getContext()
						.getTaskRunner().run(dbi);

				//store
				project.putView(loadType, hiView);

				// openHiView updates state and listeners, so it is posted to the Swing event
				// thread.
				SwingUtilities.invokeLater(new BackgroundTask() {
					@Override
					protected void perform() {

						openHiView(hiView);

					}
				});

			} catch (final Exception err) {

				//critical error while building/loading the view
				Startup.runLater(new BackgroundTask() {
					// On any failure the error is reported later and no view is opened.
					@Override
					protected void perform() {
						host.getFrame()
								.getErrorHandler()
								.handleError(
										"A critical error was encountered during view creation",
										err);
					}
				});

			}

		}

	}

}
