package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringCell;

/**
 * Pairs a cell with a count. The count field is public and mutable.
 */
public class CellCountWrapper {

   public final LayeringCell cell;
   public int count;

   public CellCountWrapper( LayeringCell cell, int count ) {
      this.cell = cell;
      this.count = count;
   }

   /**
    * Shows "root" when there is no cell or its qualified name is null or blank.
    */
   public String getCellName() {
      // root cell will show as "root"
      if ( getCell() != null ) {
         String cellName = getCell().getQualifiedName();
         if ( cellName != null && !cellName.trim().equals( "" ) ) {
            return cellName;
         }
      }
      return "root";
   }

   public LayeringCell getCell() {
      return cell;
   }

   /**
    * Reads the cell directly, so it needs a non-null cell.
    */
   public String toString() {
      StringBuffer b = new StringBuffer();
      b.append( "LMCellCountWrapper: " );
      b.append( cell.getQualifiedName() );
      b.append( ";" );
      b.append( count );
      return b.toString();
   }
}
