package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.ViewTree;

/**
 * Matches, merges, intersects and records navigation events.
 */
public interface NavigationHandler {

  /**
   * Implementations may return null from merge, intersect, createEvent and toProxy, as
   * NullNavigationHandler does.
   */
  public ItemSelection mergeEvents(ItemSelection event1, ItemSelection event2);

  public ItemSelection intersectEvents(ItemSelection event1,
      ItemSelection event2);

  public ItemSelection createEvent(ViewTree view, NavigationEventProxy proxy);

  public boolean isAccepted(ItemSelection event);

  public void recordEvent(ItemSelection event);

  public boolean isRecorded(ItemSelection event);

  public NavigationEventProxy toProxy();

}
