/*
 * Manages the lifecycle of the browser's current project: opening it from a model file, from a
 * one-line .hsu link file or from a repository depot, swapping it into currentModel, rebuilding it
 * on a background thread and comparing it with a snapshot. Model changes go out to registered
 * ModelListeners and to active RegionalControllers through the fire methods, most of which first
 * call beginProjectEvent. currentModel and compareBaseline are shared by the Swing event thread,
 * ReloadModelThread and ComparisonTask. Tab and message callbacks from the host are relayed to
 * listener lists. Exit goes through confirmSave, which saves state and settings before ending the
 * JVM.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.Dimension;
import com.miretra.foundation.hiView.DimensionFilter;
import com.miretra.foundation.hiView.View;
import com.miretra.foundation.hiView.ViewContext;
import com.miretra.foundation.work.WorkItem;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.ModelException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.BrowserModel;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.ModelEventBase;
import com.miretra.seaview.ProjectLink;
import com.miretra.seaview.ProjectLinks;
import com.miretra.seaview.RecentLink;
import com.miretra.seaview.browser.interaces.BrowserHost;
import com.miretra.seaview.browser.interaces.MemoryTracker;
import com.miretra.seaview.browser.interaces.ModelListener;
import com.miretra.seaview.common.SeaviewEnvironment;
import com.miretra.seaview.storage.ComparisonJob;
import com.miretra.seaview.storage.Depot;
import com.miretra.seaview.storage.FileModel;
import com.miretra.seaview.storage.RepositoryFactory;
import com.miretra.seaview.storage.Snapshot;
import com.miretra.util.ColorUtils;
import com.miretra.util.Constants;
import com.miretra.util.StreamUtils;
import com.miretra.util.jobs.Job;
import com.miretra.util.jobs.JobAbortedException;
import com.miretra.util.jobs.JobCallback;
import com.miretra.util.jobs.JobCancelledException;
import com.miretra.util.jobs.JobEvent;
import com.miretra.util.jobs.JobListenerAdapter;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.messaging.MessageEvent;
import com.miretra.util.messaging.MessageListener;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.widgets.UiUtils;
import com.miretra.widgets.actions.ActionContext;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.app.HeadwayApplication;
import com.miretra.widgets.app.InfoDialog;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.tabs.ContentTabItem;
import com.miretra.widgets.tabs.Tab;
import com.miretra.widgets.tabs.TabItem;
import com.miretra.widgets.tabs.TabListener;
import com.brivimex.api.ApiProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Serves as the host's TabListener and MessageListener. Each callback is relayed to the matching
 * listener list before this class does its own work.
 */
public class BrowserController implements MessageListener, TabListener {

  private final HeadwayApplication application;
  private final BrowserHost host;

  private final ProjectSession projectSession;
  private final JobQueue jobQueue;

  /**
   * Created on the first call to getCompositionView and cached afterwards.
   */
  private CompositionView compositionView;

  /**
   * The second highlighter is built with "spec". ComparisonTask reapplies both highlighters to
   * views of the context's default kind.
   */
  private final HighlightController primaryHighlighter;
  private final HighlightController specHighlighter;

  private final LayoutState primaryLayout;
  private final LayoutState secondaryLayout;

  /**
   * Each RegionPane is paired with its own LayoutState. The primary pane's highlighter is
   * reapplied to region-kind views after a comparison.
   */
  private final RegionPane primaryRegion;
  private final RegionPane secondaryRegion;

  /**
   * Filled by addRegionalController. Decorate, compare, unload and propagateView reach only
   * controllers whose getState() is not 0.
   */
  private final List<RegionalController> regionalControllers = new ArrayList<RegionalController>();

  /**
   * Listeners are notified in registration order by index loops. Nothing checks for duplicates, so
   * a listener added twice is called twice.
   */
  private final List<ModelListener> modelListeners = new ArrayList<ModelListener>();
  private final List<TabListener> toolListeners = new ArrayList<TabListener>();
  private final List<MessageListener> messageListeners = new ArrayList<MessageListener>();

