/*
 * Turns grouping and ungrouping commands from the layering connector widgets into codemap group
 * actions. Each action is submitted to the action queue of its own model instead of being run
 * directly. The class is bound to the layering model of the viewer host's codemap. The
 * runtime-cell variant also needs the viewer's diagram layering and the codemap.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.util.ArrayList;
import java.util.List;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.layering.connector.LayeringGroupingActions;

class CodemapLayeringActions extends LayeringGroupingActions {

   final CodemapDiagramViewerWindowlet viewer;
   
   public CodemapLayeringActions(CodemapDiagramViewerWindowlet viewer) {
      super(viewer.host.getContext().getCodemap().getLayeringModel(),false);
      this.viewer=viewer;
   }
   
   @Override
   protected void applyToRow(com.miretra.widgets.layering.connector.RowNode rn,boolean group) {
      // A single row is wrapped in a one-element list, so it takes the same GroupCellsAction path
      // as multi-cell grouping.
      List rows=new ArrayList();
      rows.add(rn.getCell()); 
      applyToCells(rows,group); 
   }
   
   @Override
   protected void applyToCells(List<LayeringCell> cells,boolean group) {
      com.miretra.foundation.codemap.actions.GroupCellsAction action = new com.miretra.foundation.codemap.actions.GroupCellsAction(cells,group);
      action.getModel().getActionQueue().submit(action);
   }
   
   @Override
   protected void applyToCell(com.miretra.widgets.layering.connector.RowNode rn,boolean group) {
      com.miretra.foundation.codemap.actions.GroupCellAction action = new com.miretra.foundation.codemap.actions.GroupCellAction(rn.getCell(),group);
      action.getModel().getActionQueue().submit(action);  
   }
   
   @Override
   protected void applyToCellList(List<LayeringCell> cells,boolean group) {
      // A list of cells goes to GroupCellAction here, whereas applyToCells builds a
      // GroupCellsAction.
      com.miretra.widgets.layering.connector.LayeringAction action =  new com.miretra.foundation.codemap.actions.GroupCellAction(cells,group)   ;
      action.getModel().getActionQueue().submit(action);  
   }
   
   @Override
   protected void applyToRuntimeCell(com.miretra.widgets.layering.connector.RowNode rn,boolean group) {
      // The diagram's layering is cast to RuntimeLayering, so any other layering type throws
      // ClassCastException here.
      com.miretra.widgets.layering.connector.LayeringAction action = new com.miretra.foundation.codemap.actions.GroupRuntimeCellAction(
            (com.miretra.foundation.layering.runtime.RuntimeLayering)viewer.diagram.getLayering(),
            rn.getCell(),
            viewer.host.getContext().getCodemap(), 
            group); 
      action.getModel().getActionQueue().submit(action);  
   }

}
