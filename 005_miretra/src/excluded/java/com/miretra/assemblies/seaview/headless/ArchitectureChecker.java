/*
 * Runs a headless architecture check. execute reads the task arguments into fields, may open a
 * comma-separated violations report, and then calls loadLayeringSystem, loadGraphs and
 * findViolations in that order. These steps pass their results through the pages settings object
 * under the keys "layering-system-calculator", "layering-baseline-graph" and
 * "layering-collab-graph". The loaders must therefore finish before findViolations reads those
 * keys. Each edge of the current graph is wrapped in ViolationAdapter and checked against the
 * layering rules. Matching edges are printed and written to the report, and any violation ends the
 * task with a thrown exception.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.runtime.Dependency2;
import com.miretra.foundation.layering.runtime.Rule;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.xb.XBase;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.util.keys.Keyed;
import com.miretra.util.progress.ProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * Headless task for checking architecture. Reads the arguments onlyNew,
 * project, baseline, useBaselineTransforms, useBaselineExcludes, verbose,
 * output-file, detailed and json-output-file.
 */

public class ArchitectureChecker extends AbstractHeadlessOperation {

  public ArchitectureChecker(String commandName) {
    super(commandName);
  }

  /**
   * The field initializer runs after super(commandName), so getCommandName already returns the
   * command name used for the root element here. Console output from this object goes to standard
   * out.
   */
  private com.miretra.seaview.pages.SeaviewSettings pages =
      new com.miretra.seaview.pages.SeaviewSettings(new Element(getCommandName()),
          System.out);

  @Override
  protected void setup() {
    // Drops the settings holder and the repository so their memory can be released after the
    // operation has run. findViolations checks for a null pages.
    pages = null;
    repository = null;
  }

  @Override
  protected String getDescription() {
    return "Headless architecture checker";
  }

  @Override
  protected String getRequiredFeature() {
    return Branding.getBrand().getBrandedFeature("build");
  }

  private Repository repository;

  /**
   * These are read at the start of execute and used by the load and find helpers, so the helpers
   * must run after they are set.
   */
  private boolean onlyNew;
  private String depotName;
  private String baselineLabel;
  private String outputFile;
  private boolean useBaselineTransforms, useBaselineExcludes, verbose;

  @Override
  protected void execute(HeadlessContext context) throws Exception {
    super.execute(context);

    repository = getRepository(context);
    onlyNew = getBoolean("onlyNew", false);
    depotName = getString("project");
    baselineLabel = getString("baseline");
    useBaselineTransforms = getBoolean("useBaselineTransforms", false);
    useBaselineExcludes = getBoolean("useBaselineExcludes", false);
    verbose = getBoolean("verbose", false);
    outputFile = getString("output-file");
    com.miretra.seaview.FileBackedProject ref = getProjectSpec(context);

    // A project spec is needed because loadGraphs builds the current graph from the project set on
    // pages.
    if (ref == null) {
      throw new IllegalStateException("project-spec needs to be defined when publishing.");
    }

    // loadGraphs later asks pages for its provider and language pack, so all three values must be
    // set first.
    pages.setLangPack(context.getProcess().getLanguagePack());
    pages.setProject(ref);
    pages.setRepository(repository);

    PrintWriter writer = null;
    // The report is optional. If the file cannot be opened, a warning is logged, writer stays null
    // and the check goes on with console output only.
    if (outputFile != null) {
      try {
        File file = new File(outputFile);
        // A bare file name has no parent, so directories are created only when a path component
        // exists.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream fout = new FileOutputStream(file);
        writer = new PrintWriter(fout);
        writer.println("#########################################################");
        writer.println("# " + Branding.getBrand().getAppName() + " Violations Report");
        writer.println("# Depot: " + depotName);
        writer.println("# Date: " + DateFormat.getDateInstance().format(new Date()));
        writer.println("#########################################################");
      } catch (Exception ex) {
        HeadwayLogger.warning("Violations report could not be created. " +
            "Error reported: " + ex.getMessage());
        writer = null;
      }
    }

    // The order matters: the layering context and both graphs must be stored before findViolations
    // reads them.
    loadLayeringSystem(repository);
    loadGraphs(repository);
    List violations = findViolations();
    if (violations.size() > 0) {
      // The total is the sum of edge weights. For example, three violations with weights 2, 5 and
      // 1 give tot = 8.
      int tot = 0;
      for (int i = 0; i < violations.size(); i++) {
        GraphEdge ve = (GraphEdge) violations.get(i);
        tot += ve.getWeight();
      }
      // With those numbers and onlyNew set, the message reads "There were 3 *new*  violation(s)
      // found (8 being the sum of weighted violations).".
      StringBuffer data = new StringBuffer("There were " + violations.size());
      if (onlyNew) data.append(" *new* ");
      data.append(" violation(s) found ");
      data.append("(" + tot + " being the sum of weighted violations).");
      pages.out.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");
      pages.out.println(data);
      pages.out.println("======================================================================");
      for (int i = 0; i < violations.size(); i++) {
        GraphEdge de = (GraphEdge) violations.get(i);
        // In verbose mode each edge is printed as its text and weight, and its level is added only
        // when the level is not -1.
        if (verbose) {
          pages.out.print(de.toString() + " (" + de.getWeight() + ")");
          if (de.getLevel() > -1) pages.out.print(" (" + de.getLevel() + ")");
          pages.out.println();
        }
        if (writer != null) {
          // Each report row is source label, dependency kind, target label and weight, for example
          // "a,uses,b,4". A fifth column is added when a level is set.
          writer.print(de.getEndpoint((byte) 0).label() + "," + describeDependency(de)
              + "," + de.getEndpoint((byte) 1).label() + "," + de.getWeight());
          if (de.getLevel() > -1) writer.print("," + de.getLevel());
          writer.println();
        }
      }
      if (verbose) pages.out.println("======================================================================");
      // The report is closed before the exception below, so the file is complete even though the
      // task fails.
      if (writer != null) {
        writer.flush();
        writer.close();
      }
      // The JSON export is made only when its argument is given, and it uses the same violation
      // list.
      if (getString("json-output-file") != null) 
    	  context.getProcess().getLanguagePack().exportList(violations, getString("json-output-file"), "JSON", getDescription());
      
      String msg = data.toString();
      // Throwing is how the task reports failure. With S101Headless this ends the process with
      // exit code 2.
      throw new S101HeadlessRuntimeException(msg);
    } else {
      // With no violations, a report that was opened holds only its header block.
      if (writer != null) {
        writer.flush();
        writer.close();
      }
      if (onlyNew) {
        pages.out.println("[INFO] No *new* violations found.");
      } else {
        pages.out.println("[INFO] No violations found.");
      }
    }
  }

