/*
 * Moves a LinkOp's source cell into a newly created row of a given diagram, where it is the only
 * cell. Linking is refused when no diagram was given or the source is already in that diagram.
 * Otherwise the source leaves its current container, an emptied container is removed from its
 * grid, and the owner's layout is refreshed.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Row;

/**
 * The calling cell is moved so that it is the only cell in a new Row 
 * of the 'target' Diagram
 */
class ModelLinkStrategy extends LinkStrategy {

  final Diagram target;
   
    ModelLinkStrategy(LinkOp owner, Diagram target) {
      super(owner);
      this.target = target;
    }
    
    Diagram getLinkTarget() {
      return target;
      
    }  

   
    boolean canLink() {
      
      
      if(owner.source.isInDiagram(target)) return false;
      if(owner.source.isInDiagram(target)) return false;
      
      if(target==null)  return false;
            
      return true;
    } 
    
    Row link() {
      Row oldRow = owner.source.getGrid();
      Row newRow=null;
      if (!canLink()) return newRow;    
      
      
      if(oldRow!=null) {
        oldRow.removeCell(owner.source);
        
        
        if(oldRow.getCellCount()==0) {
          oldRow.getGrid().removeRow(oldRow);
        }
      }
      newRow = target.createRow(); 
      newRow.insertCell(0, owner.source); 
            
      owner.refreshLayout();     
      return newRow;
    }
    
  }
