/*
 * Coordinates the browser's project lifecycle: it opens a project from a file, an hsu link file or
 * a repository snapshot, swaps it in through setProject, builds the model on a background
 * LoadThread, and compares it against a snapshot through CompareJob. Each stage fans out to
 * ProjectListener2 instances and to RegionalController plugins, the latter only when their
 * getState() is non-zero; perspective, frame and status events are relayed to their own listener
 * lists. The fire methods assert they run on the Swing event thread, so worker threads post
 * completion back with Startup.runLater. The project and comparedSnapshot fields are shared state:
 * the event thread replaces them, LoadThread and SnapshotCompareTask read project, and the compare
 * task sets comparedSnapshot.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.xbase.ModelException;
import com.miretra.foundation.xbase.XBaseException;
import com.miretra.foundation.xbase.XBaseReader;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.FileProxy;
import com.miretra.seaview.MemoryHandler;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.repochooser.PanelContext;
import com.miretra.util.HtmlColors;
import com.miretra.util.Platform;
import com.miretra.util.Streams;
import com.miretra.util.jobs.Job;
import com.miretra.util.jobs.JobAbortedException;
import com.miretra.util.jobs.JobCancelledException;
import com.miretra.util.jobs.MemoryEvent;
import com.miretra.util.jobs.MemoryWatcher;
import com.miretra.util.jobs.SubTask;
import com.miretra.license.LicenseSettings;
import com.miretra.util.status.StatusInfo;
import com.miretra.util.status.StatusListener;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.widgets.Startup;
import com.miretra.widgets.ui.Environment;
import com.miretra.widgets.ui.Messages;
import com.miretra.widgets.colors.Palette;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectiveListener;
import com.miretra.widgets.frames.SelectableFrame;
import com.miretra.widgets.frames.WindowletFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 *
 * Manages the core event handling infrastructure of the project browser and
 * exposes some useful interfaces for accessing the system configuration.
 *
 */
public class ProjectBrowser implements PerspectiveListener, StatusListener {

  // ////////// Fields

  // env
  private final Environment frame;

  private final ViewContext context;

  private final ProjectFileManager settings;

  private final SelectionManager mapView;

  private final SourceViewerManager navigationProxy;

  private final LayeringManager collaborationView;

  private final ActiveSetListener diagramView;

  private final LayeringManager2 codemapView;

  // listeners
  private final List pluginList = new ArrayList();

  /**
   * Holds ProjectListener2 instances; each dispatch walks the list by index in registration order,
   * casting each entry back.
   */
  private final List projectListeners = new ArrayList();

  private final List selectionListeners = new ArrayList();

  private final List statusListeners = new ArrayList();

  private final List historyList = new ArrayList();

  /**
   * Watches memory during model loads; LoadThread attaches it only for the duration of each load
   * job.
   */
  private final MemoryErrorHandler memoryErrorHandler;

  private final PanelContext menuBuilder;

  // state
  private com.miretra.seaview.ProjectModel project = null;

  /**
   * Non-null only after a CompareJob for a non-null snapshot has finished; it is cleared when a
   * new comparison starts and when the project is replaced.
   */
  private Snapshot comparedSnapshot = null;

  /**
   * When set, setProject takes the destroy path for the old model even if the destroy-before-load
   * option is off.
   */
  private ProjectListener memoryTracker;

  // ////////// Constructors

