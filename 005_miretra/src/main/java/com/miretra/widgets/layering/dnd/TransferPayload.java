package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;

/**
 * Payload for a transfer. Simple class that wraps up the array of nodes involved, plus a reference
 * to the container that owned them (if any).
 */
public class TransferPayload {

    /**
     * The nodes involved in the transfer (could be more than one if the nodes are in selection)
     */
    public final LayeringCell[] nodes;

    /**
     * The container that owned these nodes (if any)
     */
    public final Diagram owner;


    /**
     * The array reference is stored as given, not copied. owner is null when a constructor that
     * takes no owner builds this.
     */
    public TransferPayload(LayeringCell[] nodes, Diagram owner) {
        super();
        this.nodes = nodes;
        this.owner = owner;
    }


}
