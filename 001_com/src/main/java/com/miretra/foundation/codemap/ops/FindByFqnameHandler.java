/*
 * Handles the "find-by-fqname" command. It parses the sourceName parameter as a JSON node and
 * looks up the view node named by its pattern, split with the view's separator. If one is found, a
 * show-node action is applied to the code map grid. Whether or not a node is found, the reply is
 * the whole map as JSON.
 */
package com.miretra.foundation.codemap.ops;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.foundation.hiView.json2.NodeJson;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.codemap.actions.ShowNodeAction;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Find handler that finds via fqnames/realnames.
 * In principle, this should no longer be used.
 */
@Deprecated
public class FindByFqnameHandler extends OpHandler {
   public static String COMMAND = "find-by-fqname";

   @Override
   public boolean handles(String command) {
      return COMMAND.equals(command);
   }

   @Override
   public OpResult perform(Map<String, String> params, Map<String, String[]> multiparams, OpContext ctx) {
      HeadwayLogger.info("find by fqname invoked.");
      String[] src = multiparams.get("sourceName");
      HeadwayLogger.info("find by fqname invoked with: " + (src != null ? src[0] : null));
      if (src != null) {
         String[] in = multiparams.get("expandTarget");
         String[] out = multiparams.get("expandPartitions");
         List<HiNode> found = new ArrayList<>();
         GsonBuilder gsonBuilder = new GsonBuilder();
         Gson gson = gsonBuilder.create();
         // Only the first sourceName value is parsed, and only the pattern of the resulting
         // NodeJson is used.
         NodeJson node = gson.fromJson(src[0], NodeJson.class);
         HiNode child = ctx.getGraph().getView().findNodeByName(node.getPattern(), ctx.getGraph().getView().provider.separator());
         if (child != null) {
            HeadwayLogger.info("Find: Finding real name of: " + node.getPattern() + ":::: " + child.getName(true));
            found.add(child);
            // expandPartitions and expandTarget default to false when absent. Boolean.parseBoolean
            // also gives false for any text other than "true", in any case.
            ctx.applyLayering(new ShowNodeAction(child, ctx.getCodeMap().getGrid(), (out != null && out[0] != null ? Boolean.parseBoolean(out[0]) : false), (in != null && in[0] != null ? Boolean.parseBoolean(in[0]) : false), ctx.getCodeMap().layering, true));
         }
         else {
            HeadwayLogger.info("Node not found for realname: " + src[0]);
         }
      }
      return new ViewResult(toJson(ctx, params));
   }
}
