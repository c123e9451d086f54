/*
 * Builds, before each test, a file repository and a Java project over the jdom2 jar, with a
 * two-cell layered diagram and an action list that wraps org.jdom2.Element into a new folder, then
 * saves the project file. Each test writes a headless pipe config naming that project file, the
 * repository and the "jdom" project, runs its first operation through run, and reads the files the
 * operation writes. Tests that need a baseline publish snapshot "1.0" first. The codemap field is
 * shared with the last test, which reads member names from it directly.
 */
package com.miretra.assemblies.seaview.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.assemblies.seaview.java.JavaAssemblySettings;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.nodes.MemberNode;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The headless operations on the jdom2 jar, run from configs in the build-helper wizard's form
 * (local-project names the project file, project the repository project), behind the licence and
 * feature checks as XsCheckTest is: the project file holds a layered diagram and an action list
 * (a class wrapped into a new folder on the codemap), as the desktop saves them.
 */
class HeadlessOperationsTest {

  /**
   * JUnit makes a fresh folder for each test, so the repository, project file and outputs never
   * carry over from one test to the next.
   */
  @TempDir
  Path dir;

  /**
   * The restructured view built in setup, kept so a test can inspect its nodes after setup ends.
   */
  HierarchyModel codemap;

  @BeforeEach
  void projectAndRepository() throws Exception {
    LanguagePack lp = LanguagePackLocator.getLanguagePack();
    // The first xs-configuration of the bundled conf/xs.xml is detached so that it has no parent
    // and can be handed to the new repository.
    Element xs = new SAXBuilder().build(getClass().getResource("/conf/xs.xml")).getRootElement()
        .getChild("xs-configurations").getChild("xs-configuration").detach();
    FileRepository.createRepository(lp, dir.resolve("repo").toFile(), xs);

    // Finds the jdom2 jar on the test classpath through the code source of Element, so the project
    // analyses a real library.
    String jar = new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    JavaAssemblySettings settings = new JavaAssemblySettings((JLanguagePack) lp);
    settings.setProjectClasspath(ClassCollection.fromString(jar, null));
    LocalProject project = new LocalProject(lp, dir.resolve("jdom.java.hsp").toFile(), settings);
    // The architecture report test expects a violation where a class of org.jdom2 uses one of
    // org.jdom2.output, the cell listed first.
    Diagram layers = settings.getLayeringSystem().addDiagram();
    layers.setName("layers");
    layers.appendCell().setPatternText("*.output.*");
    layers.appendCell().setPatternText("org.jdom2.*");

    // The model is loaded before the view is built, because createView takes the loaded
    // XBaseModel.
    XBaseModel xb = (XBaseModel) new LoadModelTask(project).run();
    codemap = RestructureViews.createView(xb, lp.getCurrentView(), settings);
    // Keeps the last node whose full name is org.jdom2.Element; if none matches, element stays
    // null and element.getDisplayParent() below throws a NullPointerException.
    HiNode element = null;
    for (Object n : codemap.getNodeList())
      if ("org.jdom2.Element".equals(((HiNode) n).getName(true)))
        element = (HiNode) n;
    // The first set takes the wrap into a folder named "wrapped" under Element's display parent
    // and is applied; addNewSet then adds a second set with no action, so compare-sandboxes has
    // two lists to diff.
    RestructureSetList lists = settings.getRestructureSystem();
    RestructuringPlan wrap = lists.getSet(0);
    wrap.addAction(codemap, RSOpFactory.createWrap(Collections.singletonList(element), element.getDisplayParent(), "wrapped"), null);
    lists.applyActive(wrap, true);
    lists.addNewSet();
    // Saved last, so jdom.java.hsp holds the diagram and both action lists that the headless
    // operations read back.
    project.saveProjectFile();
  }

  /** Runs the first operation of a config whose operations and global arguments are given. */
  private HeadlessOperation run(String operations, String arguments) throws Exception {
    // The config is rewritten on each call, so every run sees only its own operations; outputs
    // named const(THIS_FILE)/... land in dir, the folder of this file.
    Path pipe = dir.resolve("pipe.xml");
    Files.writeString(pipe, "<headless version=\"1.0\"><operations>" + operations + "</operations><arguments>"
        + "<argument name=\"local-project\" value=\"const(THIS_FILE)/jdom.java.hsp\"/>"
        + "<argument name=\"repository\" value=\"" + dir.resolve("repo") + "\"/>"
        + "<argument name=\"project\" value=\"jdom\"/>" + arguments + "</arguments></headless>");
    HeadlessConfig config = new HeadlessConfig(pipe.toString());
    // Only operation 0 is run, so any further operations in the string are ignored.
    HeadlessOperation op = config.getOperations().get(0);
    // The session from XsCheckTest reports no feature name.
    OperationContext context = new OperationContext(new XsCheckTest.Session(), config.file);
    // Reports are executed and then published; any other operation is cast to a checker, so a type
    // that is neither fails with a ClassCastException.
    if (op instanceof ReportBase) {
      ((ReportBase) op).execute(context);
      ((ReportBase) op).publish(context);
    } else
      ((HeadlessChecker) op).check(context);
    return op;
  }

