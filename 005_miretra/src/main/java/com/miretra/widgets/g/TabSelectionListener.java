package com.miretra.widgets.g;

/**
 * Listen to when a user selects a tab in the Accordion panel.
 */
public interface TabSelectionListener
{
   /**
    * Invoke something when the user selects a tab.
    */
   public void onTabSelected(String tabName);
}
