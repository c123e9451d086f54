/*
 * Holds the shared services and settings that the repository panels use: language pack, icon
 * factory, options, metrics configuration, owner frame and recent repositories. Values with
 * setters stay null until set, and the cell renderer is created on first request and then reused.
 */
package com.miretra.seaview.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.util.properties.Options;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.JFrame;

public class SeaviewEnvironment
{
    public final LanguagePack queryEnvironment;
    public final IconFactory iconFactory;

    private RepositoryCellRenderer repositoryCellRenderer;
    private RecentsList recentRepositories;
    private JFrame owner;
    private Options options;
    private com.miretra.seaview.metrics.config.MetricsConfig metricsConfig;

    public SeaviewEnvironment(LanguagePack queryEnvironment, IconFactory iconFactory)
    {
        this.queryEnvironment = queryEnvironment;
        this.iconFactory = iconFactory;
    }

    /**
     * Created once and then shared, so every caller uses one renderer and its cached icons.
     */
    public RepositoryCellRenderer getRepositoryCellRenderer()
    {
        if (repositoryCellRenderer == null)
            repositoryCellRenderer = new RepositoryCellRenderer(this);

        return repositoryCellRenderer;
    }

    public RecentsList getRecentRepositories()
    {
        return recentRepositories;
    }

    public void setRecentRepositories(RecentsList recentRepositories)
    {
        this.recentRepositories = recentRepositories;
    }

    /**
     * An environment counts as a client one exactly when it has a recent-repositories list;
     * DepotChooserPanel refuses to run otherwise.
     */
    public boolean isClientEnvironment()
    {
        return recentRepositories != null;
    }

    public JFrame getOwner()
    {
        return owner;
    }

    public void setOwner(JFrame owner)
    {
        this.owner = owner;
    }

    public Options getOptions()
    {
        return options;
    }

    public void setOptions(Options options)
    {
        // Null options are only logged and are stored anyway.
        if (options == null)
            HeadwayLogger.info("Warning: options are null");
        
        this.options = options;
    }

    public com.miretra.seaview.metrics.config.MetricsConfig getMetricsConfig()
    {
        return metricsConfig;
    }

    public void setMetricsConfig(com.miretra.seaview.metrics.config.MetricsConfig metricsConfig)
    {
        this.metricsConfig = metricsConfig;
    }
}