  private void publish() throws Exception {
    // Publishes snapshot "1.0" with action lists and diagrams; tests that pass a baseline call
    // this first, because the baseline label must already exist in the repository.
    run("<operation type=\"publish\"><argument name=\"label\" value=\"1.0\"/><argument name=\"actions\" value=\"true\"/>"
        + "<argument name=\"diagrams\" value=\"true\"/></operation>", "");
  }

  @Test
  void publishReadsTheProjectFileOfTheWizardsConfig() throws Exception {
    publish();
    // A new FileRepository over the same folder reads what publish wrote to disk.
    FileRepository repo = new FileRepository(LanguagePackLocator.getLanguagePack(), dir.resolve("repo").toFile());
    assertEquals("1.0", repo.findDepotByName("jdom").getLatestSnapshot().getLabel());
    assertNotNull(repo.findDepotByName("jdom").getActionsAsElement(), "the action lists are published");
    // the architecture data that the repository's architecture page reads
    String violations = Files.readString(new File(repo.getSnapshotDirectory(repo.findDepotByName("jdom").getLatestSnapshot()), "violations.xml").toPath());
    assertTrue(violations.contains("<violated-rule source_disp=\"org.jdom2."), violations);
  }

  @Test
  void xsCheckAgainstABaselineOfTheSameCodeFindsNoOffender() throws Exception {
    publish();
    // The baseline is a snapshot of the same code, so Element's XS matches on both sides and is
    // reported as unchanged, not as new as in XsCheckTest.
    run("<operation type=\"check-xs\"><argument name=\"output-file\" value=\"const(THIS_FILE)/xs.xml\"/></operation>",
        "<argument name=\"baseline\" value=\"1.0\"/>");
    String xs = Files.readString(dir.resolve("xs.xml"));
    // The parse fails the test if the written report is not well-formed XML.
    new SAXBuilder().build(dir.resolve("xs.xml").toFile());
    assertTrue(xs.contains("<unchanged-offender type=\"class\" name=\"org.jdom2.Element\""), xs);
    assertTrue(!xs.contains("new-offender") && !xs.contains("increased-offender"), xs);
  }

  @Test
  void theActionListsApplyToTheCodemapAndTheSandboxesDiffer() throws Exception {
    publish();
    run("<operation type=\"check-actions\"><argument name=\"output-dir\" value=\"" + dir + "\"/></operation>", "");
    assertTrue(Files.readString(dir.resolve("actions.xml")).contains("last-applied=\"true\""), "the wrap is applied");
    // The saved project file names the wrapped class by its fully qualified name and its type.
    String saved = Files.readString(dir.resolve("jdom.java.hsp"));
    assertTrue(saved.contains("<source-fqn fqn=\"org.jdom2.Element\" type=\"class\">"), saved);

    run("<operation type=\"compare-sandboxes\"><argument name=\"sandbox1\" value=\"Action list 1\"/>"
        + "<argument name=\"sandbox2\" value=\"Action list 2\"/><argument name=\"output-file\" value=\"" + dir.resolve("sb.xml")
        + "\"/></operation>", "");
    String diff = Files.readString(dir.resolve("sb.xml"));
    // the wrapped class moved: it leaves the one sandbox's place and comes to the other's
    String deleted = diff.substring(diff.indexOf("<deleted>"), diff.indexOf("<added"));
    assertTrue(deleted.contains("<node key=\"org.jdom2.wrapped\" type=\"folder\"/>") && deleted.contains("<node key=\"org.jdom2.Element\" type=\"class\"/>"), diff);
    // (?s) lets .* cross line breaks, so the pattern can match across the multi-line diff.
    assertTrue(diff.matches("(?s).*<added>\\s*<node key=\"org.jdom2.Element\" type=\"class\"/>.*"), diff);
  }

  @Test
  void anActionListSavedWithoutItsViewAppliesToTheCodemap() throws Exception {
    Path file = dir.resolve("jdom.java.hsp");
    // Removes every hiview attribute, giving action lists with no recorded view; the compare must
    // still find the wrapped folder.
    Files.writeString(file, Files.readString(file).replaceAll(" hiview=\"[^\"]*\"", ""));
    publish();
    run("<operation type=\"compare-sandboxes\"><argument name=\"sandbox1\" value=\"Action list 1\"/>"
        + "<argument name=\"sandbox2\" value=\"Action list 2\"/><argument name=\"output-file\" value=\"" + dir.resolve("sb.xml")
        + "\"/></operation>", "");
    String diff = Files.readString(dir.resolve("sb.xml"));
    assertTrue(diff.contains("<node key=\"org.jdom2.wrapped\" type=\"folder\"/>"), diff);
  }

  @Test
  void theCompareReportNamesTheRepositoryByItsPath() throws Exception {
    publish();
    run("<operation type=\"compare\"><argument name=\"baseline\" value=\"1.0\"/><argument name=\"output-file\" value=\""
        + dir.resolve("cmp.xml") + "\"/></operation>", "");
    String report = Files.readString(dir.resolve("cmp.xml"));
    // The repository attribute must equal the path exactly as the config passed it.
    assertTrue(report.contains(" repository=\"" + dir.resolve("repo") + "\""), report);
  }

