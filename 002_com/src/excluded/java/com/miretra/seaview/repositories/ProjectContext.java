/*
 * Holds the objects shared across the repository UI. The application and icon factory are fixed at
 * construction, while a recents list, frame, options and metrics settings are assigned later
 * through setters. Each of those getters returns null until its setter has run, so panels that
 * read recents need setRecents called first. The cell renderer is created on the first request and
 * then reused, so every caller gets the same instance.
 */
package com.miretra.seaview.repositories;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.properties.Options;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.JFrame;

/**
 * A context object that bundles together the main parameters for the UI
 * 
 */
public class ProjectContext {

  public final Application project;

  public final IconFactory toolkit;

  private RepositoryCellRenderer repositoryPanel;

  private RecentsList recents;

  private JFrame frame;

  private Options options;

  private MetricsConfig metricsConfig;

  public ProjectContext(Application project, IconFactory toolkit) {
    this.project = project;
    this.toolkit = toolkit;
  }

  public RepositoryCellRenderer getRepositoryPanel() {

    // Created lazily, and only once, because the renderer needs this context to exist.
    if (repositoryPanel == null) {
      this.repositoryPanel = new RepositoryCellRenderer(this);
    }

    return repositoryPanel;
  }

  public RecentsList getRecents() {
    return recents;
  }

  public void setRecents(RecentsList recents) {
    this.recents = recents;
  }

  /**
   * True once a recents list has been set.
   */
  public boolean hasRecents() {
    return recents != null ? true : false;
  }

  public JFrame getFrame() {
    return frame;
  }

  public void setFrame(JFrame frame) {
    this.frame = frame;
  }

  public Options getOptions() {
    return options;
  }

  public void setOptions(Options options) {
    if (options == null) {
      // A null value is still stored; it is only logged.
      HeadwayLogger.info("Warning: options are null");
    }
    this.options = options;
  }

  public MetricsConfig getMetricsConfig() {
    return metricsConfig;
  }

  public void setMetricsConfig(MetricsConfig config) {
    this.metricsConfig = config;
  }

}
