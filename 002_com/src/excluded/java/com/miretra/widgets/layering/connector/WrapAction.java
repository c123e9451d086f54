/*
 * Action that wraps the current selection. onChanged enables it only when the view has a diagram
 * model and at least one item is passed in. execute builds a WrapOperation from the view's
 * selected items and applies it through the model's update. Failures show up as information
 * dialogs: the exception message when construction throws, or the operation's getError text. In
 * either case update is not called.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.WrapOperation;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class WrapAction extends LayeringAction {

    final LayeringActions context;

    public WrapAction(LayeringActions context) {
        super(context, context.repository.createAction("Wrap selected", "wrap.gif"));
        this.context = context;
    }

    @Override
    public void onChanged(LayeringItem[] items) {
        boolean canWrap = false;

        if (items != null && items.length > 0) {
            canWrap = true;
        }

        setEnabledState(context.view.getDiagramModel() != null && canWrap);
    }

    @Override
    public void execute(Action action) {
        WrapOperation wo = null;

        try {
            wo = new WrapOperation(context.view.getSelectedItems());
        } catch (Exception exe) {
            JOptionPane.showMessageDialog(context.view, exe.getMessage(), "Wrap ...", JOptionPane.INFORMATION_MESSAGE);
        }

        if (wo != null) {
            String error = wo.getError();

            if (error == null) {
                context.view.getDiagramModel().getModel().update(wo);
            } else {
                JOptionPane.showMessageDialog(context.view, error, "Wrap ...", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

}
