/*
 * Renames a single code map node after asking the user for a name. apply runs off the event thread
 * and blocks while RenameRunnable runs promptRename on the event thread and stores its result in
 * newName. It then hands over to the inherited rename only when a name came back.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RenameAction extends com.miretra.foundation.codemap.ops.RenameOperation {

    private final RegionalController controller;

    public RenameAction(RegionalController controller,
                        String directive,
                        List<com.miretra.foundation.layering.LayeringCell> cellz) {
        super(controller.getSession().getRestructuring(),
                controller.getSession().getCodeMapState().getSpec(),
                directive,
                cellz);
        this.controller = controller;
    }

    @Override
    public String apply() {
        try {
            // With no target node there is nothing to rename, so no prompt is shown.
            if (targetNode == null) {
                return null;
            }

            // invokeAndWait blocks until the dialog loop finishes, so newName is set before it is
            // read; any exception from this call or from the rename makes apply return null.
            SwingUtilities.invokeAndWait(new RenameRunnable(this));

            // Null means the user cancelled or kept the old name.
            if (newName == null)
                return null;

            return super.apply();

        } catch (Exception e) {
            return null;
        }

    }

    public String promptRename() {
        // The dialogs must run on the event thread; callers on any other thread get a
        // RuntimeException.
        if (!SwingUtilities.isEventDispatchThread())
            throw new RuntimeException("Opps, wrong thread");

        boolean goodName = false;

        String s = null;

        while (!goodName) {
            s =
                    JOptionPane.showInputDialog(controller.getSession()
                            .getBrowser().getFrame(), "New name"
                            , targetNode.getName(false));

            if (s == null) {
                return s;
            }

            // An unchanged name means nothing to rename
            if (targetNode.getName(false).equals(s)) {
                s = null;
                return s;
            }

            // An invalid name shows the naming rule, and a name already taken in the parent for
            // this node's type shows an error; both repeat the prompt. For example, typing the
            // name of a sibling of the same type asks again.
            if (!com.miretra.foundation.codemap.ops.NameValidator.isValid(s, controller.getCurrentModel().context.getNamingRule())) {
                JOptionPane.showMessageDialog(controller.getSession().getBrowser().getFrame(),
                        com.miretra.foundation.codemap.ops.NameValidator.describeRule(controller.getCurrentModel().context.getNamingRule()), "Rename",
                        JOptionPane.ERROR_MESSAGE);
            } else {

                if (com.miretra.foundation.restructuring.NameCheck.isTaken(targetNode.getParent(), s, targetNode.getType(), null)) {
                    JOptionPane.showMessageDialog(controller.getSession().getBrowser().getFrame(),
                            "Name already exists in parent.",
                            "Rename",
                            JOptionPane.ERROR_MESSAGE);
                } else
                    goodName = true;

            }

        }

        return s;
    }

}