  /**
   * For each reload it is wrapped in a JobListenerAdapter and attached to the job runner only
   * while that load job runs.
   */
  private final ModelEventHandler progressListener;

  private final SeaviewEnvironment environment;

  /**
   * When set, loadModel takes the destroy path and has the tracker track and report on the
   * outgoing model.
   */
  private MemoryTracker memoryTracker;

  /**
   * Null until a project is loaded. It is replaced only in loadModel, but background threads read
   * it while they run.
   */
  private BrowserModel currentModel = null;
  /**
   * The snapshot of the last finished comparison. It is cleared by loadModel, by compareWith and
   * by every reload except mode 2.
   */
  private Snapshot compareBaseline = null;

  /**
   * Builds the sub-controllers first, then registers with the host context, then checks the
   * license, and only after that sets up the environment.
   */
  public BrowserController(HeadwayApplication application, BrowserHost host, boolean licenseRequired, ApiProxy s101Proxy) {
    this.application = application;
    this.host = host;

    projectSession = new ProjectSession(this, s101Proxy);

    this.jobQueue = new JobQueue(this);

    this.primaryHighlighter = new HighlightController(this);
    this.specHighlighter = new HighlightController(this, "spec");

    this.primaryLayout = new LayoutState(this);
    this.primaryRegion = new RegionPane(this, this.primaryLayout, false);

    this.secondaryLayout = new LayoutState(this);
    this.secondaryRegion = new RegionPane(this, this.secondaryLayout, true);

    this.progressListener = new ModelEventHandler();
    host.getContext().register(this, getApplication());
    
    boolean licenseOK = false;
    // Any Throwable leaves licenseOK false. That includes the NullPointerException from calling
    // hasFeature when getService returns null.
    try {
      licenseOK = ((LicenseSpace) application.getService("licenses")).hasFeature(Branding.getBrand().getClientFeature());
    } catch (Throwable ignore) {
    }
    
    // When licenseRequired is false, a missing feature is ignored and startup continues.
    if (licenseRequired && ! licenseOK) {
      HeadwayLogger.info("Invalid licensing state");
      // Ends the JVM with status 1, so the constructor does not return in this case.
      System.exit(1);  
    }

    // The environment takes its recent repositories from projectSession, so the session must
    // already exist at this point.
    environment = new SeaviewEnvironment(host.getContext(), host.getContext().getConfig());
    environment.setRecentRepositories(projectSession.getRecentRepositories());
    environment.setOwner(application.getMainWindow());
    environment.setOptions(application.getSettings());
    environment.setXSMetricsConfig(getHost().getXSMetricsConfig());
    environment.setKMMetricsConfig(getHost().getKMMetricsConfig());
    // Registers this instance under the current mode. A later controller with the same mode
    // replaces it in the static map.
    controllersByMode.put(Constants.getMode(), this);
  }

  /**
   * 
   * @return the main Headway application object.
   */
  public HeadwayApplication getApplication() {
    return application;
  }

  public BrowserHost getHost() {
    return host;
  }

  public ProjectSession getProjectSession() {
    return projectSession;
  }

  public JobQueue getJobQueue() {
    return jobQueue;
  }

  public CompositionView getCompositionView() {
    if (compositionView == null)
      compositionView = new CompositionView(this);

    return compositionView;
  }

  public void setMemoryTracker(MemoryTracker memTracker) {
    this.memoryTracker = memTracker;
  }

  public HighlightController getPrimaryHighlighter() {
    return primaryHighlighter;
  }

  public HighlightController getSpecHighlighter() {
    return specHighlighter;
  }

  public LayoutState getPrimaryLayout() {
    return primaryLayout;
  }

  public LayoutState getSecondaryLayout() {
    return secondaryLayout;
  }

  public RegionPane getPrimaryRegion() {
    return primaryRegion;
  }

  public RegionPane getSecondaryRegion() {
    return secondaryRegion;
  }

  public SeaviewEnvironment getEnvironment() {
    return environment;
  }

