/*
 * Folds a LinkOp's source cell into the subgrid of a target cell. canLink refuses a missing
 * target, the source itself, the source's current parent cell and any cell that overlaps the
 * source. link then detaches the source, drops its old row if that row is now empty, inserts the
 * source alone in a new row and refreshes the owner's layout.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.Row;

/**
 * The calling cell is folded into the 'target' cell, which will usually contain rows
 */
class ElementLinkStrategy extends LinkStrategy {

  final LayeringCell target;

  ElementLinkStrategy(LinkOp owner, LayeringCell target) {
    super(owner);
    this.target = target;

  }

  Diagram getLinkTarget() {
    if(target!=null&&
       target.getRow()!=null&&
       target.getRow().getGrid()!=null) return target.getRow().getGrid().getDiagram();
    // shouldn't happen
    return null;

  }  
  
  LayeringCell getLinkSource() {
    if (owner.moved) {
      // The grid will need complete redrawing
      return target;
    }
    return null;

  }
  
  
  boolean canLink() {
    if (target == null) {
      return false;
    }
    if (owner.source.getParentCell() == target) {
      return false;
    }

    
    if (target == owner.source
    ) {
      // can't drop on self.
      return false;
    }
    
    if(owner.source.overlapsWith(target)) {
      return false;
    }

    return true;
  }

  Row link() {
    Row oldRow = owner.source.getRow();
    Row newRow=null;
    if (!canLink()) return newRow;
    
    // A target without a subgrid is marked collapsed first. If getSubGrid still returns null, the
    // source stays where it is, but the layout is still refreshed and null is returned.
    if(!target.hasSubGrid()) {
      target.setExpanded(false);
    }
    ModelNode subGrid = target.getSubGrid();

    if (subGrid != null) {

      if(oldRow!=null) {
        oldRow.removeCell(owner.source);


        if(oldRow.getCellCount()==0) {
          oldRow.getGrid().removeRow(oldRow);
        }
      }
      // Index 0 puts the source in a new row ahead of any rows the subgrid already holds.
      newRow = subGrid.insertRow(0); 
      newRow.insertCell(0, owner.source); 
    }
    owner.refreshLayout();
    
    return newRow;
  }
  
}
