/*
 * Exports metric values for a project to an XML file. The constructor opens the output file and
 * parses the project from the spec that starts at argument 1. It builds a hierarchy with the first
 * view builder, evaluates the first metrics spec's composite metric over it, and writes one
 * element per valued container node. main prints a deprecation notice and checks the arguments;
 * usage ends with exit 1, success with 0 and a construction failure with 2.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.d.metrics.CompositeMetric;
import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.io.codec.XmlWriter;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.SourceViewerHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class S101Metrics extends LicensedSeaviewApp {
  private S101Metrics(SourceViewerHost svh, com.miretra.util.cli.CommandLineOptions clos) throws Exception {
    super(svh, clos);

    // metricsConfig is inherited; without it there is nothing to evaluate.
    if (metricsConfig == null)
      throw new IllegalStateException("Metrics configuration not available!");

    // Argument 0 is the output file. It is opened before parsing, so a bad path fails before any
    // work is done.
    File output = new File(clos.getArgument(0).value).getAbsoluteFile();
    System.out.println("Target file: " + output);
    FileOutputStream fos = new FileOutputStream(output);

    LocalProject proj = createProject(1, clos);

    // parse
    System.out.println("Parsing...");
    com.miretra.foundation.model.CodeModel model = (com.miretra.foundation.model.CodeModel) proj.new Parser().parse();

    // create hierarchy
    System.out.println("Creating hierarchy...");
    // Only the first view builder is used to turn the parsed model into the hierarchy that is
    // evaluated and written.
    Graph h = languagePack.getViewBuilders()[0]
        .build(null, model, new com.miretra.util.progress.ProgressMonitor("Creating view", false, false));

    // create metrics
    CompositeMetric cm = metricsConfig.getSpec(0).getCompositeMetric();
    // The composite is wrapped with a threshold of 0.0, and this decorator is what gets evaluated
    // on the hierarchy root.
    ThresholdMetric decorator = new ThresholdMetric(cm, 0.0);

    // Collects each distinct MetricSpec once, using equals, so a spec the composite lists twice
    // yields only one metric element per item.
    List metrics = new ArrayList();
    for (int i = 0; i < cm.getMetricCount(); i++) {
      MetricSpec m = cm.getMetric(i).getMetric();

      if (!metrics.contains(m)) {
        metrics.add(m);
      }
    }

    MetricSpec[] mh = new MetricSpec[metrics.size()];
    metrics.toArray(mh);

    // calculate metrics
    System.out.println("Calculating metrics...");
    decorator.evaluate(h.root, true, true);

    // write values to file
    System.out.println("Writing metrics values to file...");
    // The XML is written straight into the already opened stream, which is closed once the root
    // element ends.
    XmlWriter xml = new XmlWriter(fos);
    xml.startElement("metrics-values");
    xml.addAttribute("domain", Branding.getBrand().getAppName());
    xml.addAttribute("generated-at", new Date());
    writeMetrics(h.root, xml, mh);
    xml.endElement("metrics-values");

    fos.close();

    System.out.println("Finished. Bye bye");
  }

  /**
   * Depth-first export. Nodes that cannot have children are skipped with their whole subtree. For
   * other nodes, an item element opens at the first metric whose annotation has a default value
   * and closes before recursing, so items are siblings and never nest. A node with no valued
   * metric writes nothing but its children are still visited. Example: a package with two valued
   * metrics gives one item with two metric children.
   */
  private void writeMetrics(HierarchyNode model, XmlWriter xml, MetricSpec[] ms) {
    if (!model.canHaveChildren()) {
      return;
    }

    // output the metrics that have values
    boolean itemStarted = false;

    for (int i = 0; i < ms.length; i++) {
      ValuedNode vn = model.getAnnotation(ms[i]);
      if ((vn != null) && (vn.getDefaultValue() != null)) {

        if (!itemStarted) {
          itemStarted = true;

          xml.startElement("item");
          xml.addAttribute("type", model.getTypeName());
          xml.addAttribute("name", model.getPathString(true));
        }

        xml.startElement("metric");
        xml.addAttribute("name", vn.getMetric().getDisplayName());
        xml.addAttribute("value", vn.getDefaultValue().doubleValue());
        xml.endElement("metric");
      }
    }

    if (itemStarted) {
      xml.endElement("item");
    }

    // recurse into children
    NodeIterator iter = model.childIterator();
    while (iter.hasNext()) {
      writeMetrics(iter.next(), xml, ms);
    }
  }

  @Override
  protected String getVersionLabel() {
    return "Metrics export";
  }

  @Override
  protected String getProductName() {
    return null;
  }

  /**
   * The notice goes to standard error before any argument checks, so it appears even when usage is
   * printed.
   */
  public static void main(String[] args) throws Exception {
    System.err.println("########################################################");
    System.err.println();
    System.err.println("                        IMPORTANT NOTICE: ");
    System.err.println();
    System.err.println("  S101Metrics is a deprecated command in this release.");
    System.err.println("  ===================================================");
    System.err.println("  It is advisable to replace S101Metrics with the S101Headless utility to maintain compatibility with future releases.");
    System.err.println("  See associated Help documentation, for this release, for information on S101Headless usage.");
    System.err.println();
    System.err.println("  Thank you.");
    System.err.println();
    System.err.println("########################################################");
    // The language pack is created first so that its project factory can describe project specs in
    // the usage text.
    SourceViewerHost langPack = LicensedApplication.newLanguagePack();

    if (args.length < 2) {
      // printUsage exits with status 1, so none of the usage paths return.
      printUsage(langPack.getProjectFactory());
    }

    try {
      com.miretra.util.cli.CommandLineOptions clos = new com.miretra.util.cli.CommandLineOptions(args);
      com.miretra.util.cli.CommandLineOptions.Argument req = clos.getArgument(0);

      // The first argument must be a non-empty positional value, the output file, and not a named
      // option.
      if ((req.name != null) || (req.value == null) || (req.value.length() == 0)) {
        printUsage(langPack.getProjectFactory());
      }

      // The project spec must be valid starting at argument index 1.
      if (!checkProject(langPack.getProjectFactory(), 1, clos)) {
        printUsage(langPack.getProjectFactory());
      }

      try {
        new S101Metrics(langPack, clos);

        System.exit(0);
      } catch (Exception e) {
        e.printStackTrace();

        System.exit(2);
      }

    } catch (Exception e) {
      printUsage(langPack.getProjectFactory());
    }
  }

  /**
   * Prints the output-file argument and the project-spec help, then exits with status 1.
   */
  private static void printUsage(ProjectFactory pf) {
    System.err.println();
    System.err.println("Usage: java [vmargs] " + S101Metrics.class.getName()
        + " <output-file> <project-spec>");
    System.err.println();
    System.err.println("Required arguments");
    System.err.println();

    printArgument("output-file", "name of file to which to write metrics output");
    printProjectSpec(pf);
    System.exit(1);
  }
}
