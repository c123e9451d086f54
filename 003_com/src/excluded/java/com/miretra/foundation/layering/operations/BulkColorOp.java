/*
 * Collects the Cell items of a collection and, on update, sets each one's background and
 * foreground colors back to that cell's defaults, printing every change to standard output. The
 * constructor walks the items once: resolveModel adds each Cell to the cells list and returns its
 * grid's model, and the first non-null model found becomes the op's model. Other items are skipped
 * and yield no model, so a null or cell-free collection leaves the list empty and the model null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Resets the colors of a batch of cells to their defaults; the model is taken
 *  from the first cell given.
 */

public class BulkColorOp extends AbstractLayer {
   /**
    * Filled only by resolveModel during construction, in the order the collection's iterator
    * yields cells; a cell given twice is stored twice.
    */
   protected final List cells = new ArrayList();
   protected final Grid model;

   public BulkColorOp(Collection items) {
      Grid result = null;
      if (items != null) {
         Iterator it = items.iterator();
         while (it.hasNext()) {
            Object item = it.next();

            Grid item_result = resolveModel(item);

            // check for first value found
            if (result == null)
               result = item_result;
         }
      }
      model = result;
   }

   /**
    * Each Cell is expected to sit in a row of a grid, since its model is reached through
    * getRow().getGrid().
    */
   private Grid resolveModel(Object item) {
      if (item instanceof Cell) {
         Cell cell = (Cell) item;
         cells.add(cell);
         return cell.getRow().getGrid().getModel();
      }
      return null;
   }

   /** @return the cells we want to visit during update
    */
   public LayeringElement[] getCells() {
      // Sizing the array to the list lets toArray fill it in place, so the result holds the cells
      // in insertion order.
      LayeringElement[] es = new LayeringElement[cells.size()];
      cells.toArray(es);
      return es;
   }

   @Override
   public boolean isReady() {
      return false;
   }

   @Override
   public Grid getModel() {
      return model;
   }

   @Override
   public void update() {
      Iterator it = cells.iterator();
      while (it.hasNext()) {
         Object item = it.next();
         if (item instanceof Cell) {
            Cell cell = (Cell) item;

            // Each color is read again after it is set, so the printed line shows what the cell
            // reports rather than the requested default.
            Color old = cell.getBgColor(false);
            cell.setBgColor(cell.getDefaultBgColor());
            System.out.println("Changed " + old + " to " + cell.getBgColor(false));

            old = cell.getFgColor(false);
            cell.setFgColor(cell.getDefaultFgColor());
            System.out.println("Changed " + old + " to " + cell.getFgColor(false));
         }
      }
   }
}
