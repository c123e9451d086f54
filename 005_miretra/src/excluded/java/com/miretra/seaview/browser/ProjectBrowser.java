/*
 * Acts as the hub of the model browser. The constructor builds the helper controllers, registers
 * with the session, checks licensing, and may end the JVM. openLink, openFile and openHsuFile all
 * end in loadModel. loadModel closes the current model, attaches the new one, fires "opened" and
 * starts a ReloadModelThread; that thread unloads the model on the event thread, loads it through
 * the job manager and fires "loaded" back on the event thread. compareWith runs a
 * CompareSnapshotJob on its own thread and then fires "compared". currentModel and
 * comparedSnapshot are read and written both by the event thread and by these worker threads.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.XBException;
import com.miretra.foundation.xb.XBReader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProjectLink;
import com.miretra.seaview.OutOfMemoryHandler;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectLink;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.Snapshot;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobInterruptedException;
import com.miretra.util.job.JobProgress;
import com.miretra.util.job.MemoryListenerAdapter;
import com.miretra.util.job.Task;
import com.miretra.util.status.StatusEvent;
import com.miretra.util.status.StatusListener;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.app.InfoDialog;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.perspectives.Perspective;
import com.miretra.widgets.perspectives.PerspectiveListener;
import com.miretra.widgets.perspectives.SelectionEvent;
import com.miretra.widgets.perspectives.ViewSelectionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The central control hub for the Seaview model browser
 * 
 */
public class ProjectBrowser implements PerspectiveListener, StatusListener {

	private final com.miretra.widgets.app.Application app;
	private final BrowserContext context;
	/**
	 * The file manager supplies confirmClose, the recent-repository list and notifyListeners, all
	 * of which are used below.
	 */
	private final ProjectFileManager actions;
	private final ToolbarHandler toolbarHandler;
	/**
	 * Not final, because getBrowserPanel creates it on first request.
	 */
	private SourceViewerManager browserPanel;
	private final CollaborationController collaborationView;
	private final CodemapHandler codemapHandler;
	private final CodemapController codemapView;

	/**
	 * RegionalController modules registered through addModule. The unload, decorate and compare
	 * broadcasts reach only modules whose getState() is not 0.
	 */
	private final List modules = new ArrayList();
	
	/**
	 * These lists are iterated by index against size(), so a listener added during a broadcast is
	 * still called in that same broadcast.
	 */
	private final List projectListeners = new ArrayList();
	private final List perspectiveListeners = new ArrayList();
	private final List statusListeners = new ArrayList();
	
	private final List extraListeners = new ArrayList();

	/**
	 * One shared handler. Each reload wraps it in a fresh MemoryListenerAdapter and registers that
	 * adapter with the job manager only while loading.
	 */
	private final MemoryErrorHandler memoryErrorLoader;

	private final com.miretra.seaview.viewer.ProjectViewer projectViewer;

	/**
	 * Null by default. When it is set, loadModel takes the branch that destroys the old model
	 * after "closed" is fired, and calls the tracker's hooks around that destroy.
	 */
	private MemoryTracker memoryTracker;

