/*
 * Unhides one given item by running an unhide command through the host's command manager, and
 * records the command's target in results. isPending reads that first result: the action stops
 * being pending once a non-root target has been recorded. Errors and exceptions are shown in
 * dialogs queued on the Swing event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.CommandFactory;
import com.miretra.foundation.commands.UnhideCommand;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UnhideAction extends CodeMapAction {

    private final RegionalController window;

    /**
     * The single item to unhide; when it is null, execute() returns without creating a command.
     */
    private final Item node;


    UnhideAction(RegionalController window, Item node, Container2 layer) {
        super(layer);
        this.window = window;
        this.node = node;
    }


    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public boolean isPending() {

        // Returns false only when results holds a non-null, non-root first entry; a root target or
        // a null entry keeps the action pending.
        if (results != null && results.get(0)!=null && !((Item)results.get(0)).isRoot()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void execute() {

        try {

            if (node == null) {
                return;
            }

            UnhideCommand act = CommandFactory.createUnhide(node);
            String err = window.getHost().getCommandManager().execute(act);

            if (err != null) {

                // On failure the inherited valid flag is set and nothing is added to results.
                valid = true;

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(
                                window.getHost().getUI().getFrame(),
                                err, "Unhide",JOptionPane.ERROR_MESSAGE);
                    }
                });
            } else {
                results.add(act.getTarget());
            }

        } catch (final Exception ex) {

            HeadwayLogger.info("[Error] " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                            window.getHost().getUI().getFrame(),
                            ex.getMessage(), "Unhide",JOptionPane.ERROR_MESSAGE
                    );
                }
            });

        }
    }
}
