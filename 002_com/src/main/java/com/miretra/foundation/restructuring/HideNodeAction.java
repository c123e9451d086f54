/*
 * Hides a node by detaching it from its parent, reusing the remove-node flow of its parent class.
 * canRemove and isUndoable both return false, yet undo still calls unlink on the node and returns
 * a message when it cannot proceed.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;

public class HideNodeAction extends RemoveNode implements Describable {

  public HideNodeAction( FqnReference fqnRef ) {
    super( fqnRef );
  }

  HideNodeAction( HiNode node ) {
    super( node );
  }

  @Override
  protected boolean canRemove() {
    return false;
  }

  @Override
  public boolean isUndoable() {
    return false;
  }

  @Override
  public String getType() {
    return typeName3;
  }

  @Override
  protected boolean removeNode() {
    return node.detachFromParent( true );
  }

  @Override
  protected String undo( int alpha, boolean partial ) {
    if( node == null ) {
      return "Cannot proceed as source not found.";
    } else if( parentNode == null || !parentNode.isFullyAttached() ) {
      return "Parent or ancestor is not attached. Have you cut or flattened recently?";
    } else {
      try {
        node.unlink();
      } catch( IllegalStateException isex ) {
        return "Ancestor is not attached.";
      }
      // Only partial undos refresh the root states, but every successful undo invalidates caches
      // starting at the parent.
      if( partial ) node.getRoot().refreshStates();
      HiNode.invalidateCaches( parentNode, (HiNode) null );
      return null;
    }
  }

  public static String typeName3 = "hide-node";

}