  /**
   * Controllers registered here receive view propagation, decorate, compare and unload calls.
   */
  void addRegionalController(RegionalController controller) {
    regionalControllers.add(controller);
  }

  public void addModelListener(ModelListener listener) {
    modelListeners.add(listener);
  }

  public void addToolListener(TabListener toolListener) {
    toolListeners.add(toolListener);
  }

  public void addMessageListener(MessageListener messageListener) {
    messageListeners.add(messageListener);
  }

  public BrowserModel getCurrentModel() {
    return currentModel;
  }

  /**
   * A RecentLink is opened as a file. Any other link must be a DepotProxy, because of the cast
   * below.
   */
  public void openProject(ProjectLink link) {
    if (link instanceof RecentLink) {
      openFile(((RecentLink) link).file);
    } else {

      DepotProxy dp = (DepotProxy) link;
      try {

        // Connection and lookup failures are both caught below and reported as a repository
        // connection error.
        Depot project = RepositoryFactory.connect(dp.rp).findDepotByName(dp.depotName);

        // A depot that has no snapshots is reported exactly like one that does not exist.
        if (project == null || project.getNumSnapshots() <= 0) {
          String msg = "Project '" + dp.depotName + "' not found!";
          application.getMessageBoxFactory().showError(msg);
          return;
        }

        // Only the snapshot at index 0 is loaded, and the link's lite flag is copied onto it
        // first.
        Snapshot snapshot = project.getSnapshotAt(0);
        snapshot.setLite(dp.lite);
        loadModel(snapshot);

      } catch (Exception e) {
        String msg = "Unable to connect to the repository at " + dp.rp.getURL();
        application.getMessageBoxFactory().showError(msg);
        return;
      }
    }
  }

  public void openFile(File file) {
    // Names ending in "hsu", in any letter case, are treated as link files. Every other file goes
    // to the host's model reader.
    if (file.getName().toLowerCase().endsWith("hsu"))
      openHsuFile(file);
    else {
      try {
        BrowserModel model = getHost().getContext().getModelReader().read(file);
        loadModel(model);
        
        // This check runs after loadModel, so the project is already open when the upgrade notice
        // appears.
        if (model.getProject().getXMLVersion()<3) {
          application.getMessageBoxFactory().showInfo("Just letting you know that your project file format will be upgraded upon your next save. "
              + "\n\nThis may mean that you will not be able to open this project in previous builds. "
              + "\n\nIt's recommended you backup your project file before going any further! "
              + "\n\nThanks and enjoy the new release!");
        }
      } catch (Exception e) {
        String msg = "Error opening file " + file + ". It does not appear to be a valid project file";
        application.getMessageBoxFactory().showException(msg, e);
      }

    }
  }

  /**
   * Reads only the first line of the file and parses it as a ProjectLink. A line that does not
   * parse produces an error box.
   */
  public void openHsuFile(File file) {

    FileReader r = null;

    try {
      r = new FileReader(file);
      BufferedReader bufReader = new BufferedReader(r);
      String link = bufReader.readLine();
      ProjectLink link2 = ProjectLinks.parse(link);
      if (link2 != null)
        openProject(link2);
      else {
        String msg = "Error interpreting link '" + link + "' in hsu file " + file;
        application.getMessageBoxFactory().showError(msg);
      }

      bufReader.close();

    } catch (Exception ce) {
      String msg = "Error reading hsu file " + file;
      application.getMessageBoxFactory().showException(msg, ce);
    } finally {
      // Closes the FileReader again even if reading or opening threw, so the file handle is
      // released on every path.
      StreamUtils.closeQuietly(r);

    }
  }