  /** get description of dependency */
  public String describeDependency(GraphEdge de) {

    // "uses" is returned whenever the edge kind cannot be worked out.
    String depDesc = "uses";

    try {

      // get the first endpoint of the edge
      Keyed epk = de.getEndpoint((byte) 0).content;

      // extract stuff from the endpoint
      if (epk instanceof Item) {

        Item ti = (Item) epk;
        ViewSettings settings = ti.getView().graph.getViewSettings();
        depDesc = settings.describeKind(settings.kindOfEdge(de));

      }

    } catch (Exception e) {

      // fall back to the generic description
      depDesc = "uses";
    }

    return depDesc;
  }

  /**
   * Loads the layering system from the depot's diagrams, if available.
   */
  private void loadLayeringSystem(Repository repository) throws Exception {
    // If the depot or its diagrams are missing, nothing is stored, and findViolations then returns
    // an empty list.
    Depot dep = repository.findDepot(depotName);
    if (dep != null) {
      Element rf = dep.getDiagramsAsElement();
      if (rf != null) {
        Context lc = new Context(rf, true);
        pages.putEntry("layering-system-calculator", lc);
      }
    }
  }

  /**
   * Loads the current and baseline graphs if possible.
   */
  private void loadGraphs(Repository repository) throws Exception {

    // The "detailed" flag chooses the full or lite baseline view and the codemap or collaboration
    // slicer for the current graph.
    boolean showDetailed = getBoolean("detailed", false);

    com.miretra.foundation.graph.Graph2 baseline = null;

    Depot dep = repository.findDepot(depotName);
    if (dep != null) {
      if (verbose) {
        pages.out.println("Defaulting to latest baseline snapshot");
      }
      // The latest snapshot is used unless a baseline label other than "latest" (in any case) is
      // given. For example, null or "LATEST" keeps the latest, while "release-2" is looked up and
      // falls back to the latest if it is not found.
      Snapshot snap = dep.getLatestSnapshot();
      if (baselineLabel != null && !baselineLabel.toLowerCase().equals("latest")) {
        pages.out.print("Trying to override latest baseline with " + baselineLabel);
        snap = dep.findSnapshotByLabel(baselineLabel);
        if (snap != null)
          pages.out.println("... found " + baselineLabel);
        else {
          pages.out.println("... reverting to latest, didn't find " + baselineLabel);
          snap = dep.getLatestSnapshot();
        }
      }
      // A baseline graph is built and stored only for onlyNew runs, because only then does
      // findViolations filter against it.
      if (snap != null && onlyNew) {
        if (!showDetailed) {
          snap.setLiteView(true);
        }
        XBase request = (XBase) snap.new SnapshotBuilder().getRequest();
        baseline = request.graph;
        pages.putEntry("layering-baseline-graph", baseline);
      }
      // The transformations and excludes are copied into the project settings before the current
      // project request is built below, so they shape the current graph.
      if (snap != null && useBaselineTransforms) {
        if (verbose) {
          pages.out.println("Importing transformations from baseline snapshot");
        }
        pages.getProvider(true).getSettings().importTransformations(snap.getSettings().getTransformations());
      }
      if (snap != null && useBaselineExcludes) {
        if (verbose) {
          pages.out.println("Importing excludes from baseline snapshot");
        }
        pages.getProvider(true).getSettings().importExcludes(snap.getSettings().getExcludes());
      }
    }

    if (verbose) {
      pages.out.println("Creating applied XBase");
    }

    Project projectProvider = pages.getProvider(true);
    XBase request =
        (XBase) projectProvider.new ProjectBuilder().getRequest();
    ProjectContext langPack = pages.getLangPack(true);

    if (verbose) {
      pages.out.println("Creating collaboration graph");
    }

    ItemTree ht = langPack.getCollaborationViewBuilder().build(
        null, request, new ProgressMonitor("Create HiView", false, false),
        projectProvider.getSettings());

    com.miretra.foundation.graph.Graph2 newHeadwayCurrent = null;
    // The slicer must match the baseline view level set earlier, so that the node lookups in
    // findViolations compare like with like.
    if (!showDetailed) {

      newHeadwayCurrent = ht.findNodeFor(
          langPack.getCollaborationSlicer(), true);

    } else {

      newHeadwayCurrent = ht.findNodeFor(
          langPack.getCodemapSlicer(), true);
    }
    pages.putEntry("layering-collab-graph", newHeadwayCurrent);

  }

