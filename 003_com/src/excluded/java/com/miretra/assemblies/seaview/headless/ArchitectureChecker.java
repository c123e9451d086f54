package com.miretra.assemblies.seaview.headless;

import com.miretra.common.AppSettings;
import com.miretra.common.progress.SimpleProgress;
import com.miretra.common.tree.TreeItem;
import com.miretra.common.xml.XmlOutput;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayerDiagram;
import com.miretra.foundation.layering.runtime.LayerViolation;
import com.miretra.foundation.layering.runtime.ViolationChecker;
import com.miretra.foundation.xbase.XBase;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageDiagramRenderer;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.layering.LayerRenderer;
import com.miretra.widgets.layering.view.LayeringDiagramView;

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
 * Headless operation that builds the collaboration graph of the current project, checks every edge
 * against the stored layering diagrams and reports violations to the console and, when
 * "output-file" is given, to an XML file plus one PNG per diagram.
 */
public class ArchitectureChecker extends OperationBase {

  private PageRegistry context;
  private Repository project2;
  private String projectName;
  private String outputFile3;
  
  private PageDiagramRenderer diagramRenderer = null;
  
  public ArchitectureChecker(String name) {
    super(name);
    context = new PageRegistry(new Element(getName()), System.out);
  }
  
  @Override
  protected void reset() {
    // Clearing the context means findViolations throws IllegalStateException if configure runs
    // again on this instance after a reset.
    context = null;
    project2 = null;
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
  protected void configure(HeadlessContext arg0) throws Exception {
    super.configure(arg0);
    
    // The repository is opened before any parameter is read, so a failing repository aborts
    // configure before any output is touched.
    project2 = openRepository(arg0);
    projectName = getParamValue("project");
    outputFile3 = getParamValue("output-file");
    LocalProject basicProject =
      loadProjectSpec(arg0.getApplication().getProjectSpec());

    // Publishing needs a local project spec; without one the provider and language pack the
    // context hands out later would have nothing to load from.
    if (basicProject == null) {
      throw new IllegalStateException("project-spec needs to be defined when publishing.");
    }

    context.setSpec(arg0.getApplication().getProjectSpec());
    context.setLocalProject(basicProject);
    context.setRepository(project2);

    PrintWriter output = null;
    
    // create root element of result XML
    Element rootElement = new Element("architecture-violations");
    Document doc8 = new Document(rootElement);
    
    // Without "output-file" the XML document is still built, but output stays null and the
    // document is not written.
    if (outputFile3 != null) {
      try {
        // create an output file
        File file2 = new File(outputFile3);
        // Parent directories are created so both the XML file and the diagram PNGs, which go
        // beside it, can be written. A bare file name has no parent here, so nothing is created
        // and the current directory is used.
        if (file2.getParentFile() != null) {
          file2.getParentFile().mkdirs();
        }
        
        output = new PrintWriter(file2);
      } catch (Exception ex) {
        Object foo = null;
        throw new S101HeadlessException("Architecture violations cannot be calculated.");
      }
    }
    
    // Order matters: the layering model and both graphs must be in the context before
    // findViolations reads them under the same keys.
    loadLayeringSystem(project2);

    loadGraphs(project2);
    
    // find architecture violations and write output
    List violations = findViolations();
    
    // set violationCount as attribute value in result XML
    rootElement.setAttribute("violationCount", "" + violations.size());
    
    // write output
    if (violations.size() > 0) {
      // The summary line reads like "<app name>: 3 violation(s) found. ".
      StringBuffer buf = new StringBuffer(
          Branding.getBrand().getAppName() +
          ": " + 
          violations.size()); 
      buf.append(" violation(s) found. ");
      
      context.output.println("======================================================================");
      context.output.println();
      
      context.output.println(buf);
      
      context.output.println();
      context.output.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");
      context.output.println();
      

      // for all found violations
      for (int i = 0; i < violations.size(); i++) {
        Violation v = (Violation) violations.get(i);
        
        // print violation to console
        context.output.println(v.toString() + " (" + v.edge.getWeight() + ")" + " (NEW=" + v.fresh + ")");
        
        Element elem = new Element("violation");
        // Endpoint 0 is the dependency source and endpoint 1 its target; the XML keeps that
        // direction in "from" and "to".
        String vIds = v.edge.endpoint((byte)0).getName();
        elem.setAttribute("from", vIds);
        elem.setAttribute("type", describeRelation(v.edge));
        vIds = v.edge.endpoint((byte)1).getName();
        elem.setAttribute("to", vIds);
        elem.setAttribute("new", "" + v.fresh);
        rootElement.addContent(elem);
      }
      context.output.println();
      context.output.println("======================================================================");
    } else {
      context.output.println("[INFO] No violations found.");
    }
    
    if (output != null)
      XmlOutput.DEFAULT.output(doc8, output);
  }
 
  /**
   * Get a label for the type of relation represented by the edge.
   */
  public String describeRelation(Edge e) {
    String rtype = "uses"; // generic rel label (any type)

    try {
      Node on = e.endpoint((byte) 0);

      TreeItem node = on.item;

      if (node instanceof HierarchyNode) {
        com.miretra.foundation.filter.Graph hv = ((HierarchyNode) node).getGraph();
        Settings settings = hv.viewSpec.getSettings();
        rtype = settings.getRelationLabel(settings.getRelationType(e));
      }
    } catch (Exception e2) {
      // silently fail
    }

    return rtype;
  }
  
  /**
   * Find violations.
   */
  private List findViolations() throws Exception {
    
    if (context == null) {
      throw new IllegalStateException("Context not set!");
    }
    
    // initialise empty list of violations
    List violations = new ArrayList();

    // setup (meta)data for layering-related rule violation detection

    // layering model built from the stored diagrams
    LayeringModel lm = (LayeringModel) context.get("layering-system-calculator");

    // return empty list if no layering diagrams were created
    if (lm == null || lm.getDiagramCount() <= 0) {
      // With no layering model or zero diagrams the result is empty, the collab graph is never
      // read, and no images are written.
      return violations;
    }

    // fetch collab graph 
    Graph collabGraph = (Graph) context.get("layering-collab-graph");

    // baseline graph
    Graph baselineGraph = (Graph) context.get("layering-baseline-graph");

    // create checker for violations
    ViolationChecker ls =
      new ViolationChecker(lm, false);

    context.output.println("Checking for violations");

    // check every edge of the collab graph for violations
    EdgeIterator eit = collabGraph.edges();

    while (eit.hasNext()) {
      Edge edge = eit.next();
      Violation vi = new Violation(edge);

      // Only edges the checker rejects become violations; everything else is dropped.
      if (ls.process(vi)) {
        // if there is a baseline graph, see if the edge is in it
        if (baselineGraph != null) {
          // An edge counts as new if its source, its target, or the direct edge between them is
          // missing from the baseline. Without a baseline, fresh stays false.
          Node t1 = baselineGraph.findNode(edge.from);

          if (t1 == null) {
            // source not in baseline: dependency never existed before
            vi.fresh = true;
          } else {
            Node t2 = baselineGraph.findNode(edge.to);

            if ((t2 == null) || (t1.getEdgeTo(t2) == null)) {
              // no edge: dependency never existed before
              vi.fresh = true;
            }
          }
        }
        // add detected violation to the violations list
        violations.add(vi);
      }
    }
    
    if (outputFile3 != null) {
      // The diagrams go into the same directory as the XML output file.
      writeDiagrams(ls, new File(outputFile3).getParentFile());
    }

    // return the list of found violations
    return violations;
  }
  
  /**
   * Adapts a graph edge to the checker's dependency interface, with the endpoints' string forms as
   * source and target.
   */
  private class Violation implements LSRDependency {
    final Edge edge;
    // true if edge didn't exist in baseline (only if baseline specified)
    boolean fresh = false;

    /**
     * Constructor
     * 
     * @param edge
     *            the graph edge that is represented by this Violation
     */
    Violation(Edge edge) {
      this.edge = edge;
    }

    // from LSRDependency
    public Object getSource() {
      return edge.from.toString();
    }

    public String getNavigatableSourceName() {
      return edge.from.toString();
    }

    public Object getTarget() {
      return edge.to.toString();
    }
    
    public String getNavigatableTargetName() {
      return edge.to.toString();
    }

    /**
     * Always false here; newness is tracked separately in the fresh field.
     */
    public boolean isNew() {
      return false;
    }

    public Element toElement() {
      return null;
    }

    public void violates(LayerViolation vr) {
    }

    /**
     * Get the number of relationships represented by the line this violation
     * represents.
     */
    public int getWeight() {
      return edge.getWeight();
    }

    /**
     * Get a string representation.
     */
    @Override
    public String toString() {
      return edge.toString();
    }
  }
  
  /**
   * Renders each checker diagram off-screen to rootDir/diagramN.png, with N counting up from 0.
   * Files that already exist are overwritten.
   */
  private void writeDiagrams(ViolationChecker ls, File rootDir) throws Exception {
    for (int i = 0; i < ls.getDiagramCount(); i++) {
      
      FileOutputStream out = new FileOutputStream(new File(rootDir, "diagram" + i + ".png"));
      
      LayerDiagram ld = ls.getDiagram(i);
      
      // The view is sized, given a peer and validated before printing; without a layout pass,
      // width and height could be zero and the BufferedImage constructor would throw.
      LayeringDiagramView diagram = new LayeringDiagramView(ld, null, null, getDiagramRenderer(), true);
      diagram.setSize(diagram.getPreferredSize());
      diagram.addNotify();
      diagram.setVisible(true);
      diagram.validate();
      
      BufferedImage bi = new BufferedImage(diagram.getWidth(), diagram.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g = bi.createGraphics();
      diagram.printAll(g);
      try {
        ImageIO.write(bi, "png", out);
      } catch (IOException ex) {
        // A failed image write is only logged, so the remaining diagrams are still attempted.
        System.err.println(ex.getMessage());
      }
      g.dispose();
    }
  }

  /**
   * Get the renderer - lazy construction.
   */
  private LayerRenderer getDiagramRenderer() throws Exception {
    if (diagramRenderer == null) {
      AppSettings images = AppSettings.getInstance()
          .forPath("/images/");
      
      CachingIconFactory iconFactory = new CachingIconFactory(images);
      
      // create diagramRenderer based on current language pack and iconFactory
      diagramRenderer = new PageDiagramRenderer(context.getLangpack(true), 
          iconFactory, false);
    }
    return diagramRenderer;
  }
  
  /**
   * Find the required layering diagram(s) and add them to the context as attribute.
   */
  private void loadLayeringSystem(Repository project2) throws Exception {
    Depot depot = project2.findDepot(projectName);
    
    Element lse = null;
    
    if (depot != null) {
      if ((lse = depot.getDiagramsAsElement()) != null) {
        LayeringModel lm = new LayeringModel(lse, true);
        context.put("layering-system-calculator", lm);
      }
    }
  }
  
  /**
   * Load the baseline and collaboration graphs into the context as attributes.
   */
  private void loadGraphs(Repository project2) throws Exception {
    Depot depot;
    XBase xb1;
    Graph baseline = null;
    
    depot = project2.findDepot(projectName);

    // find baseline
    if (depot != null) {
      context.output.println("Loading baseline snapshot");
      Snapshot baselineSs = depot.getLatestSnapshot();

      if (baselineSs != null) {
        // retrieve baseline graph
        baselineSs.setLiteView(true);
        xb1 = (XBase) baselineSs.new XBaseLoader().load();
        baseline = xb1.graph;

        // The baseline key is left unset when there is no depot or snapshot, so violations are
        // never marked new.
        context.put("layering-baseline-graph", baseline);
      }
    }

    context.output.println("Creating applied XBase");
    ProjectModel projectModel = context.getProvider(true);
    xb1 = (XBase) projectModel.new XBaseLoader().load();

    ProjectContext langpack = context.getLangpack(true);

    context.output.println("Creating collaboration graph");
    Graph collab = langpack.getGraphBuilder().build(null, xb1, new SimpleProgress("Create HiView", false, false));

    // Reassigned so that only the sliced graph is stored and checked.
    collab = collab.slice(langpack.getCollaborationSlicer(), true);

    context.put("layering-collab-graph", collab);
  }
}