  public ProjectBrowser(Environment frame, ViewContext context, boolean mustBeSuper) {

    // fields
    this.frame = frame;
    this.context = context;
    // Each helper is handed this browser. diagramView is created before codemapView because
    // LayeringManager2 takes it as a constructor argument.
    this.settings = new ProjectFileManager(this);
    this.mapView = new SelectionManager(this);
    this.collaborationView = new LayeringManager(this);
    this.diagramView = new ActiveSetListener(this);
    this.codemapView = new LayeringManager2(this, diagramView);

    memoryErrorHandler = new MemoryErrorHandler();

    context.getLayoutSettings().addListener(this);

    // check license
    boolean licenseOK = false;

    // Any Throwable here, such as an absent licenses attribute, leaves licenseOK false rather than
    // aborting construction.
    try {
      LicenseSettings ls = (LicenseSettings) frame.getAttribute("licenses");
      licenseOK = ls.hasProperty(Branding.getBrand().getBrandedFeature("client"));
    } catch (Throwable ex) {
    }

    // Only a browser constructed with mustBeSuper stops the VM (status 1) on a failed check;
    // otherwise construction carries on.
    if (mustBeSuper && !licenseOK) {
      System.err.println("Invalid licensing state");
      System.exit(1);
    }

    // source viewer
    navigationProxy = new SourceViewerManager(this);

    // menuBuilder depends on settings already existing, since it takes its actions from
    // settings.getActions().
    menuBuilder = new PanelContext(context.getLayoutSettings(), frame.getResources());
    menuBuilder.setActions(settings.getActions());
    menuBuilder.setFrame(frame.getMainFrame());
    menuBuilder.setOptions(frame.getOptions());
    menuBuilder.setConfig(getContext().getMetricsConfig());

    // OSX adaption
    if (Platform.getInstance().isMacOS()) {

      // The quit hook is wired by reflection to QuitHandler's no-argument quit method; any
      // Exception thrown while wiring it is logged and startup continues.
      try {
        QuitHandler qh = new QuitHandler(this);
        OSXAdapter.setQuitHandler(qh, qh.getClass().getDeclaredMethod("quit", (Class[]) null));

      } catch (Exception ex) {
        System.err.println("[INFO] Cannot load OSXAdapter. Skipping.");
      }

    }

  }

  // ////////// Field accessors

  public Environment getFrame() {
    return frame;
  }

  public ViewContext getContext() {
    return context;
  }

  public ProjectFileManager getSettings() {
    return settings;
  }

  public SelectionManager getMapView() {
    return mapView;
  }

  public SourceViewerManager getNavigationProxy() {
    return navigationProxy;
  }

  public ProjectListener getMemoryTracker() {
    return memoryTracker;
  }

  public void setMemoryTracker(ProjectListener memoryTracker) {
    this.memoryTracker = memoryTracker;
  }

  public LayeringManager getCollaborationView() {
    return collaborationView;
  }

  public ActiveSetListener getDiagramView() {
    return diagramView;
  }

  public LayeringManager2 getCodemapView() {
    return codemapView;
  }

  public PanelContext getMenuBuilder() {
    return menuBuilder;
  }

  // ////////// Listeners

  void addPlugin(RegionalController hc) {
    pluginList.add(hc);
  }

  public void addProjectListener(ProjectListener2 pl) {
    projectListeners.add(pl);
  }

  public void removeProjectListener(ProjectListener2 pl) {
    projectListeners.remove(pl);
  }

  public void addSelectionListener(PerspectiveListener pl) {
    selectionListeners.add(pl);
  }

  public void removeSelectionListener(PerspectiveListener pl) {
    selectionListeners.remove(pl);
  }

  public void addStatusListener(StatusListener pl) {
    statusListeners.add(pl);
  }

  public void removeStatusListener(StatusListener pl) {
    statusListeners.remove(pl);
  }

  // ////////// Project open/load

  public com.miretra.seaview.ProjectModel getProject() {
    return project;
  }

  /**
   * A FileProxy is opened as a local file. Every other proxy is cast to SnapshotProxy, and the
   * first snapshot of the named depot on that repository becomes the project.
   */
  public void openLink(ProjectProxy link) {

    if (link instanceof FileProxy) {

      File f = ((FileProxy) link).file;
      openFile(f);

    } else {

      SnapshotProxy info = (SnapshotProxy) link;

      // Any exception in this block, including one raised while setProject swaps the model in, is
      // reported with the repository-connection message.
      try {

        // connect to the repository and locate the requested snapshot
        Depot item = info.location.connect(getContext().getLayoutSettings()).getDepot(info.name);

        // A depot that is not found and a depot with zero snapshots both get the not-found
        // message.
        if (item != null && item.getNumSnapshots() > 0) {

          Snapshot snapshot = item.getSnapshotAt(0);
          snapshot.setLiteView(info.liteView);

          setProject(snapshot);

        } else {

          String message = "Project '" + info.name + "' not found!";
          getFrame().getMessages().showError(message);

        }

      } catch (Exception e) {

        String message = "Unable to connect to the repository at " + info.location.getUrl();
        getFrame().getMessages().showError(message);

      }

    }

  }

