/*
 * Writes the given text into the cell's description when getLabel is called and returns null;
 * checkValid always reports false.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

/**
 * Special setter for the label field
 */
public class SetLabelOp extends FieldOp {

    public SetLabelOp(LayeringCell c, String newValue) {
        super(c, newValue);
    }

    @Override
    public boolean checkValid() {return false;}

    @Override
    public String getLabel() {
        cell.setDescription(newName);
        return null;
    }
}
