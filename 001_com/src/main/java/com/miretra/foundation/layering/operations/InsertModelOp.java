/*
 * Copies the structure of a diagram into a cell and marks the cell expanded, acting only on a cell
 * that has no sub-grid. The diagram it reports is the one holding the cell.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.runtime.RuntimeCopier;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;

public class InsertModelOp extends EditContext {
    
    public final LayeringCell cell;
    public final Diagram model;
    
    public InsertModelOp(LayeringCell c, Diagram m) {
        cell = c;
        model = m;
    }
    
    public boolean isUndoable() {
        return true;
    }
    
    @Override
    public boolean isValid() {
        return true;
    }
    
    public boolean isInsertion() {
        return true;
    }
    
    /**
     * The diagram is found through the cell's row and grid; with no cell it logs a message and
     * returns null.
     */
    @Override
    public Diagram getEvaluation() {
        if(cell != null) {
            return cell.getRow().getGrid().getDiagram();
        } else {
            HeadwayLogger.info("Call to OpInsertModel::getModel before op performed, so will have to return null");
            return null;
        }
    }
    
    @Override
    public String getLabel() {
        // Nothing happens when the model is null or the cell already has a sub-grid, so existing
        // contents are never replaced. The cell must be non-null whenever the model is.
        if(model != null && !cell.hasSubGrid()) {
            RuntimeCopier.copyStructure(model, cell, new HashMap());
            cell.setExpanded(true);
            
        }
        return null;
    }
    
}