  public void openFile(final File f) {

    // Case-insensitive suffix test without a dot. For example, "Demo.HSU" is read as a link file,
    // while anything else goes to the project factory, whose errors are shown with their cause.
    if (f.getName().toLowerCase().endsWith("hsu")) {

      openHsuFile(f);

    } else {

      try {

        // load project
        com.miretra.seaview.ProjectModel p = getContext().getLayoutSettings().getProjectFactory().open(f);
        setProject(p);

      } catch (Exception e) {

        String message = "Error opening file " + f + ". It does not appear to be a valid project file";
        getFrame().getMessages().showErrorWithCause(message, e);

      }

    }

  }

  /**
   * Only the first line is read and parsed as a ProjectProxy, which openLink then handles like any
   * other link. Reader errors and parse failures produce separate error messages.
   */
  public void openHsuFile(final File f) {

    FileReader fr = null;

    try {

      fr = new FileReader(f);
      BufferedReader lnr = new BufferedReader(fr);
      String link = lnr.readLine();

      ProjectProxy proxy = ProjectProxy.parse(link);

      if (proxy != null) {
        openLink(proxy);
      } else {
        String message = "Error interpreting link '" + link + "' in hsu file " + f;
        getFrame().getMessages().showError(message);
      }

    } catch (Exception e) {

      String message = "Error reading hsu file " + f;
      getFrame().getMessages().showErrorWithCause(message, e);

    } finally {
      Streams.closeQuietly(fr);
    }

  }

  /**
   * Replaces the current project. A declined save prompt aborts the swap and leaves the old
   * project open. Otherwise the old project is detached and torn down in one of two ways; then the
   * new one, if non-null, is announced and loaded asynchronously with its views reused. Passing
   * null just closes the current project.
   */
  public void setProject(com.miretra.seaview.ProjectModel newProject) {

    if (project != null) {

      // check to see if changes should be saved
      if (!settings.confirmSaveChanges()) {
        return;
      }

      // Detaching stops the old project from notifying this browser, and its comparison result is
      // dropped with it.
      project.removeListener(this);
      comparedSnapshot = null;

      // unload old model:
      if (memoryTracker != null || shouldDestroyBeforeLoad()) {

        // under a memory tracker, or destroy
        // before load => delete the model

        System.out.println("[INFO] Destroying old model ... memTracker set:" + (memoryTracker != null));

        // unloaded event
        if (project.getModel() != null) {
          // The unloaded event must fire before project is nulled, because fireProjectUnloaded
          // passes the project field to listeners and plugins.
          fireProjectUnloaded(false, false);
        }

        com.miretra.seaview.ProjectModel oldProject = project;
        // project is null while projectClosed runs, so listeners see no current project and
        // receive the old one only as the argument.
        project = null;

        // project close
        fireProjectClosed(oldProject);

        if (memoryTracker != null) {
          memoryTracker.onProject(oldProject);
        }

        // The tracker is given the old model before it is unloaded and is told to update
        // afterwards.
        oldProject.unload();

        if (memoryTracker != null) {
          memoryTracker.onUpdate();
        }

      } else {

        // This path resets the model rather than unloading it, so the old model object survives
        // the switch.
        if (project.getModel() != null) {

          // existing model loaded, so set things to
          // clean state, keeping old views
          project.reset(true);

          // unloaded event
          fireProjectUnloaded(false, false);

        }

        // project close
        com.miretra.seaview.ProjectModel oldProject = project;
        project = null;

        fireProjectClosed(oldProject);

      }

    }

    project = newProject;

    if (project != null) {

      // add listener
      project.addListener(this);

      // project open
      fireProjectOpened();

      // Starts the background build with reuseViews true and isReload false.
      loadProjectAsync(true, false);

      // If the context has a "codemap" action frame, it is registered again for the new project.
      PerspectiveFrame codemapActionFrame = getContext().getAction("codemap");

      if (codemapActionFrame != null) {
        getContext().registerAction(codemapActionFrame);
      }

    }

  }

