package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.S101;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.ResourceLocation;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The page runner on a repository that the publish job makes: a project with two snapshots (the
 * older jdom jar, then the jdom2 jar) published with a layering diagram. The runner's pages list
 * the snapshots (the architecture trend each once), the packages that changed against the
 * baseline, the matrix of a view node, the published violations, also as the html page of the
 * shipped stylesheets, the projects' XS and violation figures, and the diagram's PNG.
 */
class S101PageRunnerTest {

  @TempDir
  File dir;

  /**
   * One request's response as text; the runner writes its bytes into the stream, read back as
   * UTF-8.
   */
  private static String page(S101PageRunner runner, String request) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    runner.service(request, out);
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  @Test
  void rendersThePagesOfAPublishedProject() throws Exception {
    LanguagePack lp = LanguagePackLocator.getLanguagePack();
    File repoDir = new File(dir, "repo");
    FileRepository.createRepository(lp, repoDir, new Element("xs-configuration"));
    ApplicationBase app = new ApplicationBase() {
      { addResourceLocation(ResourceLocation.classPath("/"), false); setApplicationInfo(new ApplicationInfo("Publish", "Publish", S101.VERSION, null), false); }
      public boolean isEvaluation() { return false; }
      public String getLicenseFolderName() { return "license-dir"; }
      public String getOptionsFilename() { return "publish.ini"; }
      public String getLogFilename() { return "publish.log"; } };
    // the output classes above the others: the core's use of them is a violation
    LayeringModel layers = new LayeringModel('.', false);
    Diagram diagram = layers.addDiagram();
    diagram.setName("layers");
    // The first cell is the upper layer.
    diagram.appendCell().setPatternText("*.output.*");
    diagram.appendCell().setPatternText("org.jdom2.*");
    // The older jdom jar first, then jdom2, so 2.0 is the newer snapshot.
    Class<?>[] jars = {org.jdom.Element.class, Element.class};
    for (int i = 0; i < jars.length; i++) {
      PublishJob job = new PublishJob(app);
      job.getPublishModel().setLangpack(lp);
      job.getPublishModel().setProvider(lp.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes="
          + new File(jars[i].getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()})));
      // A new FileRepository on the same directory per job, so the second snapshot joins the
      // first's depot.
      job.getPublishModel().setRepository(new FileRepository(lp, repoDir));
      job.getPublishModel().setLayeringSystem(layers);
      job.setPublishArchitecture(true);
      job.setTargetDepot("jdom");
      // Labels from the index: 1.0 for jdom, 2.0 for jdom2.
      job.setTargetLabel((i + 1) + ".0");
      job.run();
    }
    // the page stylesheets that the main code ships
    S101PageRunner runner = new S101PageRunner(new ArgList(new String[] {"001_com/src/main/webapp/WEB-INF", repoDir.getPath()}));

    String feed = page(runner, "feed.xml");
    assertTrue(feed.contains("label=\"1.0\"") && feed.contains("label=\"2.0\""), feed);
    // the architecture trend lists each snapshot once, newest first
    String trend = page(runner, "jdom/archt.xml");
    // Splitting two snapshot elements on "<snapshot " gives 3 pieces; a snapshot listed twice
    // would give 4.
    assertTrue(trend.split("<snapshot ").length == 3 && trend.indexOf("label=\"2.0\"") < trend.indexOf("label=\"1.0\"")
        && trend.contains("<architecture num-diagrams=\"1\""), trend);
    // 2.0's baseline is the next snapshot, the older 1.0 (published within the same minute)
    String diffs = page(runner, "jdom/2.0/fdiffs.xml");
    assertTrue(diffs.contains("baseline=\"1.0\""), diffs);
    // The jars' packages differ by name, so against 1.0 org.jdom2 is added and org.jdom removed.
    assertTrue(diffs.contains("<node name=\"org.jdom2\" status=\"added\"") && diffs.contains("<node name=\"org.jdom\" status=\"removed\""), diffs);
    String matrix = page(runner, "jdom/2.0/matrix.xml");
    assertTrue(matrix.contains("<matrix rows=\"") && matrix.contains("<cell index=\"1\""), matrix);
    // the snapshot's published violations (violations.xml, as check-architecture counts them)
    String arch = page(runner, "jdom/2.0/arch.xml");
    // num-violations starting with 1-9: at least one violation, with no leading zero.
    assertTrue(arch.matches("(?s).*num-diagrams=\"1\" generated=\"statically\".*<diagram name=\"layers\" num-violations=\"[1-9].*"), arch);
    // the repository page's XS and violation figures, from the published summary
    String repos = page(runner, "smartRepository.xml");
    assertTrue(repos.matches("(?s).*<project name=\"jdom\" .* xs=\"[0-9.]+\" violations=\"[0-9]+\".*"), repos);
    String html = page(runner, "jdom/2.0/arch.html");
    assertTrue(html.contains("<h1>Architecture</h1>") && html.matches("(?s).*Diagram layers: [1-9][0-9]* violations.*"), html);
    // the runner's diagram request: the PNG on standard output as it is (the log's lines kept off it)
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Ds101-append-console-to-log=false", "-cp",
        System.getProperty("java.class.path"), S101PageRunner.class.getName(), "001_com/src/main/webapp/WEB-INF", repoDir.getPath(), "jdom/2.0/arch.dgm")
        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    // Reads until the process closes its standard output.
    byte[] out = p.getInputStream().readAllBytes();
    // ISO-8859-1 maps each byte to one char, so the index of the PNG signature is its byte offset;
    // bytes before it are skipped.
    int png = new String(out, StandardCharsets.ISO_8859_1).indexOf("\u0089PNG");
    // ImageIO.read returns null when no reader can decode the bytes.
    assertTrue(png >= 0 && ImageIO.read(new ByteArrayInputStream(out, png, out.length - png)) != null, new String(out, StandardCharsets.ISO_8859_1));
  }
}
