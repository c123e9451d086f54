/*
 * Enables and builds the operation that adds a named layer to the code map's layer diagram.
 * updateEnabled allows it only when editing is on, the architecture is editable and a root layer
 * exists. Each selected item must also be a LayeringCell whose layer node is editable and, unless
 * permissive, an empty container. buildOperation asks for a name on the event dispatch thread and
 * wraps it in a CreateNamedNodesAction over the selected layers; a cancelled prompt or any
 * exception yields no operation. isLayerMode decides both the dialog title and the mode handed to
 * that action.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.CreateNamedNodesAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class NewLayerAction extends DiagramOpActionHandler {
   
   /**
    * When true, selected cells may hold nodes that are not empty containers; only editability is
    * still checked.
    */
   private final boolean permissive;   
   
   final CodeMapActions2 owner;
   
   public NewLayerAction(CodeMapActions2 owner) {
      // Needs at least two workspace layer names: entries 0 and 1 go to createNamedAction. The
      // delegated constructor is non-permissive.
      this(owner, owner.namedActions.createNamedAction(owner.controller.getBrowserController().getWorkspace().getSettings().getLayerNames()[0], owner.controller.getBrowserController().getWorkspace().getSettings().getLayerNames()[1]), false);
   }

   public NewLayerAction(CodeMapActions2 owner, HandledAction addNamed, boolean permissive) {
      super(owner, addNamed);
      this.owner = owner;
      this.permissive = permissive;
   }

   protected void updateEnabled(LayeringItem[] selected) {
      
      boolean enabled = false;
      if(owner.controller.isEditingEnabled() && owner.controller.getBrowserController().getArchitecture().isEditable()) {
         enabled = true;
         // with no selection the action stays enabled
         if(selected!=null && selected.length > 0) {
            for(int i = 0; i < selected.length; i++) {
               if(selected[i] instanceof LayeringCell) {
                  LayeringCell cell = (LayeringCell)selected[i];
                  // A cell with no layer, or a layer with no node, disables the action at once.
                  if(cell.getLayer()==null || cell.getLayer().getNode()==null) {
                     enabled = false;
                     break;
                  }
                  HiNode node = cell.getLayer().getNode();
                  // Reads as !editable || (!permissive && !emptyContainer). For example, when not
                  // permissive, an editable node that has children still disables the action.
                  if(!node.isEditable() || !permissive && !node.isEmptyContainer()) {
                     enabled = false;
                     break;
                  }
               }   
               else {
                  // Any selected item that is not a LayeringCell disables the action.
                  enabled = false;
                  break;
               }
            }  
         }
      }
      
      // Even when every check above passes, a diagram without a root layer keeps the operation
      // off.
      boolean inputFlag = owner.layerDiagram.getRootLayer()!=null && enabled;
      this.setOperationEnabled(inputFlag);
   }   
   
   protected LayeringNode buildOperation() {
      try {
         String name = promptName();
         // A null name means the user cancelled the prompt, so no operation is built.
         if(name==null) {
            return null;
         }
         return new CreateNamedNodesAction(owner.controller.getBrowserController().getArchitecture(), owner.controller.getBrowserController().getDiagramView().getModel(), owner.layerDiagram.getSelectedLayers(), name, isLayerMode());
      }
      catch(Exception ex) {
         // Any failure while building is logged at info level and treated like a cancel.
         HeadwayLogger.info("[Error] "+ex.getMessage());
         return null;
      }
   }   
   
   protected boolean isLayerMode() {
      return true;
   }
   
   /**
    * Prompts the user for the name of the layer/segment to add.
    *
    * @return The name of the layer/segment to add, if any.
    */
   public String promptName() {
      // Shows modal dialogs, so callers must already be on the event dispatch thread.
      if(!SwingUtilities.isEventDispatchThread()) {
         throw new RuntimeException("Opps, wrong thread");
      }

      // The title is "Add " plus the first configured layer name, or the first segment name when
      // not in layer mode.
      String title = "Add " + (isLayerMode()?owner.controller.getBrowserController().getWorkspace().getSettings().getLayerNames()[0]:owner.controller.getBrowserController().getWorkspace().getSettings().getSegmentNames()[0]);

      while(true) {
         String input = JOptionPane.showInputDialog(owner.controller.getBrowserController().getApplication().getMainFrame(), "Name", title, JOptionPane.INFORMATION_MESSAGE);

         // A null input from cancel returns immediately. An invalid name shows the naming-rules
         // message and prompts again, so the loop ends only on cancel or on a valid name.
         if(input != null && !CreateNamedNodesAction.isValidName(input, owner.controller.getProjectModel().getNamingRules())) {
            JOptionPane.showMessageDialog(owner.controller.getBrowserController().getApplication().getMainFrame(), CreateNamedNodesAction.invalidNameMessage(owner.controller.getProjectModel().getNamingRules()), title, JOptionPane.ERROR_MESSAGE);
         }
         else {
            return input;
         }
      }
   }
   
}