	public ProjectBrowser(com.miretra.widgets.app.Application app, BrowserContext context, boolean checkLicense) {

		this.app = app;
		this.context = context;

		// The helpers receive this browser while it is still under construction. A helper
		// constructor that called getProjectViewer would therefore see null, because projectViewer
		// is assigned further down.
		actions = new ProjectFileManager(this);
		toolbarHandler = new ToolbarHandler(this);
		collaborationView = new CollaborationController(this);
		codemapHandler = new CodemapHandler(this);
		// codemapHandler must be created before this line, because the controller receives it.
		codemapView = new CodemapController(this, codemapHandler);
		// The handler's constructor reads context.getSession(), so it must come after context is
		// assigned.
		memoryErrorLoader = new MemoryErrorHandler();

		context.getSession().register(this);

		/*
		 * Validate licensing state
		 */

		boolean validState = false;
		// Any Throwable from the lookup, the cast or the feature check, including a missing
		// "licenses" entry, is caught here and leaves validState false.
		try {
			com.miretra.util.license.LicenseProperties licenses = (com.miretra.util.license.LicenseProperties) app
					.lookup("licenses");
			validState = licenses.hasProperty(Branding.getBrand()
					.getClientFeature());
		} catch (Throwable t) {

		}

		// The JVM exits with status 1 only when the caller asked for a check; with checkLicense
		// false, an invalid state is ignored.
		if (checkLicense && !validState) {
			HeadwayLogger.info("Invalid licensing state");
			System.exit(1);
		}

		projectViewer = new com.miretra.seaview.viewer.ProjectViewer(context.getSession(),
				app.getEnvironment());
		// The viewer receives the recent repositories, the frame, the settings and the project
		// history before any model is loaded.
		projectViewer.add(actions.getRecentRepos());
		projectViewer.add(app.getFrame());
		projectViewer.add(app.getSettings());
		projectViewer.add(getContext().getProjectHistory());

		// On macOS a QuitHandler is registered through OSXAdapter by reflecting its no-argument
		// quit method. Any failure is only logged, and construction carries on.
		if (com.miretra.util.Platform.getInstance().isMac()) {
			try {
				QuitHandler qh = new QuitHandler(this);
				OSXAdapter.setQuitHandler(qh, qh.getClass()
						.getDeclaredMethod("quit", (Class[]) null));
			} catch (Exception e) {
				HeadwayLogger.info("[INFO] Cannot load OSXAdapter. Skipping.");
			}
		}

	}

	public com.miretra.widgets.app.Application getApp() {
		return app;
	}

	public BrowserContext getContext() {
		return context;
	}

	public ProjectFileManager getActions() {
		return actions;
	}

	public ToolbarHandler getToolbarHandler() {
		return toolbarHandler;
	}

	public SourceViewerManager getBrowserPanel() {
		if (browserPanel == null)
			browserPanel = new SourceViewerManager(this);
		return browserPanel;
	}

	/**
	 * Returns the object used to track memory usage
	 */
	public MemoryTracker getMemoryTracker() {
		return memoryTracker;
	}

	/**
	 * Sets the object used to track memory usage. By default no tracking is
	 * applied (null).
	 */
	public void setMemoryTracker(MemoryTracker memoryTracker) {
		this.memoryTracker = memoryTracker;
	}

	public CollaborationController getCollaborationView() {
		return collaborationView;
	}

	public CodemapHandler getCodemapHandler() {
		return codemapHandler;
	}

	public CodemapController getCodemapView() {
		return codemapView;
	}

	public com.miretra.seaview.viewer.ProjectViewer getProjectViewer() {
		return projectViewer;
	}

	void addModule(RegionalController g) {
		modules.add(g);
	}

	public void addProjectListener(ProjectListener listener) {
		projectListeners.add(listener);
	}

	public void removeProjectListener(ProjectListener listener) {
		projectListeners.remove(listener);
	}

	public void addPerspectiveListener(PerspectiveListener listener) {
		perspectiveListeners.add(listener);
	}

	public void removePerspectiveListener(PerspectiveListener listener) {
		perspectiveListeners.remove(listener);
	}

	public void addStatusListener(StatusListener listener) {
		statusListeners.add(listener);
	}

	public void removeStatusListener(StatusListener listener) {
		statusListeners.remove(listener);
	}

	private Project currentModel = null;

	/**
	 * Get the currently opened model
	 */
	public Project getCurrentModel() {
		return currentModel;
	}

