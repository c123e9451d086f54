/*
 * Links one diagram canvas, its panel and the panel's view with a shared list of actions that
 * react to selection changes. Each SelectionAwareAction adds itself to selectionActions when it is
 * built, and propagateSelection hands the new selection to every such action in that list.
 * OperationAction builds a LayerAction through createOperation when performed and runs it on the
 * current diagram's model.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.layout.GraphCanvasView;

import java.util.ArrayList;

import javax.swing.Action;

/** 
 *	Provides a basic binding between the diagram canvas, diagram controller, and custom workbench UI elements 
 **/
public class DiagramBinding {

  public final DiagramCanvas canvas;

  public final DiagramPanel controller;
  
  public final GraphCanvasView diagramUI;

  public final com.miretra.widgets.actions.ActionFactory diagramModel;

  
  /** Actions notified of selection changes */
  public final ArrayList selectionActions = new ArrayList();
  
  
  
  public DiagramBinding(DiagramCanvas canvas, DiagramPanel controller, com.miretra.widgets.actions.ActionFactory diagramModel) {

    this.canvas = canvas;
    this.controller = controller;
    
    // The panel's view is cast to GraphCanvasView, so a panel whose view is another type makes the
    // constructor throw ClassCastException.
    this.diagramUI = (GraphCanvasView) controller.getView();
    this.diagramModel = diagramModel;

  }
  

  
  /**
   * Walks the list in insertion order; entries that are not SelectionAwareAction are passed over.
   */
  public void propagateSelection(Component2[] orphaned) {
    
    BoundActionHandler ch = null;
    
    for(int i = 0; i < this.selectionActions.size(); ++i) {
      ch = (BoundActionHandler) this.selectionActions.get(i);
      if (ch instanceof SelectionAwareAction) {
        ((SelectionAwareAction) ch).selectionChanged(orphaned);
      }
    }
    
  }
  
  
  
  /** Action that registers itself for selection changes */
  public abstract class SelectionAwareAction extends BoundActionHandler {
    
    public SelectionAwareAction(HandlerAction ha) {
      super(ha);
      
      // Registration happens in the constructor, so each instance is notified from the moment it
      // exists.
      DiagramBinding.this.selectionActions.add(this);
    }
    
    
    /* Enabled only while the canvas shows a diagram */
    protected void selectionChanged(Component2[] selected) {
      // The selection argument is ignored; the action is enabled exactly when the canvas has a
      // Container2 diagram.
      this.setActionEnabled( DiagramBinding.this.canvas.getDiagram() != null );
    }
    
  }
  
  

  /** Action that runs an operation on the current diagram */
  public abstract class OperationAction extends SelectionAwareAction {
    
    public OperationAction(HandlerAction ha) {
      super(ha);
    }
    
    @Override
    public void perform(Action a) {
      LayerAction op = null;
      try {
        // Any exception from createOperation leaves op null, so nothing is executed and only a
        // message goes to standard error.
        op = this.createOperation();
        
      } catch (Exception ex2) {
        System.err.println("Non-critical error around DiagramOpActionHandler in DiagramViewer. Ignoring");
      }
      
      
      if (op != null) {
        // A non-null op is run on the diagram's model, so the canvas must show a diagram whenever
        // createOperation returns one.
        DiagramBinding.this.canvas.getDiagram().getModel3().execute(op);
      }
      
    }
    
    
    protected abstract LayerAction createOperation();
    
    
  }
  
  

}
