package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

/**
 * Special setter for the label field
 */
public class SetLabelOp extends FieldOp {

    public SetLabelOp(Cell c, String newValue) {
        super(c, newValue);
    }

    @Override
    public boolean isMutable() {return false;}

    @Override
    public String run() {
        // The value goes straight to setLabel with no parsing, unlike SetFlagOp.
        cell.setLabel(value);
        return null;
    }
}
