/*
 * Callback with one method that receives a GraphRequest.
 */
package com.miretra.seaview.browser;

public interface NavigationObserver {
   void onNavigate(GraphRequest event);
}
