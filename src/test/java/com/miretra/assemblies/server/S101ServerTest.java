package com.miretra.assemblies.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.pages.publish.ArchiveWriter;
import com.miretra.seaview.pages.publish.PublishJob;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClients;
import org.jdom2.Element;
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
  void redirectsAnUnhandledRequestAndServesTheUploadsOfEachContext() throws Exception {
    configure("@alias=proj\n@repository=REPO\n@language-pack=" + LanguagePackLocator.getLanguagePack().getClass().getName() + "\n");
    Files.delete(home.resolve("repo/repository.xml"));
    FileRepository.createRepository(LanguagePackLocator.getLanguagePack(), home.resolve("repo").toFile(), new Element("xs-configuration"));
    S101Server server = new S101Server(home.toFile(), null);
    assertEquals(1, server.getNumContexts());
    server.start();
    String url = "http://localhost:" + Files.readString(home.resolve("conf/wrapper.conf")).split("port=")[1].split("\n")[0];
    HttpURLConnection c = (HttpURLConnection) new URL(url + "/elsewhere").openConnection();
    c.setInstanceFollowRedirects(false);
    assertEquals(302, c.getResponseCode());
    assertTrue(c.getHeaderField("Location").endsWith("proj/tracker/home.html"), c.getHeaderField("Location"));
    // a request two segments deep is sent to the context at the root, not below its own folder
    c = (HttpURLConnection) new URL(url + "/some/where").openConnection();
    c.setInstanceFollowRedirects(false);
    assertEquals("/proj/tracker/home.html", new URL(new URL(url + "/some/where"), c.getHeaderField("Location")).getPath());

    // an upload as the remote publisher posts it lands in the repository, and the data servlet serves it
    HttpPost post = new HttpPost(url + "/proj/upload");
    // two snapshots within a minute: the later is the latest; each records the model size posted
    for (String label : new String[] {"1.0", "1.1"}) {
      post.setEntity(MultipartEntityBuilder.create().addTextBody(PublishJob.REMOTE_PUBLISH_PART, PublishJob.OK_FLAG)
          .addTextBody(PublishJob.DEPOT_PARAM, "demo").addTextBody(PublishJob.LABEL_PARAM, label).addTextBody(PublishJob.COMMENT_PARAM, "first")
          .addTextBody(PublishJob.PUBLISH_SNAPSHOT_PARAM, "true").addTextBody(PublishJob.PUBLISH_ARCHITECTURE_PARAM, "false")
          .addTextBody(PublishJob.COLLAB_GRAPH_SIZE_PARAM, "7")
          .addBinaryBody("file", "<hiview/>".getBytes(), ContentType.TEXT_XML, "summary.hsx" + ArchiveWriter.tempMarker + "1.tmp").build());
      assertEquals(200, HttpClients.createDefault().execute(post).getStatusLine().getStatusCode());
    }
    String repository = new String(new URL(url + "/proj/data/").openStream().readAllBytes());
    assertTrue(repository.contains("label=\"1.0\"") && repository.contains("comment=\"first\"") && repository.contains("size=\"7\""), repository);
    assertEquals("1.1", new FileRepository(LanguagePackLocator.getLanguagePack(), home.resolve("repo").toFile()).findDepotByName("demo").getLatestSnapshot().getLabel());
    assertEquals("<hiview/>", new String(new URL(url + "/proj/data/demo/1_0/summary.hsx").openStream().readAllBytes()));
    // a post without the publisher's check field is refused with the servlet's status
    post.setEntity(MultipartEntityBuilder.create().addTextBody(PublishJob.DEPOT_PARAM, "demo").build());
    assertEquals(417, HttpClients.createDefault().execute(post).getStatusLine().getStatusCode());
  }

  @Test
  void anUploadWithoutThePublishKeyIsRefusedBeforeItsBodyIsRead() throws Exception {
    configure("@alias=proj\n@repository=REPO\n@language-pack=" + LanguagePackLocator.getLanguagePack().getClass().getName() + "\n@publish-key=secret\n");
    // the older server serves the same upload servlet; this one runs once a JVM and the case above starts it
    new com.miretra.assemblies.seaview.S101Server(home.toFile(), null).start();
    String url = "http://localhost:" + Files.readString(home.resolve("conf/wrapper.conf")).split("port=")[1].split("\n")[0];
    // the body lacks the publisher's check field, which only a parse of it would find
    HttpPost post = new HttpPost(url + "/proj/upload");
    post.setEntity(MultipartEntityBuilder.create().addTextBody(PublishJob.DEPOT_PARAM, "demo").build());
    assertEquals(401, HttpClients.createDefault().execute(post).getStatusLine().getStatusCode());
    post = new HttpPost(url + "/proj/upload?" + PublishJob.KEY_QUERY_PARAM + "=secret");
    post.setEntity(MultipartEntityBuilder.create().addTextBody(PublishJob.DEPOT_PARAM, "demo").build());
    assertEquals(417, HttpClients.createDefault().execute(post).getStatusLine().getStatusCode());
  }

  @Test
  void twoContextsUnderOneAliasAreRefused() throws Exception {
    configure("@alias=proj\n@repository=REPO\n@language-pack=java\n"
        + "@2.alias=proj\n@2.repository=REPO\n@2.language-pack=java\n");
    assertThrows(IllegalStateException.class, () -> new S101Server(home.toFile(), null));
  }
}
