package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;

/**
 * Payload for a transfer. Simple class that wraps up the array of nodes involved, plus a reference
 * to the container that owned them (if any).
 */
public class TransferPayload {

    /**
     * The nodes involved in the transfer (could be more than one if the nodes are in selection)
     */
    public final Cell[] nodes;

    /**
     * The container that owned these nodes (if any)
     */
    public final Container2 owner;


    /**
     * The array reference is stored as given, not copied. owner is null when a constructor that
     * takes no owner builds this.
     */
    public TransferPayload(Cell[] nodes, Container2 owner) {
        super();
        this.nodes = nodes;
        this.owner = owner;
    }


}
