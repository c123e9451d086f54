/*
 * Action that unwraps the current selection. onChanged enables it only when the view has a diagram
 * model and at least one item is passed in. execute builds an UnwrapOperation from the view's
 * selected items and applies it through the model's update. Failures show up as information
 * dialogs: the exception message when construction throws, or the operation's getError text. In
 * either case update is not called.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.UnwrapOperation;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class UnwrapAction extends LayeringAction {

    final LayeringActions context;

    public UnwrapAction(LayeringActions context) {
        super(context, context.repository.createAction("Unwrap selected", "unwrap.gif"));
        this.context = context;
    }

    @Override
    public void onChanged(LayeringItem[] items) {
        boolean canUnwrap = false;

        if (items != null && items.length > 0) {
            canUnwrap = true;
        }

        setEnabledState(context.view.getDiagramModel() != null && canUnwrap);
    }

    @Override
    public void execute(Action action) {
        UnwrapOperation uwo = null;

        try {
            uwo = new UnwrapOperation(context.view.getSelectedItems());
        } catch (Exception exe) {
            JOptionPane.showMessageDialog(context.view, exe.getMessage(), "Unwrap ...", JOptionPane.INFORMATION_MESSAGE);
        }

        if (uwo != null) {
            String error = uwo.getError();

            if (error == null) {
                context.view.getDiagramModel().getModel().update(uwo);
            } else {
                JOptionPane.showMessageDialog(context.view, error, "Unwrap ...", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

}
