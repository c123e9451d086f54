/*
 * Holds the browser's single current project (a ModelRegistry) and fans project lifecycle,
 * perspective, windowlet and message events out to registered listeners and regional controllers.
 * Projects are opened from project files, from .hsu link files or from repository locators, and
 * every route ends in switchProject. switchProject asks before closing, tears the old project down
 * with unloaded and closed notifications, installs the new one, notifies opened, starts a
 * background reload and shows the codemap or g-composition perspective. Most notifiers first clear
 * the application's model cache and run the EdtUtils thread check, then call project listeners in
 * registration order.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.layering.ModelSynchronizer;
import com.miretra.foundation.restructuring.plan.ViewBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.FileLocator;
import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.json.ExportContext;
import com.miretra.seaview.repositories.ProjectContext;
import com.miretra.util.StreamUtils;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.messages.Message;
import com.miretra.util.messages.MessageListener;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.dialogs.ApplicationHost;
import com.miretra.widgets.frames.PerspectiveChangeListener;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.WindowletFrame;
import com.miretra.widgets.frames.WindowletFrame2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowserController implements ExportContext, MessageListener, PerspectiveChangeListener {
   final ApplicationHost application;
   final BrowserContext workspace;
   final NavigationController navigationHandler;
   private final SelectionManager selectionHandler;
   /**
    * Created lazily by getDecorator; null until its first call.
    */
   private SourceViewerManager decorator;
   final LayeringController layeringManager;
   private final ViewStateListener proxyFactory;
   final LayeringManager layeringController;
   /**
    * Only controllers with a non-zero activation state get most project notifications;
    * notifyProjectLoaded instead targets the current perspective's controller.
    */
   private final List<RegionalController> regionalControllers = new ArrayList<>();
   private final List<ProjectListener> projectListeners = new ArrayList<>();
   private final List<PerspectiveChangeListener> widgetListeners = new ArrayList<>();
   private final List<MessageListener> messageListeners = new ArrayList<>();
   final SwingLoadListener layeringRegion;
   private final ProjectContext projectAdapter;
   /**
    * When set, switchProject takes the destroy path and reports the old project to this tracker.
    */
   private ViewCallback memoryTracker;
   /**
    * Null while no project is open, in which case getModel returns null and loadProjectAsync does
    * nothing.
    */
   ModelRegistry project = null;
   /**
    * Cleared on every project switch and before each new comparison.
    */
   Snapshot comparedProject = null;
   /**
    * Assigned as the constructor's last step and replaced by each later construction, so it is
    * null before the first controller is built.
    */
   protected static BrowserController instance;

   public static BrowserController getInstance() {
      return instance;
   }

   /**
    * ViewStateListener must be built before LayeringManager, which takes it as an argument. The
    * helpers receive this controller before its remaining fields are set.
    */
   public BrowserController(ApplicationHost app, BrowserContext workspace, boolean checkLicense) {
      application = app;
      this.workspace = workspace;
      navigationHandler = new NavigationController(this);
      selectionHandler = new SelectionManager(this);
      layeringManager = new LayeringController(this);
      proxyFactory = new ViewStateListener(this);
      layeringController = new LayeringManager(this, proxyFactory);
      layeringRegion = new SwingLoadListener(this);
      workspace.getApplication().addListener(this);
      boolean hasLicense = false;
      // Any Throwable here, such as a missing "licenses" service or a failed cast, leaves
      // hasLicense false.
      try {
         hasLicense = ((LicenseSpace)app.getService("licenses")).isPresent(Branding.getBrand().getClientFeature());
      } catch (Throwable t) {
      }

      // With checkLicense false the license result is ignored; otherwise a missing license ends
      // the process with status 1.
      if (checkLicense && !hasLicense) {
         HeadwayLogger.info("Invalid licensing state");
         System.exit(1);
      }

      projectAdapter = new ProjectContext(workspace.getApplication(), app.getRepositories());
      projectAdapter.attach(navigationHandler.getTracker());
      projectAdapter.attach(app.getFrame());
      projectAdapter.attach(app.getSettings());
      projectAdapter.attach(this.getWorkspace().getViewSettings());
      instance = this;
   }

   @Override
   public ModelRegistry getSettings() {
      return this.getProject();
   }

   /**
    * Models are cached per provider in the project. The first request builds a view from the
    * current model and repository and stores it, and later requests return the stored model.
    */
   @Override
   public HierarchyModel getModel(ModelProvider provider) {
      if (this.getProject() != null) {
         HierarchyModel model = this.getProject().getModel(provider);
         if (model == null) {
            model = ViewBuilder.buildView(
               this.getProject().getCurrentModel(), provider, this.getProject().getRepository()
            );
            this.getProject().putModel(provider, model);
         }

         return model;
      } else {
         return null;
      }
   }

   @Override
   public Aggregator getSelection() {
      return this.workspace.getApplication().getAggregator();
   }

   @Override
   public Application getViewState() {
      return this.getWorkspace().getApplication();
   }

   public ApplicationHost getApplication() {
      return this.application;
   }

   public BrowserContext getWorkspace() {
      return this.workspace;
   }

   public NavigationController getNavigationHandler() {
      return this.navigationHandler;
   }

   public SelectionManager getSelectionHandler() {
      return this.selectionHandler;
   }

   /**
    * Creates the manager on first call and returns that same instance afterwards.
    */
   public SourceViewerManager getDecorator() {
      if (this.decorator == null) {
         this.decorator = new SourceViewerManager(this);
      }

      return this.decorator;
   }

   public void setMemoryTracker(ViewCallback memoryTracker) {
      this.memoryTracker = memoryTracker;
   }

   /**
    * Returns the LayeringController field; getLayeringSystem hands out this same object as a
    * ModelSynchronizer.
    */
   public LayeringController getLayeringManager2() {
      return this.layeringManager;
   }

   public ViewStateListener getProxyFactory() {
      return this.proxyFactory;
   }

   public LayeringManager getLayeringController() {
      return this.layeringController;
   }

   public ProjectContext getProjectAdapter() {
      return this.projectAdapter;
   }

   /**
    * No duplicate check: a controller added twice is notified twice. The same holds for the
    * listener lists below.
    */
   void addRegionalController(RegionalController controller) {
      this.regionalControllers.add(controller);
   }

   public void addProjectListener(ProjectListener l) {
      this.projectListeners.add(l);
   }

   public void addMessageListener(MessageListener l) {
      this.messageListeners.add(l);
   }

   public ModelRegistry getProject() {
      return this.project;
   }

   /**
    * Any link that is not a FileLocator is cast to ModelLocator before the try, so any other
    * ProjectProxy subtype throws ClassCastException here.
    */
   public void openLink(ProjectProxy link) {
      if (link instanceof FileLocator) {
         this.openProjectFile(((FileLocator)link).file);
      } else {
         ModelLocator ml = (ModelLocator)link;

         try {
            // Any exception inside this try, including one thrown by switchProject, is reported as
            // a repository connection failure.
            SnapshotSeries series = ml.root.connect(this.getWorkspace().getApplication()).getSeries(ml.name);
            if (series != null && series.getSnapshotCount() > 0) {
               Snapshot snapshot = series.getSnapshot(0);
               // The locator's lite flag becomes the snapshot's dirty flag before the snapshot is
               // installed as the project.
               snapshot.setDirty(ml.lite);
               this.switchProject((ModelRegistry)snapshot);
            } else {
               String message = "Project '" + ml.name + "' not found!";
               this.getApplication().getDialogs().showProblem(message);
            }
         } catch (Exception e) {
            String message = "Unable to connect to the repository at " + ml.root.getLocation();
            this.getApplication().getDialogs().showProblem(message);
         }
      }
   }

   public void openProjectFile(File sourceFile) {
      // The suffix test ignores case and needs no dot, so both "link.HSU" and "xhsu" are treated
      // as link files.
      if (sourceFile.getName().toLowerCase().endsWith("hsu")) {
         this.openHsuFile(sourceFile);
      } else {
         try {
            ProjectFile file = this.getWorkspace().getApplication().getProjectLoader().load(sourceFile);
            this.switchProject(file);
            // The upgrade notice appears for files whose model format version is below 3, after
            // the switch has been attempted.
            if (file.getModel().getFormatVersion() < 3) {
               this.getApplication()
                  .getDialogs()
                  .showInfo(
                     "Just letting you know that your project file format will be upgraded upon your next save. \n\nThis may mean that you will not be able to open this project in previous builds. \n\nIt's recommended you backup your project file before going any further! \n\nThanks and enjoy the new release!"
                  );
            }
         } catch (Exception e) {
            String message = "Error opening file " + sourceFile + ". It does not appear to be a valid project file";
            this.getApplication().getDialogs().showError(message, e);
         }
      }
   }

   public void openHsuFile(File hsu) {
      FileReader reader = null;

      try {
         reader = new FileReader(hsu);
         BufferedReader br = new BufferedReader(reader);
         // Only the first line is read as the proxy string; any further lines are ignored.
         String urlString = br.readLine();
         ProjectProxy link = ProjectProxy.fromProxyString(urlString);
         if (link != null) {
            this.openLink(link);
         } else {
            String message = "Error interpreting link '" + urlString + "' in hsu file " + hsu;
            this.getApplication().getDialogs().showProblem(message);
         }

         br.close();
      } catch (Exception e) {
         String message = "Error reading hsu file " + hsu;
         this.getApplication().getDialogs().showError(message, e);
      } finally {
         // Closes the reader on every path, including when readLine or openLink throws before
         // br.close runs.
         StreamUtils.closeQuietly(reader);
      }
   }

   /**
    * Returns false only when the user declines to close the current project; otherwise returns
    * true. A null newProject closes the current project and leaves none open.
    */
   public boolean switchProject(ModelRegistry newProject) {
      if (this.project != null) {
         if (!this.navigationHandler.confirmClose(true)) {
            return false;
         }

         this.project.removeListener(this);
         this.comparedProject = null;
         // Destroy path, taken when a memory tracker is set or the destroy-before-load setting is
         // on. Listeners are told of the unload before any models are cleared, and the tracker
         // sees the old project between the close notification and the clearing.
         if (this.memoryTracker != null || this.isDestroyBeforeLoad()) {
            HeadwayLogger.info("[INFO] Destroying old model ... memTracker set:" + (this.memoryTracker != null));
            if (this.project.getCurrentModel() != null) {
               // notifyProjectUnloaded hands listeners this.project, so it has to run before the
               // field is nulled below.
               this.notifyProjectUnloaded(false, false);
            }

            ModelRegistry oldProject = this.project;
            this.project = null;
            this.notifyProjectClosed(oldProject);
            if (this.memoryTracker != null) {
               this.memoryTracker.onViewChanged(oldProject);
            }

            oldProject.clearModels(0);
            if (this.memoryTracker != null) {
               this.memoryTracker.onViewReset();
            }

            oldProject.clearModels(0);
         } else {
            // Default path: models are cleared first, then listeners are told of the unload.
            if (this.project.getCurrentModel() != null) {
               this.project.clearModels(0);
               this.notifyProjectUnloaded(false, false);
            }

            ModelRegistry oldProject = this.project;
            this.project = null;
            // Closed listeners receive the old project as an argument, because this.project is
            // already null at this point.
            this.notifyProjectClosed(oldProject);
            oldProject.clearModels(0);
         }
      }

      this.project = newProject;
      if (this.project != null) {
         this.project.addListener(this);
         this.notifyProjectOpened();
         // Starts the initial load with stamp 0 and hotLoad false; the reload thread runs
         // alongside this method.
         this.loadProjectAsync(0, false);
         // Prefers the codemap perspective and falls back to g-composition; if neither exists, the
         // current perspective stays.
         PerspectiveFrame frame = this.getWorkspace().findPerspective("codemap");
         if (frame == null) {
            frame = this.getWorkspace().findPerspective("g-composition");
         }

         if (frame != null) {
            this.getWorkspace().showPerspective(frame);
         }
      }

      return true;
   }

   /**
    * Starts a ReloadModelThread at priority 5, which is Thread.NORM_PRIORITY, and only when a
    * project is open.
    */
   public void loadProjectAsync(int sourceStamp, boolean hotLoad) {
      EdtUtils.checkEdt(true);
      if (this.project != null) {
         ReloadModelThread thread = new ReloadModelThread(this, sourceStamp, hotLoad);
         thread.setPriority(5);
         thread.start();
      }
   }

   /**
    * True only when the settings exist, hold a "controller" section, and that section's
    * destroy-before-load flag is true; the flag defaults to false.
    */
   @Deprecated
   private boolean isDestroyBeforeLoad() {
      return this.application.getSettings() == null
            || this.application.getSettings().getSection("controller") == null
            || !this.application.getSettings().getSection("controller").getBoolean("destroy-before-load", false)
         ? false
         : true;
   }

   private void notifyProjectOpened() {
      this.resetProjectState("Project opened");
      int i = 0;

      // The loop reads size() on each pass, so a listener added during notification is also called
      // in this same pass.
      while (true) {
         if (i < this.projectListeners.size()) {
            this.projectListeners.get(i).projectOpened(this.project);
            i++;
            continue;
         }
         break;
      }
   }

   public void notifyProjectUpdated() {
      this.resetProjectState("Project updated");
      int i = 0;

      while (true) {
         if (i < this.projectListeners.size()) {
            this.projectListeners.get(i).projectUpdated(this.project);
            i++;
            continue;
         }
         break;
      }
   }

   /**
    * Skips the sending controller and any controller whose activation state is 0.
    */
   public void propagateElement(RegionalController source, HierarchyModel element) {
      for (RegionalController con : this.regionalControllers) {
         if (con != source && con.getActivationState() != 0) {
            con.modelChanged(element);
         }
      }
   }

   final void notifyProjectLoaded() {
      this.resetProjectState("Project loaded");
      int i = 0;

      while (true) {
         if (i < this.projectListeners.size()) {
            this.projectListeners.get(i).projectLoaded(this.project);
            i++;
            continue;
         }

         // After the listeners, only the current perspective's controller is told, whatever its
         // activation state.
         this.getRegionalController().projectLoaded(this.project);
         break;
      }
   }

   public void notifyProjectDecorated(ViewUpdate event) {
      this.resetProjectState("Project decorated");
      int i = 0;

      while (true) {
         if (i < this.projectListeners.size()) {
            this.projectListeners.get(i).projectDecorated(this.project);
            i++;
            continue;
         }

         for (RegionalController con : this.regionalControllers) {
            if (con.getActivationState() != 0) {
               con.projectDecorated(this.project, event);
            }
         }
         break;
      }
   }

   final void notifyProjectCompared() {
      this.resetProjectState("Project compared to " + this.comparedProject);
      int i = 0;

      while (true) {
         if (i < this.projectListeners.size()) {
            this.projectListeners.get(i).projectCompared(this.project, this.comparedProject);
            i++;
            continue;
         }

         for (RegionalController con : this.regionalControllers) {
            if (con.getActivationState() != 0) {
               con.projectCompared(this.project, this.comparedProject);
            }
         }
         break;
      }
   }

   private void notifyProjectUnloaded(boolean reload, boolean fullyLoaded) {
      // With fullyLoaded true, both the cache reset and the listener calls are skipped, and only
      // active regional controllers are told. Callers in this class pass false.
      if (!fullyLoaded) {
         this.resetProjectState("Project unloaded");
         int i = 0;

         while (true) {
            if (i < this.projectListeners.size()) {
               this.projectListeners.get(i).projectUnloaded(this.project);
               i++;
               continue;
            }
            break;
         }
      }

      for (RegionalController con : this.regionalControllers) {
         if (con.getActivationState() != 0) {
            con.projectUnloaded(this.project, reload);
         }
      }
   }

   private void notifyProjectClosed(ModelRegistry project) {
      this.resetProjectState("Project closed");
      int i = 0;

      while (true) {
         if (i < this.projectListeners.size()) {
            this.projectListeners.get(i).projectClosed(project);
            i++;
            continue;
         }
         break;
      }

      // After the listeners return, the closed project retains no model, and every model
      // provider's settings are reset to null.
      project.retainOnly((HierarchyModel)null);

      for (ModelProvider mp : this.workspace.getApplication().getModelProviders()) {
         mp.setSettings((ModelSettings)null);
      }
   }

   /**
    * Every notifier calls this before its listeners, so listeners start with an empty model cache.
    */
   private void resetProjectState(String operation) {
      this.workspace.getApplication().getModelCache().clear();
      EdtUtils.checkEdt(true);
   }

   public Snapshot getComparedProject() {
      return this.comparedProject;
   }

   /**
    * Does nothing unless a project with a current model is open. The previous comparison is
    * dropped before a WhatsNewTask starts.
    */
   public void compareProject(Snapshot other) {
      if (this.project != null && this.project.getCurrentModel() != null) {
         this.comparedProject = null;
         new WhatsNewTask(this, other).start();
      }
   }

   public RegionalController getRegionalController() {
      // Casts the current perspective to ConfigurableActionItem; any other perspective type throws
      // ClassCastException.
      return ((ConfigurableActionItem)this.getWorkspace().getPerspectives().getCurrent()).getController();
   }

   @Override
   public void onPerspectiveChanged(PerspectiveFrame old, PerspectiveFrame newPerspective) {
      int i = 0;

      while (true) {
         if (i < this.widgetListeners.size()) {
            this.widgetListeners.get(i).onPerspectiveChanged(old, newPerspective);
            i++;
            continue;
         }

         try {
            RegionalController con = this.getRegionalController();
            // A controller with activation state 0 is loaded with the project when a current model
            // exists. Any other case resets and refreshes the controller instead.
            if (con.getActivationState() == 0 && this.project != null && this.project.getCurrentModel() != null) {
               con.projectLoaded(this.project);
            } else {
               con.reset();
               con.refresh();
            }

            for (int j = 0; j < this.projectListeners.size(); j++) {
               this.projectListeners.get(j).perspectiveChanged(newPerspective);
            }
         } catch (Exception e) {
         }
         break;
      }
   }

   @Override
   public void onWindowletActivated(WindowletFrame windowletFrame) {
      for (int i = 0; i < this.widgetListeners.size(); i++) {
         this.widgetListeners.get(i).onWindowletActivated(windowletFrame);
      }

      // The frame is cast outside any try, so a frame that is not a WindowletFrame2 throws
      // ClassCastException after the widget listeners have run.
      WindowletFrame2 wf2 = (WindowletFrame2)windowletFrame;
      if (wf2.getWindowlet() instanceof SelectionTarget) {
         this.selectionHandler.setSelection((SelectionTarget)wf2.getWindowlet());
      }
   }

   @Override
   public void handleMessage(Message message) {
      for (int i = 0; i < this.messageListeners.size(); i++) {
         this.messageListeners.get(i).handleMessage(message);
      }
   }

   public boolean saveSettings(boolean exiting) {
      // On confirmation the process ends inside exitApplication; a false result means the user
      // declined to close.
      if (this.navigationHandler.confirmClose(exiting)) {
         this.exitApplication();
         return true;
      } else {
         return false;
      }
   }

   public void exitApplication() {
      HeadwayLogger.info("Saving settings to " + this.application.getSettings().getFileName());

      try {
         this.application.getSettings().save();
      } catch (IOException e) {
         String message = "Error saving application settings (file " + this.application.getSettings().getFileName() + ")";
         this.application.getDialogs().showError(message, e);
      }

      try {
         // Pauses 200 ms before the licenses are cleared and the process exits with status 0.
         Thread.sleep(200L);
      } catch (Exception e) {
      }

      ((LicenseSpace)this.application.getService("licenses")).clear();
      HeadwayLogger.info("Bye bye");
      System.exit(0);
   }

   public boolean checkPublisherLicense() {
      LicenseSpace ls = (LicenseSpace)this.getApplication().getService("licenses");
      if (ls.isPresent(Branding.getBrand().getBrandedFeature("publisher"))) {
         return true;
      } else {
         // The message embeds the license space's text for "publisher" in red, below the
         // explanation.
         String message = "<html><b>Licensing problem</b><br><br>The operation cannot be performed because you do not have a valid <b>Publisher</b> license"
            + "<br><br><font color=red>"
            + ls.getString("publisher")
            + "</font><br><br>See <b>Help/About</b> for contact and purchase information";
         this.getApplication().getDialogs().showInfo(message);
         return false;
      }
   }

   @Override
   public CodemapManager getLayeringManager() {
      return this.getLayeringController();
   }

   @Override
   public ModelSynchronizer getLayeringSystem() {
      return this.getLayeringManager2();
   }
}
