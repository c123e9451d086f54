package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.grid.GridPanel;

import org.jdom.Element;

/**
 * A seeker is configured from XML, computes its results for a given scope and
 * presents them in a panel.
 */
public interface NotablesSeeker {

  /**
   * Configures this seeker from XML.
   * 
   * @param seekerElement the XML configuration for this seeker
   * @param controller_0 for access to the app's central controller if needed
   */
  void configure(Element seekerElement, BrowserController controller_0);

  /**
   * Get the name of this seeker, i.e., its user displayable summary
   */
  String getName();

  /**
   * Get the description of what this seeker computes; null if there is none.
   */
  String getDescription();

  /**
   * Get the help reference of this seeker, or null.
   */
  String getHelp();

  /**
   * Loads this seeker's results for the given scope.
   */
  void load(Scope panelScope);

  /**
   * Provides the UI panel with this seeker's results.
   */
  GridPanel getPanel();

  /**
   * Returns the number of rows in the panel, formatted in parentheses.
   */
  String getCountLabel();

  /**
   * Clears all collected results from this seeker.
   */
  void dispose();

  /**
   * Returns true if this seeker has data rendered in it, false otherwise.
   */
  public boolean isLoaded();

}
