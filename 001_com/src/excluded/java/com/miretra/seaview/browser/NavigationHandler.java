/*
 * Contract for handling GraphRequest navigation events: combining two events, rebuilding one for a
 * view from a NavigationEventProxy, deciding acceptance and keeping a record of events seen.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.ViewTree;

/**
 * Matches, merges, intersects and records navigation events.
 */
public interface NavigationHandler {

  public GraphRequest mergeEvents(GraphRequest event1, GraphRequest event2);

  public GraphRequest intersectEvents(GraphRequest event1,
      GraphRequest event2);

  public GraphRequest createEvent(ViewTree view, NavigationEventProxy proxy);

  public boolean isAccepted(GraphRequest event);

  public void recordEvent(GraphRequest event);

  public boolean isRecorded(GraphRequest event);

  public NavigationEventProxy toProxy();

}
