package com.miretra.assemblies.plugin.eclipse;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.assemblies.server.websockets.bridge.WsClientBridge;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.LanguagePackLocator;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The part of the plug-in's build that runs without the host: BuildJob hands the project file that
 * its client helper wrote to PluginStatics.sendBuild, which joins the plug-in to the core server
 * through its websocket client bridge (once, with the post-build listener that Startup made) and
 * sends the build; the server answers on that bridge, and a progress message reaches it once, as the
 * user message response the listener reads.
 */
class BuildOnCoreServerTest {

  @Test
  void theBuildGoesToTheCoreServerOverOneBridge(@TempDir Path data) throws Exception {
    // The static field is set for the test and restored in finally, so later code sees the default
    // again.
    int defaultPort = S101Server.DEFAULT_PORT;
    S101Server.DEFAULT_PORT = 19731;
    S101Server server = new S101Server(S101Server.DEFAULT_PORT, "target");
    try {
      // the listener that Startup makes; what it does with an answer needs the host's status line
      BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
      // Set before the first sendBuild, because the bridge is joined with the listener that is
      // present then.
      AsyncPostBuildListener.asyncpostbuildListener = new AsyncPostBuildListener() {
        @Override public void dataArrived(String response) { answers.add(response); }
      };
      ClientHelper client = LanguagePackLocator.getLanguagePack().createHelper(new String[] {data.toString()});
      PluginStatics.sendBuild(client, "full", false);
      // Taken after the first send, which opens the bridge; the second send must reuse it.
      WsClientBridge bridge = PluginStatics.wsClientBridge;
      PluginStatics.sendBuild(client, "full", false);
      assertSame(bridge, PluginStatics.wsClientBridge, "the open bridge is kept");
      // Two builds are sent, so two answers are expected, each within 30 seconds.
      for (int i = 0; i < 2; i++) {
        String answer = answers.poll(30, TimeUnit.SECONDS);
        // no controller licence here: the server answers each build with the licence reason
        assertTrue(answer != null && answer.matches("(?s).*\"error\": \"No license.*\"cmdResponseFor\": \"build\".*"), answer);
      }
      ResponseBroadcaster.getInstance(null).broadcastUserMessage("Sorting started.");
      String message = answers.poll(30, TimeUnit.SECONDS);
      assertTrue(message != null && message.matches("(?s).*\"userMessage\": \"Sorting started.\",\\s*\"cmdResponseFor\": \"userMessage\".*"), message);
      // One quiet second shows the message did not arrive a second time.
      assertNull(answers.poll(1, TimeUnit.SECONDS), "the message comes once");
    } finally {
      // the server first: once its last client is gone, an idle server ends the program
      server.server.shutdown();
      PluginStatics.wsClientBridge.stopClient();
      S101Server.DEFAULT_PORT = defaultPort;
    }
  }
}
