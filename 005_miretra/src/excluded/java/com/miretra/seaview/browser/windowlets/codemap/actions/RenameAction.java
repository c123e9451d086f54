/*
 * Renames a single selected item to a name the user types. execute() acts only when exactly one
 * node is selected. It then prompts with the current name until the user cancels or enters a name
 * that passes AddAction.isValidName and is not already used by an item of the same kind in the
 * parent. The rename runs through the host's command manager. On success its target goes into
 * results; errors appear in a dialog queued on the Swing event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.CommandFactory;
import com.miretra.foundation.commands.NameUtils;
import com.miretra.foundation.commands.RenameCommand;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class RenameAction extends CodeMapAction {

    private final RegionalController window;

    private final List nodes;


    RenameAction(RegionalController window, List nodes, Container2 layer) {

        super(layer);

        this.window = window;
        this.nodes = nodes;
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void execute() {

        try {

            Item item = null;

            // Any selection other than exactly one node leaves item null, and the method returns
            // without prompting.
            if (nodes != null && nodes.size() == 1) {
                item = ((Cell)nodes.get(0)).getPattern().getItem();
            }

            if (item == null) {
                return;
            }

            String name = null;

            // Cancel returns null and leaves the loop at once; each rejected name shows its reason
            // and prompts again, starting from the original name.
            while (true) {

                name = JOptionPane.showInputDialog(
                        window.getHost().getUI().getFrame(),
                        "New name", item.getName(false));

                if (name != null && !AddAction.isValidName(name, window.getViewBuilder().getSeparator())) {
                    JOptionPane.showMessageDialog(
                            window.getHost().getUI().getFrame(),
                            AddAction.nameRuleMessage(), "Rename",
                            JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                // The existence check is scoped to the item's parent and kind, and it runs only
                // after the name has passed the character rules.
                if (name != null && NameUtils.nameExists(
                        item.getParent(), name, item.getKind(), null)) {

                    JOptionPane.showMessageDialog(
                            window.getHost().getUI().getFrame(),
                            "Name already exists in parent.",
                            "Rename", JOptionPane.ERROR_MESSAGE
                    );
                    continue;
                }

                break;
            }

            if (name != null) {

                RenameCommand act = CommandFactory.createRename(item, name);
                final String err = window.getHost().getCommandManager().execute(act);

                if (err != null) {

                    // The inherited valid flag is set both when the command fails and when the
                    // prompt is cancelled.
                    valid = true;

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(
                                    window.getHost().getUI().getFrame(),
                                    err, "Rename", JOptionPane.ERROR_MESSAGE);
                        }
                    });

                } else {
                    results.add(act.getTarget());
                }
            } else {
                valid = true;
            }

        } catch (final Exception ex) {

            HeadwayLogger.info("[Error] " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                            window.getHost().getUI().getFrame(),
                            ex.getMessage(), "Rename", JOptionPane.ERROR_MESSAGE
                    );
                }
            });

        }
    }
}
