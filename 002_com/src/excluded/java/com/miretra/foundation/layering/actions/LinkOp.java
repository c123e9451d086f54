package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.RuntimeCopier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The act of linking two cells together.
 * Establishes the location of this cell, immediately after one cell, or immediately before another cell.
 * 
 *
 */
public class LinkOp extends LayeringNode {
  
  protected final LayeringCell source;

  
  protected final LayeringCell destination;
  
  protected final Grid container;
  
  final LinkStrategy strategy;
  
  /**
   * Set through setMoved. Until it is true, getDestination returns null, because the strategies
   * report a cell to refresh only for moved ops.
   */
  boolean moved = false;
  
  
 /**
  * Link this cell immediately after the 'after' cell, or immediately
  * before the 'before' cell.  
  * @param source the source is always the cell under consideration, 
  * @param before may be null
  * @param after may be null
  */
  public LinkOp(LayeringCell source, LayeringCell before, LayeringCell after, Grid container) { 
    this.source = source;
    this.destination = source; // this strategy has no destination, so set destination to calling cell.
    this.container = container;
    // Either neighbour may be null, but canLink refuses when both are.
    this.strategy = new PairLinkStrategy(this, before, after);
    
  }
  
  
 /**
  * Link this cell within an existing cell.  The graphical effect is the same as folding
  * one grid into the other grid.
  * @param source the source is always the cell under consideration,
  * @param destination can be null
  */
 public LinkOp(LayeringCell source, LayeringCell destination, Grid container) { 
   this.source = source;
   this.destination = destination;
   this.container = container;
   // canLink refuses a null destination, so the op then changes nothing.
   this.strategy = new ElementLinkStrategy(this, destination);

 }
 
 /**
  * Link this cell within the context of a new model parent cell.
  * @param source the source is always the cell under consideration, 
  * @param model Diagram that will be the parent.
  * @param container Container of the source cell.
  */
 public LinkOp(LayeringCell source, Diagram model, Grid container) { 
   this.source = source;
   
   this.destination = source; // this strategy has no destination, so set destination to calling cell.
   this.container = container;
   this.strategy = new ModelLinkStrategy(this, model);

 }
 
 /**
  * Places the source alone in a new row next to left or right. If both rows are given, they must
  * be adjacent in one grid.
  */
 public LinkOp(LayeringCell source, Row left,  Row right, Grid container) { 
   this.source = source;
   this.destination = source; // this strategy has no destination, so set destination to calling cell.
   this.container = container;
   this.strategy = new SubgroupLinkStrategy(this, left, right);

 }
 
 
  
  
  public boolean isLeaf() {
    return true;
  }
  
  
  /**
   * The parent is the cell to refresh, which is null unless the op was flagged as moved.
   */
  public LayeringItem getParent() {
    return getDestination();
  }
  
  
  
  /**
   * Return the model that will be modified during this operation.
   */
  public Diagram getRowSource() {
    // Prefers the diagram the source sits in, and falls back to the strategy's target when the
    // source is in no grid. refreshLayout calls this after the move, so it then names the source's
    // new diagram.
    if(source.getRow()!=null && 
       source.getRow().getGrid()!=null) {
       return source.getRow().getGrid().getDiagram();
    } else {
     return strategy.getLinkTarget(); 
    }
  }
  
  
  /**
   * Reading the label performs the link. The returned row is dropped and the label is always null.
   * When canLink fails, nothing moves and no refresh happens.
   */
  public String getLabel() { 
  strategy.link();   
   return null;
  }
  
  public LayeringCell getSource() {
    return source;
  }

  
  public LayeringCell getDestination() {
    return strategy.getLinkSource();
  }
  
  public boolean canLink() {
    return strategy.canLink();
  }

 
  
  public void setMoved(boolean moved) {
    this.moved = moved;
  }
  
  /**
   * Refreshes the layout after a link: the subgrid of the source cell is copied
   * into the container, and the violations of the affected diagram are cleared.
   */   
  final void refreshLayout() {
    // A null container skips the copy, but violation clearing below still runs.
    if(container!=null)  {
           
      // redraw the subgrid of the source cell.
      RuntimeCopier.copyStructure(container, source.getSubGrid(), new HashMap());
    }
  
    List colorDebug = new ArrayList();
    
    
    // getRowSource is read after the move, so violations are cleared for the diagram the source
    // now sits in.
    if(getRowSource().getModel() instanceof LSRuntime) {
     
      // clear just the connected violations.  Don't bother re-creating.
      ((LSRuntime)getRowSource().getModel()).clearViolations(getRowSource());  
    } 
    
    if(colorDebug.size()>0) {
      for(int i=0; i < colorDebug.size();i++) {
        
      }
    }

  }

  
  
}
