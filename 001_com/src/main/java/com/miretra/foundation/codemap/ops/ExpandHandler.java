package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.ExpandNodesAction;
import com.miretra.foundation.codemap.actions.RevealBaseAction;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the opening of a node (cell)
 */
public class ExpandHandler extends OpHandler {
   public static String COMMAND = "expand";

   @Override
   public boolean handles(String command) {
      return COMMAND.equals(command);
   }

   @Override
   public OpResult perform(Map<String,String> params, Map<String, String[]> multiparams, OpContext ctx) {
      String[] id = multiparams.get("id");
      // "undefined" is treated like a missing id. A non-numeric id throws NumberFormatException.
      if ((id != null) && (id[0] != null) && !id[0].equals("undefined")) {
         LayeringCell cell = findCellById(ctx.getCodeMap().getGrid(), Long.parseLong(id[0]));
         if (cell != null) {

            expandRecursively(ctx, cell);
            ctx.getCodeMap().refresh();
            // test the cell for children again, spotlight or filtering may have left none
            if (cell.hasSubGrid()) {
               List<LayeringCell> collapsed = new ArrayList();
               String json = toJson(ctx, cell, cell.getSubGrid(), params, collapsed);
               // Success needs children that remain after refresh and at least one cell reported
               // into collapsed while writing. Anything else falls through to the error below.
               if (collapsed.size() > 0)
                  return new ViewResult(json);
            }
            // filtered or leaf
            return new ErrorResult("Item has no children (perhaps due to spotlight/filtering?) and cannot be expanded.");
         }
      }
      HeadwayLogger.info(" No cell found for id: " + (id != null ? id[0] : null));
      return new ErrorResult("No element found.");
   }

   /**
    * Each step either expands a cell with children or reveals the base of a childless one. It then
    * descends into a single child, or, when there are several, into each unexpanded child that has
    * no pattern or a pattern reading "Cell Meta Node". Recursion stops at a cell that still has no
    * children.
    */
   private void expandRecursively(OpContext ctx, LayeringCell cell) {
      //
      // Checks to see if target has children. If it has none, reveal base
      // container otherwise expand all.
      //
      if (cell.hasSubGrid()) {
         new ExpandNodesAction(cell, true).getLabel();
      }
      else {
         new RevealBaseAction(ctx.getCodeMap().getGrid(), cell, ctx.getCodeMap().layering, true).getLabel();
      }

      // Now expand a single child recursively, or each unexpanded
      // meta node child when there are several.
      if (cell.hasSubGrid()) {
         List<LayeringCell> children = cell.getSubGrid().collectCells(false);
         if (children.size() == 1)
            expandRecursively(ctx, children.get(0));
         else if (children.size() > 1) {
            for (LayeringCell child : children) {
               if (!child.isExpanded() && ((child.getPattern() == null) || ("Cell Meta Node".equals(child.getPattern().toString()))))
                  expandRecursively(ctx, child);
            }
         }
      }
   }
}
