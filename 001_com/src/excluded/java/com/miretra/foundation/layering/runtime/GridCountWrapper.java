package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.ModelNode;

/**
 * Pairs a grid with a count. Only a LayerProxy grid has a parent cell; any other grid counts as
 * the root.
 */
public class GridCountWrapper {

   public final Grid node;
   public int count;

   public GridCountWrapper( Grid node, int count ) {
      this.node = node;
      this.count = count;
   }

   /**
    * Shows "root" for a grid without a parent cell or for a parent with a null or blank qualified
    * name.
    */
   public String getParentName() {
      // root cell will show as "root"
      if ( getParentCell() != null ) {
         String cellName = getParentCell().getQualifiedName();
         if ( cellName != null && !cellName.trim().equals( "" ) ) {
            return cellName;
         }
      }
      return "root";
   }

   /**
    * Null for any grid that is not a LayerProxy.
    */
   public LayeringCell getParentCell() {
      if ( node instanceof ModelNode ) {
         return ((ModelNode)node).getElement();
      }
      return null;
   }

   /**
    * A LayerProxy grid prints its parent's qualified name; any other grid prints "root parent".
    */
   public String toString() {
      StringBuffer b = new StringBuffer();
      b.append( "LMGridCountWrapper: " );
      if ( node instanceof ModelNode ) {
         LayeringCell cell = ((ModelNode)node).getElement();
         b.append( "cell parent: " );
         b.append( cell.getQualifiedName() );
         b.append( ";" );
      } else {
         b.append( "root parent; " );
      }
      b.append( count );
      return b.toString();
   }
}
