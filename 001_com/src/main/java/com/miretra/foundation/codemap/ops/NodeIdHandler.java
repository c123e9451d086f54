/*
 * Handles the "findByIds" command. Each id is parsed as a long and resolved to a view node. The
 * origin nodes are then passed to the inherited expose together with their collapse targets, and
 * the whole map is returned as JSON. The first id that resolves to nothing ends the request with
 * an error before expose runs.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.OriginResolver;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles simple finds via ids.
 * See also {@link FindByRealNameHandler}
 */
public class NodeIdHandler extends FindByRealNameHandler {
   public static String COMMAND = "findByIds";

   @Override
   public boolean handles(String command) {
      return COMMAND.equals(command);
   }

   @Override
   public OpResult perform(Map<String, String> params, Map<String, String[]> multiparams, OpContext ctx) {
      String[] src = multiparams.get("ids");
      // Stored in the inherited focusOnTarget field, not in a local, so the value stays on the
      // handler after the call.
      focusOnTarget = multiparams.get("focusOnTarget");
      // Focusing defaults to true when the parameter is missing.
      boolean focusOnTargetChecked = focusOnTarget != null && focusOnTarget[0] != null ? Boolean.parseBoolean(focusOnTarget[0]) : true;
      List<HiNode> found = new ArrayList<>();
      List<HiNode> collapseTargets = new ArrayList<>();

      if (src != null) {
         for (int i = 0; i < src.length; i++) {
            HeadwayLogger.info("Find id:" + src[i]);
            HiNode child = resolveNode(ctx, src[i]);
            if (child != null) {
               HeadwayLogger.info(" find name is " + child.getName(true));
            }
            else
               HeadwayLogger.info(" find failed for " + src[i]);
            // Nodes already found for earlier ids are dropped along with the request.
            if (child == null) {
               return new ErrorResult("No bytecode found for search item.");
            }
            // Found nodes are resolved through OriginResolver. When focusing, they also become collapse
            // targets.
            found.add(OriginResolver.findOrigin(child));
            if (focusOnTargetChecked) {
               collapseTargets.add(OriginResolver.findOrigin(child));
            }
         }
      }
      expose(ctx, multiparams, found, collapseTargets);
      // The ids registered after expose are only printed and logged; the reply does not depend on
      // them.
      Long[] ids = ctx.getCodeMap().getRegisteredIds();
      System.out.println("Focus out:" + ids.length);
      for (int i = 0; i <= ids.length - 1; i++)
         HeadwayLogger.info(" new spotlightbyid: " + ids[i]);

      return new ViewResult(toJson(ctx, params));
   }

   protected HiNode resolveNode(OpContext ctx, String src) {
      if (src == null)
         return null;
      // A null id gives null; any other text is parsed as a long, so non-numeric text throws
      // NumberFormatException.
      return ctx.getGraph().getView().getNodeFor(Long.parseLong(src), false);
   }

}
