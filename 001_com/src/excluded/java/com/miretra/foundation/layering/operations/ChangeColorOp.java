package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

/**
 * Change the color of a cell
 */
public class ChangeColorOp extends EditContext {

    public final Cell cell;
    public final Color color;

    public ChangeColorOp(Cell c, Color color) {
        this.cell = c;
        this.color = color;
    }

    /**
     * Reports false even though run changes the cell's color.
     */
    @Override
    public boolean isModifiable() {return false;}

    @Override
    public Diagram getModel() {
        return cell.getRow().getGrid().getDiagram();
    }

    @Override
    public String run() {
        // The old color is read with the same flag as the new one so the logged values are
        // comparable.
        Color old = cell.getColor(false);
        cell.setColor(color);
        HeadwayLogger.info("Changed " + old + " to " + cell.getColor(false));
        return null;
    }
}
