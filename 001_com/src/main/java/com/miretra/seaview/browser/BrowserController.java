/*
 * Central controller of a browser session: it builds and owns the save, navigation, layering,
 * outline and session managers, checks the licence and registers itself in a static map by mode.
 * It holds the current model and drives its lifecycle. switchModel tears down the old model and
 * installs the new one, and reloadModel refreshes it on a background thread. Each fire method
 * clears pending errors before it notifies the lifecycle listeners and the regional controllers
 * whose load state is not 0. As a perspective and flag listener, it forwards events to its own
 * listener lists and makes sure the active regional controller is loaded.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileProjectLocation;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.common.SeaviewEnvironment;
import com.miretra.util.Constants;
import com.miretra.util.StreamUtils;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.observer.FlagListener;
import com.miretra.util.observer.Observable;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.frames.FrameEvent;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectiveListener;
import com.miretra.widgets.frames.WindowletFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of a browser session.
 */
public class BrowserController implements FlagListener,
    PerspectiveListener {

  final AppContext application;
  
  final BrowserServices settings;

  /**
   * The manager for load/save operations.
   */
  final ProjectSaveManager projectManager;

  /**
   * Receives the view of each activated windowlet whose content is a HelpTopicProvider (see
   * frameActivated).
   */
  private final BrowserViewManager navigationHistory;

  /**
   * Stays null until the first getControlPanel call builds it.
   */
  private SourceViewerManager controlPanel;

  final LayeringManager modelNavigator;

  final LayeringManager specNavigator;

  private final BrowserRestructureListener modelOutline;

  private final BrowserRestructureListener specOutline;

  final LayeringManager2 modelSelection;

  private final LayeringManager2 specSelection;

  /**
   * Filled through addRegionalController; the notify loops skip controllers whose load state is 0,
   * which means not yet loaded.
   */
  private final List<RegionalController> regionalControllers = 
      new ArrayList<RegionalController>();

  private final List<ProjectLifecycleListener> lifecycleListeners = 
      new ArrayList<ProjectLifecycleListener>();

  /**
   * Forward targets of perspectiveChanged and frameActivated, called before the controller does
   * its own handling.
   */
  private final List<PerspectiveListener> perspectiveListeners = 
      new ArrayList<PerspectiveListener>();

  /**
   * Each one receives every flagChanged that this controller gets from the current model, in the
   * order they were added.
   */
  private final List<FlagListener> stateListeners = 
      new ArrayList<FlagListener>();

  final SessionTracker sessionTracker;

  private final CodemapState codemapState;

  private final SeaviewEnvironment environment;
  
  /**
   * Optional listener notified while the old model is destroyed.
   */
  private BrowserStateListener memTracker;

  /**
   * Null before the first switchModel and while the old model is being closed.
   */
  ModelHolder currentModel = null;

  /**
   * Reset to null on each model switch and at the start of compareModels.
   */
  DepotEntry comparisonModel = null;

  /**
   * Controllers registered by mode.
   */
  protected static Map<String, BrowserController> controllersByMode = 
      new HashMap<String, BrowserController>();

  /**
   * Look up the controller for the given mode.
   * 
   * @param mode the desired mode
   * @return BrowserController null if not found.
   */
  public static BrowserController forMode(String mode) {
    // Null when no controller of that mode has been constructed; a later constructor for the same
    // mode replaces the earlier entry.
    return controllersByMode.get(mode);
  }

  /**
   * Field order matters: each outline must exist before the LayeringManager2 and CodemapState that
   * take it, or they would receive null.
   */
  public BrowserController(AppContext app, BrowserServices settings,
      boolean checkLicense, SaveCallback saveCallback) {
    this.application = app;
    this.settings = settings;

    this.projectManager = new ProjectSaveManager(this, saveCallback);

    this.navigationHistory = new BrowserViewManager(this);

    this.modelNavigator = new LayeringManager(this);

    this.specNavigator = new LayeringManager(this, "spec");

    this.modelOutline = new BrowserRestructureListener(this);

    this.modelSelection = new LayeringManager2(this, modelOutline);

    this.specOutline = new BrowserRestructureListener(this);

    this.specSelection = new LayeringManager2(this, specOutline);

    this.sessionTracker = new SessionTracker(this);

    this.codemapState = new CodemapState(modelOutline);

    settings.getLanguagePack().initialize(this, getApplication());
    
    // Any failure while reading the licence, such as an absent property or an error in the brand
    // lookup, counts as unlicensed.
    boolean functional = false;
    try {
      functional = ((LicenseSpace) app.getProperty("licenses"))
          .hasFeature(Branding.getBrand().getClientFeature());

    } catch (Throwable t) {
    }

    // With checkLicense false an unlicensed session still starts; with it true the JVM exits with
    // status 1 before the environment is built or the controller is registered.
    if (checkLicense && !functional) {
      HeadwayLogger.info("Invalid licensing state");
      System.exit(1);
    }
    
    this.environment = 
        new SeaviewEnvironment(settings.getLanguagePack(), app.getIconFactory());
    
    environment.setRecentRepositories(getProjectManager()
        .getRepositoryRecents());
    environment.setOwner(app.getFrame());
    environment.setOptions(getApplication().getOptions());
    environment.setMetricsConfig(getSettings().getSettings());
    
    // Registration comes last, so forMode only returns controllers whose constructor finished; the
    // mode is read once, at construction.
    controllersByMode.put(Constants.getMode(), this);
  }

  /**
   * Get the application context.
   * 
   * @return AppContext
   */
  public AppContext getApplication() {
    return application;
  }

  public BrowserServices getSettings() {
    return settings;
  }

  public ProjectSaveManager getProjectManager() {
    return projectManager;
  }

  public BrowserViewManager getNavigationHistory() {
    return navigationHistory;
  }

  public SourceViewerManager getControlPanel() {
    if (controlPanel == null) {
      this.controlPanel = new SourceViewerManager(this);
    }
    
    return controlPanel;
  }

  /**
   * Set the listener notified while the old model is destroyed.
   * 
   * @param tracker BrowserStateListener
   */
  public void setMemTracker(BrowserStateListener tracker) {
    this.memTracker = tracker;
  }

  public LayeringManager getModelNavigator() {
    return modelNavigator;
  }

  public LayeringManager getSpecNavigator() {
    return specNavigator;
  }

  public BrowserRestructureListener getModelOutline() {
    return modelOutline;
  }

  public BrowserRestructureListener getSpecOutline() {
    return specOutline;
  }

  public LayeringManager2 getModelSelection() {
    return modelSelection;
  }

  public LayeringManager2 getSpecSelection() {
    return specSelection;
  }

  /**
   * The codemap's state: the restructuring models of the model outline and its seeker measurer.
   */
  public CodemapState getCodemapState() {
    return codemapState;
  }

  /**
   * The browser session this controller tracks.
   */
  public SessionTracker getSession() {
    return sessionTracker;
  }

  public SeaviewEnvironment getEnvironment() {
    return environment;
  }

  void addRegionalController(RegionalController rc) {
    regionalControllers.add(rc);
  }

  public void addLifecycleListener(ProjectLifecycleListener listener) {
    lifecycleListeners.add(listener);
  }

  public void addStateListener(FlagListener listener) {
    stateListeners.add(listener);
  }

  public ModelHolder getCurrentModel() {
    return currentModel;
  }

  /**
   * Opens a project file, or an 'hsu' link file.
   * 
   * @param f the file to open.
   */
  public void openFile(File f) {
    // This is a plain suffix test on the lower-cased name, so "x.HSU" and even a name ending in
    // "hsu" without a dot go to openLinkFile.
    if (f.getName().toLowerCase().endsWith("hsu"))
      openLinkFile(f);
    else {
      try {
        // A failure here, or inside switchModel, is reported as an invalid project file.
        LocalProject newp = getSettings().getLanguagePack().getProjectFactory().loadFile(f);
        switchModel(newp);
        
        // Files in a format version below 3 get a notice that saving will upgrade them; it is
        // shown after the switch.
        if (newp.getSettings().getXMLVersion() < 3) {
          getApplication().getStatusReporter().showInfo("Just letting you know that your project file format will be upgraded upon your next save. \n\nThis may mean that you will not be able to open this project in previous builds. \n\nIt's recommended you backup your project file before going any further! \n\nThanks and enjoy the new release!");
        }
      } catch (Exception e) {
        String msg = "Error opening file " + f + ". It does not appear to be a valid project file";
        getApplication().getStatusReporter().showErrorWithDetail(msg, e);
      }
    }
  }

  /**
   * Only the first line is read; when ProjectProxy.createProxy returns null for it, that line is
   * reported as uninterpretable.
   */
  public void openLinkFile(File linkFile) {
    FileReader fileReader = null;
    try {
      fileReader = new FileReader(linkFile);
      BufferedReader br = new BufferedReader(fileReader);
      String line = br.readLine();
      ProjectProxy entry = ProjectProxy.createProxy(line);

      if (entry != null)
        openLink(entry);
      else {
        String msg = "Error interpreting link '" + line + "' in hsu file " + linkFile;
        getApplication().getStatusReporter().showError(msg);
      }

      br.close();

    }
    catch (Exception e) {
      String msg = "Error reading hsu file " + linkFile;
      getApplication().getStatusReporter().showErrorWithDetail(msg, e);
    }

    finally {
      // Closes the underlying reader on every path, including when an exception skips br.close().
      StreamUtils.closeQuietly(fileReader);
    }
  }

  /**
   * A FileProjectLocation reopens through openFile; any other proxy is handled as a DepotProxy.
   */
  public void openLink(ProjectProxy pi) {
    if (pi instanceof FileProjectLocation) {
      openFile(((FileProjectLocation) pi).file);

    }
    else {
      DepotProxy p = (DepotProxy) pi;

      try {
        // An exception while opening the repository, looking up the depot or switching the model
        // is reported as a connection failure.
        Depot depot = p.rp.open(getSettings().getLanguagePack()).findDepotByName(p.depotName);

        if (depot != null && depot.getNumSnapshots() > 0) {
          // Snapshot 0 is the one opened; its stale flag is set from the proxy's lite flag before
          // the switch.
          DepotEntry de = depot.getSnapshotAt(0);
          de.setStale(p.lite);

          switchModel((ModelHolder) de);
          
        } else {
          String msg = "Project '" + p.depotName + "' not found!"; 
          this.getApplication().getStatusReporter().showError(msg);
        }
      } catch (Exception e) {
        String msg = "Unable to connect to the repository at " + p.rp.getURL();
        this.getApplication().getStatusReporter().showError(msg);
      }

    }
  }

  /**
   * Switch across to a new model. Requires the user to save any pending work.
   * 
   * @param source the model to switch to
   * @return true if the confirm save operation succeeded and the new model was
   *         loaded.
   */
  public boolean switchModel(ModelHolder source) {
    // With a model open, the user must first deal with pending work; cancelling returns false and
    // changes nothing.
    if (currentModel != null) {
      if (!projectManager.confirmSave(true))
        return false;

      try {

        // Reopening the same project file loads it again from disk rather than reusing the passed
        // instance; a load failure is only logged, and the passed source is kept.
        if (source instanceof LocalProject && currentModel instanceof LocalProject) {
          LocalProject lp = (LocalProject) source;
          LocalProject cur = (LocalProject) currentModel;

          if (lp.getFile() != null && cur.getFile() != null &&
              lp.getFile().equals(cur.getFile())) {
            source = getSettings().getLanguagePack().getProjectFactory().loadFile(lp.getFile());
          }
        }
      }
      catch (Exception e) {
        HeadwayLogger.info(e.getMessage(), e);
      }

      // Stops listening first, so flag changes from the old model no longer reach the state
      // listeners.
      this.currentModel.removeListener(this);
      this.comparisonModel = null;

      // Two teardown paths. With a memory tracker or the destroy-before-load option, listeners
      // hear of the unload before the model is destroyed, and the tracker gets onModelChanged
      // before destroyModel and onStateChanged after it. Otherwise the model is destroyed first
      // and the unload is announced afterwards.
      if (memTracker != null || shouldDestroyBeforeLoad()) {
        HeadwayLogger.info(
            "[INFO] Destroying old model ... memTracker set:" + 
            (memTracker != null));
        
        if (currentModel.getModel() != null)
          fireProjectUnloaded(false, false);

        ModelHolder toRelease = currentModel;

        // Cleared before closeModel, so nothing reached from the close path finds the old holder
        // as current.
        currentModel = null;

        closeModel(toRelease);

        if (memTracker != null)
          memTracker.onModelChanged(toRelease);

        toRelease.destroyModel(0);

        if (memTracker != null)
          memTracker.onStateChanged();

        toRelease.destroyModel(0);

      } else {
        if (this.currentModel.getModel() != null) {
          this.currentModel.destroyModel(0);
          fireProjectUnloaded(false, false);
        }
        ModelHolder toRelease = currentModel;
        currentModel = null;
        closeModel(toRelease);
        toRelease.destroyModel(0);
      }
    }

    // A null source only closes the current model; no listener is added and nothing opens, yet
    // true is returned.
    currentModel = source;

    if (currentModel != null) {
      currentModel.addListener(this);
      fireProjectOpened();

      // For a LocalProject whose file changed on disk since it was loaded, this reopens it through
      // openFile; otherwise a background load starts.
      reloadModel(0, false);

      // "open" the panel
      PerspectiveFrame wp = getSettings().getWidget("codemap");

      // Falls back to the composition widget when no codemap widget is registered; with neither,
      // no panel is added.
      if (wp == null)
        wp = getSettings().getWidget("g-composition");

      if (wp != null)
        getSettings().addWidget(wp);
    }

    return true;
  }

  /**
   * Reloads the current model; a local project whose file changed is opened
   * again from disk.
   */
  public void reloadModel(int options, boolean clearContext) {
    SwingInvoker.checkEventThread(true);

    if (currentModel != null) {
      
      if (currentModel instanceof LocalProject) {
        // A project without a file compares 0 with its recorded time. Example: a file modified at
        // 1000 that the project recorded at 900 takes the openFile path, while equal times take
        // the thread path.
        long mod = ((LocalProject) currentModel).getFile() != null ? 
            ((LocalProject) currentModel).getFile().lastModified() : 0;
        if (mod != ((LocalProject) currentModel).getLastModifiedTime()) {
          HeadwayLogger
              .info("reloadModel is fully reloading via setCurrentProject");
          // openFile goes back through switchModel, so the user is asked about saving and this
          // reload stops here.
          openFile(((LocalProject) currentModel).getFile());
          return;
        }
      }
      
      HeadwayLogger.info("reloadModel is refreshing via ReloadModelThread");
      // The regional controllers let go of the views that the load disposes, so a perspective
      // not shown now loads the new view when it is shown again.
      if (currentModel.getModel() != null)
        fireProjectUnloaded(clearContext, options == 2);
      // The load runs on its own thread at normal priority; options equal to 2 count as a refresh,
      // which skips the lifecycle listeners' unload notice.
      Thread th = new ReloadModelThread(this, options, clearContext);
      th.setPriority(Thread.NORM_PRIORITY);
      th.start();
    }
  }

  @Deprecated
  private boolean shouldDestroyBeforeLoad() {
    // Reads the boolean "destroy-before-load" from the "controller" options group; false when the
    // options or the group are absent.
    return application.getOptions() != null
        && application.getOptions().getOptions("controller") != null
        && application.getOptions().getOptions("controller").getBoolean("destroy-before-load",
            false);
  }

  /**
   * Runs once the new holder is current, so each listener receives it through onProjectLoaded.
   */
  private void fireProjectOpened() {
    clearPendingEvents("Project opened");
    for (int i = 0; i < lifecycleListeners.size(); i++) {
      ProjectLifecycleListener pl = lifecycleListeners.get(i);
      pl.onProjectLoaded(currentModel);

    }

  }

  /**
   * Notifies each lifecycle listener through onHiViewClosed with the current model; regional
   * controllers are not told.
   */
  public void fireProjectUpdated() {
    clearPendingEvents("Project updated");
    for (int i = 0; i < lifecycleListeners.size(); i++) {
      ProjectLifecycleListener pl = lifecycleListeners.get(i);
      pl.onHiViewClosed(currentModel);

    }
  }

  /**
   * Schedules a refresh to destView in every loaded regional controller except the one that raised
   * the change.
   */
  public void propagateToRegionals(RegionalController from, HierarchyModel destView) {
    for (int i = 0; i < regionalControllers.size(); i++) {
      RegionalController torc = regionalControllers.get(i);
      if (torc != from && torc.getLoadState() != 0)
        torc.scheduleRefresh(destView);
    }
  }

  /**
   * A model has been loaded.
   */
  final void fireProjectLoaded() {
    // Listeners are reached through onProjectUnloaded, which ShowAsModuleSelector uses to sync its
    // buttons. Only the active regional controller then gets projectLoaded; the others load when
    // setActiveController or perspectiveChanged activates them.
    clearPendingEvents("Project loaded");
    for (int i = 0; i < lifecycleListeners.size(); i++) {
      ProjectLifecycleListener pl = lifecycleListeners.get(i);
      pl.onProjectUnloaded(currentModel);

    }

    getActiveRegionalController().projectLoaded(currentModel);
  }

  /**
   * A model has been decorated.
   */
  public void fireProjectDecorated(NavigationFlags flags) {
    // Lifecycle listeners are reached through onProjectSaved. Loaded regional controllers get the
    // flags, for example NavigationFlags(2) from ShowAsModuleAction, which reads as secondary.
    clearPendingEvents("Project decorated");
    for (int i = 0; i < lifecycleListeners.size(); i++) {
      ProjectLifecycleListener pl = lifecycleListeners.get(i);
      pl.onProjectSaved(currentModel);

    }

    for (int i = 0; i < regionalControllers.size(); i++) {
      RegionalController rc = regionalControllers.get(i);
      if (rc.getLoadState() != 0)
        rc.notifyChanged(currentModel, flags);
    }
  }

  final void fireProjectCompared() {
    // Lifecycle listeners get the current model and the comparison snapshot through
    // onProjectUpdated; loaded regional controllers get both through notifyRefreshed.
    clearPendingEvents("Project compared to " + comparisonModel);
    for (int i = 0; i < lifecycleListeners.size(); i++) {
      ProjectLifecycleListener pl = lifecycleListeners.get(i);
      pl.onProjectUpdated(currentModel, comparisonModel);
    }

    for (int i = 0; i < regionalControllers.size(); i++) {
      RegionalController rc = regionalControllers.get(i);
      if (rc.getLoadState() != 0)
        rc.notifyRefreshed(currentModel, comparisonModel);
    }
  }

  /**
   * With refresh true (a reload with options 2), pending errors are kept and lifecycle listeners
   * are not told; loaded regional controllers are told either way.
   */
  private void fireProjectUnloaded(boolean modelIsClosing, boolean refresh) {
    if (!refresh) {
      clearPendingEvents("Project unloaded");
      for (int i = 0; i < lifecycleListeners.size(); i++) {
        lifecycleListeners.get(i).onHiViewOpened(currentModel);
      }
    }
    for (int i = 0; i < regionalControllers.size(); i++) {
      RegionalController rc = regionalControllers.get(i);
      if (rc.getLoadState() != 0)
        rc.projectUnloaded(currentModel, modelIsClosing);
    }
  }

  /**
   * Lifecycle listeners hear of the close through onHiViewRefactored before the holder drops all
   * its views and every view provider of the language pack has its settings set to null.
   */
  private void closeModel(ModelHolder hh) {
    clearPendingEvents("Project closed");
    for (int i = 0; i < lifecycleListeners.size(); i++) {
      lifecycleListeners.get(i).onHiViewRefactored(hh);
    }

    hh.clearViewsExcept(null);

    ModelProvider[] views = settings.getLanguagePack().getAllViews();
    for (ModelProvider view : views) {
      view.setSettings(null);
    }
  }

  /**
   * Empties the language pack's error list, so errors from an earlier step do not carry into the
   * next one, then checks the calling thread.
   */
  private void clearPendingEvents(String message) {
    this.settings.getLanguagePack().getErrors().clear();

    SwingInvoker.checkEventThread(true);
  }

  public DepotEntry getComparisonModel() {
    return comparisonModel;
  }

  public void compareModels(DepotEntry entry) {
    // Nothing happens without a loaded model; the previous comparison result is dropped before the
    // thread starts.
    if (currentModel == null || currentModel.getModel() == null)
      return;
    comparisonModel = null;
    Thread t = new CompareModelThread(this, entry);
    t.start();
  }

  public RegionalController getActiveRegionalController() {
    // Expects the panel's current component to be a CompositionView; anything else throws, which
    // setActiveController and perspectiveChanged catch.
    return ((CompositionView) getSettings().getPanel().getCurrent())
        .getController();
  }

  /**
   * Makes the regional controller the active one: on its first activation it loads the current
   * model, otherwise it updates its actions and processes its pending work, as perspectiveChanged
   * does for the controller of the perspective shown.
   */
  public void setActiveController(RegionalController rc) {
    if (rc == null)
      return;
    // the controller of the perspective shown was handled by perspectiveChanged
    try {
      if (rc == getActiveRegionalController())
        return;
    } catch (Exception ex) {
    }
    // A controller that has not loaded yet loads only when a model with content is current.
    if (rc.getLoadState() == 0) {
      if (currentModel != null && currentModel.getModel() != null)
        rc.projectLoaded(currentModel);
    } else {
      rc.updateActions();
      rc.processPending();
    }
  }

  /**
   * Forwarded between components when the active panel is changed.
   */
  @Override
  public void perspectiveChanged(PerspectiveFrame from, PerspectiveFrame to) {
    // The controller's own perspective listeners hear first. Exceptions after that are swallowed,
    // so a failure in the active controller or in a lifecycle listener stops the later listeners
    // from getting onBroadcast.
    for (int i = 0; i < perspectiveListeners.size(); i++) {
      PerspectiveListener wl = perspectiveListeners.get(i);
      wl.perspectiveChanged(from, to);
    }

    try {
      RegionalController crc = getActiveRegionalController();
      // A controller that has not loaded, with no model to load, falls into the else branch and
      // still updates its actions and processes pending work.
      if (crc.getLoadState() == 0 && currentModel != null
          && currentModel.getModel() != null)
        crc.projectLoaded(currentModel);
      else {
        crc.updateActions();
        crc.processPending();
      }

      for (int i = 0; i < lifecycleListeners.size(); i++) {
        lifecycleListeners.get(i).onBroadcast(to);
      }

    } catch (Exception ex) {
    }
  }

  @Override
  public void frameActivated(FrameEvent e) {
    for (int i = 0; i < perspectiveListeners.size(); i++) {
      PerspectiveListener wl = perspectiveListeners.get(i);
      wl.frameActivated(e);
    }

    // add to navigation history
    WindowletFrame fr = (WindowletFrame) e;
    // Only content that is a HelpTopicProvider is recorded; the event is cast to WindowletFrame
    // first.
    if (fr.getContent() instanceof HelpTopicProvider) {
      navigationHistory
          .setCurrentView((HelpTopicProvider) fr.getContent());
    }

  }

  @Override
  public void flagChanged(Observable o) {
    // The size is read once, so a listener added during the loop is not called this round.
    int count = stateListeners.size();
    for (int i = 0; i < count; i++) {
      stateListeners.get(i).flagChanged(o);
    }
  }

  /**
   * Exits only after confirmSave succeeds and the save callback is notified; otherwise returns
   * false and the application keeps running.
   */
  public boolean confirmAndSave(boolean allowCancel) {
    if (projectManager.confirmSave(allowCancel)) {
      projectManager.notifyCallback();

      exitApplication();
      return true;
    }

    return false;
  }

  public void exitApplication() {
    HeadwayLogger.info("Saving settings to "
        + application.getOptions().getTargetFile());
    // A failed options save is reported but does not stop the exit.
    try {
      // save options
      application.getOptions().save();
    } catch (IOException ioe) {
      String msg = "Error saving application settings (file "
          + application.getOptions().getTargetFile() + ")";
      application.getStatusReporter().showErrorWithDetail(msg, ioe);
    }

    // Waits 200 ms before licence checkin and exit; an interruption is ignored.
    try {
      Thread.sleep(200);
    } catch (Exception e) {}

    ((LicenseSpace) application.getProperty("licenses"))
        .checkin();
    HeadwayLogger.info("Bye bye");
    System.exit(0);
  }

  public boolean checkPublisherLicense() {
    LicenseSpace ls = (LicenseSpace) getApplication().getProperty("licenses");

    // Returns true silently when the branded publisher feature is licensed; otherwise it shows the
    // licence's explanation and returns false.
    if (ls.hasFeature(Branding.getBrand().getBrandedFeature("publisher")))
      return true;

    String msg = "Licensing problem\n\nThe operation cannot be performed because you do not have a valid Publisher license.\n\n"
        + ls.explainProblem("publisher") + "\n\nSee Help/About for contact and purchase information";

    getApplication().getStatusReporter().showInfo(msg);

    return false;
  }

  /**
   * The layering state the diagram windowlets show by default: the manager of the architecture
   * layering system.
   */
  public SessionState getSessionState() {
    // Same object as getModelNavigator, so session state goes to the architecture layering
    // manager.
    return getModelNavigator();
  }
}
