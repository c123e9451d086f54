package com.miretra.seaview.browser;

import com.miretra.foundation.filter.ModelElement;

public interface NavigationPolicy {

  /**
   * Given the previous and current event, chooses which one to broadcast; getEventToPush makes the
   * same choice for pushing.
   */
  NavigationEvent getEventToBroadcast(NavigationEvent previous, NavigationEvent current);

  NavigationEvent getEventToPush(NavigationEvent previous, NavigationEvent current);

  NavigationEvent getInitialEventFor(ModelElement input, NavigationEventProxy proxy);

  boolean canGoUpFrom(NavigationEvent event);

  void goUpFrom(NavigationEvent event);

  boolean canPerformExternal(NavigationEvent event);

  void performExternal(NavigationEvent event);

  NavigationEventProxy getProxyEvent();

}
