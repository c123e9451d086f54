package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.WrapOperation;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class WrapAction extends LayeringAction {

    final ActionContext context;

    public WrapAction(ActionContext context) {
        super(context, context.messages.getString("Wrap selected", "wrap.gif"));
        this.context = context;
    }

    @Override
    public void onChanged(LayeringItem[] items) {
        boolean canWrap = false;

        if (items != null && items.length > 0) {
            canWrap = true;
        }

        setEnabledState(context.canvas.getDiagramModel() != null && canWrap);
    }

    @Override
    public void execute(Action action) {
        WrapOperation wo = null;

        // A constructor failure shows a dialog and leaves wo null, so nothing is executed.
        try {
            wo = new WrapOperation(context.canvas.getSelectedItems());
        } catch (Exception exe) {
            JOptionPane.showMessageDialog(context.canvas, exe.getMessage(), "Wrap ...", JOptionPane.INFORMATION_MESSAGE);
        }

        if (wo != null) {
            String error = wo.getError();

            // The operation runs only when it reports no error. Otherwise the error text is shown
            // to the user.
            if (error == null) {
                context.canvas.getDiagramModel().getModel().execute(wo);
            } else {
                JOptionPane.showMessageDialog(context.canvas, error, "Wrap ...", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

}
