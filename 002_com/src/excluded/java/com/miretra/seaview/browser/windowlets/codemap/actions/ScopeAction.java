/*
 * Scopes the mapping through a ScopeNodesAction, either to one selected cell or with a null cell
 * argument. Availability requires model settings that support scope, and it also depends on the
 * diagram's own selection. Exactly one item must be a cell, more than one item disables the
 * action, and no selection leaves it enabled. buildOperation follows the same split.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that scopes the mapping, optionally to a single selected cell.
 */
class ScopeAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the code map actions context
   * @param action the action to apply
   */
  public ScopeAction(CodeMapActions2 context, HandledAction action) {
    this.context = context;
    super(context, action);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  protected void updateState(LayeringItem[] items) {
    boolean available = false;
    if(context.controller.isOpen()
        && context.controller.getSession().getContext().isAvailable()) {
      available = context.controller.getSession().getContext().getModel().getSettings().supportsScope();
    }
    if(available){
      // This reads the diagram's selection instead of the items argument, so the check and
      // buildOperation see the same list. For example, one cell stays enabled, one non-cell
      // disables the action, and three items of any kind disable it.
      if( context.diagram.getSelection() != null && ( context.diagram.getSelection().size() == 1)){
        if( !(context.diagram.getSelection().get(0) instanceof LayeringCell)){
          available = false;
        }
      }else if( context.diagram.getSelection() != null && context.diagram.getSelection().size() > 1){
        available = false;
      }
    }
    
    setAvailable(context.diagram.getCurrentNode() != null && available);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
   */
  @Override
  protected LayeringNode buildOperation() {
    // create model
    if( context.diagram.getSelection() != null && ( context.diagram.getSelection().size() == 1)){
      // The cast relies on updateState having disabled the action when a single selected item is
      // not a cell.
      return new com.miretra.foundation.transform.actions.ScopeNodesAction(
         context.controller.getSession().getContext(), context.controller.getSession()
         .getMappingHolder().getMapping(), (LayeringCell) context.diagram.getSelection().get(0));
    }
    // Reached for a null or empty selection, and here the cell argument is passed as null.
    return new com.miretra.foundation.transform.actions.ScopeNodesAction(
        context.controller.getSession().getContext(), context.controller.getSession()
        .getMappingHolder().getMapping(), null);
    
  }
}
