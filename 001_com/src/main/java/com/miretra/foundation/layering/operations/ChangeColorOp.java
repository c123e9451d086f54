/*
 * Sets a cell's background to the given color when getLabel is called, logs the previous and
 * resulting background, and returns null. getRowSource reaches the diagram through the cell's row
 * and grid, so the cell must already sit in a row.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

/**
 * Change the color of a cell
 */
public class ChangeColorOp extends LayeringNode {

    public final LayeringCell cell;
    public final Color color;

    public ChangeColorOp(LayeringCell c, Color color) {
        this.cell = c;
        this.color = color;
    }

    @Override
    public boolean isLeaf() {return false;}

    @Override
    public Diagram getRowSource() {
        return cell.getRow().getGrid().getDiagram();
    }

    @Override
    public String getLabel() {
        Color old = cell.getBackground(false);
        cell.setBackground(color);
        HeadwayLogger.info("Changed " + old + " to " + cell.getBackground(false));
        return null;
    }
}
