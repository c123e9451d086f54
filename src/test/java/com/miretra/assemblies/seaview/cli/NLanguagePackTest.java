/*
 * Loads the .NET language pack by class name, builds a model from the Geometry.dll test resource,
 * and checks the model's dependency edges and its default namespace view. The same project is then
 * published as snapshot 1.0 of a Geometry depot in a new file repository. The latest snapshot's
 * summary.hsx is read back through a ProjectContext. Finally, a text file with a .dll name is fed
 * to the builder and must fail with the reader's PE-header message.
 */
package com.miretra.assemblies.seaview.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.S101;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.ResourceLocation;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;

import java.io.File;
import java.nio.file.Files;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The .NET pack as S101Collector loads it: the assemblies a user names (Geometry.dll, compiled from
 * Geometry.cs beside it) become the pack's model and its namespace view; published into a
 * repository, the depot's latest snapshot that the collector reads holds that model's summary. A
 * file that is no assembly ends with the reader's message.
 */
class NLanguagePackTest {

  /**
   * Holds the repository and the fake assembly; JUnit provides a fresh folder for the test.
   */
  @TempDir
  File dir;

  /**
   * Returns the direct child whose path name equals pathName, or null; because the callers chain
   * it, a missing level shows up as a NullPointerException at the next call.
   */
  private static HiNode child(HiNode parent, String pathName) {
    for (HiNode c : parent.getChildNodes())
      if (pathName.equals(c.getPathName(false)))
        return c;
    return null;
  }

  @Test
  void theAssembliesNamedBecomeTheModelThatTheCollectorReads() throws Exception {
    // Instantiated reflectively by its name; newInstance requires an accessible no-argument
    // constructor.
    ClientLanguagePack lp = (ClientLanguagePack) Class.forName("com.miretra.assemblies.seaview.cli.NLanguagePack").newInstance();
    // Geometry.dll is resolved as a resource beside this class's package on the class path.
    File dll = new File(getClass().getResource("Geometry.dll").toURI());
    LocalProject project = lp.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-assemblyList=" + dll.getPath()}));
    XBaseModel model = project.getSettings().getBuilder().process(null, new PseudoJob("test", false, false));

    StringBuilder edges = new StringBuilder();
    // Gathers the text of each node's getEdges(0) on its own line, so the checks below search
    // plain text for "source --> target" forms.
    for (NodeIterator i = model.graph.nodeIterator(); i.hasNext();) {
      Node n = i.next();
      edges.append(n.getEdges(0)).append('\n');
    }
    assertTrue(edges.toString().contains("Geometry.Shapes.Circle --> Geometry.Shapes.Shape"), "a class extends its base");
    // A method node is named with its parameter and return types, and a nested class is written
    // with a slash after its outer class.
    assertTrue(edges.toString().contains("Geometry.Render.Canvas::Draw(Geometry.Shapes.Shape,Geometry.Shapes.Shape/Label):void --> Geometry.Shapes.Shape/Label"),
        "a method depends on its parameter types");

    HierarchyModel view = lp.getDefaultView().createModel(model, new PseudoJob("test", false, false), (ModelSettings) project.getSettings());
    HiNode shapes = child(child(view.getRoot(), "Geometry"), "Geometry.Shapes");
    // Label is found under Shape below, so it is not one of the three children counted directly
    // under the namespace.
    assertEquals(3, shapes.getChildCount(), "a namespace holds its classes");
    assertEquals("class", child(child(shapes, "Geometry.Shapes.Shape"), "Geometry.Shapes.Shape/Label").getTypeName(),
        "a nested class stands under its class");

    // published as the publisher does, then read as S101Collector sets up its exporter
    ApplicationBase app = new ApplicationBase() {
      { addResourceLocation(ResourceLocation.classPath("/"), false); setApplicationInfo(new ApplicationInfo("Publish", "Publish", S101.VERSION, null), false); }
      public boolean isEvaluation() { return false; }
      public String getLicenseFolderName() { return "license-dir"; }
      public String getOptionsFilename() { return "publish.ini"; }
      public String getLogFilename() { return "publish.log"; } };
    PublishJob job = new PublishJob(app);
    job.getPublishModel().setLangpack(lp);
    job.getPublishModel().setProvider(project);
    job.getPublishModel().setRepository(FileRepository.createRepository(lp, new File(dir, "repo"), new Element("xs-configuration")));
    job.setTargetDepot("Geometry");
    job.setTargetLabel("1.0");
    job.run();
    // Only the depot and snapshot setters below are used here; the data element and System.out are
    // what the constructor takes.
    ProjectContext exporter = new ProjectContext(new Element("data"), System.out);
    FileRepository rep = new FileRepository(lp, new File(dir, "repo"));
    exporter.setDepot(rep.findDepotByName("Geometry"));
    // After one publish, the latest snapshot is the 1.0 just written.
    exporter.setSnapshot(rep.findDepotByName("Geometry").getLatestSnapshot());
    // The summary.hsx entry is parsed and serialised to a string so the check can search it as
    // text.
    String summary = XmlUtils.toXmlString(exporter.getSnapshot(true).getEntry("summary.hsx").readDocument().getRootElement());
    assertTrue(summary.contains("fqname=\"Geometry.Render.Canvas\""), summary);

    File notAnAssembly = new File(dir, "notes.dll");
    // Ten bytes of plain text, which carry no PE header.
    Files.write(notAnAssembly.toPath(), "plain text".getBytes());
    // Both loading and building run inside the lambda, so the failure may come from either step;
    // only the ending of the message is checked.
    Exception e = assertThrows(Exception.class, () -> lp.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-assemblyList=" + notAnAssembly.getPath()}))
        .getSettings().getBuilder().process(null, new PseudoJob("test", false, false)));
    assertTrue(e.getMessage().endsWith("is not a .NET assembly (no PE header)"), e.getMessage());
  }
}
