/*
 * Sets a cell's flag from text, reading yes, y or true (trimmed, in any case) as true and anything
 * else, null included, as false. For example, " Yes " sets the flag and "1" clears it. run logs
 * the old and new flag.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.logging.HeadwayLogger;

/**
 * Special setter for the boolean flag of a cell
 */
public class SetFlagOp extends PropertyOp {

    public SetFlagOp(Cell c, String newValue) {
        super(c, newValue);
    }

    protected boolean parseFlag() {
        if ( value != null && (value.trim().toLowerCase().equals("yes")
                || value.trim().toLowerCase().equals("y")
                || value.trim().toLowerCase().equals("true"))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String run() {
        boolean was = cell.isFlagged();
        cell.setFlagged(parseFlag());
        HeadwayLogger.info("Changed " + was + " to " + cell.isFlagged());
        return null;
    }
}
