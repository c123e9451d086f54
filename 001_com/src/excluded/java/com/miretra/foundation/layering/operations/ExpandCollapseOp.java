/*
 * Chooses the expand or collapse menu label for a cell, and holds the selection that an expand or
 * collapse edit works on. The static methods map a cell's expanded flag and whether it has
 * contents to one of the label constants. They then drop the physical-expand label for bundle
 * cells and for cells whose single dependency has an arc of type 0. An instance is built from a
 * selection: its Cell objects go into cellMap, the first one is kept for getSelectedCell, and the
 * diagram is reached through a cell's row and grid.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Dependency;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.logging.HeadwayLogger;

import java.util.Collection;
import java.util.HashMap;

/**
 * <p>Title: ExpandCollapseOp</p>
 * 
 * <p>Description: Base class for ops that expand or collapse the selected
 * Cells. The static methods here provide the menu labels that identify the
 * expand/collapse operations.</p>
 * 
 */

public abstract class ExpandCollapseOp extends EditContext {
    
    /**
     * NO_LABEL is the result whenever no expand or collapse action applies, including for a null
     * cell.
     */
    public static String NO_LABEL = "";
    public static String EXPAND_LABEL = "Expand";
    public static String PHYSICAL_EXPAND_LABEL = "Physically expand";
    public static String COLLAPSE_LABEL = "Collapse";
    
   
    
   
    /**
     * Same as the three-argument form with ignoreSingles false, so a cell with a single type-0
     * dependency gets no physical-expand label.
     */
    public static String expandCollapseLabel(Cell cell, PatternRenderer renderer) {
       return expandCollapseLabel(cell, renderer, false);
   }
    
    public static String expandCollapseLabel(Cell cell, PatternRenderer renderer, boolean ignoreSingles) {
        String label = NO_LABEL;
        // The four branches cover every combination of expanded and has-contents: with contents, a
        // collapsed cell gives Expand and an expanded one gives Collapse; without contents, either
        // state gives Physically expand.
        if(cell != null && cell.isExpanded() && !cell.hasContents()) {
            label = PHYSICAL_EXPAND_LABEL;
        } else if(cell != null && !cell.isExpanded() && cell.hasContents()) {
            label = EXPAND_LABEL;
        } else if(cell != null && cell.isExpanded() && cell.hasContents()) {
            label = COLLAPSE_LABEL;
        } else if(cell != null && !cell.isExpanded() && !cell.hasContents()) {
            label = PHYSICAL_EXPAND_LABEL;
        }
        
        // Only the physical-expand label is filtered, and only when a renderer is given; e.g. a
        // collapsed empty cell whose info is a bundle and whose pattern is null or "bundle" ends
        // with NO_LABEL.
        if(cell != null && renderer != null && PHYSICAL_EXPAND_LABEL.equals(label)) {
            String pattern = renderer.getPattern(cell.getLabel()); // Btw: this can return pattern=null
            if((pattern == null || pattern.equals("bundle")) && cell.getInfo().isBundle()) {
            	if (label.equals (PHYSICAL_EXPAND_LABEL))
                    label = NO_LABEL;
            } else if(cell.getDependencyCount() == 1 && !ignoreSingles) {
                // don't show expand
                try {
                    // The count is exactly one here, so only the first dependency is inspected; an
                    // arc type of 0 suppresses the label.
                    if(((Dependency) cell.getDependency(0)).getArc().getType() == 0) {
                        label = NO_LABEL; 
                    }
                } catch(Exception e) {
                    HeadwayLogger.info("Minor error in OpExandCollapseCells. Stack trace follows");
                    HeadwayLogger.logStackTrace(e);
                }
            }
        }
        
        return label;
    }
    
    /*==========================================================================
     * Member variables
     *=========================================================================*/
    
    /**
     * A variable to cache the selected cells for this op.
     */
    protected final HashMap<Cell, Cell> cellMap = new HashMap<Cell, Cell>();
    
    /**
     * The first selected {@link Cell}.
     */
    protected Cell firstCell = null;
    
    /**
     * The diagram associated with the selected cells for this op.
     */
    protected final Diagram model;
    
    /*==========================================================================
     * Constructor
     *=========================================================================*/
   
    public ExpandCollapseOp(Collection inSelectedCells) {
        // Unlike the array constructor, which accepts a null array, this one calls toArray on the
        // collection, so the collection must be non-null.
        this(inSelectedCells.toArray());
    }

    /**
     * Non-Cell entries are skipped, and a null array gives an empty selection with a null model.
     * cellMap maps each cell to itself, so a repeated cell is stored once.
     */
    public ExpandCollapseOp(Object[] targets) {
        Diagram using = null;
        if(targets != null) {
            for(int i = 0; i < targets.length; i++) {
                Object object = targets[i];
                if(object instanceof Cell) {
                    Cell cell = (Cell) object;
                    using = cell.getRow().getGrid().getDiagram();
                    cellMap.put(cell, cell);
                    
                    // firstCell keeps the earliest Cell in array order, and getSelectedCell
                    // reports it.
                    if(firstCell == null) {
                        firstCell = cell;
                    }
                }
            }
        }
        // The model is the diagram of the last Cell seen, or null if there was no Cell.
        model = using;
    }
    
    @Override
    public Diagram getModel() {
        return model;
    }
    
    @Override
    public LayeringItem getSelectedCell() {
        return getFirstCell();
    }
    
    @Override
    public boolean isModifiable() {
        return true;
    }
   
    @Override
    public boolean isSelectionAware() {
        return true;
    }
    
    /**
     * Method to return the first cell of the selection
     *  
     * @return {@link Cell}
     */
    public Cell getFirstCell() {
        return firstCell;
    }
}
