/*
 * Receives JSON responses from a websocket bridge, works out what kind each one is and reacts to
 * it. The constructor registers the listener with the bridge, so creating one is enough to start
 * getting strings through dataArrived. Each string is parsed twice: once by the command factory
 * only to learn its type, then again by Gson into the concrete class. User messages and
 * build-issue counts are only logged, while a build response without an error schedules a
 * ViewUpdateTask on the Swing event thread. Any exception while handling a string is logged and
 * swallowed.
 */
package com.miretra.assemblies.seaview.standalone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.bridge.IWsListener;
import com.miretra.assemblies.server.websockets.bridge.WsClientBridge;
import com.miretra.assemblies.server.websockets.commands.BuildResponse;
import com.miretra.assemblies.server.websockets.commands.CommandFactory;
import com.miretra.assemblies.server.websockets.commands.GetBuildIssuesResponse;
import com.miretra.assemblies.server.websockets.commands.ServerResponse;
import com.miretra.assemblies.server.websockets.commands.UserMessageResponse;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;

import javax.swing.SwingUtilities;

public class ServerResponseListener implements IWsListener {

   private final WsClientBridge wsBridge;
   private Gson gson;
   
   public ServerResponseListener(WsClientBridge wsBridge) {
      this.wsBridge = wsBridge;
      this.wsBridge.addWsListener(this);
      // serializeNulls affects only output, and here Gson is only used to read responses.
      gson = new GsonBuilder().serializeNulls().create();

   }

   /**
    * Called by the bridge when a new string arrives from the websocket.
    * User messages and build issues are logged; a successful build result
    * triggers a view update.
    */
   @Override
   public void dataArrived(String json) {

      try {
         HeadwayLogger.info("Response arrived at IDE from server (truncated here): " + json.substring(0, 30)); 

         /* In order to parse out type */
         ServerResponse tResponse = CommandFactory.generateResponseFromJSON(json);

         if (tResponse instanceof UserMessageResponse) {
            UserMessageResponse userMessageResponse = gson.fromJson(json, UserMessageResponse.class);
            HeadwayLogger.info("Status from server: " + userMessageResponse.getUserMessage());

         } else if (tResponse instanceof GetBuildIssuesResponse) {
            GetBuildIssuesResponse buildIssueResponse = gson.fromJson(json,
                  GetBuildIssuesResponse.class);
            HeadwayLogger.info("BuildIssues return with this many issues: " + 
                  buildIssueResponse.getBuildIssues().getIssues().size());

         } else if (tResponse instanceof BuildResponse) {
            BuildResponse buildResponse = gson.fromJson(json, BuildResponse.class);
            
            // A response whose cmdResponseFor is null is treated as empty and skipped, not
            // reported as a build error.
            if (buildResponse != null && buildResponse.getCmdResponseFor() != null) {      
               BuildResult result = buildResponse.getBuildResult();
               if (result.getError() == null) {
                  // invokeLater moves the view update onto the Swing event thread, whichever
                  // thread delivered the string.
                  SwingUtilities.invokeLater(new ViewUpdateTask(this));

               } else {
                  HeadwayLogger.info("BuildResult error arrived at IDE from server:" + result.getError());
               }
            } else {
               HeadwayLogger.info("BuildResult response arrived at IDE from server but is null. Skipping!");
            }
         }         
      }
      catch (Exception e) {
         HeadwayLogger.info(" Command/Response exception on IDE api: " + e.getMessage());
      }      
   }

   /**
    * Binary frames are ignored; only text responses are handled.
    */
   @Override
   public void dataArrived(Byte byteData) {                
   }
}
