package com.miretra.seaview.browser;

/**
 * An implementation of HelpTopicProvider that represents the null
 * view (there's no current view).
 */
class NullBrowserView implements HelpTopicProvider {

   final BrowserViewManager manager;

   NullBrowserView(BrowserViewManager manager) {
      this.manager = manager;
   }

   @Override
   public ViewRecordList getViewModel() {
      // Callers of getCurrentView must be ready for null from all three methods.
      return null;
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public String getTitle() {
      return null;
   }

}
