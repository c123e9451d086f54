/*
 * Keeps a bounded list of recent repository locations. Each location is stored as its external
 * string and read back through a URL; entries that cannot be converted come back as null.
 */
package com.miretra.seaview.repochooser;

import com.miretra.seaview.SourceLocation;
import com.miretra.util.recent.RecentList;

import java.net.URL;

/**
 * Recently used repository locations, stored by their external string form.
 */
public class RecentRepositoryList extends RecentList {

  public RecentRepositoryList(int max) {
    // This default key is used when only the maximum is given.
    this(max, "recent-repositories");
  }

  public RecentRepositoryList(int max, String key) {
    super(max, key);
  }

  @Override
  public boolean addRecent(Object object) {
    // The cast makes any object other than a SourceLocation fail with a ClassCastException.
    return super.addRecent((SourceLocation) object);
  }

  @Override
  protected String entryToString(Object entry) {
    try {
      return ((SourceLocation) entry).toExternalString();
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  protected Object entryFromString(String value) {
    try {
      return new SourceLocation(new URL(value));
    } catch (Exception e) {
      // A malformed value is reported on standard error and yields null.
      System.err.println("Bad repository proxy: " + value);
      return null;
    }
  }

}
