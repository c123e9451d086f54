package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.ViewTree;

/**
 * Accepts and records nothing: merging keeps the first event, while creating, intersecting and
 * proxying all yield null.
 */
public class NullNavigationHandler implements NavigationHandler {

  @Override
  public ItemSelection createEvent(ViewTree view, NavigationEventProxy proxy) { return null; }

  @Override
  public boolean isAccepted(ItemSelection event) { return false; }

  @Override
  public void recordEvent(ItemSelection event) { }

  @Override
  public ItemSelection mergeEvents(ItemSelection event1, ItemSelection event2) { return event1; }

  @Override
  public ItemSelection intersectEvents(ItemSelection event1, ItemSelection event2) { return null; }

  @Override
  public boolean isRecorded(ItemSelection event) { return false; }

  @Override
  public NavigationEventProxy toProxy() { return null; }

}
