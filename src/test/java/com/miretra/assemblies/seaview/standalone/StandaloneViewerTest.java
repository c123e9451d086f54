package com.miretra.assemblies.seaview.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.remote.BuildClient;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.LanguagePackLocator;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standalone viewer's build as StandaloneViewerFrame runs it: the language pack's helper
 * writes the project file of the data folder, BuildClient posts it to the core server's
 * controller and polls the build; the server also serves the structure map page.
 */
class StandaloneViewerTest {

  @Test
  void buildsTheDataFolderOnTheCoreServer(@TempDir Path data) throws Exception {
    int port;
    // Port 0 picks a free port. The socket is closed again so the server can bind that port.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    S101Server server = new S101Server(port, "target");
    try {
      BuildClient client = new BuildClient("http://localhost:" + server.getPort());
      // Before any build, the lsm request answers that a project must be built first.
      assertTrue(client.post("lsm", null, false).contains("build a project first"));

      ClientHelper helper = LanguagePackLocator.getLanguagePack().createHelper(new String[] {data.toString()});
      BuildResult result = client.runBuild(helper, "full", true, true);
      // The project file written by the helper names the data folder.
      assertTrue(Files.readString(Path.of(helper.getProjectFilePath())).contains(data.toString()));
      // no controller licence here: the build ends at once, and its poll answers the licence reason
      assertTrue(result.isComplete());
      // Polling the finished build gives the same error the build ended with.
      assertEquals(result.getError(), client.fetchBuild(result.getBid()).getError());

      try (InputStream page = new URL("http://localhost:" + port + "/d3-lsm-view/").openStream()) {
        assertTrue(new String(page.readAllBytes()).contains("/controller/lsm"));
      }
    } finally {
      // Shut down in finally so the port is released even when an assertion fails.
      server.server.shutdown();
    }
  }
}
