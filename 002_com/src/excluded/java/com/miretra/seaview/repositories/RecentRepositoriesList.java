/*
 * Keeps recently used repositories as RepositoryLocation items. Each one is stored as its URL
 * string and parsed back into a location when read.
 */
package com.miretra.seaview.repositories;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.util.recents.RecentsList;

import java.net.URL;

/**
 * A recents list for repository locations
 *
 */
public class RecentRepositoriesList extends RecentsList {

  public RecentRepositoriesList(int capacity) {
    this(capacity, "recent-repositories");
  }
  
  /**
   * Constructor with specific key
   */
  public RecentRepositoriesList(int capacity, String key) {
    super(capacity, key);
  }
  
  @Override
  public boolean touch(Object object) {
    // The cast means touching anything other than a RepositoryLocation fails with
    // ClassCastException.
    return super.touch((RepositoryLocation) object);
  }

  /**
   * @see com.miretra.util.recents.RecentsList#itemToString(Object)
   */
  @Override
  protected String itemToString(Object item) {
    try {
      return ((RepositoryLocation) item).getUrlString();
    } catch (Exception ex) {
      // Any failure while getting the URL string gives null instead of propagating.
      return null;
    }
    
  }

  /**
   * Parses a stored URL string back into a repository location
   */
  @Override
  protected Object stringToItem(String source) {
    
    try {
      return new RepositoryLocation(new URL(source));
    } catch (Exception ex) {
      HeadwayLogger.info("Bad repository proxy: " + source);
      return null;
    }
  }
  

}
