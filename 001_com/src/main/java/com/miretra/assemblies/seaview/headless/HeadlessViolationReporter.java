/*
 * execute reads the options and attaches the project and an optional repository to a shared
 * ProjectContext. It then fills that context under string keys: the layering model, the view's
 * dependency graph and, for onlyNew runs, a baseline graph. collectViolations checks every graph
 * edge against the diagrams through a ViolationLayeringSystem, drops edges already in the
 * baseline, and renders one PNG per diagram beside the output file. Results go to a console
 * summary, an XML file and an optional JSON export. Each step reads keys that the earlier steps
 * set, so the order matters.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.hinode.RollupTraversal;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.NamedDependency;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.util.ResourceLocation;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * 
 * Calculates and reports the architecture violations for a given project.
 * 
 * 
 */
public class HeadlessViolationReporter extends ReportBase {

  /**
   * Shared run state. It carries the project, the language pack, and the keyed layering model and
   * graphs that execute, buildHiView and collectViolations pass to one another.
   */
  protected ProjectContext context;

  protected Repository repository;
  protected String depotName;

  /**
   * Snapshot label used as the baseline. Null or latest (in any case) selects the depot's latest
   * snapshot, and an unknown label also falls back to the latest.
   */
  protected String baselineLabel;

  /**
   * Path of the XML report; its parent directory also receives the diagram images.
   */
  protected String outputFile;

  /**
   * When set, a baseline graph is loaded and only violations absent from it are reported.
   */
  protected boolean onlyNew;

  /**
   * When true, the layering diagrams come from the project settings instead of the repository
   * depot.
   */
  protected boolean useProjectDiagrams;

  /**
   * These flags copy the baseline snapshot's transformations or excludes into the current project
   * settings before the project model is loaded.
   */
  protected boolean useBaselineTransforms;
  protected boolean useBaselineExcludes;

  protected OperationContext params;

  /**
   * An extra line printed under the console summary; it stays empty unless the
   * identifier-on-violation option is set.
   */
  protected String violationIdentifier="";

  public HeadlessViolationReporter(String welcomeMessage) {
    super(welcomeMessage);

    // The context writes its report messages to standard output.
    context = new ProjectContext(new Element(getElementName()), System.out);
    if (hasOption("identifier-on-violation"))
    	violationIdentifier=getOption("identifier-on-violation",params);
    
  }

  @Override
  protected void dispose() {
    context = null;
    repository = null;
  }

  @Override
  protected String getDescription() {
    return "AA";
  }

  @Override
  protected String getFeature() {
    return null;
  }

  /**
   * The flag name loadOptions reads to choose between project-file and repository diagrams;
   * overriding it changes which option selects the source.
   */
  protected String getDiagramOptionKey() {
    return "useProjectFileDiagrams";
  }

  /**
   * This must run before the rest of execute, which reads the fields it sets. The diagram flag is
   * read first because its value is passed on to the repository and project lookups.
   */
  protected void loadOptions(OperationContext params ) {
    useProjectDiagrams = getFlag(getDiagramOptionKey(), false);
    repository = openOptionalRepository(params, !useProjectDiagrams);
    depotName = getOption("project", params, !useProjectDiagrams);
    onlyNew = getFlag("onlyNew", false);
    baselineLabel = getOption("baseline", params);
    useBaselineTransforms = getFlag("useBaselineTransforms", false);
    useBaselineExcludes = getFlag("useBaselineExcludes", false);
  }

  /**
   * Hook that returns the project-file layering model; it is used only when useProjectDiagrams is
   * set.
   */
  protected LayeringModel layeringSystemOf(ModelHolder mh) {
    return mh.getSettings().getLayeringSystem();
  }

  /**
   * Returns false here, so ViolationLayeringSystem reports its runtime as not physical.
   */
  public boolean isDiagramOnly() {
    return false;
  }

