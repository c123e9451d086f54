package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.CompositeLabelAction;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

/**
 * Offers merging a selection into a pattern, and only when every selected cell qualifies.
 */
public class MergeToPatternAction extends ExcludeFromDiagramAction {

  final LayeringContext owner;

  public MergeToPatternAction( LayeringContext context ) {
    // owner is assigned right after the superclass constructor, which calls no overridden method
    // that uses it.
    super( context, context.toolbar.createAction( "Merge contents to pattern" ) );
    this.owner = context;
  }  

  /**
   * Only allow for cells that have children and are not already pattern ready.
   */
  @Override
  protected boolean isExcludable( LayeringItem[] items_ ) {    
    // Stays false for a null or empty selection, so the action is then never offered.
    boolean result = false ;
    
    if (items_ != null && items_.length > 0) {
      result = true ;
      
      // A single edge, or a cell that is pattern ready or has no children, rejects the whole
      // selection; other item kinds pass.
      for (int i=0 ; i<items_.length ; i++) {
        if (items_[i] instanceof AggregatedDependency)
          return false ;

        if ( (items_[i] instanceof LayeringCell) && (((LayeringCell)items_[i]).isValid() || (((LayeringCell)items_[i]).hasSubGrid()==false))) {
          return false ;
        }
      }
    
    }
    
    return result ;
  }

  @Override
  protected LayeringNode createOperation() {
    // The operation reads the canvas selection at the time it is created, not the items that were
    // checked.
    return new CompositeLabelAction( owner.canvas.getSelectedItems() );
  }
}
