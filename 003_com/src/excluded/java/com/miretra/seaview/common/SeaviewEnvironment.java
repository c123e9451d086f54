/*
 * Holds the objects shared across the Seaview user interface. The host and icon factory are fixed
 * at construction. The recents list, owner frame, options and the two metrics configurations are
 * set afterwards through setters. The cell renderer is created on first request.
 */
package com.miretra.seaview.common;

import com.miretra.foundation.metrics.config.MetricsConfig;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.seaview.SeaviewHost;
import com.miretra.util.properties.Options;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.JFrame;

/**
 * A container for objects shared by the Seaview user interface: host, icons,
 * options, owner frame and metrics configurations.
 */
public class SeaviewEnvironment {

	public final SeaviewHost seaviewModel;

	public final IconFactory iconFactory;

	private RepositoryCellRenderer repositoryCellRenderer;

	private RecentsList recentRepositories;

	private JFrame owner;

	private Options options;
	
	private MetricsConfig xsMetricsConfig;
	
	private MetricsConfig kmMetricsConfig;

	public SeaviewEnvironment(SeaviewHost seaviewModel, IconFactory iconFactory) {
		
		if (seaviewModel == null) {
			// A null host is replaced by one from ClientHelperFactory.
			this.seaviewModel = ClientHelperFactory.create();
		} else {
			this.seaviewModel = seaviewModel;
		}
		
		this.iconFactory = iconFactory;
	}

	public RepositoryCellRenderer getRepositoryCellRenderer() {
		// The renderer is created on the first call and the same instance is returned afterwards.
		if (repositoryCellRenderer == null)
			repositoryCellRenderer = new RepositoryCellRenderer(this);
		return repositoryCellRenderer;
	}

	public RecentsList getRecentRepositories() {
		return recentRepositories;
	}

	public void setRecentRepositories(RecentsList recentRepositories) {
		this.recentRepositories = recentRepositories;
	}

	/**
	 * Returns whether this is the client environment.
	 */
	public boolean isClientEnvironment() {
		// Client status depends only on whether a recents list has been set, so it changes when
		// setRecentRepositories is called.
		return recentRepositories != null;
	}

	public JFrame getOwner() {
		return owner;
	}

	public void setOwner(JFrame owner) {
		this.owner = owner;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		// A null value is still stored; it is only logged as a warning.
		if (options == null)
			HeadwayLogger.warning("Options are null");
		this.options = options;
	}

	public MetricsConfig getXSMetricsConfig() {
		return xsMetricsConfig;
	}

	public void setXSMetricsConfig(MetricsConfig xsMetricsMonitor) {
		this.xsMetricsConfig = xsMetricsMonitor;
	}
	
	public MetricsConfig getKMMetricsConfig() {
		return kmMetricsConfig;
	}

	public void setKMMetricsConfig(MetricsConfig kmMetricsMonitor) {
		this.kmMetricsConfig = kmMetricsMonitor;
	}
}