  /**
   * The async argument becomes reuseViews, isReload is always true, and the load itself always
   * runs on a LoadThread. Example: reloadProject(false) resets with reuseViews false, so project
   * listeners get no unloaded event while plugins are still told unloadProject(project, true).
   */
  public void reloadProject(boolean async) {
    loadProjectAsync(async, true);
  }

  private void loadProjectAsync(boolean reuseViews, boolean isReload) {

    // Must be called on the event thread, because the unload notifications below also assert it.
    Startup.assertEventThread(true);

    // project load
    if (project != null) {

      if (project.getModel() != null) {

        // The model is destroyed only when views are being reused and the destroy-before-load
        // option is on. Otherwise it is reset, keeping views only if reuseViews is true.
        if (reuseViews && shouldDestroyBeforeLoad()) {

          // unloaded event
          fireProjectUnloaded(isReload, !reuseViews);

          System.out.println("[INFO] Destroying before model reload");

          // destroy model
          project.unload();

        } else {

          // existing model loaded, so set things to
          // clean state, keeping old views
          project.reset(reuseViews);

          // unloaded event
          fireProjectUnloaded(isReload, !reuseViews);

        }

      }

      // Each call starts a new LoadThread, which builds the model off the event thread.
      LoadThread loader = new LoadThread();
      loader.setPriority(Thread.NORM_PRIORITY);
      loader.start();

    }

  }

  private boolean shouldDestroyBeforeLoad() {

    // Reads controller/destroy-before-load from the options; a null options object or a null
    // section counts as false.
    return frame.getOptions() != null && frame.getOptions().getSection("controller") != null && frame.getOptions().getSection("controller").getBoolean("destroy-before-load", false);

  }

  private void fireProjectOpened() {

    showBusy("Project opened");

    for (int i = 0; i < projectListeners.size(); i++) {
      ProjectListener2 pl = (ProjectListener2) projectListeners.get(i);
      pl.projectOpened(project);
    }

  }

  public void fireProjectUpdated() {

    showBusy("Project updated");

    for (int i = 0; i < projectListeners.size(); i++) {
      ProjectListener2 pl = (ProjectListener2) projectListeners.get(i);
      pl.projectUpdated(project);
    }

  }

  /**
   * Runs on the event thread after a successful load. Unlike the other fire methods, the active
   * plugin is called here whatever its getState() value.
   */
  private void fireProjectLoaded() {

    showBusy("Project loaded");

    for (int i = 0; i < projectListeners.size(); i++) {
      ProjectListener2 pl = (ProjectListener2) projectListeners.get(i);
      pl.projectLoaded(project);
    }

    // force an initial project load
    getActivePlugin().projectLoaded(project);

  }

  /**
   * Project listeners always hear of the decoration. Plugins get notifyHiViewRefreshed only when
   * getState() is non-zero, so plugins with state 0 get nothing.
   */
  public void fireProjectDecorated(ViewFlags newFlags) {

    showBusy("Project decorated");

    for (int i = 0; i < projectListeners.size(); i++) {
      ProjectListener2 pl = (ProjectListener2) projectListeners.get(i);
      pl.projectDecorated(project);
    }

    Iterator iter = pluginList.iterator();

    while (iter.hasNext()) {

      RegionalController hc = (RegionalController) iter.next();

      if (hc.getState() != 0) {
        hc.notifyHiViewRefreshed(project, newFlags);
      }

    }

  }

