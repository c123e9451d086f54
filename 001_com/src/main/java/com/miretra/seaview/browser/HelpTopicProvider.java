/*
 * Declares a contract for a view that exposes its view model, name and title.
 */
package com.miretra.seaview.browser;

public interface HelpTopicProvider {

   ViewRecordList getViewModel();

   String getName();

   String getTitle();

}