  /**
   * Returns false only when the user declines to close the current project. A null newModel just
   * unloads the current project and returns true.
   */
  public boolean loadModel(BrowserModel newModel) {

    if (currentModel != null) {
      if (!projectSession.confirmClose(true))
        return false;

      try {
        // When old and new file models point at the same file, the file is read again from disk.
        // On failure the error is logged and the passed-in model is kept.
        if (newModel instanceof FileModel && currentModel instanceof FileModel) {
          FileModel newDepotModel = (FileModel) newModel;
          FileModel oldDepotModel = (FileModel) currentModel;
          if (newDepotModel.getFile() != null && oldDepotModel.getFile() != null && newDepotModel.getFile().equals(oldDepotModel.getFile()))
            newModel = getHost().getContext().getModelReader().read(newDepotModel.getFile());
        }
      } catch (Exception xg) {
        HeadwayLogger.info(xg.getMessage(), xg);

      }

      // The old model is detached before teardown, so it stops reaching this controller while
      // listeners are told it is closing.
      currentModel.detach(this);
      compareBaseline = null;

      // The destroy path runs when a memory tracker is set or the "destroy-before-load" option is
      // on. In that path, unload listeners fire before the model is released.
      if (memoryTracker != null || isDestroyBeforeLoad()) {
        HeadwayLogger.info("Destroying old model ... memTracker set:" + (memoryTracker != null));

        if (currentModel.getDeveloperModel() != null)
          fireProjectUnloaded(false, false);

        BrowserModel oldModel = currentModel;
        // currentModel is cleared before closeModel, so anything calling getCurrentModel during
        // the close callbacks sees null.
        currentModel = null;

        closeModel(oldModel);

        if (memoryTracker != null)
          // memory tracking
          memoryTracker.track(oldModel);

        oldModel.release(0);

        if (memoryTracker != null)
          // memory tracking
          memoryTracker.report();

        oldModel.release(0);

      } else {
        // In this path the developer model is released before projectUnloaded fires. This is the
        // reverse of the order used in the destroy path.
        if (currentModel.getDeveloperModel() != null) {
          // clean up developer model
          currentModel.release(0);
          fireProjectUnloaded(false, false);
        }

        BrowserModel oldModel = currentModel;
        currentModel = null;
        closeModel(oldModel);
        oldModel.release(0);
      }
    }

    // The new model is attached and announced as opened. Then a reload in mode 0 starts the build
    // on a background thread.
    currentModel = newModel;
    if (currentModel != null) {
      currentModel.attach(this);
      fireProjectOpened();

      reloadModel(0, false);

      // show the code map tab, or the composition tab if there is none
      Tab mcpTab = getHost().getTab("codemap");
      if (mcpTab == null)
        mcpTab = getHost().getTab("g-composition");
      if (mcpTab != null)
        getHost().selectTab(mcpTab);

    }

    return true;
  }

  /**
   * Mode 2 keeps compareBaseline and skips the listeners' unload call. Mode 1 passes false as the
   * second argument of createLoadJob.
   */
  public void reloadModel(final int reloadMode, final boolean keepView) {

    UiUtils.setBusy(true);
    if (currentModel == null)
      return;

    if (currentModel instanceof FileModel) {
      
      // A missing file gives 0. If a file changed on disk (for example, lastModified 1000 against
      // a recorded 900), it is reopened in full through openFile and loadModel.
      long snapshotTime = ((FileModel)currentModel).getFile() != null ? ((FileModel)currentModel).getFile().lastModified() : 0;
      if (snapshotTime != ((FileModel) currentModel).getFileTimestamp()) {
        HeadwayLogger.info("reloadModel is fully reloading via setCurrentProject");
        openFile(((FileModel) currentModel).getFile());
        return;
      }
    }
    
    // force rebuild of developer model
    HeadwayLogger.debug("reloadModel is refreshing via ReloadModelThread");
    // Any other case rebuilds in a new thread, and this method returns without waiting for it.
    ReloadModelThread thread = new ReloadModelThread(reloadMode, keepView);
    thread.setPriority(Thread.NORM_PRIORITY);
    thread.start();
  }

  @Deprecated
  private boolean isDestroyBeforeLoad() {
    // Reads the boolean "destroy-before-load" from the "controller" options. The result is false
    // when the settings or that options group are absent.
    return application.getSettings() != null && application.getSettings().getOptions("controller") != null && application.getSettings().getOptions("controller")
        .getBoolean("destroy-before-load", false);
  }

