/*
 * Handles the "collapse" command. An id of "model" collapses the whole grid and returns the full
 * map. A numeric id naming a cell collapses that cell and returns it. Anything else gives an
 * error.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.CollapseAllAction;
import com.miretra.foundation.codemap.actions.CollapseNodesAction;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

import java.util.Map;

/**
 * Handles collapsing of a cell or of the whole model.
 */
public class CollapseHandler extends OpHandler {
   public static String COMMAND = "collapse";
   
   @Override
   public boolean handles(String command) {
      return COMMAND.equals(command);
   }

   @Override
   public OpResult perform(Map<String, String> params, Map<String, String[]> multiparams, OpContext ctx) {
      String[] id = multiparams.get("id");
      // Only the first id value is read.
      if ((id != null) && (id[0] != null)) {
         if (id[0].equals("model")) {
            ctx.applyLayering(new CollapseAllAction(ctx.getCodeMap().getGrid()));
            return new ViewResult(toJson(ctx, params));
         }

         // The id is parsed as a long and matched against the ids of the top grid's cells.
         LayeringCell cntrNode = findCellById(ctx.getCodeMap().getGrid(), Long.parseLong(id[0]));
         if (cntrNode != null) {
            ctx.applyLayering(new CollapseNodesAction(cntrNode, true));
            // The reply is centred on the collapsed cell, with no sub-grid and no collapsed list.
            return new ViewResult(toJson(ctx, cntrNode, null, params, null));
         }

      }

      HeadwayLogger.info(" No cell found for id: " + (id != null ? id[0] : null));
      return new ErrorResult("No element found.");
   }

}
