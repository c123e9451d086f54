/*
 * Deletes the stored preset whose name matches the table's working copy, after a yes/no
 * confirmation, and announces it with a DELETED event that carries no configuration.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.widgets.action.HandledAction;

public class DeleteAction extends ConfigAction {

    public DeleteAction(HandledAction har, ConfigPanel panel) {
        super(har, panel);
    }

    @Override
    protected boolean canApply() {
        // Available only in edit mode and when the working copy is not locked.
        return table.isEditable() && !table.getConfiguration().isLocked();
    }

    @Override
    public void execute(Action action) {
        XSConfiguration xsConfig = table.getConfiguration();

        XSConfiguration configuration = config.findConfiguration(xsConfig.getName());
        // The working copy may carry a name that was never saved, or a locked preset's name; both
        // are refused.
        if (configuration == null || configuration.isLocked()) {
            messenger.showErrorMessage("Delete not possible at this time. Please try again later");
            return;
        }

        int answer = JOptionPane.showConfirmDialog(null, "Delete configuration '" + configuration.getName() + "'?",
                "Delete configuration", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (answer == JOptionPane.YES_OPTION) {
            config.removeConfiguration(configuration);
            panel.fireChange(new ConfigEvent(this, null, ConfigEvent.DELETED));
        }

    }
}
