/*
 * Creates a repository and a jdom2 project with a two-cell layered diagram, loads the model, and
 * runs PublishTask for label "1.0" into depot "jdom". The test then reopens the repository from
 * disk and checks that the snapshot carries the label and that its violations.xml holds the
 * diagram's violations.
 */
package com.miretra.assemblies.server.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.assemblies.seaview.java.JavaAssemblySettings;
import com.miretra.foundation.layering.Diagram;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The task the core server's publish runs once its caller has checked the licence (the task itself
 * only warns on a missing feature): the snapshot it writes holds the architecture data of the
 * model holder's layered diagram, which the repository's architecture page reads.
 */
class PublishTaskTest {

  @TempDir
  Path dir;

  @Test
  void theSnapshotHoldsTheViolationsOfTheProjectsDiagram() throws Exception {
    ClientLanguagePack lp = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();
    // Detached so that the xs-configuration element has no parent and can be handed to the new
    // repository.
    Element xs = new SAXBuilder().build(getClass().getResource("/conf/xs.xml")).getRootElement()
        .getChild("xs-configurations").getChild("xs-configuration").detach();
    FileRepository repo = FileRepository.createRepository(lp, dir.resolve("repo").toFile(), xs);

    // The jdom2 jar is found through Element's code source on the test classpath.
    String jar = new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    JavaAssemblySettings settings = new JavaAssemblySettings((JLanguagePack) lp);
    settings.setProjectClasspath(ClassCollection.fromString(jar, null));
    LocalProject project = new LocalProject(lp, dir.resolve("jdom.java.hsp").toFile(), settings);
    // A diagram of two cells, output subpackages first and then all of org.jdom2, so uses from
    // org.jdom2 into output yield violations.
    Diagram layers = settings.getLayeringSystem().addDiagram();
    layers.setName("layers");
    layers.appendCell().setPatternText("*.output.*");
    layers.appendCell().setPatternText("org.jdom2.*");
    new LoadModelTask(project).run();

    // All the work happens in the constructor, since the object is not kept and no method is
    // called on it.
    new PublishTask(lp, new ArgList(new String[0]), project, repo, "jdom", "1.0", "controller");

    // Reopened from disk, so the assertions see what the task wrote rather than state in memory.
    repo = new FileRepository(lp, dir.resolve("repo").toFile());
    assertEquals("1.0", repo.findDepotByName("jdom").getLatestSnapshot().getLabel());
    String violations = Files.readString(new File(repo.getSnapshotDirectory(repo.findDepotByName("jdom").getLatestSnapshot()), "violations.xml").toPath());
    // One diagram was added, so the count is 1.
    assertTrue(violations.contains("<architecture num-diagrams=\"1\">"), violations);
    assertTrue(violations.contains("<violated-rule source_disp=\"org.jdom2."), violations);
  }
}
