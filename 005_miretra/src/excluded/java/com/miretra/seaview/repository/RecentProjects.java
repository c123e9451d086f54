package com.miretra.seaview.repository;

import com.miretra.seaview.FileProxy;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.ServerProxy;
import com.miretra.util.recent.RecentList;

import java.io.File;

/**
 * Recent project list specifically for Seaview.
 *
 */
public class RecentProjects extends RecentList {
  
  public RecentProjects(int maxSize) {
    // "recent-projects" is the default option name the list is stored under.
    this(maxSize, "recent-projects");
  }
  
  public RecentProjects(int maxSize, String optionName) {
    super(maxSize, optionName);
  }
  
      
  /**
   * Adds the proxy of the given project to the recent list.
   * @param context <code>Project</code> which must expose a <code>ProjectProxy</code>
   * @return If <code>true</code> then all is well.
   */
  public boolean containsContext(Project context) {
    // A project without a proxy returns false and leaves the list unchanged.
    // StaticProject.getProxy throws instead of returning null.
    ProjectProxy proxy = context.getProxy();
    return (proxy == null) ? false : super.addRecent(proxy);
  }
  
  
  @Override
  protected String entryToString(Object prxy) {
    // Entries are stored as describe() strings and must round-trip through
    // ProjectProxy.fromString.
    return ((ProjectProxy)prxy).describe();
  }
  
  
  @Override
  protected Object entryFromString(String s) {
    return ProjectProxy.fromString(s);
  }


  public File getProjectDir() {
    // This returns the first file-backed entry in list order, or null if there is none.
    for (int i = 0; i < getSize(); i++) {
      ProjectProxy entry = (ProjectProxy) getEntry(i);

      if (entry instanceof FileProxy) {
        return ((FileProxy) entry).file;
      }
    }
    return null;
  }


  public ServerProxy getFirstSavedProject() {
    // This returns the first server entry in list order, or null if there is none.
    for (int i = 0; i < getSize(); i++) {
      ProjectProxy entry = (ProjectProxy) getEntry(i);

      if (entry instanceof ServerProxy) {
        return ((ServerProxy) entry);
      }
    }
    return null;
  }

       
}