  /**
   * Maps each mode to the controller created for it. Each constructor puts itself in this map.
   */
  protected static Map<String, BrowserController> controllersByMode = new HashMap<String, BrowserController>();

  /**
   * Runs a rebuild off the Swing thread. It unloads on the event thread, runs the load job on this
   * thread, then announces the result on the event thread.
   */
  private class ReloadModelThread extends Thread {

    final int reloadMode;
    final boolean keepView;

    public ReloadModelThread(int reloadMode, boolean keepView) {
      this.reloadMode = reloadMode;
      this.keepView = keepView;
    }

    @Override
    public void run() {

      if (currentModel == null)
        return;

      try {
        // invokeAndWait makes sure the unload callbacks finish on the event thread before the load
        // job starts to replace the developer model.
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            if (currentModel.getDeveloperModel() != null)
              // clean up developer model
              fireProjectUnloaded(keepView, reloadMode == 2);
          }
        });

      } catch (Exception e) {
        HeadwayLogger.error("InvokeAndWait issue in ReloadModelThread: " + e.getMessage());
      }

      if (reloadMode != 2)
        compareBaseline = null;

      Job job = currentModel.createLoadJob(reloadMode, reloadMode != 1);

      JobListenerAdapter listener = new JobListenerAdapter(progressListener);
      // The progress listener is attached only for this job. The finally block removes it again.
      getHost().getJobRunner().addListener(listener);

      try {

        // Blocks this thread until the job finishes. projectLoaded is queued only if the job
        // returns without throwing.
        getHost().getJobRunner().run(job);

        UiUtils.invokeLater(new Runnable() {

          @Override
          public void run() {
            fireProjectLoaded();
          }

        });

      } catch (JobCancelledException fe) {
        // A cancelled job and an aborted job are handled the same way: the partial model is
        // released and the event is logged, with no dialog shown.
        currentModel.release(0);
        HeadwayLogger.info("Load job was cancelled!");
      } catch (JobAbortedException fe) {
        currentModel.release(0);
        HeadwayLogger.info("Load job was cancelled!");

      } catch (final UnsatisfiedLinkError v) {
        currentModel.release(0);
        host.getContext().reportError(v);
        UiUtils.invokeLater(new Runnable() {
          @Override
          public void run() {
            application.getMessageBoxFactory().showException(v.getMessage(), v);
          }
        });
      } catch (Exception e) {
        currentModel.release(0);

        final Exception cause;
        final String msg;

        // For ModelException and EmptyBaseException, their own message is shown without a stack
        // cause. Any other exception gets a generic message and is shown with its cause.
        if (e instanceof ModelException || e instanceof EmptyBaseException) {
          msg = e.getMessage();
          cause = null;

        } else {
          msg = "A critical error was encountered building the model.";
          cause = e;
        }

        host.getContext().reportError(e);
        UiUtils.invokeLater(new Runnable() {
          @Override
          public void run() {
            application.getMessageBoxFactory().showException(msg, cause);
          }
        });

      } finally {
        getHost().getJobRunner().removeListener(listener);

        // After success or failure, a file model whose project reports an empty-project message
        // gets a warning. This happens only if no developer graph was built or the graph is empty.
        if (currentModel instanceof FileModel) {

          try {

            // check if the model is empty and tell the user if it is.

            final String emptyProjectMsg = currentModel.getProject().isEmptyProject();
            if (emptyProjectMsg != null && (currentModel.getDeveloperModel() == null || currentModel.getDeveloperModel().graph == null
                || currentModel.getDeveloperModel().graph.isEmpty()))
              UiUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                  application.getMessageBoxFactory().showWarning(emptyProjectMsg);
                }
              });
          } catch (Exception nsr) {
            // throw it away
          }
        }
      }
    }
  }

  private void fireProjectOpened() {
    beginProjectEvent("Project opened");
    for (int i = 0; i < modelListeners.size(); i++)
      modelListeners.get(i).projectOpened(currentModel);
  }

  public void fireProjectUpdated() {
    beginProjectEvent("Project updated");
    for (int i = 0; i < modelListeners.size(); i++)
      modelListeners.get(i).projectUpdated(currentModel);
  }

  /**
   * Skips the source controller so a view is not echoed back to its sender. Controllers with state
   * 0 are also skipped.
   */
  public void propagateView(RegionalController source, View view) {
    for (RegionalController controller : regionalControllers) {
      if (controller != source && controller.getState() != 0)
        controller.showView(view);
    }
  }

  private void fireProjectLoaded() {
    beginProjectEvent("Project loaded");
    for (int i = 0; i < modelListeners.size(); i++)
      modelListeners.get(i).projectLoaded(currentModel);

    // The current perspective's controller is loaded whatever its state, unlike the state-filtered
    // loops elsewhere.
    getRegionalController().load(currentModel);
  }

  public void fireProjectDecorated(final Decoration decoration) {
    beginProjectEvent("Project decorated");

    for (int i = 0; i < modelListeners.size(); i++)
      modelListeners.get(i).projectDecorated(currentModel);

    for (RegionalController controller : regionalControllers) {
      if (controller.getState() != 0)
        controller.decorate(currentModel, decoration);
    }
  }

  /**
   * compareBaseline may be null here when the comparison ran with a null snapshot.
   */
  private void fireProjectCompared() {
    beginProjectEvent("Project compared to " + compareBaseline);
    for (int i = 0; i < modelListeners.size(); i++)
      modelListeners.get(i).projectCompared(currentModel, compareBaseline);

    for (RegionalController controller : regionalControllers) {
      if (controller.getState() != 0)
        controller.compare(currentModel, compareBaseline);
    }
  }

  /**
   * With forReload true, the model listeners and beginProjectEvent are skipped. Only the active
   * regional controllers unload.
   */
  private void fireProjectUnloaded(boolean keepView, boolean forReload) {

    if (!forReload) {
      beginProjectEvent("Project unloaded");
      for (int i = 0; i < modelListeners.size(); i++)
        modelListeners.get(i).projectUnloaded(currentModel);
    }

    for (RegionalController controller : regionalControllers) {
      if (controller.getState() != 0)
        controller.unload(currentModel, keepView);
    }

  }

  /**
   * Notifies the closing listeners, then clears the model's view and the filter of every dimension
   * in the host context.
   */
  private void closeModel(BrowserModel oldModel) {
    beginProjectEvent("Project closed");
    for (int i = 0; i < modelListeners.size(); i++)
      modelListeners.get(i).projectClosed(oldModel);

    oldModel.setView((View) null);

    Dimension[] dims = host.getContext().getDimensions();
    for (Dimension dim : dims) {
      dim.setFilter((DimensionFilter) null);
    }

  }

  /**
   * Clears all selections and marks the UI busy, so selections made against the previous project
   * state are dropped.
   */
  private void beginProjectEvent(String typeOfEvent) {
    host.getContext().getSelections().clear();
    UiUtils.setBusy(true);
  }

  public Snapshot getCompareBaseline() {
    return compareBaseline;
  }

  /**
   * Does nothing without a built developer model. Otherwise the baseline is cleared at once and
   * set again only when the comparison job finishes.
   */
  public void compareWith(final Snapshot snapshot) {

    if (currentModel == null || currentModel.getDeveloperModel() == null)
      return;

    compareBaseline = null;

    (new ComparisonTask(snapshot)).start();
  }

  private class ComparisonTask extends BackgroundTask {

    final Snapshot snapshot;

    ComparisonTask(Snapshot snapshot) {
      super();
      this.snapshot = snapshot;
    }

    /**
     * Checks the model again, because it may have been unloaded between compareWith and the task
     * running.
     */
    @Override
    protected void execute() {

      if (currentModel == null || currentModel.getDeveloperModel() == null)
        return;

      // The job callback reapplies the primary and spec highlighters to default-kind views and the
      // primary region highlighter to region-kind views. It then refreshes all three.
      ComparisonJob task = new ComparisonJob(currentModel, snapshot, new JobCallback() {

        @Override
        public Object onRun(Job job) {

          View[] views = currentModel.getViews();
          for (int i = 0; i < views.length; i++) {
            if (views[i].kind == getHost().getContext().getDefaultKind()) {
              if (getPrimaryHighlighter().getHighlighter() != null) {
                ViewContext context = getHost().getContext().getDefaultContext();
                getPrimaryHighlighter().getHighlighter().apply(context, views[i]);
              }
              if (getSpecHighlighter().getHighlighter() != null) {
                ViewContext context = getHost().getContext().getDefaultContext();
                getSpecHighlighter().getHighlighter().apply(context, views[i]);
              }
            }
            if (views[i].kind == getHost().getContext().getRegionKind()  
                && primaryRegion.getHighlighter() != null) {
                ViewContext context = getHost().getContext().getRegionContext();
                primaryRegion.getHighlighter().apply(context, views[i]);
              }

          }

          getPrimaryHighlighter().refresh();
          getSpecHighlighter().refresh();
          getPrimaryRegion().refresh();

          return currentModel;

        }

      });

      // Blocks until the comparison finishes. If it throws, the baseline set on the next line is
      // never assigned.
      getHost().getJobRunner().run(task);

      compareBaseline = snapshot;

      // updating the UI
      UiUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          projectSession.refresh();
          fireProjectCompared();
          if (snapshot != null)
            showWhatsNew();
        }

      });
    }

    private void showWhatsNew() {

      // The HTML sample is drawn in the first highlight colour, so the help text shows the same
      // colour the highlights use.
      String newItemColorString = ColorUtils.toHtml(ColorPalette.HIGHLIGHT_COLORS[0]);

      // showOnce is given the application settings and the key "msg-comparison-info".
      new InfoDialog("What's new?", getApplication().getMainWindow())
          .showOnce(
              "<html>This feature performs structural difference to highlight what is new in the current model compared to " +
                  snapshot.getLabel() + "<br>" + "<br>" + "New items and new dependencies are highlighted <b><font color=" +
                  newItemColorString + ">like this</font></b>. Items that contain new items are highlighted <font color=" +
                  newItemColorString + ">like this</font><br>" + "<br>" +
                  "Use the <b>Design changes</b> notable in the Composition perspective to get a list of all the places where" +
                  " new <br>" + "high-level dependencies have been added.<br>" + "<br>" +
                  "When you are finished, select the menu item <b>Project/Clear</b> to remove the highlights",
              application.getSettings(), "msg-comparison-info");
    }
  }

  /**
   * The current perspective must be a RegionalView, or the cast throws.
   */
  public RegionalController getRegionalController() {
    return ((RegionalView) getHost().getPerspectives().getCurrent()).getController();
  }

  // /////////////////////////////////////////////////////////////////
  // TabListener interface implementation

  @Override
  public void tabChanged(Tab tab1, Tab tab2) {
    // Tool listeners are told first. Then an inactive controller is loaded if a developer model
    // exists; otherwise the controller is reset and refreshed.
    for (int i = 0; i < toolListeners.size(); i++)
      toolListeners.get(i).tabChanged(tab1, tab2);

    // Exceptions from the controller or the model listeners are caught below, so the tab switch
    // itself continues.
    try {

      RegionalController controller = getRegionalController();
      if (controller.getState() == 0 && currentModel != null && currentModel.getDeveloperModel() != null)
        controller.load(currentModel);

      else {
        controller.reset();
        controller.refresh();
      }

      for (int i = 0; i < modelListeners.size(); i++)
        modelListeners.get(i).tabChanged(tab2);

    } catch (Exception e) {
    }
  }

  @Override
  public void shutdown() {
    for (int i = 0; i < toolListeners.size(); i++)
      toolListeners.get(i).shutdown();
  }

  @Override
  public void itemSelected(TabItem tabItem) {
    for (int i = 0; i < toolListeners.size(); i++)
      toolListeners.get(i).itemSelected(tabItem);

    // Every selected tab item must be a ContentTabItem. Items whose content is a WorkItem are
    // queued on the job queue.
    ContentTabItem item = (ContentTabItem) tabItem;
    if (item.getContent() instanceof WorkItem)
      jobQueue.submit((WorkItem) item.getContent());

  }

  // /////////////////////////////////////////////////////////////////
  // MessageListener interface implementation

  @Override
  public void messageReceived(MessageEvent event) {
    // Relays each message to the registered listeners in registration order.
    for (int i = 0; i < messageListeners.size(); i++)
      messageListeners.get(i).messageReceived(event);
  }

  // //////////////////////////////////////////////////////////
  // "Exit" command
  public class ExitAction extends BaseAction {

    public ExitAction(ActionContext menu) {
      super(menu);
    }

    @Override
    public void perform(Action action) {
      // Passes true, so the project session may prompt to save before the application exits.
      confirmSave(true);
    }
  }

  /**
   * Lets the project session confirm closing and, if it agrees, exits the
   * application.
   */

  public boolean confirmSave(boolean promptForSave) {

    // If the session declines, nothing is saved and false is returned. If it agrees, state is
    // saved and exitApplication ends the JVM.
    if (this.projectSession.confirmClose(promptForSave)) {

      projectSession.saveState();

      exitApplication();

      return true;
    }
    return false;
  }

  public void exitApplication() {

    HeadwayLogger.info("Saving settings to " + application.getSettings().getTargetFile());

    try {
      // A failure to save settings is shown to the user, but the exit still continues.
      application.getSettings().save();
    } catch (IOException ioe) {
      String msg = "Error saving application settings (file " + application.getSettings().getTargetFile() + ")";
      application.getMessageBoxFactory().showException(msg, ioe);
    }

    shutdown();

    try {
      // Waits 200 ms after the shutdown callbacks before checking in the license and exiting.
      Thread.sleep(200);
    } catch (Exception e) { // we dont really care here
    }

    LicenseSpace space = (LicenseSpace) application.getService("licenses");
    if (space != null)
      space.checkin();

    HeadwayLogger.info("Bye bye");

    System.exit(0);
  }

  /**
   * Progress listener for load jobs, built on the host context. It reacts to memory-exceeded
   * events raised while a model builds.
   */
  class ModelEventHandler extends ModelEventBase {

    ModelEventHandler() {
      super(host.getContext());
    }

    @Override
    public void onMemoryExceeded(final JobEvent event) {

      try {
        // invokeAndWait holds the job's thread until the user dismisses the dialog. After that the
        // job is aborted and LowMemoryTask is queued on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {

          @Override
          public void run() {

            StringBuffer msg = new StringBuffer();

            msg.append("The model that you are attempting to load requires more memory than is currently assigned to this application.");
            msg.append("\n\n");
            msg.append("See the help documentation for more "
                + "information about memory management issues.");

            JOptionPane.showMessageDialog(getApplication().getMainWindow(),
                msg.toString(), "Insufficient Memory",
                JOptionPane.INFORMATION_MESSAGE);

            event.getJob().abort();

            // make sure we run the invocation of this task
            // in the event dispatch thread ...
            SwingUtilities.invokeLater(new LowMemoryTask(this));
          }

        });
      } catch (Exception e) {
        getApplication().getMessageBoxFactory().showException("Unexpected error", e);
      }
    }

  }

  /**
   * Returns true when the branded "publisher" feature is licensed. Otherwise it shows the space's
   * explanation and returns false.
   */
  public boolean checkPublisherLicense() {
    LicenseSpace space = (LicenseSpace) getApplication().getService("licenses");
    if (space.hasFeature(Branding.getBrand().getBrandedFeature("publisher")))
      return true;

    String msg = "Licensing problem\n\nThe operation cannot be performed because you do not have a valid Publisher license.\n\n" +
        space.explainProblem("publisher") + "\n\nSee Help/About for contact and purchase information";

    getApplication().getMessageBoxFactory().showInfo(msg);

    return false;
  }

}
