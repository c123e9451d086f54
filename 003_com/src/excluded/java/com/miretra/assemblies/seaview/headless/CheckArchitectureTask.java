/*
 * Checks the current project against the layering diagrams stored in a repository depot, without a
 * user interface. configure reads the parameters and loads the project spec into the page
 * registry, then calls loadLayering, prepareGraphs and collectViolations in that order. These
 * steps share data only through registry attributes stored under string keys, so a later step
 * finds nothing unless the earlier one stored it. When violations exist they go to the console
 * and, if an output file was opened, to that file, and the task throws S101HeadlessException so
 * the run counts as failed.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.Rule;
import com.miretra.foundation.layering.runtime.RuleEngine;
import com.miretra.foundation.xbase.Sliceable;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

public class CheckArchitectureTask extends OperationBase {

  /**
   * Built once per task, named after the task and writing to System.out. Every console line below
   * goes through its out stream, and it holds the layering model and graphs as attributes between
   * steps.
   */
  private PageRegistry pageContext = new PageRegistry(new Element(getName()), System.out);
  private Repository repository2;
  private boolean onlyNew2;
  private String depotName;
  private String outputFile2;

  /**
   * @param name
   */
  public CheckArchitectureTask(String name) {
    super(name);
  }


  @Override
  protected void reset() {
    // The runner calls reset right after configure and then requests garbage collection, so
    // dropping these references releases the loaded graphs held by this task.
    pageContext = null;
    repository2 = null;
  }


  @Override
  protected String getTitle() {
    return "Headless architecture checker";
  }


  @Override
  protected String getBuildFeature() {
    return Branding.getBrand().getBrandedFeature("build");
  }


  @Override
  protected void configure(HeadlessContext context) throws Exception {
    super.configure(context);

    this.repository2 = openRepository(context);
    // When true, a baseline graph is loaded from the depot's latest snapshot, and only
    // dependencies missing from that baseline are reported.
    this.onlyNew2 = getBooleanParam("onlyNew", false);
    this.depotName = getParamValue("project");
    // Optional; when absent, no report file is written and results go only to the console.
    this.outputFile2 = getParamValue("output-file");

    LocalProject spec = loadProjectSpec(context.getApplication().getLanguagePack());
    // The spec is required because it is set as the registry's project, which the current graph is
    // built from; the check stops here before any report file is created.
    if (spec == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");

    pageContext.setLanguagePack(context.getApplication().getLanguagePack());
    pageContext.setProject(spec);
    pageContext.setRepository(this.repository2);

    PrintWriter out = null;
    // A failure to create the report only prints a warning and leaves out null, so the check still
    // runs with console output only.
    if (outputFile2 != null)
      try {
        File f = new File(outputFile2);
        File parent = f.getParentFile();
        // getParentFile is null for a bare file name such as "report.csv", so directories are
        // created only when the path has a directory part.
        if (parent != null)
          parent.mkdirs();
        FileOutputStream fos = new FileOutputStream(f);
        out = new PrintWriter(fos);

        out.println("#########################################################");
        out.println("# " + Branding.getBrand().getAppName() + " Violations Report");
        out.println("# Depot: " + this.depotName);
        out.println("# Date: " + DateFormat.getDateInstance().format(new Date()));
        out.println("#########################################################");
      }
      catch (Exception x) {
        System.err.println("[WARNING] Violations report could not be created. Error reported: " + x.getMessage());
        out = null;
      }

    // The finally block closes the report writer on every exit, including exceptions thrown while
    // loading the layering or the graphs.
    try {
    loadLayering(this.repository2);

    prepareGraphs(this.repository2);

    List results = collectViolations();
    if (results.size() > 0) {

      ///////////////////////
      // report violations //
      ///////////////////////

      StringBuffer msg = new StringBuffer(Branding.getBrand().getAppName() + ": " + results.size());
      if (onlyNew2)
        msg.append(" *new* ");
      msg.append(" violation(s) found. ");

      pageContext.out.println("======================================================================");
      pageContext.out.println();
      pageContext.out.println(msg);
      pageContext.out.println();
      pageContext.out.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");
      pageContext.out.println();

      for (int i = 0; i < results.size(); i++) {
        Edge v = (Edge) results.get(i);
        pageContext.out.println(v.toString() + " (" + v.getWeight() + ")");
        // Each report row is source full name, dependency kind, target full name and weight, for
        // example "a.B,uses,c.D,3".
        if (out != null)
          out.println(v.endpoint((byte)0).getFullName() + "," + getDependencyKind(v) + "," + v.endpoint((byte)1).getFullName() + "," + v.getWeight());
      }

      pageContext.out.println();
      pageContext.out.println("======================================================================");

      // The writer is flushed and closed here when violations exist; otherwise it is closed when
      // the check ends.
      if (out != null) {
        out.flush();
        out.close();
      }

      // The exception propagates out of executeAllOperations, so no later operations run and main
      // exits with EXIT_FAILURE.
      throw new S101HeadlessException(msg.toString());

    }
    if (onlyNew2)
      pageContext.out.println("[INFO] No *new* violations found.");
    else
      pageContext.out.println("[INFO] No violations found.");
    }
    finally {
      if (out != null)
        out.close();
    }

  }


  /**
   * Starts from "uses" and replaces it with the kind name from the settings of the source
   * endpoint's tree owner, but only when that endpoint's element is a HierarchyNode; any exception
   * keeps "uses".
   */
  public String getDependencyKind(Edge v) {

    String kind = "uses";
    try {
      com.miretra.base.model.ModelItem da = v.endpoint((byte)0).element;
      if (da instanceof HierarchyNode) {
        Settings settings = ((HierarchyNode) da).getTree().owner.getSettings();
        kind = settings.getKindName(settings.getKind(v));
      }
    }
    catch (Exception x) {
    }

    return kind;
  }


  /**
   * Wraps each edge of the collaboration graph for the rule engine and keeps the edges that it
   * flags as violations, filtered against the baseline when one was stored.
   */
  private List collectViolations() throws Exception {

    if (pageContext == null)
      throw new IllegalStateException("Context not set!");

    List result = new ArrayList();

    LayeringModel model = (LayeringModel) pageContext.getAttribute("layering-system-calculator");

    // With no layering model, or one holding zero diagrams, the list stays empty and the caller
    // reports that no violations were found.
    if (model != null && model.getCount() > 0) {

      Graph nOdules = (Graph) pageContext.getAttribute("layering-collab-graph");
      Graph baseline = (Graph) pageContext.getAttribute("layering-baseline-graph");

      // engine that finds violations
      RuleEngine engine = new RuleEngine(model, false);

      pageContext.out.println("Checking for violations");

      for (EdgeIterator ei = nOdules.edgeIterator(); ei.hasNext();) {
        Edge e = ei.next();

        if (engine.process(new ViolationDependency(e))) {

          // only report new
          if (baseline != null) {
            boolean newDependency = false;

            // An edge counts as new when its from node is missing from the baseline, when its to
            // node is missing, or when both exist but the baseline has no edge between them. For
            // example, if a→b is flagged and the baseline holds nodes a and b with no a→b edge,
            // the edge is kept.
            Node targetInBase = baseline.findNode(e.from);
            if (targetInBase == null) {
              newDependency = true;
            }
            else {
              Node sourceInBase = baseline.findNode(e.to);
              if (sourceInBase == null || targetInBase.getEdgeTo(sourceInBase) == null) {
                newDependency = true;
              }
            }

            if (newDependency)
              result.add(e);

          }
          else {
            result.add(e);
          }
        }
      }
    }
    return result;
  }


  private void loadLayering(Repository repository) throws Exception {

    // If the depot is missing or has no diagrams, no model attribute is stored and
    // collectViolations finds nothing to check.
    Depot depot = repository.findDepot(depotName);
    if (depot != null) {
      Element layeringElement = depot.getDiagramsAsElement();
      if (layeringElement != null) {
        LayeringModel layeringRootpackage = new LayeringModel(layeringElement, true);
        pageContext.setAttribute("layering-system-calculator", layeringRootpackage);
      }
    }

  }


  private void prepareGraphs(Repository repository) throws Exception {
    Sliceable sliceable = null;
    Graph graph = null;

    Depot depot = repository.findDepot(depotName);
    if (depot != null) {

      pageContext.out.println("Loading baseline snapshot");

      Snapshot snap = depot.getLatestSnapshot();
      if (snap != null) {

        // The snapshot is loaded in lite view, and only in onlyNew mode; its graph becomes the
        // baseline that collectViolations compares against.
        if (this.onlyNew2) {

          snap.setLiteView(true);
          sliceable = (Sliceable) snap.new Loader().load();
          graph = sliceable.graph;

          pageContext.setAttribute("layering-baseline-graph", graph);
        }
      }
    }

    pageContext.out.println("Creating applied XBase");

    // The current graph is built from the registry's project whether or not the depot exists.
    ProjectModel model = pageContext.getProvider(true);

    sliceable = (Sliceable) model.new Loader().load();

    ProjectContext context = pageContext.getLangpack(true);

    pageContext.out.println("Creating collaboration graph");

    // The view is sliced with the language pack's collaboration slicer; the resulting graph is the
    // one whose edges are checked.
    graph = context.getViewFactory().createView(null, sliceable, new com.miretra.base.progress.ProgressTask("Create HiView",
        false, false)).slice(context.getCollaborationSlicer(), true);

    pageContext.setAttribute("layering-collab-graph", graph);

  }


  /**
   * Adapts a graph edge to the rule engine's dependency interface. Source and target are the
   * string forms of the edge's from and to nodes, weight is taken from the edge, and the remaining
   * methods return fixed values or do nothing.
   */
  private class ViolationDependency implements LSRDependency {

    final Edge violation;


    ViolationDependency(Edge edge) {
      violation = edge;
    }


    public Object getSource() {
      return violation.from.toString();
    }


    public String getNavigatableSourceName() {
      return violation.from.toString();
    }


    public Object getTarget() {
      return violation.to.toString();
    }


    public String getNavigatableTargetName() {
      return violation.to.toString();
    }


    public boolean isNew() {
      return false;
    }


    public Element toElement() {
      return null;
    }


    public void violates(Rule entry) {
    }


    public int getWeight() {
      return violation.getWeight();
    }


    @Override
    public String toString() {
      return violation.toString();
    }

  }

}
