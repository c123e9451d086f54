package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.ViewTree;

/**
 * Observer of a view's life; navigation callbacks carry flags describing the event.
 */
public interface NavigationObserver {

  public void onOpen(ViewTree view);

  public void onNavigate(ViewTree view, NavigationFlags flags);

  public void onNavigated(ViewTree view, NavigationFlags flags);

  public void onClose(ViewTree view);

  public void onUpdate(ViewTree view);

}
