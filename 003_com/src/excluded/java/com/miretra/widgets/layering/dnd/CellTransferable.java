package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Cell;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * All instances share one static cellData, so creating any CellTransferable replaces the data
 * every earlier instance returns; active and internal are likewise global to the drag.
 */
public class CellTransferable implements Transferable {

    // ==================================================================
    // Constants

    public static final DataFlavor cellFlavor = new DataFlavor(CellData.class, "TransferableCellData");    
    private static final DataFlavor[] flavors = { cellFlavor };
    
    
    // ==================================================================
    // Members
    
    /**
     * The data of the most recently created Transferable, shared statically.
     */ 
    static CellData cellData;

    /**
     * If true, then a drag and drop action is in progress
     */
    private static boolean active = false;

    /**
     * The flag passed to begin(boolean) for the drag in progress.
     */
    private static boolean internal = false;    
    
    
    // ==================================================================
    // Constructors

    public CellTransferable(Cell cell) {
        this(cell, null);
    }
    
    public CellTransferable(Cell cell, Grid parent) {
        // Overwrites the shared data; the grid is null when the one-argument constructor is used.
        cellData = new CellData(cell, parent);
    }

    // ==================================================================
    // Transferable interface methods
    
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor givenFlavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (givenFlavor.equals(flavors[i]))
                return true;
        }
        return false;
    }

    public String toString() {
        return cellData.model.toString();
    }

    public Object getTransferData(DataFlavor givenFlavor) {
        if (!isDataFlavorSupported(givenFlavor))
            return null;
        else if (givenFlavor.equals(cellFlavor)) {
            // Returns the shared static data, which end() sets to null.
            return cellData;
        }
        return null;
    }

    /**
     * The drag listener calls this with true right after startDrag; isInternal() reports the flag
     * until the next begin.
     */
    public static void begin(boolean internal) {
        active = true;
        CellTransferable.internal = internal;
    }

    public static void end() {
        // Clears the data and the active flag but leaves internal as it was.
        cellData = null;
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInternal() {
        return internal;
    }

}
