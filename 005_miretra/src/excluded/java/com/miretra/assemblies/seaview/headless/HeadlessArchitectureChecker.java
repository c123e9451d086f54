/*
 * Runs a headless check of a project's dependencies against the layering diagrams stored in the
 * repository depot, and reports each dependency that breaks them. execute reads the task arguments
 * and puts the language pack, project and repository into the shared SeaviewSettings.
 * loadSystemLayering and loadGraphs then store the layering Context, the current dependency graph
 * and, when asked for, a baseline graph as properties on that settings object; collectViolations
 * reads those properties back, so it must run after both loaders. Each graph edge is wrapped in a
 * ViolationRecord and tested by a RuntimeModel; with a baseline, only edges missing from it are
 * kept. Results go to the console, an optional XML file with PNG diagrams beside it, and an
 * optional JSON export.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.runtime.Constraint;
import com.miretra.foundation.layering.runtime.Dependency2;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.LangPack;
import com.miretra.seaview.Project;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.ResourceUtil;
import com.miretra.util.job.Job;
import com.miretra.util.keys.Keyed;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.NodeRenderer;
import com.miretra.widgets.layering.diagram.DiagramPanel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Headless architecture checker.
 *
 */
public class HeadlessArchitectureChecker extends AbstractHeadlessOperation {

  /**
   * Carries the project, repository, language pack and the "layering-*" properties from the
   * loading steps to collectViolations; its out stream receives the console summary.
   */
  private SeaviewSettings context;
  private Repository repository;
  private String projectName;
  
  /**
   * Snapshot label for the baseline: null or "latest" in any letter case selects the latest
   * snapshot, and a label that matches no snapshot also falls back to the latest.
   */
  private String baselineLabel;
  private String outputFile;
  /**
   * When true, loadGraphs stores a baseline graph from a snapshot, so only violating dependencies
   * absent from that baseline are reported.
   */
  private boolean onlyNew;
  /**
   * When set, the baseline snapshot's transformations (and, for the next flag, its excludes)
   * replace the current project's settings before the current graph is built.
   */
  private boolean useBaselineTransforms;
  private boolean useBaselineExcludes;
  
  /**
   * Created on first use by createLayeringPanel and reused for every diagram written.
   */
  private NodeIconRenderer layeringView = null;

  /**
   * The settings root element is named after the command, and console output goes to System.out.
   */
  public HeadlessArchitectureChecker(String style) {
    super(style);
    context = new SeaviewSettings(new Element(getCommandName()), System.out);
  }

  @Override
  protected void resetState() {
    context = null;
    repository = null;
  }

  @Override
  protected String getDescription() {
    return "Headless architecture checker";
  }

  @Override
  protected String getRequiredFeature() {
    // The task needs the brand's "build" feature.
    return Branding.getBrand().getBrandedFeature("build");
  }

