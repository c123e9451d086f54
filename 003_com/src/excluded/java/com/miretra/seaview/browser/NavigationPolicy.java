package com.miretra.seaview.browser;

import com.miretra.foundation.filter.ModelElement;

public interface NavigationPolicy {

  /**
   * Given the proposed event and the current one, chooses which to broadcast; getEventToPush makes
   * the same choice for pushing.
   */
  NavigationEvent getEventToBroadcast(NavigationEvent proposed, NavigationEvent current);

  NavigationEvent getEventToPush(NavigationEvent proposed, NavigationEvent current);

  NavigationEvent getInitialEventFor(ModelElement input, NavigationEventProxy proxy);

  boolean canGoUpFrom(NavigationEvent event);

  void goUpFrom(NavigationEvent event);

  boolean canPerformExternal(NavigationEvent event);

  void performExternal(NavigationEvent event);

  NavigationEventProxy getProxyEvent();

}
