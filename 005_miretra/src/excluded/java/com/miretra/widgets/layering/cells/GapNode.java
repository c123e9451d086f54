/*
 * Fills the space between two cells of a column with a node that has no model object, item,
 * renderer or parent. It registers with the view model only when at least one neighbouring cell is
 * set. It paints a selection-coloured strip only while hovered during a drag with no Piccolo
 * activity running. Its size comes from the column's gap and margin settings.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.layering.ItemRenderer;
import com.miretra.widgets.layering.LayerEdge;
import com.miretra.widgets.layering.LayerItem;
import com.miretra.widgets.layering.dnd.LayeringTransferable;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

public class GapNode extends AbstractCellNode implements
        LayerItem {
    private GridColumn column;
    Cell upperElement;
    Cell lowerElement;

    @Override
    void reset() {
        column = null;
        upperElement = null;
        lowerElement = null;
    }

    public GapNode(GridColumn column, Cell upperElement, Cell lowerElement,
            PNode container) {
        this.column = column;
        this.upperElement = upperElement;
        this.lowerElement = lowerElement;

        this.depth = column.depth;

        // A gap with neither neighbour is still added to the container but is not registered with
        // the model.
        if (this.upperElement != null || this.lowerElement != null) {
            column.view.model.addItem(this);
        }

        container.addChild(this);
    }

    public ItemRenderer getRenderer() {
        return null;
    }

    public final LayerItem getParentItem() {
        return null;
    }

    public boolean isHighlighted() {
        return false;
    }

    @Override
    public Object getPickTarget() {
        // With no model object, picking resolves to the gap node itself.
        return this;
    }

    @Override
    public Object getModelObject() {
        return null;
    }

    public Cell getItem() {
        return null;
    }


    /**
     * Edges never attach to gaps, so dependents are ignored.
     */
    public void addDependent(LayerEdge i) {
    }


    @Override
    public String toString() {
        return "Between cells: {" + upperElement + "} and {" + lowerElement
                + "}";
    }


    public void setBounds2(Rectangle bounds) {
        setTargetBounds(bounds);
    }

    public void paint(PPaintContext pContext) {
        // Nothing is painted while any activity, such as an animation, is scheduled on the root.
        if (!(getRoot().getActivityScheduler().getActivitiesReference()).isEmpty()) {
            return;
        }
        if(isHovered() && LayeringTransferable.isDragActive()){
            pContext.getGraphics().setPaint(SELECTION_COLOR);
            // The strip is inset 3 pixels from the left and is 5 pixels narrower than the node.
            pContext.getGraphics().fillRect((int) getX() + 3, (int) getY(), (int)(getWidth())-5,(int)getHeight());
        }
    }


    public int getPreferredHeight() {
        return column.getPartGap();
    }


    public int getPreferredWidth() {
        // A gap at either end of a column uses the base margin and an inner gap uses the side
        // margin; in centered mode these are 5 and 3.
        if (upperElement == null || lowerElement == null) {
            return column.getBaseMargin();
        }
        return column.getSideMargin();
    }
}
