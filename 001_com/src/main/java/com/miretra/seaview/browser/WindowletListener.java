/*
 * Receives view events from BrowserViewManager: a view selected, the current view deselected, a
 * node change in the current view, and a view removed.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;

public interface WindowletListener {

   void onViewSelected(HelpTopicProvider newView);

   void onViewDeselected(HelpTopicProvider oldView);

   void onViewChanged(HelpTopicProvider currentView, HiNode selected, int selectedNodeID);

   void onViewRemoved(HelpTopicProvider view);

}
