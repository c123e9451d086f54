/*
 * Wraps items into a new parent, asking the user for its name when none is preset. apply runs
 * promptName on the event thread through WrapNameRunnable and invokeAndWait, then continues with
 * the inherited wrap only if a name was chosen.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class WrapNameAction extends com.miretra.foundation.codemap.ops.WrapOperation {

    /**
     * Gives access to the owner's controller and browser frame for the dialogs.
     */
    final WrapAction wrapAction;

    public WrapNameAction(WrapAction wrapAction,
                          com.miretra.foundation.restructuring.model.RestructuringModel restructuring, com.miretra.foundation.codemap.CodeMapSpec spec,
                          String name, List items) {
        super(restructuring, spec, name, items);
        this.wrapAction = wrapAction;
    }

    @Override
    public String apply() {
        String name = getPresetName();

        // If name already specified then use without prompt
        if (name != null) {
            newName = name;
            return super.apply();
        }

        try {
            // Blocks until the prompt finishes; promptName writes newName itself, so the runnable
            // keeps no result.
            SwingUtilities.invokeAndWait(new WrapNameRunnable(this));

            // Null means the user cancelled; any exception from the prompt or the wrap also yields
            // null.
            if (newName == null) return null;

            return super.apply();
        } catch (Exception e) {
            return null;
        }
    }

    final String promptName() {
        // The dialogs must run on the event thread; callers on any other thread get a
        // RuntimeException.
        if (!SwingUtilities.isEventDispatchThread())
            throw new RuntimeException("Opps, wrong thread");

        boolean goodName = false;

        while (!goodName) {

            // "Name" is the message and "Wrap to" the dialog title; no initial value is given, so
            // the field starts empty.
            newName =
                    JOptionPane.showInputDialog(wrapAction.owner.controller.getSession().getBrowser().getFrame(), "Name", "Wrap to", JOptionPane.INFORMATION_MESSAGE);

            if (newName == null)
                return null;

            if (!com.miretra.foundation.codemap.ops.NameValidator.isValid(newName, restructuring.getCurrentModel().context.getNamingRule())) {
                JOptionPane.showMessageDialog(wrapAction.owner.controller.getSession().getBrowser().getFrame(),
                        com.miretra.foundation.codemap.ops.NameValidator.describeRule(restructuring.getCurrentModel().context.getNamingRule()), "Wrap",
                        JOptionPane.ERROR_MESSAGE);
            } else {

                // The check treats the new parent as a folder inside the target node, and passes
                // the wrapped items along with it.
                if (com.miretra.foundation.restructuring.NameCheck.isTaken(this.targetNode, newName, "folder", wrappedItems)) {
                    JOptionPane.showMessageDialog(wrapAction.owner.controller.getSession().getBrowser().getFrame(),
                            "Name already exists in parent.",
                            "Wrap",
                            JOptionPane.ERROR_MESSAGE);
                } else
                    goodName = true;

            }

        }

        return newName;
    }

}
