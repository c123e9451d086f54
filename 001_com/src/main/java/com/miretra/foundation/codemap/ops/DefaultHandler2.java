/*
 * Handles the "default" command, and a null command, by removing every registered id from the code
 * map and returning the whole map as JSON.
 */
package com.miretra.foundation.codemap.ops;

import java.util.Map;

public class DefaultHandler2 extends OpHandler {
   public static String COMMAND = "default";

   @Override
   public boolean handles(String command) {
      return (command == null) || COMMAND.equals(command);
   }

   @Override
   public OpResult perform(Map<String, String> params, Map<String, String[]> multiparams, OpContext ctx) {
      for (Long id : ctx.getCodeMap().getRegisteredIds())
         ctx.getCodeMap().removeId(id);
      return new ViewResult(toJson(ctx, params));
   }
}
