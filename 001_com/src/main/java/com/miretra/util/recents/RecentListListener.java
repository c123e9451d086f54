package com.miretra.util.recents;

/**
 * Hears when the content or order of a RecentsList changes.
 */
public interface RecentListListener {

  /**
   * Gets the whole list, so a listener can read it again in full.
   */
  void recentsChanged(RecentsList recents);
}