	/**
	 * Open this link
	 */
	public void openLink(ProjectLink link) {

		// Local links load their project directly. Any other link is cast to RepositoryLink before
		// the try, so a link of another subtype throws ClassCastException out of this method.
		if (link instanceof LocalProjectLink) {
			loadModel(((LocalProjectLink) link).project);
		} else {
			RepositoryLink dbLink = (RepositoryLink) link;

			try {

				Depot depot = dbLink.repository.connect(
						getContext().getSession()).getDepot(
						dbLink.projectName);
				// Only the snapshot at index 0 is opened, with the link's lite-view flag applied.
				// A missing depot, or one with zero snapshots, shows "not found" instead.
				if (depot != null && depot.getNumSnapshots() > 0) {
					Snapshot s = depot.getSnapshotAt(0);
					s.setLiteView(dbLink.liteView);

					loadModel(s);
				} else {
					String message = "Project '" + dbLink.projectName + "' not found!";
					getApp().getMessages().showError(message);
				}

			} catch (Exception e) {
				String message = "Unable to connect to the repository at "
						+ dbLink.repository.getLocation();
				getApp().getMessages().showError(message);

			}

		}
	}

	/**
	 * Open the specified file directly
	 */
	public void openFile(File file) {

		// The suffix test is case-insensitive and runs on the bare name. For example, "a.HSU" goes
		// to openHsuFile, and so does "foohsu", which has no dot; every other name goes to the
		// session's project factory.
		if (file.getName().toLowerCase().endsWith("hsu"))
			openHsuFile(file);
		else {
			try {
				loadModel(getContext().getSession().getProjectFactory()
						.open(file));

			} catch (Exception e) {
				String message = "Error opening file " + file
						+ ". It does not appear to be a valid project file";
				getApp().getMessages().showException(message, e);
			}
		}

	}

	/**
	 * Open an .hsu file
	 */
	public void openHsuFile(File file) {

		FileReader rdr = null;
		try {
			rdr = new FileReader(file);
			// Only the first line is read; that line is the link text handed to ProjectLink.parse.
			String linkStr = new BufferedReader(rdr).readLine();

			ProjectLink link = ProjectLink.parse(linkStr);
			// A null parse result is reported together with the raw text. Exceptions from reading,
			// parsing or opening are reported with the exception itself.
			if (link != null)
				openLink(link);
			else {
				String message = "Error interpreting link '" + linkStr
						+ "' in hsu file " + file;
				getApp().getMessages().showError(message);
			}

		} catch (Exception e) {
			String message = "Error reading hsu file " + file;
			getApp().getMessages().showException(message, e);

		} finally {
			com.miretra.util.StreamUtils.closeQuietly(rdr);
		}

	}

	/**
	 * Load this new model, closing the current one first if that is
	 * confirmed. Returns false if closing the current model was not confirmed.
	 */
	public boolean loadModel(Project newModel) {
		if (currentModel != null) {
			
			// Declining the close returns false before anything changes: the current model stays
			// attached and newModel is not used.
			if (!actions.confirmClose()) {
				return false;
			}
			// The compared snapshot is cleared along with the detach, since that comparison
			// belonged to the model being closed.
			currentModel.detach(this);
			comparedSnapshot = null;

			// This branch is taken with no tracker and "destroy-before-load" off. The model is
			// destroyed only if its getModel() is non-null, and "unloaded" is then fired while
			// currentModel still refers to it; "closed" follows once currentModel is null.
			if (memoryTracker == null && !canDestroyBeforeLoad()) {

				if (currentModel.getModel() != null) {
					currentModel.destroy();
					fireProjectUnloaded(false, false);
				}
				Project oldModel = currentModel;
				currentModel = null;

				fireProjectClosed(oldModel);

			} else {
				// In this branch "unloaded" is fired before the destroy, then "closed", and only
				// then is the old model destroyed, unconditionally, between the tracker's before
				// and after hooks.
				HeadwayLogger.info("[INFO] Destroying old model ... memTracker set:"
						+ (memoryTracker != null));
				// destroy the model to quickly release memory
				// before oldModel is released
				if (currentModel.getModel() != null)
					fireProjectUnloaded(false, false);

				Project oldModel = currentModel;
				currentModel = null;

				fireProjectClosed(oldModel);

				if (memoryTracker != null)
					memoryTracker.beforeDestroy(oldModel);

				oldModel.destroy();

				if (memoryTracker != null)
					memoryTracker.afterDestroy();

			}
		}

		// Passing null simply closes the current model; no new model is opened and the method
		// still returns true.
		currentModel = newModel;

		if (currentModel != null) {
			currentModel.attach(this);
			fireProjectOpened();
			// A reload with destroy true and notify false means listeners receive "unloaded" and
			// the model is destroyed or reset before loading.
			startReload(true, false);

			/*
			 * select default perspective
			 */

			Perspective perspective = getContext()
					.findPerspective("codemap");

			if (perspective == null)
				perspective = getContext().findPerspective("g-composition");

			if (perspective != null)
				getContext().selectPerspective(perspective);
		}

		return true;
	}

