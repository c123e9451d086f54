package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Grid;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: AppendSubsetLabelOp.java</p>
 *
 * <p>Description: The AppendSubsetLabelOp appends the labels of the cells in the grid
 * of each selected cell to that cell's label and then clears the cell's contents.</p>
 *
 */
public class AppendSubsetLabelOp extends AppendParentLabelOp {

    /**
     * Call the super class with the selected cells.
     * 
     * @param inSelectedCells Collection
     */
    public AppendSubsetLabelOp(Collection inSelectedCells) {
        super(inSelectedCells);
    }

    /**
     * Override the run command
     * 
     * @return String - error if we get in to it
     */
    @Override
    public String getLabel() {
        for(Iterator iter = items.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            if(obj instanceof LayeringCell) {
                LayeringCell cell = (LayeringCell) obj;

                // We don't append labels to pruned cells
                if(cell.isValid())
                    continue;

                // Only cells with contents are changed; the label is joined first because
                // clearContents empties the grid it is read from.
                if(cell.hasSubGrid()) {
                    String subsetMaskLabel = cell.getPattern() != null ? cell.getPattern().toString() : null;

                    // append the label
                    if(subsetMaskLabel != null && subsetMaskLabel.trim().length() > 0) {
                        // A cell labelled "S" over a grid with labels a and b becomes "S,a,b"; a
                        // blank label gives just "a,b".
                        cell.setPatternText(subsetMaskLabel + "," + this.joinLabels(cell.getSubGrid()));
                    } else {
                        cell.setPatternText(this.joinLabels(cell.getSubGrid()));
                    }

                    cell.clearSubGrid();
                }
            }
        }
        return null;

    }

    /**
     * @param grid the Grid containing the cells
     * @return String the joined labels
     */
    private String joinLabels(Grid grid) {
        StringBuffer strBufJoinLabels = new StringBuffer();
        // Tracks whether a label was already written so commas go only between labels; null labels
        // are skipped without adding a separator.
        boolean bFirstLabel = false;
        // An empty grid yields an empty string.
        List<LayeringCell> cells  = grid.getCells();
        for(LayeringCell cell : cells) {
            if(cell.getPattern() != null) {
                if(bFirstLabel)
                    strBufJoinLabels.append(",");
                else
                    bFirstLabel = true;
                strBufJoinLabels.append(cell.getPattern());
            }
        }
        return strBufJoinLabels.toString();
    }

}