  /**
   * Loads the actual violations, if possible.
   */
  private List findViolations() throws Exception {
    if (pages == null) {
      throw new IllegalStateException("Context not set!");
    }
    List violations = new ArrayList();
    com.miretra.foundation.layering.Context lc = (com.miretra.foundation.layering.Context) pages.getEntry("layering-system-calculator");
    // When there is no layering context or it has no grids, no rules apply and the list stays
    // empty.
    if (lc != null && lc.getGridCount() > 0) {
      Graph2 collabGraph = (com.miretra.foundation.graph.Graph2) pages.getEntry("layering-collab-graph");
      com.miretra.foundation.graph.Graph2 baseline = (com.miretra.foundation.graph.Graph2) pages.getEntry("layering-baseline-graph");
      RuntimeModel rt = new RuntimeModel(lc, false);
      if (verbose) {
        pages.out.println("Checking for violations");
      }
      com.miretra.foundation.graph.EdgeIterator it = collabGraph.edgeIterator();
      while (it.hasNext()) {
        GraphEdge de = it.next();
        // process returns true when the wrapped edge breaks a layering rule.
        if (rt.process(new ViolationAdapter(de))) {
          // An edge counts as new when either endpoint is absent from the baseline or the baseline
          // has no edge between them. For example, if the baseline holds A, B and A→B, then A→B is
          // dropped; if it holds A and B without that edge, A→B is kept.
          if (baseline != null) {
            boolean newEdge = false;
            Node sourceNode = baseline.nodeOf(de.source);
            if (sourceNode == null)
              newEdge = true;
            else {
              Node targetNode = baseline.nodeOf(de.target);
              if (targetNode == null || sourceNode.findEdgeTo(targetNode) == null)
                newEdge = true;
            }
            if (newEdge)
              violations.add(de);
          } else
            violations.add(de);
        }
      }
    }
    return violations;
  }

  /**
   * ViolationAdapter presents a graph edge as a rule-model dependency, passing on its endpoints,
   * names, weight and text. Nothing is recorded on the adapter itself, since findViolations
   * collects the result of process.
   */
  private class ViolationAdapter extends Dependency2 {

    final GraphEdge graphDependency;

    ViolationAdapter(GraphEdge graphDependency) {
      super(graphDependency);
      this.graphDependency = graphDependency;
    }

    @Override
    public Object getSource() {
      return graphDependency.source;
    }

    @Override
    public String getNavigatableSourceName() {
      return graphDependency.source.toString();
    }

    @Override
    public Object getTarget() {
      return graphDependency.target;
    }

    @Override
    public String getNavigatableTargetName() {
      return graphDependency.target.toString();
    }

    /**
     * Newness is decided by the baseline comparison in findViolations, not by the rule model.
     */
    @Override
    public boolean isNew() {
      return false;
    }

    @Override
    public Element toElement() {
      return null;
    }

    @Override
    public void violates(Rule rule) {
      // violations are collected by the caller, nothing to record here
    }

    @Override
    public int getWeight() {
      return graphDependency.getWeight();
    }

    @Override
    public String toString() {
      return graphDependency.toString();
    }

  }

}
