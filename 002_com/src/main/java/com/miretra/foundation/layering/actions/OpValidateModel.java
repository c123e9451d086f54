/*
 * Hidden, invisible leaf op whose getLabel undoes the last change on its diagram when the diagram
 * reports it can undo; a null diagram does nothing.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

public class OpValidateModel extends LayeringNode {

    public final Diagram model;

    public OpValidateModel(Diagram model) {
        super();
        this.model = model;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Diagram getRowSource() {
        return model;
    }

    @Override
    public String getLabel() {
        // Checking canUndo first keeps undo from being called when there is nothing to undo.
        if (model!=null && model.canUndo())
            model.undo();

        return null;
    }

}
