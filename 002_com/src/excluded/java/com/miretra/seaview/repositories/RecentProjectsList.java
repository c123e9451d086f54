/*
 * Keeps recently opened projects as ProjectProxy items in a RecentsList. Each item is stored as
 * its location string and rebuilt with ProjectProxy.fromProxyString. Entries are either file based
 * (FileLocator) or named models (ModelLocator). The lookups scan from index 0 and return the first
 * entry of the wanted kind, or null when there is none.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.FileLocator;
import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.ProjectProxy;
import com.miretra.util.recents.RecentsList;

import java.io.File;

/**
 * A recents list for openable projects
 *
 */
public class RecentProjectsList extends RecentsList {

  public RecentProjectsList(int capacity) {
    // Uses the default storage key when none is given.
    this(capacity, "recent-projects");
  }
  
  /**
   * Constructor with specific key
   */
  public RecentProjectsList(int capacity, String key) {
    super(capacity, key);
  }
  
  public boolean addProject(ModelRegistry registry) {
    ProjectProxy root = registry.getRoot();
    // A registry with no root is not recorded, and the method reports false.
    if(root==null) {
      return false;
    } else {
      return super.touch(root);
    }
  }

  /**
   * @see com.miretra.util.recents.RecentsList#itemToString(Object)
   */
  @Override
  protected String itemToString(Object item) {
    return ((ProjectProxy) item).getLocation();
    
  }

  /**
   * @see com.miretra.util.recents.RecentsList#stringToItem(java.lang.String)
   */
  @Override
  protected Object stringToItem(String source) {
    return ProjectProxy.fromProxyString(source);
  }
  
  /**
   * Gets the file of the most recent file based entry
   */
  public File getFirstFile() {
    for(int i=0; i<this.size(); i++) {
      ProjectProxy proxy = (ProjectProxy) get(i);
      if(proxy instanceof FileLocator) {
        return ((FileLocator)proxy).file;
      }
    }
    return null;
  }

  /**
   * Gets a display name for the entry at the given index
   */
  public String getDisplayName(int i) {
    ProjectProxy proxy = (ProjectProxy) get(i);
    if(proxy instanceof FileLocator) {
      // Drops the last two dot-separated parts and joins the rest without dots. For example,
      // "model.proj.xml" gives "model" and "a.b.c.d" gives "ab", while a name with fewer than
      // three parts gives an empty string.
      String[] split = ((FileLocator)proxy).file.getName().split("\\.");
      String suggestion = "";
      for(int r=0; r<(split.length-2); r++) {
        suggestion += split[r];
      }
      return suggestion;
    } else if(proxy instanceof ModelLocator) {
      String name = ((ModelLocator)proxy).name;
      if(((ModelLocator)proxy).lite) {
        // Lite named models get a " (normal)" suffix on their label.
        name += " (normal)";
      }
      return name;
    } else { 
      // Any other proxy type falls back to its own toString.
      return proxy.toString(); 
    }
  }

  /**
   * Gets the most recent named model entry
   */
  public ModelLocator getFirstNamed() {
    for(int i=0; i<this.size(); i++) {
      ProjectProxy proxy = (ProjectProxy) get(i);
      if(proxy instanceof ModelLocator) {
        return (ModelLocator)proxy;
      }
    }
    return null;
  }

}
