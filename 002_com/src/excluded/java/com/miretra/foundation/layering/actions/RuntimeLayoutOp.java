package com.miretra.foundation.layering.actions;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.runtime.DirectFilter;
import com.miretra.foundation.layering.runtime.IndirectFilter;
import com.miretra.foundation.layering.runtime.ItemFilter;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;

/**
 * Expands one runtime cell and fills its subgrid from the structure hierarchy. Subclasses can make
 * the expansion recursive through isRecursive.
 */
public class RuntimeLayoutOp extends OpExpandCollapseBase {
    
    protected final ItemFilter primaryStrategy = new DirectFilter();
    
    protected final ItemFilter fallbackStrategy = new IndirectFilter();

    protected final LayeringContext context;
    
    private final Graph graph;
    
    protected final RuntimeLayering rootModel;
    
    /**
     * Set as soon as layoutCell starts, even when it returns without expanding anything.
     */
    protected boolean done = false;

    public RuntimeLayoutOp(RuntimeLayering aModel, LayeringCell aCell, Graph graph, LayeringContext context) {
        super(new LayeringCell[]{aCell});
        this.rootModel =  aModel;
        this.graph = graph;
        this.context = context;
    }
    
    @Override
    public String getLabel() {
        // firstCell must be an LSRCell; any other cell type throws a ClassCastException.
        layoutCell((LSRCell)firstCell, isRecursive());
        return null;
    }
    
    /**
     * Non-recursive by default. Returning true lets layoutCell descend through subgrids that hold
     * a single cell.
     */
    protected boolean isRecursive() {
        return false;
    }
    
    @Override
    public Diagram getRowSource() {
        return rootModel;
    }
    

    protected BreakoutBuilder createAssigner() {
        return new BreakoutBuilder(context);
    }


    /**
     * Resolves the HiNode corresponding to the runtime cell's layering
     * model.
     * 
     * @return a HiNode from the structure diagram
     */
    protected HiNode resolveRoot(LSRCell c) {
        // A cell whose pattern has a model uses that model directly. Otherwise the indirect filter
        // is tried first, and the direct filter only when the indirect one finds nothing.
        if(c.getPattern()!=null&&c.getPattern().getModel()!=null) return c.getPattern().getModel();

          NodeSet nodes = fallbackStrategy.collectItems(graph, rootModel, c);
          if (nodes == null || nodes.size() == 0)
              nodes = primaryStrategy.collectItems(graph, rootModel, c);

          return nodes.getCommonAncestor();
    }

    protected void layoutCell(LSRCell c, boolean recursive) {
        done = true;
        // An expanded cell that already has a subgrid is left unchanged.
        if (c.isExpanded() && c.hasSubGrid()) return;
        if (!c.isPopulated()) {
            /* exercise this code in small stages:
             * - get a common ancestor
             * - breakout the common ancestor into a grid
             * - add HiNodes from the common ancestor's children
             * to their correct cells
             * - stop processing
             */
            HiNode localRoot = resolveRoot(c);

            // A non-expandable root stops here before reset, so the cell keeps its current state.
            // A null root still resets and expands the cell, leaving it with no content.
            if(localRoot!=null&&!localRoot.isExpandable()) return;

            // if we are collapsed, we obviously wish to expand
            c.reset();
            c.setExpanded(true);

            if (localRoot != null) {
                BreakoutBuilder assigner = createAssigner();
                HiNode anchor = assigner.findExpansion(assigner,
                        localRoot);

                // Only an anchor with children populates the subgrid.
                if(anchor!=null && anchor.hasChildren()) {

                  assigner.populateCell(c.getSubGrid(), anchor, 1);
                }
                
                
                // if flagged to do so, expand out if there's only
                // one thing (model or grid) here
                if (recursive && c.hasSubGrid() && c.getSubGrid().collectCells(false).size()==1) {
                    // Recursion continues only through a subgrid holding exactly one cell, so a
                    // chain of single-cell levels unfolds in one call.
                    LSRCell lsr = (LSRCell)c.getSubGrid().collectCells(false).get(0);
                    // A cell with a pattern model recurses only when that model is a container. A
                    // cell without one always recurses.
                    if(lsr.getPattern()!=null && lsr.getPattern().getModel()!=null) {
                      if(lsr.getPattern().getModel().isContainer()) layoutCell(lsr, recursive);
                    } else {
                      layoutCell(lsr, recursive);
                    }
                    
                }
            } else {
                HeadwayLogger.info("Localroot is null");
            }
        }
        else {
            // An already populated cell is only re-expanded. Unlike the unpopulated branch, it
            // recurses into a single child without checking isContainer.
            c.setExpanded(true);

            // if flagged to do so, expand out if there's only
            // one thing (model or grid) here
            if (recursive && c.hasSubGrid() && c.getSubGrid().collectCells(false).size()==1) {
                LSRCell lsr = (LSRCell)c.getSubGrid().collectCells(false).get(0);
                layoutCell(lsr, recursive);
            }


        }
    }

}
