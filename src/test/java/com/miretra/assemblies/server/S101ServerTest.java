package com.miretra.assemblies.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.brands.Branding;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository server: its contexts come from conf/wrapper.conf, and a request that no context
 * takes is sent on to the first context's tracker.
 */
class S101ServerTest {

  @TempDir
  Path home;

  private void configure(String contexts) throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    String abbrev = Branding.getBrand().getAbbrevName();
    Files.createDirectories(home.resolve("conf"));
    Files.createDirectories(home.resolve("webapp"));
    Files.createDirectories(home.resolve("repo"));
    Files.writeString(home.resolve("repo/repository.xml"), "<repository/>");
    Files.writeString(home.resolve("conf/wrapper.conf"), abbrev + ".port=" + port + "\n" + abbrev + ".host=localhost\n"
        + contexts.replace("@", abbrev + ".context.").replace("REPO", home.resolve("repo").toString().replace("\\", "/")));
  }

  @Test
  void redirectsAnUnhandledRequestToTheFirstContext() throws Exception {
    configure("@alias=proj\n@repository=REPO\n@language-pack=java\n");
    S101Server server = new S101Server(home.toFile(), null);
    assertEquals(1, server.getNumContexts());
    server.start();
    String port = Files.readString(home.resolve("conf/wrapper.conf")).split("port=")[1].split("\n")[0];
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/elsewhere").openConnection();
    c.setInstanceFollowRedirects(false);
    assertEquals(302, c.getResponseCode());
    assertTrue(c.getHeaderField("Location").endsWith("proj/tracker/home.html"), c.getHeaderField("Location"));
  }

  @Test
  void twoContextsUnderOneAliasAreRefused() throws Exception {
    configure("@alias=proj\n@repository=REPO\n@language-pack=java\n"
        + "@2.alias=proj\n@2.repository=REPO\n@2.language-pack=java\n");
    assertThrows(IllegalStateException.class, () -> new S101Server(home.toFile(), null));
  }
}
