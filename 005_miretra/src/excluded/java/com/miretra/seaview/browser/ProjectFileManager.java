/*
 * Keeps the recent project and repository lists, the project file chooser and the save flows for
 * the project browser, and forwards project changes to registered Refreshable listeners. The
 * constructor subscribes to the host's project and status events. Most events only call
 * notifyListeners, while opening a project or a status change also records the project as recent.
 * confirmSave asks whether to save a dirty current model, sending file-backed projects to save and
 * snapshots to saveSnapshot, which commits to the repository through RepositoryUpdateTask on the
 * calling thread.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.layering.Context;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.publishing.RepositoryCommit;
import com.miretra.seaview.recent.RecentProjects;
import com.miretra.seaview.recent.RecentRepositories;
import com.miretra.util.files.ExtensionFileFilter;
import com.miretra.util.job.CancelledException;
import com.miretra.util.recent.RecentList;
import com.miretra.util.status.StatusListener;
import com.miretra.util.status.StatusSource;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingHelper;
import com.miretra.widgets.files.ChooserFactory;
import com.miretra.widgets.files.FileChooser;
import com.miretra.widgets.perspective.Perspective;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class ProjectFileManager implements ProjectListener, StatusListener {

  private static final int 
    MODE_NONE=0, MODE_FILE=1, MODE_HEADER=2, MODE_DIRECTORY=3;

  private final ProjectBrowser host;
  private final String projectExtension;
  private final ExtensionFileFilter fileFilter;
  private final RecentProjects recentFiles;
  private final RecentRepositories recentRepos;

  private final List listeners=new ArrayList();

  private final FileChooser fileDialog;
  private ViewSpec viewBuilder=null;

  public ProjectFileManager(ProjectBrowser host) {

    this.host=host;
    // Joins the language pack's symbolic name and the brand's project extension; for example
    // "java" and "prj" would give ".java.prj".
    projectExtension="."+host.getContext().getLanguagePack().getSymbolicName()+"."+Branding.getBrand().getProjectExtn();
    fileFilter = new ExtensionFileFilter(
        new String[]{projectExtension},
        "Project files (*"+projectExtension+")");

    // Both recent lists are built with 10 and registered with the application preferences below.
    recentFiles=new RecentProjects(10);
    recentRepos=new RecentRepositories(10);

    
    // When the brand supplies an open-source projects URL, that URL plus the symbolic name and
    // "/data" is added as a recent repository; a malformed URL is skipped.
    if(Branding.getBrand().getOpenSourceProjectsURL()!=null) {
      
      try {
        recentRepos.add(new OpenSourceRepository(new java.net.URL(Branding.getBrand().getOpenSourceProjectsURL()+host.getContext().getLanguagePack().getSymbolicName()+"/data")));
      }
      catch(MalformedURLException e) {}
      
    }


    host.getApp().getPreferences().register(recentFiles);
    host.getApp().getPreferences().register(recentRepos);
    
    // Created after the recent lists because createFileDialog preselects the last recent file.
    fileDialog=createFileDialog();
    host.addProjectListener(this);
    
    host.addStatusListener(this);
    
    // Takes the first view builder, so the language pack must return a non-empty array.
    viewBuilder=host.getContext().getLanguagePack().getViewBuilders()[0];
    
    
  }

  /**
   * Listeners are kept in registration order, duplicates included, and each one is refreshed on
   * every notifyListeners.
   */
  public void addListener(Refreshable listener) { listeners.add(listener); }

  public RecentProjects getRecentFiles() { return recentFiles; }

  public RecentList getRecentRepos() { return recentRepos; }

  public String getProjectExtension() { return projectExtension; }

  public ExtensionFileFilter getFileFilter() {
    return fileFilter;
  }

  // **************************************************************************
  // Project Management
  // **************************************************************************

  public void projectOpened(final Project project) {

    notifyListeners();
    addRecent(project);

  }
  public void projectLoaded(Project project) { notifyListeners(); }

  public void projectCompared(Project project,Snapshot baseline) { notifyListeners(); }
  
  public void projectDecorated(Project project) {
  }

  public void projectUpdated(Project project) {}
  public void projectPerspectiveChanged(Perspective project) {}

  public void projectUnloaded(Project project) { notifyListeners(); }
  
  
  public void projectClosed(Project project) { notifyListeners(); }

  /**
   * Assumes every status source reported here is a Project; any other type throws
   * ClassCastException.
   */
  public void statusChanged(StatusSource s) {

    notifyListeners();

    addRecent((Project)s);

  }
  

  public void onRepositoryChanged(OpenSourceRepository or) { 
    notifyListeners();
  }

  private void addRecent(Project project) {
    recentFiles.add(project);
  }

  // **************************************************************************
  // Utilities
  // **************************************************************************

  public void notifyListeners() {
    Iterator it=listeners.iterator();
    while(it.hasNext()) ((Refreshable)it.next()).refresh();
  }

  /**
   * Alerts the user that the current project has changed since it was last
   * saved or written. Depending on the user's response, the project is
   * saved, not saved, or the task is cancelled. The method returns true
   * if the method can continue; it returns false if the user cancels or
   * the project could not be saved.
   */
  boolean confirmSave() {

    // With no current model or a clean one there is nothing to save, so the caller may continue.
    Project project=host.getCurrentModel();

    if(project==null || !project.isDirty()) return true;

    String msg="Save changes to "+project.getDisplayName()+"?";
    int n=host.getApp().getDialogs().confirm(msg);

    // Yes saves by project kind and returns the save result, No continues without saving, and
    // Cancel or any other answer stops the caller.
    if(n==JOptionPane.CANCEL_OPTION) return false;
    if(n==JOptionPane.YES_OPTION) {

      if(project instanceof FileBackedProject) return save((FileBackedProject)project,false);
      else return saveSnapshot((Snapshot)project);

    }
    if(n==JOptionPane.NO_OPTION) return true;

    return false;

  }

  public boolean saveSnapshot(Snapshot snapshot) {

    // Without a publisher license nothing is committed, yet true still lets the caller continue.
    if(!host.checkPublisherLicense()) return true;
    
    // execute2 runs the commit directly on the calling thread and reports whether it succeeded.
    if(snapshot.isVeryDirty() || snapshot.isDirty()) 
      return (new RepositoryUpdateTask(snapshot)).execute2();
    
    return true;
    
  }

  public boolean save(FileBackedProject project,boolean saveAs) {

    // Save-as, or a project without a file, first prompts for one; cancelling returns false before
    // anything is written.
    if((saveAs || project.getFile()==null) && !promptSaveAs(project)) return false;
    if(project.getFile()==null) return false; // dialog was cancelled

    try {
      project.save();
      return true;
    }
    catch(Exception e) {
      // A save error is shown to the user and reported as false instead of propagating.
      host.getApp().getDialogs().showError("Error saving project", e);
      return false;
    }

  }

  private boolean promptSaveAs(FileBackedProject project) {

    // The chooser is shared, so a project without a file clears the previous selection rather than
    // offering it.
    File file=project.getFile();
    if(file!=null) {
      fileDialog.setCurrentDirectory(file.getParentFile());
      fileDialog.setSelectedFile(file);
    }
    else {
      fileDialog.setSelectedFile((File)null);
    }
    fileDialog.setSaveMode(true);
    file=fileDialog.showSaveDialog(host.getApp().getFrame(),"Save as");

    if(file!=null) {
      // The chosen file is set on the project before saving, so it stays set even if the save then
      // fails.
      project.setFile(file);
      return true;
    }

    return false;

  }

  public FileChooser getFileDialog() { return fileDialog; }

  public FileChooser createFileDialog() {

    FileChooser dialog = ChooserFactory.getInstance().createFileChooser();
    
    // The all-files filter is turned off so only project files are offered.
    dialog.addFilter(projectExtension, Branding.getBrand().getAppName()+" for "+host.getContext().getLanguagePack().getDisplayName()+" project files (*"+projectExtension+")");
    dialog
      .setAllFilesFilter(false);

    // legacy project file type
    String[] legacy=host.getContext().getLanguagePack().getLegacyFileType();
    // A legacy type is an extension at index 0 and a description at index 1.
    if(legacy!=null) 
      dialog.addFilter(legacy[0],Branding.getBrand().getAppName()+" "+ legacy[1]);


    // Starts in the folder of the most recent project.
    File lastFile = recentFiles.getLastFile();
    if(lastFile!=null) {
      dialog.setSelectedFile(lastFile);
      dialog.setCurrentDirectory(lastFile.getParentFile());
    }

    return dialog;

  }

  /**
   * Builds one repository commit for a snapshot and runs it through execute2.
   */
  private class RepositoryUpdateTask extends CancellableThread {

    final Snapshot snapshot;    
    final RepositoryCommit commit;
    
    RepositoryUpdateTask(Snapshot s) {
      
      snapshot=s;      
      commit=new RepositoryCommit(host.getApp());
      
      commit.setLabel(s.getLabel());
      commit.setDepotName(snapshot.getDepot().getName());
      // Model, views and settings are updated only for a dirty snapshot; one that is only very
      // dirty commits with all three set to false.
      commit.setUpdateModel(snapshot.isDirty());      
      commit.setUpdateViews(snapshot.isDirty());
      commit.setUpdateSettings(snapshot.isDirty());
      commit.setInteractive(false);
      
      // Content is the repository, language pack, depot, the snapshot, the current collaboration
      // context added twice, once cast to Context, and the codemap.
      commit.getContent().add(snapshot.getDepot().getRepository());
      commit.getContent().add(snapshot.getLanguagePack());
      commit.getContent().add(snapshot.getDepot());      
      commit.getContent().add((Project)snapshot);
      commit.getContent().add((Context) host.getCollaborationView().getCurrentContext());
      commit.getContent().add(host.getCollaborationView().getCurrentContext());
      commit.getContent().add(host.getCodemapHandler().getCodemap());
      
      
    }    
    
    public boolean execute2() {
      return updateRepository();
    }
    
    @Override
    protected void execute() {
      // Always throws; the commit is reached only through execute2.
      throw new RuntimeException("Do not call this way anymore, call runDirect");
    }
    
    private boolean updateRepository() {
      
      try {
    
        // Commits only while a change is pending, then clears the very-dirty flag; the success
        // message is posted either way.
        if(snapshot.isVeryDirty() || snapshot.isDirty()) {
          
          host.getContext().getRepositoryManager().commit(commit);
  
          snapshot.setVeryDirty(false);
          
        }
        
        SwingHelper.invokeLater(new Runnable() {
          @Override
          public void run() {
            host.getApp().getDialogs().showMessage("Repository successfully updated");
          }          
        });


        return true;
        
      }
      catch(CancelledException e) {
        
      }
      catch(final Exception ex) {
        // Errors are reported through SwingHelper.invokeLater and the method returns false.
        SwingHelper.invokeLater(new Runnable() {
          @Override
          public void run() {
            host.getApp().getDialogs().showError("An error occurred during repository update", ex);
          }          
        });
        
      }
     
      return false;
      
    }
    
  }
  
}
