/*
 * Builds a composite of removal steps from a mixed selection. Each attached node becomes a node
 * action and each relationship becomes an edge action, appended to the inherited child list in
 * selection order. Subclasses override the two factory methods to swap in other actions, and a
 * null result skips that item.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;

import java.util.List;

import org.jdom.Element;

/**
 * Creates a list of RestructuringOperations to remove the nodes and edges 
 * identified through the given List.
 *
 */
public class DeleteGroupOp extends CompositeAction {
          
  public static String TYPE_KEY = "group-delete";
  
  DeleteGroupOp(Element element) {
    super(element);
  }

  DeleteGroupOp( String description ) { 
    super(description);
  }  
  
  DeleteGroupOp( List selection ) {
    this("Remove ", selection);
  }    
  
  DeleteGroupOp( String prefixDescription, List selection ) {
    // The count covers every selection entry, including skipped ones, so three nodes with one
    // detached read "Remove 3 items" but queue two actions.
    super(prefixDescription + selection.size() + " items");
    
    for (Object o : selection) {
      if (o instanceof HiNode) {
        HiNode node = (HiNode)o;
        
        // Detached nodes are skipped; relationships get no such check.
        if (node.isAttached()) {
          RestructureAction op = createNodeAction(node);
          
          if (op != null) this.children.addAction(op);
        }
      }
     else if (o instanceof Relationship) {
       RestructureAction op = createEdgeAction((Relationship)o);
       
       if (op != null) this.children.addAction(op);         
     }
    }
  }
  
  //  ----------------------------------------------------------------------
  //  RestructuringOp interface methods
  //  ----------------------------------------------------------------------
  
  @Override
  public String getType() {
    return TYPE_KEY;
  }
  
  protected RestructureAction createNodeAction(HiNode node) {
    return new RemoveNode(node);
  }
  
  protected RestructureAction createEdgeAction(Relationship relationship) {
    return new RemoveEdgeGroup(relationship);
  }
}
