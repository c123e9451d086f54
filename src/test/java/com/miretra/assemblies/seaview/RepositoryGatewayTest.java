package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.S101;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.ResourceLocation;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.NoSuchElementException;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository gateway on a local repository that holds a snapshot of the jdom2 jar (published
 * as the publish job does, behind the publisher's licence check): it lists the project and its
 * snapshot and loads the snapshot's primitive graph through the language pack's dicer (the Java pack's one: package);
 * its console reads the project's diagrams. The collector (behind its licence check, a session with no
 * feature as XsCheckTest's) collects the snapshot's data of the project, which has no action lists.
 */
class RepositoryGatewayTest {

  @TempDir
  File dir;

  @Test
  void listsAndLoadsThePublishedSnapshot() throws Exception {
    LanguagePack lp = LanguagePackLocator.getLanguagePack();
    File repoDir = new File(dir, "repo");
    // A new repository with an empty XS configuration.
    FileRepository repository = FileRepository.createRepository(lp, repoDir, new Element("xs-configuration"));
    // An application that is not an evaluation, with its resources on the class path root, as the
    // publish job needs.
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
    job.getPublishModel().setRepository(repository);
    // One diagram with one cell for all of org.jdom2, so the published snapshot holds exactly one
    // diagram.
    LayeringModel layers = new LayeringModel('.', false);
    layers.addDiagram().appendCell().setPatternText("org.jdom2.*");
    job.getPublishModel().setLayeringSystem(layers);
    // Publishes the diagrams too; the console's "contains 1 diagrams" depends on it.
    job.setPublishArchitecture(true);
    job.setTargetDepot("jdom2");
    job.setTargetLabel("2.0");
    job.run();

    RepositoryGateway gateway = new RepositoryGateway();
    gateway.openRepository(repoDir.toURI().toURL());
    assertArrayEquals(new String[] {"jdom2"}, gateway.listProjects());
    // A name the repository does not list throws NoSuchElementException.
    assertThrows(NoSuchElementException.class, () -> gateway.selectProject("other"));
    gateway.selectProject("jdom2");
    assertArrayEquals(new String[] {"2.0"}, gateway.listSnapshots());
    // Only the language pack's own dicer is accepted; "class" throws IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> gateway.setDicerByName("class"));
    // Nodes of the package graph; more than 5 is a loose bound for jdom2.
    int packages = gateway.createBenchmark().getNodes().size();
    assertTrue(packages > 5, "the package graph of jdom2: " + packages);

    // the console reads the published (deflated) diagrams file
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Standard output is swapped for a buffer and restored in finally, so a failure does not leave
    // later output captured.
    System.setOut(new PrintStream(out, true));
    try {
      // Arguments: the repository's URI, then the project's name.
      RepositoryGateway.main(new String[] {repoDir.toURI().toString(), "jdom2"});
    } finally {
      System.setOut(stdout);
    }
    assertTrue(out.toString().contains("contains 1 diagrams"), out.toString());

    // the collector of a depot with no action lists: its data without an error
    S101Collector collector = new S101Collector((ClientLanguagePack) lp, new ArgList(new String[] {"-repository=" + repoDir, "-depot=jdom2"})) {
      // No feature name: the session without a feature.
      @Override protected String getFeatureName() { return null; } };
    PrintStream stderr = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    try {
      assertTrue(collector.collectData().getChild("hiview") != null);
    } finally {
      System.setErr(stderr);
    }
    // Collecting a depot with no action lists writes nothing to standard error.
    assertEquals("", err.toString());
  }
}
