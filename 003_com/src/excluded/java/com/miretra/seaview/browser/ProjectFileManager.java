/*
 * Handles project files for the browser. It derives the project file extension and filter, keeps
 * persistent lists of recent projects and repository locations, and owns the save dialog. Project
 * and status events are passed on to the registered ProjectStateAction listeners so they can
 * refresh their enabled state. confirmSaveChanges asks whether to save a dirty project. It then
 * either saves a LocalProject to disk, picking a location if needed, or starts a background
 * repository publish for a Snapshot, and its boolean tells the caller whether to go on.
 */
package com.miretra.seaview.browser;

import com.miretra.common.io.ExtensionFileFilter;
import com.miretra.common.jobs.JobCancelledException;
import com.miretra.common.recent.RecentList;
import com.miretra.common.status.StatusListener;
import com.miretra.common.status.StatusSource;
import com.miretra.common.tasks.BackgroundTask;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SourceLocation;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.seaview.repochooser.RecentProjectsList;
import com.miretra.seaview.repochooser.RecentRepositoryList;
import com.miretra.widgets.Startup;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectFileManager
  implements ProjectListener2, StatusListener {

  /**
   * These values are compared with the result of askYesNoCancel, so they must match the numbering
   * that dialog returns.
   */
  private static final int CHOICE_SAVE = 0,
    CHOICE_DISCARD = 1,
    CHOICE_CANCEL = 2,
    CHOICE_NONE = 3;
  private final ProjectBrowser context;
  private final String fileExtension;
  private final ExtensionFileFilter fileFilter;
  private final RecentProjectsList recentFiles;
  private final RecentRepositoryList openSourceProjects;
  /**
   * Raw list holding ProjectStateAction objects; addListener is the only way in, and
   * notifyListeners casts each element back.
   */
  private final List listeners = new ArrayList();
  private final FilePicker saveDialog;
  private ViewSpec viewBuilder = null;


  public ProjectFileManager(ProjectBrowser context) {
    this.context = context;
    // The extension joins the viewer host's symbolic name and the brand's project extension; for
    // example, "java" and "proj" give ".java.proj".
    fileExtension = "." + context.getContext().getSourceViewerHost().getSymbolicName() + "." + Branding.getBrand().getProjectExtn();
    fileFilter = new ExtensionFileFilter(new String[]{fileExtension}, "Project files (*" + fileExtension + ")");

    recentFiles = new RecentProjectsList(10);
    openSourceProjects = new RecentRepositoryList(10);

    // When the brand supplies a repository URL, the symbolic name and "/data" are appended and
    // added as a location. A malformed result is dropped without notice.
    if (Branding.getBrand().getOpenSourceProjectsURL() != null) {
    	try {
    		openSourceProjects.addLocation(new SourceLocation(new URL(Branding.getBrand().getOpenSourceProjectsURL() + context.getContext().getSourceViewerHost().getSymbolicName() + "/data")));
    	}
    	catch (MalformedURLException m) {
    	}
    }

    // Registering both lists with the frame preferences makes their contents persistent.
    context.getFrame().getPreferences().addPersistent(recentFiles);
    context.getFrame().getPreferences().addPersistent(openSourceProjects);

    // The save dialog is built after recentFiles exists, because createSaveDialog reads its
    // project file to preset the picker.
    saveDialog = createSaveDialog();

    context.addProjectListener(this);
    context.addStatusListener(this);

    // The first view builder is kept, so getViewBuilders must return at least one entry or
    // construction fails with an index error.
    viewBuilder = context.getContext().getSourceViewerHost().getViewBuilders()[0];
  }


  public void addListener(ProjectStateAction listener) {
    listeners.add( listener );
  }


  public RecentProjectsList getRecentFiles() {
    return recentFiles;
  }


  public RecentList getOpenSourceProjects() {
	  return openSourceProjects;
  }


  public String getFileExtension() {
    return fileExtension;
  }


  public ExtensionFileFilter getFileFilter() {
    return fileFilter;
  }


  public void projectOpened(ProjectModel project) {
    notifyListeners();
    addRecentFile(project);
  }


  public void projectLoaded(ProjectModel project) {
    notifyListeners();
  }


  public void projectCompared(ProjectModel project, Snapshot snapshot) {
    notifyListeners();
  }


  public void projectDecorated(ProjectModel project) {
  }


  public void projectUpdated(ProjectModel project) {
  }


  public void projectUnloaded(ProjectModel project) {
    notifyListeners();
  }


  public void projectClosed(ProjectModel project) {
    notifyListeners();
  }


  public void statusChanged(StatusSource source) {
    notifyListeners();
    // The status source is cast to ProjectModel, so this listener must only be registered with
    // sources that are projects.
    this.addRecentFile((ProjectModel) source);
  }


  public void onOpenSourceListChanged(SourceLocation source) {
    notifyListeners();
  }


  private void addRecentFile(ProjectModel newProject) {
    recentFiles.containsProject(newProject);
  }


  public void notifyListeners() {
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ((ProjectStateAction) i.next()).updateEnabledState();
    }
  }


  /**
   * Returns true when the caller may go on: no project, a clean project, Discard, or a save that
   * reported success. Cancel, a failed save or any other answer gives false.
   */
  boolean confirmSaveChanges() {
    ProjectModel model = context.getProject();

    if ((model != null) && model.isDirty()) {

      String msg = "Save changes to " +
        model.getDisplayName() +
        "?";

      int choice =
        context.getFrame().getDialogs().askYesNoCancel(msg);

      if (choice == CHOICE_CANCEL) {
        return false;
      }

      if (choice == CHOICE_SAVE) {
        if (model instanceof LocalProject) {
          return saveProject(((LocalProject) model), false);
        } else {
          // Any model that is not a LocalProject is cast to Snapshot. saveSnapshotAsync returns
          // true as soon as the publish is started, not when it finishes.
          return saveSnapshotAsync((Snapshot) model);
        }
      }

      if (choice == CHOICE_DISCARD) {
        return true;
      }

      return false;
    }

    return true;
  }


  /**
   * Always returns true. Without a publisher license nothing happens; otherwise a
   * RepositoryUpdateJob starts only if the snapshot is dirty or very dirty.
   */
  public boolean saveSnapshotAsync(Snapshot snapshot) {

    if (!context.checkPublisherLicense()) {
      return true;
    }

    // update repository index if necessary
    if (snapshot.isVeryDirty() ||
      snapshot.isDirty()) {
      new RepositoryUpdateJob(snapshot).start();
    }

    return true;
  }


  public boolean saveProject(LocalProject modelToSave, boolean saveAs) {
    // With saveAs, or with no stored location, the user picks a file first, and cancelling returns
    // false. Errors from save() are shown in a dialog and also give false.
    if (saveAs || modelToSave.getLocation() == null) {
      if (!chooseSaveLocation(modelToSave)) {
        return false;
      }
    }

    if (modelToSave.getLocation() == null) {
      return false;
    }

    try {
      modelToSave.save();
      return true;
    } catch (Exception e) {
      context.getFrame().getDialogs().showErrorWithCause("Error saving project", e);
      return false;
    }
  }


  private boolean chooseSaveLocation(LocalProject modelToSave) {
    File previousLocation = modelToSave.getLocation();
    if (previousLocation != null) {
      // The shared dialog is reset for each use: it opens on the previous file and its folder, or
      // with no file selected, and is put in save mode before showing.
      this.saveDialog.setCurrentDirectory(previousLocation.getParentFile());
      this.saveDialog.setSelectedFile(previousLocation);
    } else {
      this.saveDialog.setSelectedFile((File) null);
    }
    this.saveDialog.setSaveMode(true);

    File chosen = this.saveDialog.chooseFile(context.getFrame().getMainFrame(), "Save as");
    if (chosen != null) {
      // The model's location changes as soon as a file is chosen, before save() runs, so a failed
      // save still leaves the new location on the model.
      modelToSave.setLocation(chosen);
      return true;
    } else {
      return false;
    }
  }


  public FilePicker getSaveDialog() {
    return saveDialog;
  }


  public FilePicker createSaveDialog() {
    FilePicker dialog = FilePickerFactory.getInstance().createPicker();
    dialog.addExtensionFilter(
      this.fileExtension,
      "" + Branding.getBrand().getAppName() + " for " + context.getContext().getSourceViewerHost().getDisplayName() + " project files (*" + this.fileExtension + ")"
      );
    // With the accept-all filter off, only the project extension is offered. The picker starts at
    // the most recent project file when there is one.
    dialog.setAcceptAllFilters(false);
    File recentFile = this.recentFiles.getProjectFile();

    if (recentFile != null) {
      dialog.setSelectedFile(recentFile);
      dialog.setCurrentDirectory(recentFile.getParentFile());
    }
    return dialog;
  }


  /**
   * Publishes a snapshot to its repository in a background task, configured at construction from
   * the snapshot, its depot and the collaboration view's runtime.
   */
  private class RepositoryUpdateJob extends BackgroundTask {

    final Snapshot snapshot;
    final PublishJob updateRequest;


    RepositoryUpdateJob(Snapshot job) {
      snapshot = job;

      updateRequest = new PublishJob(context.getFrame());
      updateRequest.setLabel(job.getLabel());
      updateRequest.setDepotName(job.getDepot().getName());
      // The architecture, actions and snapshot parts are published only when the snapshot is
      // dirty. A snapshot that is only very dirty publishes with all three off, and archiving is
      // always off.
      updateRequest.setPublishArchitecture(job.isDirty());
      updateRequest.setPublishActions(job.isDirty());
      updateRequest.setPublishSnapshot(job.isDirty());
      updateRequest.setArchiveFiles(false);

      updateRequest.getContext().setRepository(job.getDepot().getRepository());
      updateRequest.getContext().setProjectContext(job.getProjectContext());
      updateRequest.getContext().setDepot(job.getDepot());
      updateRequest.getContext().setProject((ProjectModel) job);
      // The same collaboration runtime is passed twice: once as layering model, through a cast,
      // and once as runtime.
      updateRequest.getContext().setLayeringModel((LayeringModel) context.getCollaborationView().getRuntime());
      updateRequest.getContext().setRuntime(context.getCollaborationView().getRuntime());
      updateRequest.getContext().setPublishSettings(context.getPublishManager().getPublishSettings());
    }


    @Override
    protected void runTask() {
      try {
        // The dirty check is repeated when the task runs. After the publish job returns, only the
        // very-dirty flag is cleared.
        if (snapshot.isVeryDirty() ||
          snapshot.isDirty()) {
          context.getContext().getJobManager().runJob(updateRequest);
          snapshot.setVeryDirty(false);
        }
        // The success message is queued even when no publish ran because the snapshot was clean by
        // then.
        Startup.runLater(
          new Runnable() {
            public void run() {
              context.getFrame().getDialogs().showInfo("Repository successfully updated");
            }
          }
        );
      } catch (JobCancelledException cancelled) {
        // ignore
      } catch (final Exception e) {
        // A cancelled job is caught before this and shows nothing; any other failure is shown
        // through Startup.runLater.
        Startup.runLater(
          new Runnable() {
            public void run() {
              context.getFrame().getDialogs().showErrorWithCause("An error occurred during repository update", e);
            }
          }
        );
      }
    }
  }
}
