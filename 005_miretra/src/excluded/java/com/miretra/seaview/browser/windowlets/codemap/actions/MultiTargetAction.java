/*
 * Runs a batch command on each editable item behind the selected cells, or on the current view's
 * root item when nothing is selected. execute() first gathers the items. It then builds one batch
 * per item through toActionBase, which subclasses can override, and executes each batch through
 * the host's command manager. The targets of every sub-command of a successful batch are added to
 * results, and errors appear in dialogs queued on the Swing event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.BatchCommand;
import com.miretra.foundation.commands.Command;
import com.miretra.foundation.commands.CommandFactory;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class MultiTargetAction extends CodeMapAction {

    protected final RegionalController window;
    protected final List nodes;
    /**
     * Passed to CommandFactory.createBatch by the default toActionBase.
     */
    protected final boolean recursive;


    public MultiTargetAction(RegionalController window, List nodes, Container2 layer, boolean recursive) {

        super(layer);
        this.window = window;
        this.nodes = nodes;
        this.recursive = recursive;

    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void execute() {
        try {

            ArrayList items = new ArrayList();

            if (nodes != null && nodes.size() > 0) {

                for (int f=0; f<nodes.size(); f++) {

                    Cell cell = (Cell)nodes.get(f);

                    // A cell with a named pattern contributes whatever LeafCollector.collect adds
                    // for it, instead of its own item.
                    if (cell.hasNamedPattern()) {
                        LeafCollector.collect(cell, items);
                    } else {

                        // Other cells add their pattern's item once, skipping a null pattern, a
                        // null item and any item already gathered.
                        if (cell.getPattern()!=null &&
                            cell.getPattern().getItem()!=null &&
                            !items.contains(cell.getPattern().getItem())) {

                            items.add(cell.getPattern().getItem());
                        }
                    }
                }

            } else {

                items.add(window.getCurrentView().getRootItem());
            }

            for (Iterator itr = items.iterator(); itr.hasNext();) {

                Item item = (Item)itr.next();
                // Items that are not editable are skipped without a message.
                if (!item.isEditable()) continue;

                BatchCommand act = toActionBase(item);
                String err = window.getHost().getCommandManager().execute(act);

                if (err != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(
                                    window.getHost().getUI().getFrame(),
                                    err,"Action",JOptionPane.ERROR_MESSAGE
                            );
                        }
                    });
                } else {

                    // Results are read from the batch's sub-commands after execution, one target
                    // per sub-command.
                    for (Iterator aitr = act.getCommands().iterator(); aitr.hasNext();) {
                        results.add(((Command)aitr.next()).getTarget());
                    }
                }
            }

        } catch (final Exception ex) {

            HeadwayLogger.info("[Error] " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                            window.getHost().getUI().getFrame(),
                            ex.getMessage(), "Action",JOptionPane.ERROR_MESSAGE
                    );
                }
            });

        }
    }

    /**
     * Hook for subclasses to supply a different batch for an item; the default builds it from the
     * item and the recursive flag.
     */
    protected BatchCommand toActionBase(Item item) {
        return CommandFactory.createBatch(item, recursive);
    }

}
