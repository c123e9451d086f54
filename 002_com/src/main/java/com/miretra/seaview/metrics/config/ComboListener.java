package com.miretra.seaview.metrics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to events from the preset combo-box. On new selection, orders the main panel to switch to
 * the new selection. Also listens for events from other selection options (such as "save" command)
 * and simply updates the combo-box selection as indicated by the event.
 */
class ComboListener implements ActionListener, ChangeListener {

    final ConfigPanel panel;

    ComboListener(ConfigPanel panel) {
        this.panel = panel;

        refreshModel();

        this.panel.presets.addActionListener(this);
        this.panel.addChangeListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Clears every modified marker, because selecting a preset throws away edits in the table.
        for (int i = 0; i < panel.config.configurationCount(); i++) {
            panel.config.getConfiguration(i).current = false;
        }

        // a new item selected from combo-box
        XSConfiguration selected = (XSConfiguration) panel.presets.getSelectedItem();
        // Copies the chosen preset into the table's working configuration rather than editing it
        // directly.
        panel.table.setConfiguration(selected);
        panel.fireChange(new ConfigEvent(panel, selected, ConfigEvent.OPENED));
    }

    public void stateChanged(ChangeEvent anEvent) {
        // some event forced us to refresh our combo box

        ConfigEvent e = (ConfigEvent) anEvent;

        XSConfiguration selection = e.getConfiguration();

        // Looks up by name; when nothing matches, a throwaway configuration takes the marker so
        // nothing stored is changed.
        XSConfiguration selected = panel.config.findConfiguration(selection.getName());
        if (selected == null) {
            selected = new XSConfiguration(panel.config);

        }

        if (e.getKind() == ConfigEvent.MODIFIED) {
            // an entry was edited
            selected.current = true;
        } else if (e.getKind() == ConfigEvent.SAVED) {
            // a configuration was saved
            selected.current = false;

            // refresh
            refreshModel();
            // The action listener is removed around the selection so it does not reload the table
            // and wipe the just-saved state.
            panel.presets.removeActionListener(this);
            panel.selectConfiguration(selection);
            panel.presets.addActionListener(this);

        } else if (e.getKind() == ConfigEvent.DELETED) {
            // a configuration was deleted; refresh
            refreshModel();
            // Assumes at least one configuration remains after a delete; an empty list would fail
            // here.
            panel.selectConfiguration(panel.config.getConfiguration(0));

        }

        panel.presets.repaint();
    }

    /**
     * Rebuilds the whole model and clears every current marker.
     */
    private void refreshModel() {
        Vector listOfConfigs = new Vector();
        for (int i = 0; i < panel.config.configurationCount(); i++) {
            XSConfiguration element = panel.config.getConfiguration(i);
            element.current = false;
            listOfConfigs.add(element);
        }
        panel.presets.setModel(new DefaultComboBoxModel(listOfConfigs));
    }

}
