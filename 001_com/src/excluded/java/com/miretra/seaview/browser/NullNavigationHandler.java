/*
 * A NavigationHandler that does nothing: it accepts and records no event and builds no event or
 * proxy. Merging returns the first event unchanged, and intersecting yields null.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.ViewTree;

public class NullNavigationHandler implements NavigationHandler {

  @Override
  public GraphRequest createEvent(ViewTree view, NavigationEventProxy proxy) { return null; }

  @Override
  public boolean isAccepted(GraphRequest event) { return false; }

  @Override
  public void recordEvent(GraphRequest event) { }

  @Override
  public GraphRequest mergeEvents(GraphRequest event1, GraphRequest event2) { return event1; }

  @Override
  public GraphRequest intersectEvents(GraphRequest event1, GraphRequest event2) { return null; }

  @Override
  public boolean isRecorded(GraphRequest event) { return false; }

  @Override
  public NavigationEventProxy toProxy() { return null; }

}