	/**
	 * Spawns a new thread that reloads the current model
	 */
	public void reloadModel(boolean setMemGv) {
		// Passes doAlert true, which reaches ReloadModelThread as notify. For example,
		// reloadModel(false) gives destroy false and notify true: project listeners are skipped,
		// modules close their views with isProjectClosing true, and the model is reset with
		// reset(false).
		startReload(setMemGv, true);
	}

	/**
	 * Reloads the current model (expensive).
	 */
	public void startReload(boolean setMemGv, boolean doAlert) {

		com.miretra.widgets.GuiUtils.setBusy(true);

		if (currentModel != null) {
			ReloadModelThread rmt = new ReloadModelThread(setMemGv, doAlert);
			rmt.setPriority(Thread.NORM_PRIORITY);
			rmt.start();
		}
	}

	/**
	 * Reads the boolean "destroy-before-load" from the "controller" settings section, defaulting
	 * to false; missing settings or a missing section also give false.
	 */
	private boolean canDestroyBeforeLoad() {

		if (app.getSettings() != null
				&& app.getSettings().getSection("controller") != null) {

			return app.getSettings().getSection(
					"controller").getBoolean("destroy-before-load", false);
		} else {
			return false;
		}
	}

	/**
	 * Broadcasts an event informing about the new model being opened.
	 */
	private void fireProjectOpened() {

		beginProjectEvent("Project opened");

		for (int i = 0; i < projectListeners.size(); i++)
			((ProjectListener) projectListeners.get(i))
					.projectOpened(currentModel);
	}

	public void fireProjectUpdated() {

		beginProjectEvent("Project updated");

		for (int i = 0; i < projectListeners.size(); i++)
			((ProjectListener) projectListeners.get(i))
					.projectUpdated(currentModel);
	}

	private void fireProjectLoaded() {

		beginProjectEvent("Project loaded");

		for (int i = 0; i < projectListeners.size(); i++)
			((ProjectListener) projectListeners.get(i))
					.projectLoaded(currentModel);

		// After the listeners have run, the current perspective's controller is told directly,
		// whatever its state.
		getCurrentPerspective().onProjectLoaded(currentModel);

	}

	public void fireProjectDecorated(ModelDecoration decoration) {

		beginProjectEvent("Project decorated");

		for (int i = 0; i < projectListeners.size(); i++)
			((ProjectListener) projectListeners.get(i))
					.projectDecorated(currentModel);

		Iterator it = modules.iterator();
		while (it.hasNext()) {
			RegionalController module = (RegionalController) it
					.next();

			// Modules whose state is 0 are skipped; the same test guards the snapshot and
			// close-view broadcasts.
			if (module.getState() != 0) {
				module.notifyViewUpdated(currentModel, decoration);
			}
		}

	}

	/**
	 * Broadcasts an event informing that the model has been compared to a
	 * snapshot.
	 */
	private void fireProjectCompared() {

		// comparedSnapshot may be null here, when a comparison was cleared rather than started.
		beginProjectEvent("Project compared to " + comparedSnapshot);

		for (int i = 0; i < projectListeners.size(); i++)
			((ProjectListener) projectListeners.get(i))
					.projectCompared(currentModel, comparedSnapshot);

		Iterator it = modules.iterator();
		while (it.hasNext()) {
			RegionalController module = (RegionalController) it
					.next();

			if (module.getState() != 0) {
				module.notifySnapshot(currentModel, comparedSnapshot);
			}
		}

	}

