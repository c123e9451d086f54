package com.miretra.seaview.browser;

import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.widgets.busy.TaskProgressController;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.frame.PerspectivesPanel;

/**
 * Provider interface through which the services used by the browser UI are
 * obtained.
 */
public interface BrowserContext {


  /** Returns the settings of the browser */
  public BrowserView getSettings();

  /** Provides access to the help topics */
  public HelpTopics getMenus();

  /** Provides access to the current actions */
  public BrowserActionIds getActionProvider();

  /**
   * Returns the panel that holds the perspectives
   */
  public PerspectivesPanel getPerspectives();

  /**
   * Returns the perspective with the given id
   */
  public PerspectiveFrame getPerspective(String id);

  /**
   * Sets the current perspective
   */
  public void setPerspective(PerspectiveFrame perspective);

  /**
   * Returns the controller that runs background operations
   */
  public TaskProgressController getOperations();

  /**
   * Returns the metrics configuration used by the browser.
   */
  public MetricsConfiguration getMetricsConfig();

  /**
   * Returns the class used for the browser's view.
   */
  public Class getViewClass();

}
