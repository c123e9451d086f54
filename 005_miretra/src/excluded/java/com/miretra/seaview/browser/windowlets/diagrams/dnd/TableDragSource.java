/*
 * Makes rows of an ObjectTable draggable as LayerTransferable data. The constructor installs a
 * move gesture recognizer on the table. A gesture takes the resolver in the row under the press
 * point and puts it in the transferable together with a new, initialized LayerNode named after it.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.layering.dnd.LayerTransferable;
import com.miretra.widgets.table.ObjectTable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class TableDragSource implements DragGestureListener, DragSourceListener {


    /**
     * Reference to the Table
     */
    private ObjectTable table = null;

    /**
     * Reference to the ProjectBrowser
     */
    protected final ProjectBrowser browser;
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);


    /**
     *
     * @param table the table that is to be a drag source.
     */
    public TableDragSource(ObjectTable table, ProjectBrowser browser) {
        this.table = table;
        this.browser = browser;
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
                table, DnDConstants.ACTION_MOVE, this);

    }

    /**
     * Actions that occur when a new DragGesture is recognized by the drag source.
     *
     * @param dge The DragGestureEvent
     */

    public void dragGestureRecognized(DragGestureEvent dge) {
        // The row comes from the drag origin's y divided by the row height, so y=50 with 20-pixel
        // rows gives row 2; the row object must be a LayerResolver, or the cast throws.
        LayerResolver lastValue = (LayerResolver) table.getRowObject(dge.getDragOrigin().y / table.getRowHeight());

        if (lastValue != null) {
            // The new node belongs to the project runtime and takes the resolver's name before
            // initialize is called.
            LayerNode srcNode = new LayerNode(browser.getProjectContext().getRuntime(), null);
            srcNode.setName(lastValue.getName());
            srcNode.initialize();
            LayerTransferable transferable = new LayerTransferable(srcNode, lastValue);
            dge.startDrag(cursorFor(dge.getDragAction()),
                    transferable, this);
            // The shared dropped flag is cleared only after startDrag returns.
            LayerTransferable.setDropped(false);
        }

    }//end dragGestureRecognized


    private Cursor cursorFor(int dragAction) {
        // A move action gets the move cursor; other actions get the copy cursor.
        return dragAction == DnDConstants.ACTION_MOVE ? DragSource.DefaultMoveDrop : DragSource.DefaultCopyDrop;
    }


    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    /**
     * Nothing is reset when the drag ends.
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }


}