	private void fireProjectUnloaded(boolean isProjectClosing, boolean worthReload) {

		// With worthReload true, project listeners are skipped, but modules still close their
		// views.
		if (!worthReload) {

			beginProjectEvent("Project unloaded");

			for (int i = 0; i < projectListeners.size(); i++)
				((ProjectListener) projectListeners.get(i))
						.projectUnloaded(currentModel);

		}

		Iterator it = modules.iterator();
		while (it.hasNext()) {
			RegionalController module = (RegionalController) it
					.next();

			if (module.getState() != 0) {
				module.closeView(currentModel, isProjectClosing);
			}
		}
	}

	/**
	 * Takes the old model as a parameter because callers have already set currentModel to null.
	 */
	private void fireProjectClosed(Project oldModel) {

		beginProjectEvent("Project closed");

		for (int i = 0; i < projectListeners.size(); i++)
			((ProjectListener) projectListeners.get(i)).projectClosed(oldModel);

	}

	/**
	 * Every broadcast first clears the session cache and sets the busy state, so listeners never
	 * read cache entries built from the previous model state.
	 */
	private void beginProjectEvent(String description) {
		context.getSession().getCache().clear();
		com.miretra.widgets.GuiUtils.setBusy(true);
	}

	/**
	 * Null when no comparison is active. The launcher thread sets it only after its job finishes;
	 * loadModel and compareWith clear it.
	 */
	private Snapshot comparedSnapshot = null;

	/**
	 * Returns the snapshot currently being compared with, if any.
	 */
	public Snapshot getComparedSnapshot() {
		return comparedSnapshot;
	}

	/**
	 * This will start the comparing snapshot process if the snapshot is not
	 * null. Otherwise it'll cancel it in case there is an already compared
	 * snapshot.
	 */
	public void compareWith(Snapshot snapshot) {

		// Does nothing unless a model is open and built.
		if (currentModel == null || currentModel.getModel() == null)
			return;

		// Clearing this before the thread starts means getComparedSnapshot returns null while a
		// comparison runs. A null snapshot also runs the job, which clears the comparison and then
		// fires "compared" with null.
		comparedSnapshot = null;
		new SnapshotCompareLauncher(snapshot).start();

	}

	/**
	 * Launches a job to compare all views with a given snapshot, then updates
	 * the associated views on the event queue.
	 */
	private class SnapshotCompareLauncher extends CancellableThread {

		final Snapshot snapshot;

		SnapshotCompareLauncher(Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		/**
		 * Re-checks the model, because it may have been closed between compareWith and this thread
		 * starting. If the job throws, comparedSnapshot stays null and no listener is notified.
		 */
		@Override
		protected void execute() throws Exception {

			if (currentModel == null || currentModel.getModel() == null)
				return;

			CompareSnapshotJob job;
			job = new CompareSnapshotJob(currentModel, snapshot);
			getContext().getJobManager().run(job);

			// at this point the comparison has been done, update any
			// associated views on the event queue
			comparedSnapshot = snapshot;

			// Listeners and the dialog are touched only on the event thread, after the job has
			// completed on this worker thread.
			com.miretra.widgets.GuiUtils.runLater(new Runnable() {

				public void run() {
					actions.notifyListeners();
					fireProjectCompared();

					if (snapshot != null) {
						// show user some info
						showWhatsNewInfo();
					}
				}
			});
		}

		/**
		 * Pops up a dialog explaining the difference views
		 */
		private void showWhatsNewInfo() {

			// The dialog's example highlights use the colour of the first palette entry, so they
			// match the highlights drawn in the views.
			String color = com.miretra.util.Colors.toHex(
					ColorPalette.HIGHLIGHTS[0]);
			new InfoDialog(
					"What's new?", getApp().getFrame()).showMessage("<html>"
					+ "This feature performs structural difference to highlight what is new in the current model compared to "
					+ snapshot.getShortName() + "<br><br>"
					+ "New items and new dependencies are highlighted <b>"
					+ "<font color=" + color + ">like this</font></b>. Items "
					+ "that contain new items are highlighted <font color="
					+ color + ">like this</font><br><br>"
					+ "Use the <b>Design changes</b> notable in the Composition perspective to get a list of all the places where new <br>"
					+ "high-level dependencies have been added.<br><br>"
					+ "When you are finished, select the menu item <b>Model/Clear</b> to remove the highlights",
					app.getSettings(), "msg-comparison-info");
		}

	}

