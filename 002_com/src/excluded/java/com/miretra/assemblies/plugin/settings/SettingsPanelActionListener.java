/*
 * Forwards every action event from the panel's mode radio buttons to updateEnabledState, so
 * switching mode re-enables or greys out the rest of the panel.
 */
package com.miretra.assemblies.plugin.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanelActionListener implements ActionListener {
    final AbstractSettingsPanel panel;

    SettingsPanelActionListener(AbstractSettingsPanel settingsPanel) {
        this.panel = settingsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.updateEnabledState();
    }
}
