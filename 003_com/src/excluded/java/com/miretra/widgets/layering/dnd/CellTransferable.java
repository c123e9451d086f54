package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Cell;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * The static cellData holds the data of the CellTransferable created last; each instance returns
 * its own. active and internal are global to the drag.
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

    private final CellData ownData;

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
        ownData = new CellData(cell, parent);
        cellData = ownData;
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
        return ownData.model.toString();
    }

    public Object getTransferData(DataFlavor givenFlavor) {
        if (!isDataFlavorSupported(givenFlavor))
            return null;
        else if (givenFlavor.equals(cellFlavor)) {
            return ownData;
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