	/**
	 * A job, see {@link #compareWith(Snapshot)}, that reads the given snapshot
	 * into the model, sets the slicer attributes of each view and passes the
	 * views to the Collaboration and CodeMap perspectives.
	 */
	private class CompareSnapshotJob extends Job {

		final Project project;
		final Snapshot snapshot;

		CompareSnapshotJob(Project project, Snapshot snapshot) {
			super("Compare snapshot", true, true);
			this.project = project;
			this.snapshot = snapshot;
		}

		/**
		 * Runs in order: the model is prepared (told whether a snapshot is present), the snapshot
		 * is read into it if there is one, every view is marked, and both perspectives are
		 * reinitialised.
		 */
		@Override
		protected Object execute() throws Exception {

			// pre-comparing
			Task precomp = new Task(this, "Preparing comparison...");

			onTaskStart(precomp);
			project.getModel()
					.prepareComparison(snapshot != null);
			onTaskEnd(precomp);

			// comparing
			if (snapshot != null) {
				// The reader is bound to both the model and this job before reading starts.
				XBReader xbReader = snapshot.getStore().getXBReaderWriter().createReader();
				
				xbReader.setModel(project.getModel());
				xbReader.setJob(this);

				InputStream in = null;
				try {
					in = snapshot.getXBaseComponent(snapshot.isLiteView()).openStream();
					xbReader.read(in);
				} catch (Exception e){
					// The exception is logged and then rethrown, so the job manager still sees the
					// failure; the stream is closed in every case.
					HeadwayLogger.logStackTrace(e);
					throw e;
				} finally {
					com.miretra.util.StreamUtils.closeQuietly(in);
				}
			}

			// Runs even when snapshot is null, so attributes 3 and 4 are set on every view in both
			// cases.
			ItemTree[] views = project.getViews();
			for (int i = 0; i < views.length; i++) {
				
				// process new slicers
				views[i].decoration.setAttribute(3, true);
				views[i].decoration.setAttribute(4, true);

				// inform the Collaboration perspective
				if (views[i].builder == getContext().getSession()
						.getCollaborationViewBuilder() && collaborationView.getView() != null) {
					ViewFilter slicer = getContext()
							.getSession().getCollaborationSlicer();
					collaborationView.getView().setCollaborationData(
							slicer, views[i]);
				}

				// inform the codemap perspective
				if (views[i].builder == getContext()
						.getSession().getCodemapViewBuilder()
						&& codemapView.getView() != null) {
					ViewFilter slicer = getContext()
							.getSession().getCodemapSlicer();
					codemapView.getView().setCollaborationData(
							slicer, views[i]);
				}
			}

			// reinitialise the views
			collaborationView.reinitialise(this);
			codemapView.reinitialise(this);

			return project;
		}
	}

	/**
	 * Returns the perspective (RegionalController) associated with the current
	 * model view.
	 */
	public RegionalController getCurrentPerspective() {
		// The cast assumes every perspective's config is a RegionalControllerConfig; any other
		// type throws ClassCastException.
		return ((RegionalControllerConfig) getContext()
				.getPerspectives().getCurrent()).getRegionalController();
	}

	/**
	 * Propagate perspective changed events. We also update our state and push
	 * this event up to the attached listeners
	 */
	public void perspectiveChanged(Perspective oldPerspective, Perspective newPerspective) {
		// Perspective listeners run outside the try below, so their exceptions propagate, whereas
		// failures in the controller or in project listeners are swallowed.
		for (int i = 0; i < perspectiveListeners.size(); i++)
			((PerspectiveListener) perspectiveListeners.get(i))
					.perspectiveChanged(oldPerspective, newPerspective);

		try {
			RegionalController module = getCurrentPerspective();
			// A controller in state 0 is loaded only when a built model exists; in every other
			// case it just refreshes its actions.
			if (module.getState() == 0 && currentModel != null
					&& currentModel.getModel() != null) {
				module.onProjectLoaded(currentModel);
			} else {
				module.updateActions();
			}

			for (int i = 0; i < projectListeners.size(); i++)
				((ProjectListener) projectListeners.get(i))
						.projectPerspectiveChanged(newPerspective);

		} catch (Exception e) {
		}

	}

