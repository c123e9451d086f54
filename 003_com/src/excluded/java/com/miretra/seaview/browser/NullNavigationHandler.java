/*
 * A NavigationPolicy that does nothing: it offers no initial event, no going up, no external
 * action and no proxy, and pushes nothing, while getEventToBroadcast hands back the new event
 * unchanged.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.Graph;

public class NullNavigationHandler implements NavigationPolicy {

  public NavigationEvent getInitialEventFor(Graph root, NavigationEventProxy event) {
    return null;
  }

  public boolean canGoUpFrom(NavigationEvent e) {
    return false;
  }

  public void goUpFrom(NavigationEvent e) {
  }

  public NavigationEvent getEventToBroadcast(NavigationEvent e, NavigationEvent old) {
    return e;
  }

  public NavigationEvent getEventToPush(NavigationEvent e, NavigationEvent old) {
    return null;
  }

  public boolean canPerformExternal(NavigationEvent e) {
    return false;
  }

  public void performExternal(NavigationEvent e) {
  }

  public NavigationEventProxy getProxyEvent() {
    return null;
  }

}
