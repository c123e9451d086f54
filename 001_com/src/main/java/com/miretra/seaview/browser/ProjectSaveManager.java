/*
 * Tracks the open project for saving. It keeps lists of recent projects and recent repositories
 * and builds the project file chooser. It also re-evaluates the enablement of the registered
 * ModeActions whenever the controller reports a lifecycle or flag change. confirmSave asks the
 * user about unsaved changes. It then sends the save either to saveProject, for a local file, or
 * to saveRepository, which publishes a depot entry through RepositoryUpdateJob. A SaveCallback is
 * told of each file that is saved, and notifyCallback forwards a cancellation to it.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.common.RecentList;
import com.miretra.seaview.common.RecentRepositoriesList;
import com.miretra.util.observer.FlagListener;
import com.miretra.util.observer.Observable;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.binding.ButtonBinder;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectSaveManager implements ProjectLifecycleListener, FlagListener {

   final BrowserController controller;

   /**
    * The callback on to which we convey the outcomes of save requests.
    */
   private final SaveCallback callback;

   private final RecentList recentList;
   private final RecentRepositoriesList recentRepositories;

   /**
    * Holds ModeAction objects; notifyListeners calls updateEnabled on each one.
    */
   private final List listeners = new ArrayList();

   private final ChooserBinder fileChooser;

   public ProjectSaveManager(BrowserController controller, SaveCallback callback) {

      this.controller = controller;
      this.callback = callback;

      recentList = new RecentList(10);
      recentRepositories = new RecentRepositoriesList(10);

      /*
       * Add a sticky recent repository for the brand's open source
       * projects URL.
       */
      if (com.miretra.brands.Branding.getBrand().getOpenSourceProjectsURL() != null) {
         try {
            // The sticky entry's URL is the brand's open-source URL followed directly by the
            // language name and "/data", with no separator added. If the result is malformed, the
            // list simply has no sticky entry.
            recentRepositories.addSticky(new RepositoryProxy(new URL(com.miretra.brands.Branding.getBrand().getOpenSourceProjectsURL() + controller.getSettings().getLanguagePack().getLanguageName() + "/data")));
         } catch (MalformedURLException x) {
         }
      }

      controller.getApplication().getOptions().addOptionable(recentList);
      controller.getApplication().getOptions().addOptionable(recentRepositories);

      // Must come after recentList is created, because createFileChooser reads the list's first
      // file to preselect it.
      this.fileChooser = createFileChooser();

      // The casts select the interface each registration expects, so this object is registered
      // both as a lifecycle listener and as a flag listener.
      controller.addLifecycleListener((ProjectLifecycleListener)this);
      controller.addStateListener((FlagListener)this);

   }

   /**
    * Add an action to the list, so that we can notify it when the project
    * state changes.
    */
   public void addListener(ModeAction listener) {
      listeners.add(listener);
   }

   public RecentList getProjectRecents() {
      return recentList;
   }

   public RecentsList getRepositoryRecents() {
      return recentRepositories;
   }

   @Override
   public void onProjectLoaded(ModelHolder model) {
      // Action enablement is refreshed first; then the loaded project moves to the top of the
      // recent projects.
      notifyListeners();
      addToRecents(model);
   }

   @Override
   public void onProjectUnloaded(ModelHolder model) {
      notifyListeners();
   }

   @Override
   public void onProjectUpdated(ModelHolder model, DepotEntry updatedEntry) {
      notifyListeners();
   }

   @Override
   public void onProjectSaved(ModelHolder model) {
   }

   @Override
   public void onHiViewClosed(ModelHolder model) {
      // the controller's "project updated" (an applied action marked the project modified)
      notifyListeners();
   }

   @Override
   public void onBroadcast(PerspectiveFrame broadcaster) {
   }

   @Override
   public void onHiViewOpened(ModelHolder model) {
      notifyListeners();
   }

   @Override
   public void onHiViewRefactored(ModelHolder model) {
      notifyListeners();
   }

   @Override
   public void flagChanged(Observable eventsource) {
      notifyListeners();
      // The event source is cast to ModelHolder, so this listener expects only model flags; any
      // other Observable raises ClassCastException.
      addToRecents((ModelHolder)eventsource);
   }

   private void addToRecents(ModelHolder model) {
      recentList.prioritizeProject(model);
   }

   public void notifyListeners() {

      Iterator i = listeners.iterator();
      while (i.hasNext()) {
         ModeAction action = (ModeAction)i.next();
         action.updateEnabled();
      }

   }

   /**
    * Asks whether to save changes to a modified current model, and saves it
    * if so.
    * 
    * @return false if the user cancelled or the save did not complete
    */
   boolean confirmSave(boolean allowCloseAll) {

      // With no current model or an unmodified one, the method returns true without asking the
      // user.
      ModelHolder model = this.controller.getCurrentModel();

      if (model != null) {

         if (model.isModified()) {

            String q = "Save changes to " + model.getFullName() + "?";

            // Both prompts are read with the same codes: 0 saves, 1 continues without saving, 2
            // cancels, and any other value returns false.
            int r = allowCloseAll ? this.controller.getApplication().getStatusReporter().confirmOkCancel(q) : this.controller.getApplication().getStatusReporter().confirmChoice(q);

            // Cancel
            if (r == 2) {
               return false;
            } else if (r == 0) {
               if (model instanceof LocalProject) {
                  // Passing false reuses the project's existing file; saveProject prompts for a
                  // file only when the project has none.
                  return saveProject((LocalProject)model, false);
               } else {
                  // A model that is not a LocalProject is cast to DepotEntry, so any other kind of
                  // model raises ClassCastException here.
                  return saveRepository((DepotEntry)model);
               }
            } else if (r == 1) {
               return true;
            }

            return false;

         }

      }

      return true;

   }

   public void notifyCallback() {
      callback.onCancel();
   }

   public boolean saveRepository(DepotEntry entry) {

      // Returns true without publishing when the publisher licence check fails or the entry is
      // neither pinned nor publishable. Otherwise it returns runDirect's result, which is false on
      // cancellation or error.
      if (controller.checkPublisherLicense()) {
         if (entry.isPinned() || entry.isPublishable()) {
            return new RepositoryUpdateJob(this, entry).runDirect();
         } else {
            return true;
         }
      } else {
         return true;
      }

   }

   public boolean saveProject(LocalProject lp, boolean as) {

      // set the save file to the project's; a failed save goes back to the file it had
      File before = lp.getFile();
      // When the user cancels the chooser, the method returns false and leaves the project's file
      // unchanged.
      if (as || lp.getFile() == null) {
         if (!saveProjectAs(lp)) {
            return false;
         }
      }

      if (lp.getFile() != null) {

         try {

            // Marks the binder busy for the duration of the save; both the success and the failure
            // path reset it.
            setSaving(true);
            lp.resetAndSave();
            // The callback is reached only after resetAndSave returns normally.
            callback.onFileChosen(lp.getFile());
            setSaving(false);
            // the window's title and the recent projects show the saved file
            controller.flagChanged(lp);

            return true;

         } catch (Exception x) {

            setSaving(false);
            lp.setFile(before);
            // Raises the flag again after the file is restored, so views showing the file name
            // match it.
            controller.flagChanged(lp);

            controller.getApplication().getStatusReporter().showErrorWithDetail("Error saving project", x);

            return false;

         }

      }

      return false;

   }

   private void setSaving(boolean busy) {

      // With no binder, the save runs without a busy indication.
      ButtonBinder binder = controller.getSettings().getContext().getBinder();

      if (binder != null) {
         binder.setBusy(busy);
      }

   }

   /**
    * Prompts the user for a save-as file and stores it on the project.
    * 
    * @return true iff a file was chosen
    */
   private boolean saveProjectAs(LocalProject lp) {

      File currentFile = lp.getFile();

      // Starts the chooser in the current file's folder with that file selected. For a project
      // with no file, only the selection is cleared, and the chooser keeps its last directory.
      if (currentFile != null) {
         fileChooser.setCurrentDirectory(currentFile.getParentFile());
         fileChooser.setSelectedFile(currentFile);
      } else {
         fileChooser.setSelectedFile(null);
      }

      fileChooser.setSaveMode(true);
      // A null result means the user cancelled, and the project's file is left as it was.
      File f = fileChooser.chooseSaveFile(controller.getApplication().getFrame(), "Save as");

      if (f != null) {
         lp.setFile(f);
         return true;
      } else {
         return false;
      }

   }

   public ChooserBinder getFileChooser() {
      return fileChooser;
   }

   public ChooserBinder createFileChooser() {

      // create file chooser

      ChooserBinder fc = FileChooserFactory.getInstance().createPicker();

      // Adds one filter per brand project extension, named "." + language name + "." + extension.
      // For example, language "java" with extension "prj" gives ".java.prj".
      for (int t = 0; t < com.miretra.brands.Branding.getBrand().getProjectExtn().length; t++) {
         String ext = "." + controller.getSettings().getLanguagePack().getLanguageName() + "." + com.miretra.brands.Branding.getBrand().getProjectExtn()[t];
         fc.addExtensionFilter(ext, com.miretra.brands.Branding.getBrand().getAppName() + " for " + controller.getSettings().getLanguagePack().getDisplayName() + " project files (*" + ext + ")");
      }

      // Turns off the accept-all filter, so only the filters added here are offered.
      fc.setAcceptAllFilterUsed(false);

      String[] spec = controller.getSettings().getLanguagePack().getFileFilterSpec();
      if (spec != null) {
         // spec[0] is used as the extension pattern and spec[1] as the description suffix, so a
         // non-null spec needs at least two elements.
         fc.addExtensionFilter(spec[0], com.miretra.brands.Branding.getBrand().getAppName() + " " + spec[1]);
      }

      // Preselects the first file of the recent projects list and opens its folder.
      File lastUsed = recentList.getFirstFile();

      if (lastUsed != null) {
         fc.setSelectedFile(lastUsed);
         fc.setCurrentDirectory(lastUsed.getParentFile());
      }

      return fc;

   }

}
