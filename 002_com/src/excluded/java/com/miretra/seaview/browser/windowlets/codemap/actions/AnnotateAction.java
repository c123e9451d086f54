/*
 * Command action that attaches user-entered comment text to the selected layering cells. onChanged
 * enables it only while editing is allowed, the workspace is editable, a diagram model exists and
 * every selected item is a cell bound to a node. createCommand then prompts on the event thread
 * and builds an AnnotateCommand from the text and the selection.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.edit.commands.AnnotateCommand;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.widgets.action.HandledAction;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class AnnotateAction extends CommandAction {

    final CodeMapActions2 owner;

    public AnnotateAction(CodeMapActions2 actions) {
        this(actions, actions.actionFactory.createAction("Comment", "annotate.gif",
                "Insert a comment associated with the selected item(s) into the action list"));
    }

    public AnnotateAction(CodeMapActions2 actions, HandledAction ha) {
        super(actions, ha, false);
        this.owner = actions;
    }

    @Override
    protected void onChanged(LayeringItem[] layeringitems) {
        // An empty or null selection leaves flag true, so while editing is allowed the action is
        // enabled with nothing selected.
        boolean flag = false;
        if (owner.controller.isEditingEnabled()
                && owner.controller.getBrowserContext().getWorkspace().isEditable()) {
            flag = true;

            if (layeringitems != null && layeringitems.length > 0) {
                for (int i = 0; i < layeringitems.length; i++) {
                    // Each item must be a LayeringCell whose pattern has a node; the first item
                    // failing either test clears flag and ends the scan. E.g. two bound cells
                    // followed by a non-cell item ends at the third item with flag false.
                    if ((layeringitems[i] instanceof LayeringCell)) {
                        LayeringCell layeringcell = ((LayeringCell) layeringitems[i]);
                        if (layeringcell.getPattern() != null
                                && layeringcell.getPattern().getNode() != null) {
                            continue;
                        }
                        flag = false;
                        break;
                    }
                    flag = false;
                    break;
                }
            }
        }
        setActionEnabled(owner.canvas.getDiagramModel() != null && flag);
    }

    @Override
    protected LayeringNode createCommand() {

        String text = null;

        // JOptionPane must be shown on the Swing event dispatch thread; a call from any other
        // thread throws instead of opening the dialog.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new RuntimeException("Opps, wrong thread");
        }

        text = JOptionPane.showInputDialog(owner.controller.getBrowserContext().getUi().getWindow(), "Text",
                "Annotate", JOptionPane.INFORMATION_MESSAGE);

        // Cancelling the dialog returns null, so no command is produced; an empty string still
        // creates an AnnotateCommand.
        return text != null ? new AnnotateCommand(
                owner.controller.getBrowserContext().getWorkspace(), owner.controller.getBrowserContext().getSession().getModel(),
                owner.canvas.getSelectedItems(), text) : null;

    }
}
