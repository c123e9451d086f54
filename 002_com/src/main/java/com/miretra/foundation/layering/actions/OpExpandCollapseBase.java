/*
 * Shared base of the expand and collapse ops: the constructor gathers the cells of a selection
 * into a set, keeps the first one as the op's parent and takes the diagram from the cells. The
 * static labelFor methods map a cell's expanded flag and sub-grid to one of the label strings, and
 * subclasses compare that label with their own to choose which cells to change.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.PatternFilter;
import com.miretra.logging.HeadwayLogger;

import java.util.Collection;
import java.util.HashMap;

public abstract class OpExpandCollapseBase extends LayeringNode {

    public static String emptyLabel = ""; //$NON-NLS-1$

    public static String expandLabel = "Expand"; //$NON-NLS-1$
    public static String physicalExpandLabel = "Physically expand"; //$NON-NLS-1$
    public static String collapseLabel = "Collapse"; //$NON-NLS-1$

    /**
     * Keyed and valued by the same cell, this works as a set, so a cell selected twice is handled
     * once; iteration follows HashMap order, not selection order.
     */
    protected final HashMap<LayeringCell,LayeringCell> cells2 = new HashMap<LayeringCell,LayeringCell>();
    protected LayeringCell firstCell = null;

    protected final Diagram model;

    public OpExpandCollapseBase(Collection selection) {
        this(selection.toArray());
    }

    public OpExpandCollapseBase(Object[] selection) {
        super();
        Diagram model = null;
        if (selection!=null) {
            for (int a=0; a<selection.length; a++) {
                Object item = selection[a];
                if (item instanceof LayeringCell) {
                    LayeringCell cell = (LayeringCell)item;
                    // The diagram of the last cell seen is kept; non-cell items are skipped, and a
                    // selection without cells leaves model and firstCell null.
                    model = cell.getRow().getGrid().getDiagram();
                    cells2.put(cell, cell);

                    if (firstCell==null)
                        firstCell = cell;
                }
            }
        }
        this.model = model;
    }

    public static String labelFor(LayeringCell cell, LayerFormatter formatter) {
        return labelFor(cell, formatter, false);
    }

    /**
     * Example: a collapsed cell with a sub-grid gives expandLabel, an expanded one gives
     * collapseLabel, any cell without a sub-grid gives physicalExpandLabel, and a null cell gives
     * emptyLabel.
     */
    public static String labelFor(LayeringCell cell, LayerFormatter formatter, boolean ignoreEmptyFilters) {
        String s = emptyLabel;
        if (cell != null) {
            if (!cell.isExpanded()) {
                if (!cell.hasSubGrid()) {
                    s = physicalExpandLabel;
                }
                else
                    s = expandLabel;
            }
            else
                if (!cell.hasSubGrid()) {
                    s = physicalExpandLabel;
                }
                else
                    s = collapseLabel;
        }

        if (formatter != null && (physicalExpandLabel.equals(s))) {
            String item = formatter.formatElement(cell.getPattern());
            if ( (item == null || item.equals("bundle")) && (cell.getLayering().isEditable())) //$NON-NLS-1$
                s = emptyLabel;
            else {
                if ( (cell.getFilterCount() == 1 && !ignoreEmptyFilters)) {
                    PatternFilter filter = null;
                    try {
                        filter = (PatternFilter) cell.getFilter(0);
                        if (filter.getMatcher().tokenCount() == 0)
                            s = emptyLabel;
                    } catch (Exception e) {
                        HeadwayLogger.info("Minor error in OpExandCollapseCells. Stack trace follows"); //$NON-NLS-1$
                        HeadwayLogger.logStackTrace(e);
                    }
                }
            }
        }
        return s;
    }

    @Override
    public Diagram getRowSource() {
        return model;
    }

    @Override
    public LayeringItem getParent() {
        return getFirstCell();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    public LayeringCell getFirstCell() {
        return firstCell;
    }

}
