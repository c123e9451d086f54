/*
 * Saves the table's working copy under a name the user picks in an editable combo, either creating
 * a new stored preset or overwriting an unlocked one, then fires SAVED with the stored copy.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.MessageDialogs;

public class SaveAction extends ConfigAction {

    public SaveAction(HandledAction har, ConfigPanel panel) {
        super(har, panel);
    }

    @Override
    protected boolean canApply() {
        // Requires edit mode and at least one enabled entry, so an empty configuration cannot be
        // saved.
        return table.isEditable() && table.getConfiguration().countEnabled() > 0;
    }

    @Override
    public void execute(Action action) {

        // collect name
        JComboBox ccb = new JComboBox();
        ccb.setEditable(true);

        String defaultValue = "My configuration";

        XSConfiguration currentConf = table.getConfiguration();
        if (currentConf != null) {
            // A locked preset is never proposed as its own target: locked 'Standard' suggests 'My
            // Standard'.
            defaultValue = currentConf.isLocked() ? "My " + currentConf.getName() : currentConf.getName();
        }

        ccb.addItem(defaultValue);

        for (int i = 0; i < config.configurationCount(); i++) {
            XSConfiguration element = config.getConfiguration(i);
            // Offers the other unlocked names for overwriting, skipping the default so it is not
            // listed twice.
            if (!element.isLocked() && !defaultValue.equals(element.getName())) {
                ccb.addItem(element.getName());
            }
        }

        int answer = JOptionPane.showOptionDialog(null, ccb, "Save configuration", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, null, null);

        if (answer == JOptionPane.OK_OPTION) {
            // On an editable combo this is the typed text when the user entered a new name.
            String newName = ccb.getSelectedItem().toString();

            XSConfiguration newConfiguration = config.findConfiguration(newName);
            if (newConfiguration == null) {
                newConfiguration = new XSConfiguration(config);
                config.addConfiguration(newConfiguration);
            } else if (newConfiguration.isLocked()) {
                new MessageDialogs("XS Configurator", null).showErrorMessage("The name '" + newName
                        + "' is protected!");
                return;
            }

            // Renamed and unlocked before copying, so the stored preset gets the new name and is
            // never locked.
            table.getConfiguration().setName(newName);
            table.getConfiguration().setLocked(false);

            newConfiguration.copyFrom(table.getConfiguration());

            panel.fireChange(new ConfigEvent(this, newConfiguration, ConfigEvent.SAVED));

        }

    }
}
