/*
 * Finder scope that widens the primary match: a cell matches when it is the selected cell or when
 * overlapsWith reports that it overlaps the selected cell.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringItem;

public class SecondaryFinder extends FinderStrategy {
   public String getDescription() {
      return "Items indirectly associated with the selected cell";
   }

   public String getSubtitle() {
      return "<html>Select a cell in an architecture diagram to view its indirectly associated code-base items.";
   }

   public boolean matches( RuntimeNode reqCell, RuntimeNode cell ) {
      if ( cell == null ) {
         return false;
      }

      if ( cell == reqCell ) {
         return true;
      }

      // The requested cell is cast to LayeringItem for the overlap test.
      if ( cell.overlapsWith( (LayeringItem)reqCell ) ) {
         return true;
      }

      return false;
   }

   public String describe( RuntimeNode selected ) {
      if ( selected == null ) {
         // Text used when no cell is selected.
         return "Indirectly associated items (this diagram)";
      }

      return "Items indirectly associated with '" + selected.getDisplayName() + "' (this diagram)";
   }
}
