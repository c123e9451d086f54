/*
 * Renames each selected item to a name prefixed with its parent's name, made unique within the
 * parent's name scope. execute() skips nodes that are not Cells, cells with a named pattern and
 * cells without an item. buildQualifiedName returns null for items with no parent or directly
 * under the root, and those items are skipped too. Each rename runs through the host's command
 * manager. On success the target is added to results; errors are shown in dialogs queued on the
 * Swing event thread.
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

class QualifiedRenameAction extends CodeMapAction {
    private final RegionalController window;

    private final List nodes;

    QualifiedRenameAction(RegionalController window, List nodes, Container2 layer) {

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

            if (nodes != null && nodes.size() > 0) {

                for (int f=0; f<nodes.size(); f++) {

                    // Nodes of any other type are ignored, so a mixed selection still renames its
                    // Cells.
                    if (nodes.get(f) instanceof Cell) {
                        Cell cell = (Cell)nodes.get(f);

                        if (!cell.hasNamedPattern()) {
                            Item item = cell.getPattern().getItem();

                            if (item!=null) {

                                String nQN = buildQualifiedName(item);

                                // Null means there is no non-root parent to qualify the name with,
                                // so no command is created.
                                if (nQN!=null) {

                                    RenameCommand act = CommandFactory.createRename(item, nQN);

                                    String err = window.getHost().getCommandManager().execute(act);
                                    if (err != null) {
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                                JOptionPane.showMessageDialog(
                                                        window.getHost().getUI().getFrame(),
                                                        err, "Rename",JOptionPane.ERROR_MESSAGE
                                                );
                                            }
                                        });
                                    } else {
                                        results.add(act.getTarget());
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // The inherited valid flag is set only for an empty or null selection, not when
                // every node was skipped.
                valid = true;
            }

        } catch (final Exception ex) {

            HeadwayLogger.info("[Error] " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                            window.getHost().getUI().getFrame(),
                            ex.getMessage(), "Rename",JOptionPane.ERROR_MESSAGE
                    );
                }
            });

        }
    }

    // Prefixes the item's name with its parent's name, made unique within the parent.
    protected String buildQualifiedName(Item item) {

        // parentItem supplies the scope for uniqueness, and the prefix is read from the same
        // parent.
        Item parentItem = item.getParent();
        StringBuffer buff = new StringBuffer();

        // For an item "run" under a parent "Task", the candidate is "Task_run"; uniqueName then
        // takes that candidate, the parent's scope and the item's kind to produce the returned
        // name.
        if (item.getParent() != null && !item.getParent().isRoot()) {

            buff.append(item.getParent().getName(false));
            buff.append("_");
            buff.append(item.getName(false));

            return NameUtils.uniqueName(
                    NameUtils.getNameScope(parentItem),
                    buff.toString(),
                    item.getKind()
            );
        } else {
            return null;
        }
    }
}
