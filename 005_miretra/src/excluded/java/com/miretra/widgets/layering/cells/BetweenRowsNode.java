/*
 * Represents the gap between two rows of cells as a node that can be picked. It registers with its
 * container when it borders at least one row. Its width is the widest row plus padding on both
 * sides, and its height depends on which neighbouring rows exist and whether the canvas pads the
 * last row. It paints a selection-coloured fill while hovered with dragging enabled. Layout code
 * sizes it through getPreferredHeight and layoutBetween, and reset drops both row references.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.RowSpacer;
import com.miretra.widgets.layering.options.DragOptions;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

public class BetweenRowsNode extends AbstractCellNode implements RowSpacer {

    private final CellTable table;
    Row aboveRow;
    Row belowRow;

    @Override
    void reset() {
        this.aboveRow = null;
        this.belowRow = null;
    }

    public BetweenRowsNode(CellTable table,
                           ContainerNode container,
                           Row aboveRow,
                           Row belowRow,
                           int depth,
                           PNode parent) {

        this.table = table;
        this.aboveRow = aboveRow;
        this.belowRow = belowRow;
        this.depth = depth;

        // A spacer with no row on either side is still added to the parent below, but it is not
        // registered with the container.
        if (this.aboveRow != null || this.belowRow != null) {
            container.register(this);
        }

        parent.addChild(this);

    }

    @Override
    public Object getPickTarget() {
        return this;
    }

    @Override
    public Object getModelObject() {
        return null;
    }

    @Override
    public String toString() {
        return "Between rows: {" + aboveRow + "} and {" + belowRow + "}";
    }

    public void layoutBetween(Rectangle preferred, int maxWidth) {
        // Only the width is replaced; height and position come from preferred as passed in. For
        // example, a maxWidth of 200 with padding 6 gives a width of 212.
        preferred.width = maxWidth + table.getPadding() * 2;
        setTargetBounds(preferred);
    }

    public void paint(PPaintContext paintContext) {

        final Rectangle dims = inset(getBounds().getBounds());

        // The fill marks this spacer as a drop spot between rows, so it is drawn only while
        // hovered and only when dragging is enabled.
        if (isHovered() && DragOptions.isEnabled()) {
            paintContext.getGraphics().setPaint(SELECTION_COLOR);
            paintContext.getGraphics().fillRect(dims.x, dims.y, dims.width, dims.height);
        }

    }

    private Rectangle inset(Rectangle bounds) {
        // Shrinks the box by 2 pixels on every side, so a 100x20 box at (0,0) becomes 96x16 at
        // (2,2).
        return new Rectangle(
                bounds.x + 2,
                bounds.y + 2,
                bounds.width - 4,
                bounds.height - 4);
    }


    public int getPreferredHeight() {
        // The order matters because the first case also has a null belowRow. With last-row padding
        // on, a spacer with no rows is one row height, or three with extended padding, and one
        // with no row below is one row height. Otherwise a spacer with neither row gets 1.5 gap
        // heights, truncated, so a gap of 10 gives 15. Any other spacer gets one gap height.
        if (aboveRow == null && belowRow == null && table.canvas.padLastRow) {
            return !table.canvas.getDisplayOptions().isExtendedPadding() ? table.getRowHeight() : table.getRowHeight() * 3;
        } else if (belowRow == null && table.canvas.padLastRow) {
            return table.getRowHeight();
        }

        else if (aboveRow == null && belowRow == null) {
            return (int) (table.getGapHeight() * 1.5);
        }

        return table.getGapHeight();
    }


    public int getMinHeight() {
        return table.getPadding();
    }


}