	/**
	 * Propagate view selection events
	 */
	public void handleSelection(SelectionEvent source) {

		for (int i = 0; i < perspectiveListeners.size(); i++)
			((PerspectiveListener) perspectiveListeners.get(i))
					.handleSelection(source);

		// The cast is unconditional, so a SelectionEvent of another type throws ClassCastException
		// once the listeners have run. The toolbar is updated only for a SourceSelection.
		ViewSelectionEvent dvs = (ViewSelectionEvent) source;
		if (dvs.getSelection() instanceof SourceSelection) {
			toolbarHandler.setSelection((SourceSelection) dvs
					.getSelection());
		}

	}

	public void statusChanged(StatusEvent event) {
		for (int i = 0; i < statusListeners.size(); i++)
			((StatusListener) statusListeners.get(i)).statusChanged(event);
	}

	/**
	 * Attempt to quit
	 */
	public boolean quitIfConfirmed() {
		if (actions.confirmClose()) {

			exitApplication();
			return true;


		} else
			return false;

	}

	/**
	 * Exit the application
	 */
	public void exitApplication() {
		// A failure to save settings is shown to the user, but the exit still goes ahead.
		HeadwayLogger.info("Saving settings to " + app.getSettings().getFile());
		try {
			app.getSettings().save();
		} catch (IOException e) {
			String message = "Error saving application settings (file "
					+ app.getSettings().getFile() + ")";
			app.getMessages().showException(message, e);
		}

		try {
			// Pauses 200 ms before exiting; an interruption of the sleep is ignored.
			Thread.sleep(200);
		} catch (Exception e) {
		}

		HeadwayLogger.info("Bye bye");
		System.exit(0);
	}

	public boolean checkPublisherLicense() {
		// The lookup is not guarded, so a missing "licenses" entry throws from here.
		com.miretra.util.license.LicenseProperties licenses = (com.miretra.util.license.LicenseProperties) getApp()
				.lookup("licenses");
		if (licenses.hasProperty(Branding.getBrand()
				.getBrandedFeature("publisher"))) {
			return true;
		} else {
			new InfoDialog(Branding.getBrand()
					.getAppName()
					+ " Publisher", getApp().getFrame());
			// The warning embeds the license's "publisher" text so that the user can see the
			// reason.
			String message = "<html><b>Licensing problem</b><br><br>"
					+ "The operation cannot be performed because you do not have a valid <b>Publisher</b> license"
					+ "<br><br><font color=red>" + licenses.getText("publisher")
					+ "</font><br><br>"
					+ "See <b>Help/About</b> for contact and purchase information";
			getApp().getMessages().showWarning(message);
			return false;
		}
	}

	private class ReloadModelThread extends Thread {
		final boolean destroy;
		final boolean notify;

		public ReloadModelThread(boolean destroy, boolean notify) {
			this.destroy = destroy;
			this.notify = notify;
		}

