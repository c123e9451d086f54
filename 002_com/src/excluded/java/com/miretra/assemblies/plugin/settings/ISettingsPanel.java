/*
 * Contract between a settings panel and the code that hosts it: expose a Swing component, move
 * settings to and from the controls, load and save them under a path, and hold the
 * recent-repositories list used while parsing and writing.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.util.recents.RecentsList;

import javax.swing.JComponent;

public interface ISettingsPanel {

    public abstract JComponent getComponent();

    public abstract void setToSettings(UserSettings settings);

    public abstract UserSettings getSettings();

    public abstract UserSettings restoreSettings(String path);

    public abstract void saveSettings(String path) throws PluginException;

    String getErrorMessage();

    RecentsList getRecentsList();

    void setRecentsList(RecentsList recentsList);

}
