/*
 * Callbacks on a hierarchy view: opening, closing, updating, and navigation, where onNavigate and
 * onNavigated carry NavigationFlags.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;

public interface NavigationObserver {

  public void onOpen(HierarchyModel view);

  public void onNavigate(HierarchyModel view, NavigationFlags flags);

  public void onNavigated(HierarchyModel view, NavigationFlags flags);

  public void onClose(HierarchyModel view);

  public void onUpdate(HierarchyModel view);

}
