/*
 * Callback interface through which a GraphRequest navigation reaches its receiver.
 */
package com.miretra.seaview.browser;

/**
 * Receives navigation events.
 */
public interface NavigationEventListener {

  public void onNavigate(GraphRequest selection);

}