  /**
   * comparedSnapshot is null after a comparison run with no snapshot, and both listeners and
   * plugins receive that null.
   */
  private void fireProjectCompared() {

    showBusy("Project compared to " + comparedSnapshot);

    for (int i = 0; i < projectListeners.size(); i++) {
      ProjectListener2 pl = (ProjectListener2) projectListeners.get(i);
      pl.projectCompared(project, comparedSnapshot);
    }

    Iterator iter = pluginList.iterator();

    while (iter.hasNext()) {

      RegionalController hc = (RegionalController) iter.next();

      if (hc.getState() != 0) {
        hc.notifySnapshotLoaded(project, comparedSnapshot);
      }

    }

  }

  /**
   * isSilent hides the event from project listeners only. Plugins with non-zero state are always
   * asked to unloadProject, with usePlugins passed through. Both read the project field, so
   * callers fire this before clearing it.
   */
  private void fireProjectUnloaded(boolean usePlugins, boolean isSilent) {

    if (!isSilent) {

      showBusy("Project unloaded");

      for (int i = 0; i < projectListeners.size(); i++) {
        ProjectListener2 pl = (ProjectListener2) projectListeners.get(i);
        pl.projectUnloaded(project);
      }

    }

    Iterator iter = pluginList.iterator();

    while (iter.hasNext()) {

      RegionalController hc = (RegionalController) iter.next();

      if (hc.getState() != 0) {
        hc.unloadProject(project, usePlugins);
      }

    }

  }

  private void fireProjectClosed(com.miretra.seaview.ProjectModel oldProject) {

    showBusy("Project closed");

    for (int i = 0; i < projectListeners.size(); i++) {
      ProjectListener2 pl = (ProjectListener2) projectListeners.get(i);
      pl.projectClosed(oldProject);
    }

  }

  /**
   * Performs only the event-thread assertion, so every caller of a fire method must be on the
   * event thread; the text is not displayed here.
   */
  private void showBusy(String s) {

    Startup.assertEventThread(true);

  }

  // ////////// Refreshes

  public void projectChanged(Object ev) {

    // hook to update a project

    showBusy("Project changed");

    // Only the active plugin is refreshed, and only if its state is non-zero.
    RegionalController hc = getActivePlugin();

    if (hc != null && hc.getState() != 0) {
      hc.refreshProject(project, ev);
    }

  }

  /**
   * Called with the plugin whose graph changed, and requires a current project. The project's view
   * cache is reduced to that one graph, keyed by its options, and every other plugin with non-zero
   * state schedules an unload of it.
   */
  public void projectDataChanged(RegionalController subject, Graph changedGraph) {

    // other diagrams need to refresh
    getProject().clearViews();
    getProject().putView(changedGraph.options, changedGraph);

    Iterator iter = pluginList.iterator();

    while (iter.hasNext()) {

      RegionalController hc = (RegionalController) iter.next();

      if (hc != subject && hc.getState() != 0) {
        hc.scheduleUnload(changedGraph);
      }

    }

  }

  public Snapshot getComparedSnapshot() {
    return comparedSnapshot;
  }

  /**
   * Ignored until a model is loaded. The previous result is cleared immediately, so
   * getComparedSnapshot returns null while the task runs. A null snapshot runs the job without
   * reading any snapshot data.
   */
  public void compareWith(Snapshot snapshot) {
    if (project == null || project.getModel() == null) {
      return;
    }

    comparedSnapshot = null;

    new SnapshotCompareTask(snapshot).start();
  }

  /**
   * Assumes the toolbar's current component is a RegionalControllerWidget; any other component
   * makes the cast fail.
   */
  public RegionalController getActivePlugin() {
    return ((RegionalControllerWidget) getContext().getToolbar().getCurrentComponent()).getController();
  }