  @Test
  void keyMeasuresAreWrittenAndCheckedAgainstTheSnapshot() throws Exception {
    publish();
    run("<operation type=\"report-key-measures\"><argument name=\"output-file\" value=\"const(THIS_FILE)/km.xml\"/></operation>", "");
    assertTrue(Files.readString(dir.resolve("km.xml")).contains("<KeyMeasureData biggestClassTangles="));

    // Without a datafile argument, check-key-measures throws this message; the second run passes
    // the km.xml just written and must not throw.
    Exception e = assertThrows(IllegalStateException.class, () -> run("<operation type=\"check-key-measures\"/>", ""));
    assertEquals("datafile is a mandatory. Please specify or ensure structure of configuration file is correct.", e.getMessage());
    run("<operation type=\"check-key-measures\"/>", "<argument name=\"datafile\" value=\"const(THIS_FILE)/km.xml\"/>");
  }

  @Test
  void theSummaryTotalsXsAndTheBiggestTangleHoldsClasses() throws Exception {
    // Runs without a publish first; the summary is named after the project, giving
    // jdom-summary.xml, and [1-9] requires a non-zero leading digit for both xs and Fat.
    run("<operation type=\"report-summary\"><argument name=\"output-dir\" value=\"" + dir + "\"/><argument name=\"xml-format\" value=\"true\"/></operation>", "");
    String summary = Files.readString(dir.resolve("jdom-summary.xml"));
    assertTrue(summary.matches("(?s).*<metrics xs=\"[1-9].*<metric name=\"Fat\" value=\"[1-9].*"), summary);
    run("<operation type=\"report-biggest-class-tangle\"><argument name=\"output-file\" value=\"const(THIS_FILE)/t.xml\"/></operation>", "");
    String tangle = Files.readString(dir.resolve("t.xml"));
    // No "(" in the report means its items are class names, not member signatures.
    assertTrue(tangle.contains("<item>org.jdom2.Element</item>") && !tangle.contains("("), tangle);
  }

  @Test
  void packageTanglesNameEachPackageByItsQualifiedName() throws Exception {
    run("<operation type=\"report-tangle-package\"><argument name=\"output-file\" value=\"const(THIS_FILE)/tp.xml\"/></operation>", "");
    String report = Files.readString(dir.resolve("tp.xml"));
    assertTrue(report.contains("<package name=\"org.jdom2\"/>") && !report.contains("jdom2.jdom2"), report);
  }

  @Test
  void theArchitectureReportListsTheViolationsAndDrawsTheDiagram() throws Exception {
    // useProjectFileDiagrams takes the "layers" diagram saved in setup, and diagram0.png is drawn
    // beside v.xml in the arch folder.
    run("<operation type=\"report-architecture\"><argument name=\"output-file\" value=\"const(THIS_FILE)/arch/v.xml\"/>"
        + "<argument name=\"useProjectFileDiagrams\" value=\"true\"/></operation>", "");
    String report = Files.readString(dir.resolve("arch/v.xml"));
    assertTrue(report.matches("(?s).*<violation from=\"org\\.jdom2\\.\\w+\" type=\"uses\" to=\"org\\.jdom2\\.output\\.\\w+\".*"), report);
    assertTrue(Files.size(dir.resolve("arch/diagram0.png")) > 0, "the diagram is drawn");
  }

  @Test
  void theReportsAndTheCodemapNameEachItemOnce() throws Exception {
    for (String op : new String[] {"report-metrics", "report-xs", "report-package-feedback-dependencies"}) {
      run("<operation type=\"" + op + "\"><argument name=\"output-file\" value=\"const(THIS_FILE)/" + op + ".xml\"/></operation>", "");
      String report = Files.readString(dir.resolve(op + ".xml"));
      // Each of the three reports must name the xpath package fully qualified, with no repeated
      // last segment.
      assertTrue(report.contains("=\"org.jdom2.xpath\"") && !report.contains("xpath.xpath"), report);
    }
    // Member path names carry the signature and, after a colon, the return type:
    // SAXBuilder.build(java.io.File) returning Document gives
    // "org.jdom2.input.SAXBuilder.build(java.io.File):org.jdom2.Document", and the dependency
    // report must use the same form followed by a tab.
    Set<String> members = new HashSet<>();
    for (Object n : codemap.getNodeList())
      if (n instanceof MemberNode)
        members.add(((HiNode) n).getPathName(true));
    assertTrue(members.contains("org.jdom2.input.SAXBuilder.build(java.io.File):org.jdom2.Document"));
    run("<operation type=\"report-dependencies\"><argument name=\"output-file\" value=\"" + dir.resolve("deps.txt") + "\"/></operation>", "");
    assertTrue(Files.readString(dir.resolve("deps.txt")).contains("org.jdom2.input.SAXBuilder.build(java.io.File):org.jdom2.Document\t"));
  }
}