  @Override
  protected void execute(HeadlessContext context) throws Exception {
    super.execute(context);

    repository = getRepository(context);
    
    projectName = getString("project");
    outputFile = getString("output-file");
    
    onlyNew = getBoolean("onlyNew", false);
    baselineLabel = getString("baseline");
    
    useBaselineTransforms = getBoolean("useBaselineTransforms", false);
    useBaselineExcludes = getBoolean("useBaselineExcludes", false);
    
    // A project spec is required, and it is checked before any output file is opened.
    FileBackedProject project = getProjectSpec(context);
    if (project == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");

    // The parameter shadows the field here: this.context is the SeaviewSettings, while context is
    // the HeadlessContext.
    this.context.setLangPack(context.getApplication().getLangPack());
    this.context.setProject(project);
    this.context.setRepository(repository);
    
    PrintWriter writer = null;
    
    // The violationCount attribute is set even when it is 0, so a report is still a complete
    // document when nothing is found.
    Element root = new Element("architecture-violations");
    Document doc = new Document(root);
    
    if (outputFile != null) {
      try {
        File file = new File(outputFile);
        File parentDir = file.getParentFile();
        if (parentDir != null)
          parentDir.mkdirs();
        // Without "output-file" the writer stays null, so neither the XML report nor the
        // diagrams are written.
        writer = new PrintWriter(file);
      }
      catch (Exception ex) {
        // Any failure while creating the directories or opening the file is reported with this
        // message, and the original exception is not attached.
        throw new IllegalArgumentException("Architecture violations cannot be calculated.");
      }
    }
    
    // Order matters: both loaders store properties that collectViolations reads, and loadGraphs
    // may change the project's transformations and excludes before it builds the graph that is
    // checked.
    loadSystemLayering(repository);
    
    loadGraphs(repository);
    
    List violations = collectViolations();
    root.setAttribute("violationCount", "" + violations.size());
    
    // Sum of the edge weights of all reported violations; for example, three violations weighted
    // 2, 1 and 5 give 8.
    int loc = 0;
    
    if (violations.size() > 0) {
      StringBuffer buf = new StringBuffer("There were " + violations.size());
      
      // With onlyNew the console line marks the count as *new*, because collectViolations then
      // keeps only edges missing from the baseline.
      if (onlyNew)
        buf.append(" *new* ");
      buf.append(" violation(s) found ");
      ViolationRecord record;
      for (int i = 0; i < violations.size(); i++) {
        record = (ViolationRecord) violations.get(i);
        loc += record.getWeight();
      }
      buf.append("(" + loc + " being the sum of weighted violations).");
      
      this.context.out.println("================== "+ Branding.getBrand().getAppName() + " violations ===========================");
      this.context.out.println(buf);
      this.context.out.println("======================================================================");
      
      for (int i = 0; i < violations.size(); i++) {
        record = (ViolationRecord) violations.get(i);
        Element violation = new Element("violation");
        violation.setAttribute("from", record.getRelation().getNode((byte) 0).getQualifiedName());
        violation.setAttribute("type", describeRelation(record.getRelation()));
        violation.setAttribute("to", record.getRelation().getNode((byte) 1).getQualifiedName());
        // collectViolations sets newViolation to true only when a baseline graph exists, so
        // without one every element has new="false".
        violation.setAttribute("new", record.newViolation+"");
        violation.setAttribute("weight", record.getWeight()+"");
        
        // A negative line number leaves the lineno attribute out.
        if (record.getRelation().getLineNumber() > -1)
          violation.setAttribute("lineno", "" + record.getRelation().getLineNumber());
        
        root.addContent(violation);
      }
    }
    else if (onlyNew) {
      this.context.out.println("[INFO] No *new* violations found.");
    }
    else {
      this.context.out.println("[INFO] No violations found.");
    }

    if (writer != null)
      XmlUtil.outputter.output(doc, writer);

    // The JSON export does not depend on output-file and receives the same list, including when
    // the list is empty.
    if (getString("json-output-file") != null)
      context.getApplication().getLangPack().exportViolations(violations, getString("json-output-file"), "JSON", getDescription());
  }

  /**
   * Looks up the label from the view settings of the source node's Item for this edge's relation
   * type; if the user object is not an Item, or any step throws, the default "uses" is returned.
   */
  public String describeRelation(GraphEdge relation) {
    Keyed source = null;
    String vtype = "uses";
    try {
      source = relation.getNode((byte) 0).userObject;
      if (source instanceof Item) {
        ViewSettings s = ((Item) source).getTree().model.getViewSettings();
        vtype = s.getRelationLabel(s.getRelationType(relation));
      }
    }
    catch (Exception vt) {
      // keep the default label
    }

    return vtype;
  }

  /**
   * Returns a List of edges that violate the given layering.
   *
   * @return a List of edges that violate the given layering.
   */
  private List collectViolations() throws Exception {

    // The settings object comes from the constructor; resetState sets it to null, and this guard
    // then throws.
    if (context == null)
      throw new IllegalStateException( "Context not set!");

    List violations = new ArrayList();

    Context systemCalculator = (Context)context
        .getProperty("layering-system-calculator");

    // Violations are checked only when loadSystemLayering found cached diagrams holding at least
    // one diagram; otherwise the list stays empty and no PNGs are written.
    if (systemCalculator != null && systemCalculator.getDiagramCount() > 0) {

      // loadGraphs always sets the current graph, but it sets the baseline only when onlyNew is on
      // and a snapshot was found.
      Graph g = (Graph) context.getProperty("layering-collab-graph");
      Graph baseline =
          (Graph) context.getProperty("layering-baseline-graph");

      RuntimeModel network = new RuntimeModel(systemCalculator, false);

      EdgeIterator eit = g.edges();
      while (eit.hasNext()) {
        GraphEdge e = eit.next();

        ViolationRecord record = new ViolationRecord(e);

        // RuntimeModel.process decides whether the record breaks a layering constraint; only then
        // is the edge compared with the baseline.
        if (network.process(record)) {

          boolean newViolation = false;

          // An edge is new when its source node, its target node or the edge between them is
          // missing from the baseline; for example, A->B where both A and B exist but A has no
          // edge to B counts as new. Violations already in the baseline are dropped.
          if (baseline != null) {
            GraphNode from = baseline.findNode(e.source);

            if (from == null)
              newViolation = true;
            else {
              GraphNode to = baseline.findNode(e.target);
              if (to == null || from.getEdgeTo(to) == null)
                newViolation = true;
            }

            if (newViolation) {
              violations.add(record);
              record.newViolation = true;
            }
          }
          else
            violations.add(record);
        }
      }

      // Diagrams go into the output file's directory; for a bare file name getParentFile is null,
      // and new File(null, name) then resolves against the working directory.
      if (outputFile != null)
        writeDiagrams(network, new File(outputFile).getParentFile());
    }

    return violations;
  }
  
  /**
   * Writes the layering diagrams of the given model as PNG files into the target directory.
   *
   * @param model
   * @throws Exception
   */
  private void writeDiagrams(RuntimeModel  model, File targetDir) throws Exception {
    
    // Writes one PNG per runtime diagram, named diagram0.png, diagram1.png and so on, in
    // targetDir; an existing file with the same name is overwritten.
    for (int i = 0; i < model.getDiagramCount(); i++) {
      
      FileOutputStream fos = new FileOutputStream(new File(targetDir, "diagram" + i + ".png"));
      LayerResolver runtimeSystemDescriptor = model.getRuntimeSystem(i);
      
      // The panel is sized to its preferred size and laid out by addNotify, setVisible and
      // validate, so that printAll paints the whole diagram into an image of that size.
      DiagramPanel layeringPanel = new DiagramPanel(runtimeSystemDescriptor, null, null, createLayeringPanel(), true, null);
      layeringPanel.setSize(layeringPanel.getPreferredSize());
      layeringPanel.addNotify();
      layeringPanel.setVisible(true);
      layeringPanel.validate();
      
      BufferedImage diagram = new BufferedImage(layeringPanel.getWidth(), layeringPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics offline = diagram.createGraphics();
      layeringPanel.printAll(offline);
      
      try {
        ImageIO.write(diagram, "png", fos);
      }
      catch (IOException e1) {
        // A failed write is only logged, and the loop goes on with the next diagram.
        HeadwayLogger.warning(e1.getMessage());
      }
      
      offline.dispose();
    }
  }
  
  /**
   * Builds the node renderer once, with icons loaded from the /images/ resource path and the
   * settings' language pack.
   */
  private NodeRenderer createLayeringPanel() throws Exception {

    if (layeringView == null) {
      ResourceUtil resourceUtil = ResourceUtil.getInstance().forPath("/images/");
      IconFactory iconFactory = new IconFactory(resourceUtil);

      layeringView =
          new NodeIconRenderer(context.getLangPack(true),
              iconFactory, false);
    }

    return layeringView;
  }
  
  /**
   * If there is no depot for projectName, or the depot has no cached diagrams, the property stays
   * unset and collectViolations reports nothing.
   */
  private void loadSystemLayering(Repository repository) throws Exception {
    
    Depot d = repository.getDepot(projectName);
    if (d != null) {
      Element cachedDiagrams = d.getDiagramsAsElement();
      if (cachedDiagrams != null) {
        Context layeringCalculator = new Context(cachedDiagrams, true);
        context.setProperty("layering-system-calculator", layeringCalculator);
      }
    }
  }
  
  private void loadGraphs(Repository repository) throws Exception {
    
    // "detailed" picks between the lite and the full baseline snapshot view, and between the
    // collaboration and the codemap slicer for the current graph.
    boolean testDetailedView = getBoolean("detailed", false);
    
    Snapshot lastSnapShot = null;
    Depot d = repository.getDepot(projectName);
    
    if (d != null) {
      
      lastSnapShot = d.getLatestSnapshot();
      
      // For example, a baseline of "LATEST" keeps the latest snapshot, while "nightly" uses the
      // snapshot with that label if it exists and otherwise the latest.
      if (baselineLabel != null && (!baselineLabel.toLowerCase().equals("latest"))) {
        lastSnapShot = d.findSnapshotByLabel(baselineLabel);
        if (lastSnapShot == null)
          lastSnapShot = d.getLatestSnapshot();
      }
      
      //get baseline graph
      if (lastSnapShot != null && onlyNew) {
        // Without "detailed", the snapshot is switched to its lite view before its graph is
        // requested.
        if (!testDetailedView)
          lastSnapShot.setLiteView(true);
        ViewRequest request = (ViewRequest) lastSnapShot.new RequestBuilder().build();
        Graph r2dGraph = request.graph;
        context.setProperty("layering-baseline-graph", r2dGraph);
      }
      
      // These two steps do not depend on onlyNew, and they run before the current project's view
      // is built below, so the checked graph already uses the baseline's transformations or
      // excludes.
      if (lastSnapShot != null && useBaselineTransforms)
        context.getProvider(true).getSettings().setTransformations(lastSnapShot.getSettings().getTransformations());
      
      if (lastSnapShot != null && useBaselineExcludes)
        context.getProvider(true).getSettings().setExcludes(lastSnapShot.getSettings().getExcludes());
    }
    
    // The current project's view is built even when no depot exists for projectName.
    Project figgy =  context.getProvider(true);
    ViewRequest request = (ViewRequest)figgy.new RequestBuilder().build();
    
    LangPack langPack = context.getLangPack(true);
    ItemTree detailedView = langPack.getViewBuilder().buildView(null, request, new Job("Create HiView", false, false), figgy.getSettings());
    
    Graph result = null;
    
    if (testDetailedView == false)
      result = detailedView.createGraph(langPack.getCollaborationSlicer(), true);
    else
      result = detailedView.createGraph(langPack.getCodemapSlicer(), true);
   
    // collectViolations reads this graph back, and each of its edges is tested against the
    // layering.
    context.setProperty("layering-collab-graph", result);
  }
  
  /**
   * Adapts a graph edge to the Dependency2 form that RuntimeModel.process tests; it exposes the
   * edge's source, target and weight, and a note taken from describeRelation.
   */
  private class ViolationRecord extends Dependency2 {

    final private GraphEdge r;
    
    /**
     * collectViolations sets this for edges absent from the baseline, and execute reads it
     * directly for the XML "new" attribute.
     */
    boolean newViolation = false;

    ViolationRecord(GraphEdge x) {
      super(x);
      
      r = x;
    }

    @Override
    public Object getSource() {
      return r.source;
    }

    @Override
    public String getNavigatableSourceName() {
      return r.source.toString();
    }

    @Override
    public Object getTarget() {
      return r.target;
    }

    @Override
    public String getNavigatableTargetName() {
      return r.target.toString();
    }

    @Override
    public boolean isNew() {
      return false;
    }

    @Override
    public Element toElement() {
      return null;
    }

    @Override
    public void violates(Constraint index) {
    }

    @Override
    public int getWeight() {
      return r.getWeight();
    }

    @Override
    public String toString() {
      return r.toString();
    }
    
    public GraphEdge getRelation() {
      return r;
    }

    @Override
    public String getNote() {
      return describeRelation(r);
    }
  }
}
