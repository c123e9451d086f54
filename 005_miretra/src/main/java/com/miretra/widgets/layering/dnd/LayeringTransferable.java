package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Drag and drop support for the layering framework. Wraps up an array of <code>LayeringCell</code> instances,
 * and supports drag/drop using the appropriate <code>DataFlavor</code>.
 */
public class LayeringTransferable implements Transferable {

    /**
     * The representation class is TransferPayload, which is the first class
     * LayeringDropTarget.findSupportedFlavor looks for.
     */
    public static final DataFlavor cellDataFlavor = new DataFlavor(TransferPayload.class, "TransferableCellData");

    // add others here as necessary
    private static final DataFlavor[] flavors = { cellDataFlavor };

    /**
     * Payload: the nodes and their owner.
     */
    static TransferPayload payload;

    /**
     * The payload built for this instance.
     */
    private final TransferPayload transferPayload;

    /**
     * Drag state is static, so only one drag is tracked per JVM. beginDrag sets it and endDrag
     * clears it.
     */
    private static boolean dragCurrentlyActive = false;

    /**
     * endDrag does not reset this, so it keeps the last drag's value. Read it only while
     * isDragActive is true.
     */
    private static boolean isLocalDrag = false;


    /**
     * Constructor that wraps up a single cell for transfer.
     */
    public LayeringTransferable(LayeringCell cell) {
        this(new LayeringCell[]{cell}, null);
    }

    /**
     * Constructor that wraps up an array of cells for transfer.
     */
    public LayeringTransferable(LayeringCell[] nodes) {
        this(nodes, null);
    }

    /**
     * Constructor that wraps up a single cell for transfer along with its owner.
     */
    public LayeringTransferable(LayeringCell node, Diagram owner) {
        this(new LayeringCell[]{node}, owner);
    }

    /**
     * Master constructor that wraps up an array of cells for transfer along with its owner.
     */
    public LayeringTransferable(LayeringCell[] nodes, Diagram owner) {
        // payload is static and holds the payload built last; each instance keeps and returns its own.
        transferPayload = new TransferPayload(nodes, owner);
        payload = transferPayload;
    }

    /**
     * Describes the supported <code>DataFlavor</code>s for this transfer
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * Returns true iff the supplied <code>DataFlavor</code> is supported for this transfer
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i = 0; i < flavors.length; ++i)
            if (flavor.equals(flavors[i]))
                return true;
        return false;
    }

    /**
     * Returns a comma-separated list of this object's (visible) names
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < transferPayload.nodes.length; ++i) {
            if (i > 0)
                sb.append(",");
            // Each cell's own toString supplies its name, and names are joined with a comma and no
            // space.
            sb.append(transferPayload.nodes[i].toString());
        }

        return sb.toString();
    }

    /**
     * Transfers the data
     */
    public Object getTransferData(DataFlavor flavor) {

        if (!isDataFlavorSupported(flavor))
            return null;

        if (flavor.equals(cellDataFlavor))
            return transferPayload;

        return null;
    }

    public static void beginDrag(boolean localDrag) {
        dragCurrentlyActive = true;
        isLocalDrag = localDrag;
    }

    /**
     * Both the drop target and the drag source call this, so it can run twice for one local drag.
     * A second call only clears the same state again.
     */
    public static void endDrag() {
        payload = null;
        dragCurrentlyActive = false;
    }


    public static boolean isDragActive() {
        return dragCurrentlyActive;
    }

    public static boolean isLocalDrag() { return isLocalDrag; }


}
