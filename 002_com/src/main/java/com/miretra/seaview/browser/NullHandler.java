/*
 * Navigation handler that does nothing. It accepts no request and cannot navigate, returns null
 * when creating or intersecting, and has no event proxy. handle and navigate are empty, and merge
 * returns the first request unchanged, ignoring the second.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;

public class NullHandler implements NavigationHandler {

  @Override
  public GraphRequest createEventFor(HierarchyModel model, NavigationEventProxy proxy) {
    return null;
  }

  @Override
  public boolean accepts(GraphRequest target) {
    return false;
  }

  @Override
  public void handle(GraphRequest target) {

  }

  @Override
  public GraphRequest merge(GraphRequest target, GraphRequest other) {
    return target;
  }

  @Override
  public GraphRequest intersect(GraphRequest target, GraphRequest other) {
    return null;
  }

  @Override
  public boolean canNavigate(GraphRequest target) {
    return false;
  }

  @Override
  public void navigate(GraphRequest target) {

  }

  @Override
  public NavigationEventProxy getEventProxy() {
    return null;
  }

}