  /**
   * Selection listeners hear of the switch first. Then a plugin with state 0 is given
   * projectLoaded when a model is loaded; in every other case it only updates its navigation
   * buttons. Exceptions, including a failed getActivePlugin cast, are swallowed.
   */
  public void onPerspectiveSwitched(PerspectiveFrame oldFrame, PerspectiveFrame newFrame) {

    for (int i = 0; i < selectionListeners.size(); i++) {
      PerspectiveListener pl = (PerspectiveListener) selectionListeners.get(i);
      pl.onPerspectiveSwitched(oldFrame, newFrame);
    }

    try {

      RegionalController hc = getActivePlugin();

      if (hc.getState() != 0 || project == null || project.getModel() == null) {

        hc.updateNavigationButtons();

      } else {

        // force an initial project load
        hc.projectLoaded(project);

      }

    } catch (Exception ex) {
    } // fail silently

  }

  /**
   * The frame is always cast to WindowletFrame. Its windowlet becomes the mapView selection
   * provider only if it implements SelectionProvider; otherwise the previous provider stays.
   */
  public void onFrameSelected(SelectableFrame sframe) {

    for (int i = 0; i < selectionListeners.size(); i++) {
      PerspectiveListener pl = (PerspectiveListener) selectionListeners.get(i);
      pl.onFrameSelected(sframe);
    }

    WindowletFrame wframe = (WindowletFrame) sframe;

    if (wframe.getWindowlet() instanceof SelectionProvider) {
      mapView.setSelectionProvider((SelectionProvider) wframe.getWindowlet());
    }

  }

  public void statusChanged(StatusInfo info) {

    for (int i = 0; i < statusListeners.size(); i++) {
      StatusListener sl = (StatusListener) statusListeners.get(i);
      sl.statusChanged(info);
    }

  }

  // ////////// Exit

  public boolean confirmExit() {

    // Declining the save prompt returns false and keeps the application running; otherwise exit
    // ends the VM.
    if (!settings.confirmSaveChanges()) {
      return false;
    }

    exit();
    return true;

  }

  /**
   * A failed settings save is reported, but the exit still proceeds.
   */
  public void exit() {

    // echo message
    System.out.println("Saving settings to " + frame.getOptions().getFile());

    // save settings
    try {
      frame.getOptions().save();
    } catch (IOException e) {
      String message = "Error saving application settings (file " + frame.getOptions().getFile() + ")";
      frame.getMessages().showErrorWithCause(message, e);
    }

    try {
      // Waits 200 ms before stopping the VM; an interruption just ends the wait early.
      Thread.sleep(200);
    } catch (Exception e) {
    } // do nothing

    System.out.println("Bye bye");

    // exit VM
    System.exit(0);

  }

  public boolean checkPublisherLicense() {

    LicenseSettings ls = (LicenseSettings) getFrame().getAttribute("licenses");

    // Returns true at once when the publisher feature is licensed. Otherwise it shows the
    // licensing message, which includes the license's publisher setting in red, and returns false.
    if (ls.hasProperty(Branding.getBrand().getBrandedFeature("publisher"))) {
      return true;

    } else {

      new Messages(Branding.getBrand().getAppName() + " Publisher", getFrame().getMainFrame());
      String message = "<html><b>Licensing problem</b><br><br>" + "The operation cannot be performed because you do not have a valid <b>Publisher</b> license" + "<br><br>" + "<font color=red>" + ls.getStringSetting("publisher") + "</font><br><br>"
          + "See <b>Help/About</b> for contact and purchase information";

      getFrame().getMessages().showInfo(message);

      return false;

    }

  }

  // ////////// Actions

  public class QuitAction extends com.miretra.widgets.actions.BoundActionHandler {
    public QuitAction(com.miretra.widgets.actions.BoundAction action) {
      super(action);
    }

    @Override
    public void handle(javax.swing.Action act) {
      // The boolean from confirmExit is not needed, since a confirmed exit stops the VM.
      confirmExit();
    }
  }

  // ////////// Inner Classes

  private class CompareJob extends Job {

