/*
 * Undoes the most recent command in the host's command history and reports the targets it
 * affected. execute() does nothing when the undo list is empty. Otherwise it reads the last
 * command before calling undo(), so that command's targets can be recorded afterwards. A
 * CompositeCommand contributes the target of each sub-command; any other command contributes its
 * own target. Undo errors and exceptions are shown as warnings on the Swing event thread, with a
 * hint about unfiltering when the host's filter is active.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.Command;
import com.miretra.foundation.commands.CompositeCommand;
import com.miretra.foundation.layering.Container2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class UndoAction extends RedoRequest {

    UndoAction(RegionalController window, Container2 layer) {
        super(window, layer);
    }

    @Override
    public void execute() {

        try {

            if (window.getHost().getCommandManager().getHistory().getUndoList().hasItems()) {

                Command cmd = window.getHost().getCommandManager().getHistory().getUndoList().getLast();

                String err = window.getHost().getCommandManager().undo();
                if (err != null) {

                    // An active filter only changes the wording; the error text is shown in both
                    // cases.
                    if (window.getHost().getFilter().isActive()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(
                                        window.getHost().getUI().getFrame(),
                                        "Cannot undo beyond this point, I'm afraid. Try unfiltering items.\n" +
                                        "(" + err + ")","Undo",JOptionPane.WARNING_MESSAGE
                                );
                            }
                        });
                    } else {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(
                                        window.getHost().getUI().getFrame(),
                                        err,"Undo",JOptionPane.WARNING_MESSAGE
                                );
                            }
                        });
                    }
                } else {

                    // Targets are added only when undo returned no error; a composite of three
                    // sub-commands adds three targets in iteration order.
                    if (cmd instanceof CompositeCommand) {

                        for (Iterator itr = ((CompositeCommand)cmd).getCommands().iterator(); itr.hasNext();) {
                            results.add(((Command)itr.next()).getTarget());
                        }
                    } else {
                        results.add(cmd.getTarget());
                    }
                }
            }

        } catch (final Exception ex) {

            // Any exception raised during the undo is logged and then shown with the unfiltering
            // hint, whatever the filter's state.
            HeadwayLogger.info("[Error] " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                        window.getHost().getUI().getFrame(),
                            "Cannot undo beyond this point, I'm afraid. Try unfiltering items \n" +
                            "[" + ex.getMessage() + "].","Undo",JOptionPane.WARNING_MESSAGE
                    );
                }
            });

        }
    }
}