		/**
		 * The worker blocks in invokeAndWait until unloading has finished on the event thread,
		 * then pauses, then runs the loader on this thread.
		 */
		@Override
		public void run() {

			if (currentModel == null)
				return;
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						// With destroy true and destroy-before-load on, the model is destroyed
						// outright; otherwise it is reset with the destroy flag. notify is passed
						// as isProjectClosing, and !destroy as worthReload.
						if (currentModel.getModel() != null) {
							if (destroy && canDestroyBeforeLoad()) {
								fireProjectUnloaded(notify, !destroy);
								HeadwayLogger.info("[INFO] Destroying before model reload");
								currentModel.destroy();
							} else {
								fireProjectUnloaded(notify, !destroy);
								currentModel.reset(destroy);
							}
						}
					}

				});
			} catch (Exception e) {
				// A failure here is only logged, and loading still proceeds.
				HeadwayLogger.info("[Error] invokeAndWait issue in ReloadModelThread: "
						+ e.getMessage());
			}

			try {
				// An interruption during the pause abandons the reload before any loading starts.
				Thread.sleep(200);
			} catch (InterruptedException ie) {
				return;
			}

			Project.Loader loader = currentModel.new Loader();

			// set memory error listener
			MemoryListenerAdapter listener = new MemoryListenerAdapter(
					memoryErrorLoader);

			// The memory adapter is registered only for this load and is removed in the finally
			// block whatever the outcome.
			getContext().getJobManager().addListener(listener);

			try {
				getContext().getJobManager().run(loader);
				// "loaded" is fired on the event thread only after the loader has returned
				// normally.
				com.miretra.widgets.GuiUtils.runLater(
						new Runnable() {

							public void run() {
								fireProjectLoaded();
							}

						});
			} catch (CancelledException ce) {
				// cancelled by the user: no message
				currentModel.reset(true);
				HeadwayLogger.info("[INFO] Load job was cancelled!");
			} catch (JobInterruptedException je) {
				currentModel.reset(true);
				HeadwayLogger.info("[INFO] Load job was cancelled!");
			} catch (Exception e) {

				currentModel.reset(true);

				String message;
				Exception ex;
				// Model-reading errors show only their own message, with a null exception. Any
				// other error shows a generic message along with the exception.
				if (e instanceof XBException
						|| e instanceof EmptyBaseException) {
					message = e.getMessage();
					ex = null;
				} else {
					message = "A critical error was encountered building the model.";
					ex = e;
				}

				// The session is told about the failure before the dialog is queued on the event
				// thread.
				getContext().getSession().onLoadFailed(e);

				final String fMessage = message;
				final Exception fEx = ex;
				com.miretra.widgets.GuiUtils.runLater(
						new Runnable() {

							public void run() {
								getApp()
										.getMessages().showException(
												fMessage, fEx);
							}

						});

			} finally {
				getContext().getJobManager().removeListener(listener);
			}
		}
	}

	/**
	 * A memory error listener that pops up a dialog
	 */
	private class MemoryErrorHandler extends OutOfMemoryHandler {

		/**
		 * super needs the session, so context must already be set; the constructor assigns it
		 * before creating this handler.
		 */
		MemoryErrorHandler() {
			super(context.getSession());
		}

		@Override
		public void onOutOfMemory(final JobProgress progress) {

			// The job-manager thread waits here until the user has dismissed the dialog.
			try {
				// inform the user on the GUI thread

				SwingUtilities.invokeAndWait(
						new Runnable() {

							public void run() {

								StringBuffer txt = new StringBuffer();
								txt.append("The model that you are attempting to load requires more memory than is currently assigned to this application.");
								txt.append("\n\n");
								txt.append("See the help documentation for more information about memory management issues.");

								JOptionPane.showMessageDialog(getApp()
										.getFrame(), txt.toString(),
										"Insufficient Memory",
										JOptionPane.INFORMATION_MESSAGE);

								// The job is cancelled only after the dialog closes, so the load
								// stops and the reload thread's cancellation path resets the
								// model.
								progress.getJob().cancel();

								// Queued with invokeLater, so the memory help topic opens after
								// this dialog's handler returns.
								SwingUtilities.invokeLater(
										new CancellableThread() {

											@Override
											public void execute() {
												getContext().getHelp().showTopic(
														"memory-management");
											}

										});
							}

						});
			} catch (Exception e) {
				getApp().getMessages().showException("Unexpected error", e);
			}

		}
	}

	public class PublishAction extends com.miretra.widgets.actions.ActionHandler {

		public PublishAction(com.miretra.widgets.actions.ManagedAction alternativeAction) {
			super(alternativeAction);
		}

		@Override
		public void perform(Action action) {
			quitIfConfirmed();
		}
	}

}