    /**
     * Captured at construction and shadowing the outer field, so the job keeps working on the
     * project it was started for even if setProject replaces it meanwhile.
     */
    final com.miretra.seaview.ProjectModel project;

    final Snapshot snapshot;

    CompareJob(com.miretra.seaview.ProjectModel project, Snapshot snapshot) {
      super("Compare snapshot", true, true);
      this.project = project;
      this.snapshot = snapshot;
    }

    /**
     * Prepares the model for comparison and, when a snapshot is given, reads the snapshot's XBase
     * data into the live model. It then re-resolves every view and pushes the collaboration and
     * codemap views into their runtimes, if those exist. Read errors are printed and rethrown,
     * failing the job.
     */
    @Override
    protected Object execute() throws Exception {

      SubTask task = new SubTask(this, "Preparing comparison...");
      startSubTask(task);

      project.getModel().prepareComparison(snapshot != null);

      endSubTask(task);

      if (snapshot != null) {

        // The reader comes from the snapshot's own provider but writes into the current project's
        // model, and the job is passed along with it.
        XBaseReader m = snapshot.getProvider().getXBReaderWriter().createReader();

        m.setModel(project.getModel());
        m.setJob(this);

        InputStream xbase = null;

        try {
          // Opens the lite or full XBase component according to the snapshot's liteView flag, and
          // closes it in every case.
          xbase = snapshot.getXBaseComponent(snapshot.isLiteView()).openStream();
          m.read(xbase);

        } catch (Exception ex) {
          ex.printStackTrace();
          throw ex;

        } finally {
          Streams.closeQuietly(xbase);
        }

      }

      Graph[] views = project.getViews();

      for (int i = 0; i < views.length; i++) {

        views[i].root.resolveFlag(3, true);
        views[i].root.resolveFlag(4, true);

        // Views are matched to their builders by identity, not equals, and a view whose runtime is
        // null is skipped.
        if (views[i].options == getContext().getLayoutSettings().getCollaborationViewBuilder() && collaborationView.getRuntime() != null) {

          SliceSource width = getContext().getLayoutSettings().getCollaborationSlicer();
          collaborationView.getRuntime().setCollaborationData(width, views[i]);

        }

        if (views[i].options == getContext().getLayoutSettings().getCodemapViewBuilder() && codemapView.getRuntime() != null) {

          SliceSource width = getContext().getLayoutSettings().getCodemapSlicer();
          codemapView.getRuntime().setCollaborationData(width, views[i]);

        }

      }

      // Both views are refreshed once, after all views have been processed.
      collaborationView.refreshAfterJob(this);
      codemapView.onRuntimeChanged(this);

      return project;

    }
  }

  private class SnapshotCompareTask extends BackgroundTask {

    final Snapshot snapshot;

    SnapshotCompareTask(Snapshot snapshot) {
      this.snapshot = snapshot;
    }

    @Override
    protected void perform() throws Exception {

      // Re-checked because the model may be gone by the time the task runs.
      if (project != null && project.getModel() != null) {

        CompareJob j = new CompareJob(project, snapshot);

        // comparedSnapshot is assigned only after runJob returns; if the job throws, perform exits
        // and the field stays null.
        getContext().getRuntimeService().runJob(j);

        comparedSnapshot = snapshot;

        // Listener notification is posted to the event thread because fireProjectCompared asserts
        // it. The what's-new dialog appears only for a non-null snapshot.
        Startup.runLater(new Runnable() {
          public void run() {
            settings.notifyListeners();
            fireProjectCompared();

            if (snapshot != null) {
              showWhatsNew();
            }

          }
        });

      }

    }