  @Override
  @SneakyThrows
  protected void execute(OperationContext params) {

    super.execute(params);
    loadOptions(params);
    
    // Read here with this run's params, so the identifier reflects the current execution's
    // options.
    if (hasOption("identifier-on-violation"))
    	violationIdentifier=getOption("identifier-on-violation",params);

    // Prepare and check seaview project
    LocalProject project = getProject(params);

    if (project == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");
    // setup context
    context.setLangpack(params.getSession().getLanguagePack());
    context.setProvider(project);

    if (repository != null)
      context.setRepository(repository);

    // configure context for the project
    applyRestructuring(params, repository, depotName, project, useProjectDiagrams);

    PrintWriter output = null;
    Element violationsEle =  new Element("architecture-violations");
    Document txtOutput = new Document(violationsEle);
    
    // setup output writer
    // Required: the diagram images go beside it.
    outputFile = getOption("output-file", params, true);
    if (outputFile!=null) {
      try {
        File umlFile=new File(outputFile);
        HeadwayLogger.info("Target file: "+umlFile.getCanonicalPath());
        // Missing parent directories are created first so that PrintWriter can create the file. A
        // bare file name has no parent, so the file lands in the working directory.
        if (umlFile.getParentFile()!=null)
          umlFile.getParentFile().mkdirs();
        output = new PrintWriter(umlFile);
      } catch (Exception e) {
        throw new IllegalArgumentException("Architecture violations cannot be calculated.");        
      }
    }
    
    // calculate now layering calculator so that we can put it into context
    if (!useProjectDiagrams) {
      loadLayeringFromRepository(repository);
    } else {
      LayeringModel layeringModel = layeringSystemOf(project);
      if (layeringModel == null)
        throw new S101HeadlessRuntimeException("No diagrams found in project file.");
      context.set("layering-system-calculator", layeringModel);
    }

    // build HiView
    HierarchyModel hiView = buildHiView(repository);

    // now calculate the violations
    List<Violation> collectedViols = collectViolations();

    List<NamedDependency> violationDTOs = new ArrayList<NamedDependency>();
    
    // The count is of violation records before detailed expansion, so the XML can hold more
    // violation elements than this number.
    violationsEle.setAttribute("violationCount", ""+ collectedViols.size());
    
    // Null if the repository path found no depot or diagrams: then there are no models.
    LayeringModel layeringSystem = (LayeringModel) context.get("layering-system-calculator");
    
    violationsEle.setAttribute("num-models", ""+(layeringSystem != null ? layeringSystem.getCount() : 0));
    
    if (collectedViols.size() > 0) {

    	
      // The score sums the edge weights; for example, three violations of weights 1, 4 and 2 give
      // 7.
      int score = 0;
      for (int i = 0; i < collectedViols.size(); i++)
        score += collectedViols.get(i).getWeight();
      StringBuffer sb = new StringBuffer("There were ");
      String info = "" + collectedViols.size();
      sb.append(info);
      if (onlyNew)
        sb.append(" *new* ");
      sb.append(" violation(s) found ");
      sb.append("(" + score + " being the sum of weighted violations).");
      context.stream.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");
      context.stream.println(sb);
      context.stream.println(violationIdentifier);
      context.stream.println("======================================================================");
      Edge edge = null;
      // loop over found violations

      boolean detailed = getFlag("detailed", false);
      
      // In detailed mode, a violation between two view nodes is expanded into the individual edges
      // of their relationship, and each edge is written with its own DTO. The continue then skips
      // the single element for the violation itself. When nothing is expanded, the violation is
      // written once below.
      for (int i = 0; i < collectedViols.size(); i++) {
        Violation violation = collectedViols.get(i);
        edge = violation.edge;
       

        if (detailed) {
          // Byte indexes 0 and 1 select the edge's source node and target node.
          HiNode src = hiView.getNodeFor(edge.getNodeAt((byte) 0));
          HiNode trg = hiView.getNodeFor(edge.getNodeAt((byte) 1));
  
          if (src != null && trg != null) {
            RelationBuilder rb = new RelationBuilder(src, trg);
            if (rb != null) {
              Relationship relation = rb.buildView();
              if (relation != null) {
                List elements = relation.getItemValues();
                if (elements.size() > 0){
                  for (int k = 0; k < elements.size(); k++) {
                    edge = (Edge) elements.get(k);
                    // Each expanded edge is given weight 1 before it is written, so every detailed
                    // element reports a weight of 1.
                    edge.setWeight(1);
                    addViolationElement(violationsEle, edge,violation);
                    
                    NamedDependency violationDTO = new NamedDependency(violation, violation.getLabel());
                    violationDTOs.add(violationDTO);
                  }
                  continue;
                } 
                  
              }
              }
            }
            
          }
          {
            // A DTO is added for each violation whose detailed edges were not added above, so a
            // detailed violation without expanded edges is exported too.
            NamedDependency violationDTO = new NamedDependency(violation, violation.getLabel());
            violationDTOs.add(violationDTO);
          }
          
        // At this point edge is still the violation's own edge, because every path that reassigned
        // it ended in continue.
        addViolationElement(violationsEle, edge,violation);
      }
    } else {
      if (onlyNew)
        context.stream.println("[INFO] No *new* violations found.");
      else
        context.stream.println("[INFO] No violations found.");

    }

    
    // The XML document is written only when an output file was given.
    if(output!=null && txtOutput!=null) {
      XmlUtils.prettyOutputter.output(txtOutput, output);
    }
    
	    // The JSON export reuses the hierarchy view and the DTO list gathered above, and it is
	    // produced only when a json-output-file option is given.
	    if (getOption("json-output-file", params) != null)
	      params.getSession().getLanguagePack().checkViolations(hiView, violationDTOs, getOption("json-output-file", params), "JSON", getDescription(), getOption("source-pathname", params), getOption("link-URL", params), null, null);
   

  }

  
/**
 * Writes one violation element for the given edge, which may be an expanded detail edge rather
 * than the violation's own edge. The diagram attribute carries the violation's label, and lineno
 * is added only when the edge index is zero or more.
 */
private void addViolationElement(Element root, Edge edge,Violation violation) {
	Element violationEle = new Element("violation");
	violationEle.setAttribute("from", edge.getNodeAt((byte) 0).toString());
	violationEle.setAttribute("type", getViolationType(edge));
	violationEle.setAttribute("to", edge.getNodeAt((byte) 1).toString());
	violationEle.setAttribute("new", ""+violation.isNew);
	violationEle.setAttribute("weight", ""+edge.getWeight());
	violationEle.setAttribute("diagram", ""+violation.getLabel());
	if (edge.getIndex() > -1) violationEle.setAttribute("lineno", ""+edge.getIndex());
	root.addContent(violationEle);
}

  /**
   * Asks the view's node filter for the edge's type name when the source node's item is a HiNode.
   * Any other item, or an exception along the way, leaves the default uses.
   */
  public String getViolationType(Edge edge) {
    String type = "uses";
    try {
      Node srcn= edge.getNodeAt((byte) 0);
      Object dItem = srcn.item;
      if( dItem instanceof HiNode) {
        HiNode n= (HiNode) dItem;
        NodeFilter2 vf = n.getView().provider.getFilter();
        int vf_ix = vf.getEdgeType(edge);
        type = vf.getTypeName(vf_ix);
      }      
    } catch (Exception e) {
      // keep the default type
    }
    return type;
  }

  /**
   * Needs the layering model and the collab graph already stored in context. With no model, or a
   * model with zero diagrams, it returns an empty list and writes no images.
   */
  private List<Violation> collectViolations() {
    if (context == null)
      throw new IllegalStateException("Context not set!");

    List<Violation> violations = new ArrayList<>();
    LayeringModel layeringSystem = (LayeringModel) context.get("layering-system-calculator");
    if (layeringSystem != null && layeringSystem.getCount() > 0) {

      // check for violations
      // dependency graph
      Graph g = (Graph) context.get("layering-collab-graph");

      // get baseline graph
      Graph baselineGraph = (Graph) context.get("layering-baseline-graph");

      // The owner's isDiagramOnly decides whether this runtime counts as physical.
      LSRuntime layeringRuntime = new ViolationLayeringSystem(this, layeringSystem, false);

      // loop through each edge
      EdgeCursor ec = g.edgeIterator();
      while (ec.hasNext()) {
        Edge edge = ec.next();
        // create violation record
        Violation v = new Violation(this, edge);
        // A non-null description means the edge breaks a diagram rule. The text becomes the
        // violation's label, which the report shows as its diagram.
        String err = layeringRuntime.getViolationDescription(v, null);

        // if there is a violation
        if (err != null) {
          v.setLabel(err);
          // With a baseline, a violation is new when its source node, its target node or the edge
          // between them is missing from the baseline. For example, an edge A to B is kept when
          // the baseline has both nodes but no A to B edge, and dropped when that edge exists.
          if (baselineGraph != null) {
            boolean isNew = false;
            Node srcN = baselineGraph.findNode(edge.from);
            if (srcN == null)
              isNew = true;
            else {
              Node trgN = baselineGraph.findNode(edge.to);
              if (trgN == null || srcN.findEdge(trgN) == null)
                isNew = true;
            }

            if (isNew) {
              violations.add(v);
              v.isNew = true;
            }

          } else {
            // Without a baseline, every violation is kept and isNew stays false.
            violations.add(v);
          }
        }
      }
      
      // Images are written once per call, after the edge loop, into the output file's directory.
      writeDiagramImages(layeringRuntime,new File(outputFile).getParentFile());
    }
    return violations;
  }

  /**
   * Prefix for image names; an empty prefix gives diagram0.png, diagram1.png and so on.
   */
  protected String getFilePrefix() {
    return "";
  }

  /**
   * Renders each runtime entry off screen. The canvas is sized to its preferred size and laid out
   * with addNotify and validate before printAll paints it into an RGB image. Any failure, Errors
   * included, is logged, and the loop moves on to the next diagram.
   */
  @SneakyThrows
  private void writeDiagramImages(LSRuntime lsRuntime, File outputDir) {

      for (int i = 0; i < lsRuntime.getCount(); i++) {
          FileOutputStream htmlOutput = new FileOutputStream(new File(outputDir, getFilePrefix() + "diagram" + i + ".png"));
          RuntimeLayering current = lsRuntime.getEntry(i);

          try {
            DiagramCanvas diagram = new DiagramCanvas(current, null, null, getDiagramRenderer(), true, null, null);
            diagram.setSize(diagram.getPreferredSize());
            diagram.addNotify();
            diagram.setVisible(true);
            diagram.validate();

            BufferedImage img = new BufferedImage(diagram.getWidth(), diagram.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = img.createGraphics();
            // The canvas prints the clip's area; an image's graphics start without one.
            g.setClip(0, 0, img.getWidth(), img.getHeight());

            diagram.printAll(g);

            try {
              ImageIO.write(img, "png", htmlOutput);
            } catch (IOException e) {
              HeadwayLogger.warning(e.getMessage());
            }

            g.dispose();
          } catch (java.lang.Error ex) {
            HeadwayLogger.warning(ex.getMessage());
          } catch (Exception e) {
            HeadwayLogger.warning(e.getMessage());
          }
      }

  }

  /**
   * Built on first use and then reused for every diagram this reporter renders.
   */
  private SeaviewDiagramUIFactory diagramRenderer = null;

  private LayeringOptions getDiagramRenderer() {
    if (diagramRenderer == null) {
      ResourceLocation bl = ResourceLocation.classPathRoot().resolve("/images/");
      CachingIconFactory picons = new CachingIconFactory(bl);
      diagramRenderer = new SeaviewDiagramUIFactory(context.getLangpack(true), picons, false);
      diagramRenderer.setPrintMode(true);
    }
    return diagramRenderer;
  }

  /**
   * Leaves the context unchanged when the repository, the depot or the diagrams are missing.
   */
  private void loadLayeringFromRepository(Repository repository) {
    if (repository != null) {
      Depot depot = repository.findDepotByName(depotName);
      if (depot != null) {
        Element diagramXml = getDepotDiagrams(depot);
        if (diagramXml != null) {
          LayeringModel lsys = new LayeringModel(XmlUtils.toJdom(diagramXml), true);
          context.set("layering-system-calculator", lsys);
        }
      }
    }
  }

  /**
   * Hook that supplies the depot's diagram XML; overriding it changes which diagrams are checked.
   */
  protected Element getDepotDiagrams(Depot depot) {
    return depot.getDiagramsAsElement();
  }

  /**
   * Picks the baseline snapshot and loads it for onlyNew runs, and can copy its transformations
   * and excludes. It then loads the current project model, builds the default view, and stores
   * that view's rollup graph under layering-collab-graph. The view is returned for detailed
   * expansion and the JSON export.
   */
  @SneakyThrows
  private HierarchyModel buildHiView(Repository repository) {

	boolean detailed = getFlag("detailed", false);  
	
    if (repository != null) {
      DepotEntry entry = null;
      Depot depot = repository.findDepotByName(depotName);
      if (depot != null) {
        entry = depot.getLatestSnapshot();

        // For example, a baseline of v2 selects that snapshot if it exists, while LATEST or no
        // baseline keeps the latest snapshot.
        if (baselineLabel != null && !baselineLabel.toLowerCase().equals("latest")) {
          entry = depot.findSnapshotByLabel(baselineLabel);
          if (entry == null)
            entry = depot.getLatestSnapshot();
        }

        if (entry != null && onlyNew) {
          // read baseline graph only if we have only new violations
        	if (!detailed) entry.setStale(true);
          
        	XBaseModel librootNode = (XBaseModel) new LoadModelTask(entry).run();
          Graph baselineGraph = librootNode.graph;

          context.set("layering-baseline-graph", baselineGraph);
        }

        // The baseline settings are copied before the project model is loaded below, so that load
        // already uses them.
        if (entry != null && useBaselineTransforms) {
          context.getProvider(true).getSettings().setTransformations(entry.getSettings().getTransformations());
        }
        
        if (entry != null && useBaselineExcludes) {
            context.getProvider(true).getSettings().setExcludes(entry.getSettings().getExcludes());
          }
      }
    }

    ModelHolder mh = context.getProvider(true);
    XBaseModel librootNode = (XBaseModel) new LoadModelTask(mh).run();

    LanguagePack lp = context.getLangpack(true);
    HierarchyModel hiViewData = RestructureViews.createView(librootNode, lp.getDefaultView(), mh.getSettings());
    // The non-detailed graph rolls up through the language pack's edge source. The detailed graph
    // rolls up through LeafRollup, so its edges connect individual leaves.
    Graph g = null;
    if (!detailed) 
    	g = hiViewData.getRollup(lp.getEdgeSource(), true);
    else
    	g = hiViewData.getRollup(new LeafRollup(), true);
    
    context.set("layering-collab-graph", g);
    return hiViewData;
  }

  /**
   * Rolls the dependencies up to the leaves of the view, the detailed graph.
   */
  private static class LeafRollup extends RollupTraversal {
    @Override
    protected boolean matches(HiNode node, HiNode scope) {
      return node.isLeaf();
    }
  }
}
