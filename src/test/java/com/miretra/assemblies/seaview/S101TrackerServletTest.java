/*
 * Publishes one snapshot of the jdom2 jar into a new file repository, then starts the repository
 * web server on a free port from a wrapper.conf written into a temporary home. It then fetches two
 * tracker pages over HTTP. The configuration maps the alias proj to the repository, so both
 * requests go under /proj/tracker/. The matrix page must come back framed with the servlet path
 * and the snapshot label. The second request names a project the repository does not hold and must
 * return the error page.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.S101;
import com.miretra.assemblies.server.S101Server;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.ResourceLocation;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository web server's tracker pages (`/<alias>/tracker/*`) on a repository that holds a
 * snapshot the publish job made: the page is collected through the page engine and framed with the
 * request's paths; a project the repository does not hold gives the servlet's error page.
 */
class S101TrackerServletTest {

  /**
   * Serves as the server's home: the repository, conf and webapp folders all go under it, so each
   * run starts empty.
   */
  @TempDir
  Path home;

  @Test
  void servesThePagesOfTheRepository() throws Exception {
    LanguagePack lp = LanguagePackLocator.getLanguagePack();
    File repo = home.resolve("repo").toFile();
    FileRepository.createRepository(lp, repo, new Element("xs-configuration"));
    // A minimal application for the publish job: class-path resources, no evaluation mode, and
    // fixed names for the licence folder, options file and log.
    ApplicationBase app = new ApplicationBase() {
      { addResourceLocation(ResourceLocation.classPath("/"), false); setApplicationInfo(new ApplicationInfo("Publish", "Publish", S101.VERSION, null), false); }
      public boolean isEvaluation() { return false; }
      public String getLicenseFolderName() { return "license-dir"; }
      public String getOptionsFilename() { return "publish.ini"; }
      public String getLogFilename() { return "publish.log"; } };
    PublishJob job = new PublishJob(app);
    job.getPublishModel().setLangpack(lp);
    job.getPublishModel().setProvider(lp.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes="
        + new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()})));
    job.getPublishModel().setRepository(new FileRepository(lp, repo));
    // Depot jdom2 and label 2.0 are the path segments that the matrix request names later.
    job.setTargetDepot("jdom2");
    job.setTargetLabel("2.0");
    job.run();

    int port;
    // Binds port 0 only to learn a free port number, then closes the socket before the server is
    // configured with that number.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // The brand's short name prefixes every key written to wrapper.conf.
    String abbrev = Branding.getBrand().getAbbrevName();
    Files.createDirectories(home.resolve("conf"));
    Files.createDirectories(home.resolve("webapp/WEB-INF/pages"));
    // Backslashes become forward slashes so no Windows separator reaches the file; the language
    // pack is named by its class so the server uses the same pack that published the snapshot.
    Files.writeString(home.resolve("conf/wrapper.conf"), abbrev + ".port=" + port + "\n" + abbrev + ".host=localhost\n"
        + abbrev + ".context.alias=proj\n" + abbrev + ".context.repository=" + repo.getPath().replace("\\", "/") + "\n"
        + abbrev + ".context.language-pack=" + lp.getClass().getName() + "\n");
    new S101Server(home.toFile(), null).start();

    String url = "http://localhost:" + port + "/proj/tracker/";
    // Decoded with the platform default charset; the checks only look for ASCII text.
    String page = new String(new URL(url + "jdom2/2.0/matrix.xml").openStream().readAllBytes());
    assertTrue(page.contains("servlet-path=\"/tracker\"") && page.contains("snapshot=\"2.0\"") && page.contains("<matrix rows=\""), page);
    // openStream throws on an HTTP error status, so this read succeeding means the error is
    // reported inside a normal page body.
    String error = new String(new URL(url + "other/index.xml").openStream().readAllBytes());
    assertTrue(error.contains("<error ") && error.contains("does not contain a project called other"), error);
  }
}