    private void showWhatsNew() {

      // The first palette colour, as hex, is the colour used in the message's examples.
      String red = HtmlColors.toHex(Palette.COLORS[0]);

      Messages msgs = new Messages("What's new?", getFrame().getMainFrame());

      String message = "<html>This feature performs structural difference to highlight what is new in the current model " + "compared to " + snapshot.getShortName() + "<br><br>" + "New items and new dependencies are highlighted <b><font color=" + red + ">like this</font></b>. Items "
          + "that contain new items are highlighted <font color=" + red + ">like this</font><br><br>"
          + "Use the <b>Design changes</b> notable in the Composition perspective to get a list of all "
          + "the places where new <br>high-level dependencies have been added.<br><br>" + "When you are finished, select the menu item <b>Model/Clear</b> to remove the highlights";

      msgs.showMessage(message, frame.getOptions(), "msg-comparison-info");
    }
  }

  private class LoadThread extends Thread {

    public void run() {

      // project can be null again by the time this thread runs.
      if (project == null) {
        return;
      }

      try {
        // A 200 ms delay before building; an interrupt during it abandons the load without any
        // message.
        Thread.sleep(200);
      } catch (InterruptedException e) {
        return;
      }

      // The load task is an inner instance bound to the current project.
      com.miretra.seaview.ProjectModel.LoadModelTask loadTask = project.new LoadModelTask();

      // The memory watcher is attached for this load only and is removed in finally, whatever the
      // outcome.
      final MemoryWatcher memoryListener = new MemoryWatcher(memoryErrorHandler);

      getContext().getRuntimeService().addListener(memoryListener);

      try {
        getContext().getRuntimeService().runJob(loadTask);

        Startup.runLater(new Runnable() {
          public void run() {
            fireProjectLoaded();
          }
        });

      } catch (JobCancelledException foolCancel) {
        // Cancel and abort both reset the model with views kept, log the event, and return without
        // any dialog.
        project.reset(true);

        System.out.println("[INFO] Load job was cancelled!");
        return;

      } catch (JobAbortedException notUsed) {
        project.reset(true);

        System.out.println("[INFO] Load job was cancelled!");
        return;

      } catch (Exception ex) {
        project.reset(true);

        Exception foolCancel = ex;
        String msg;

        // Model and XBase errors are shown by their own message with no cause; anything else gets
        // a generic message with the exception as cause. Example: a ModelException with message
        // "x" shows "x" alone.
        if (!(foolCancel instanceof ModelException) && !(foolCancel instanceof XBaseException)) {

          // critical error
          msg = "A critical error was encountered building the model.";

        } else {

          // known error
          msg = foolCancel.getMessage();
          foolCancel = null;
        }

        // make these final
        final String message = msg;
        final Exception cause = foolCancel;

        Startup.runLater(new Runnable() {
          public void run() {
            getFrame().getMessages().showErrorWithCause(message, cause);
          }
        });

      } finally {
        getContext().getRuntimeService().removeListener(memoryListener);
      }

    }
  }

  // ////////// Inner Classes

  private class MemoryErrorHandler extends MemoryHandler {

    MemoryErrorHandler() {
      super(context.getLayoutSettings());
    }

    /**
     * invokeAndWait holds the reporting thread until the dialog is dismissed. After that the
     * monitor is reset, and the memory-management help topic is opened in a later event.
     */
    @Override
    public void handleMemoryError(MemoryEvent e) {

      try {

        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {

            StringBuffer messageBuf = new StringBuffer();

            messageBuf.append("The model that you are attempting to load requires more memory than is currently assigned to this application.");
            messageBuf.append("\n\n");
            messageBuf.append("See the help documentation for more information about memory management issues.");

            javax.swing.JOptionPane.showMessageDialog(getFrame().getMainFrame(), messageBuf.toString(), "Insufficient Memory", javax.swing.JOptionPane.INFORMATION_MESSAGE);

            e.getMonitor().reset();

            SwingUtilities.invokeLater(new BackgroundTask() {
              @Override
              public void perform() {
                getContext().getDisplaySettings().showHelpTopic("memory-management");
              }
            });

          }
        });

      } catch (Exception foolCancel) {
        // Failures from invokeAndWait, such as an interrupt or an exception inside the dialog
        // code, are shown as an unexpected error.
        getFrame().getMessages().showErrorWithCause("Unexpected error", foolCancel);
      }

    }

  }

}
