/*
 * Attaches a popup handler to a matrix view and both of its headers. Before a popup shows, prepare
 * resolves the clicked target and stores it, together with its label or cell value, in the
 * context. It also records an offset along one axis from the pointer position and the cell size.
 * select later reads the stored target back and selects its cell, mapping header clicks to the
 * diagonal.
 */
package com.miretra.widgets.matrix;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

public class MatrixPopupMachine extends PopupHandler {
    
    public MatrixPopupMachine(PopupMenuBuilder mb, MatrixView matrix) {
        super(mb);
        super.install(matrix);
        super.install(matrix.getRowHeader());
        super.install(matrix.getColumnHeader());
    }
        
    /**
     * @see PopupHandler#prepare(PopupContext)
     */
    @Override
    protected final void prepare(PopupContext context) {
        try {
            ClickTarget ct = new ClickTarget(this, context.getEvent());
            // Clicks that resolve to no cell leave the context untouched.
            if (ct.cell == null) {
                return;
            }
            
            Object value = ct.lookupValue();
            
            try {
                context.setHandle(ct);
                context.setValue(value);
                // Horizontal header clicks record an X offset, while clicks on the view or the row
                // header record a Y offset.
                if (ct.header != null && ct.header.horizontal) {
                    context.setXOffset(distanceToMultiple(context.getEvent().getX(), ct.matrix.getCellSize()));
                } else {
                    context.setYOffset(distanceToMultiple(context.getEvent().getY(), ct.matrix.getCellSize()));
                }
            } catch (Exception e) {
                HeadwayLogger.info("[MatrixPopupMachine] Unexpected error " + e);
            }
                
        } catch (Exception e) {
        }
    }
    

    /**
     * @see PopupHandler#select(PopupContext)
     */
    @Override
    protected void select(PopupContext context) {

        // Casting the handle relies on prepare having stored a ClickTarget; any exception,
        // including one from a null handle, leaves the selection unchanged.
        try {
            // derive index
            ClickTarget ct = (ClickTarget) context.getHandle();
            
            ct.matrix.setSelected(ct.normalizedCell());
        } catch (Exception ex) {
        }
    }


    

}
