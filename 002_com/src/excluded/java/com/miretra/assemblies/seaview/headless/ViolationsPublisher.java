/*
 * Checks a project's dependencies against the layering rules stored in the repository and reports
 * the violations as XML, console text, one PNG per layering and optionally JSON. execute copies
 * its arguments into fields and loads the project into a shared page context. loadLayeringSystem
 * and loadCollabGraphs then store the layering model, the current collaboration graph and an
 * optional baseline graph in that context under fixed keys. collectViolations reads those keys
 * back, so it must run after both loaders, and keeps only edges absent from the baseline when one
 * was loaded.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeTypeRegistry;
import com.miretra.foundation.hinode.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.restructuring.model.HiModelFactory;
import com.miretra.foundation.xb.ParsedModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.ModelParser;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Workspace;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.util.ResourceLocator;
import com.miretra.util.nodes.NodeData;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.images.ImageSourceImpl;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.layering.connector.DiagramCanvas;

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

public class ViolationsPublisher extends BaseOperation {

    /**
     * Created in the constructor; its keyed entries carry data from the loaders to
     * collectViolations.
     */
    private com.miretra.seaview.pages.PageContext pageContext;
    private Repository repository;
    private String projectName;
    private String baselineName;
    private String outputFile;
    private boolean onlyNew;
    private boolean useBaselineTransforms;
    private boolean useBaselineExcludes;
    private OperationContext settings;
    /**
     * Text printed under the violation count; empty unless identifier-on-violation is given.
     */
    private String identifierOnViolation = "";

    public ViolationsPublisher(String name) {
        super(name);
        pageContext = new com.miretra.seaview.pages.PageContext(new Element(this.getName()), System.out);
        if (hasArgument("identifier-on-violation")) {
            identifierOnViolation = getArgumentValue("identifier-on-violation", settings);

        }
    }

    @Override
    protected void reset() {
        pageContext = null;
        repository = null;
    }

    @Override
    protected String getDescription() {
        return "AA";
    }

    @Override
    protected String getConfigPath() {
        return Branding.getBrand().getBrandedFeature("build");
    }

    @Override
    protected void execute(OperationContext context) {
        super.execute(context);
        // These fields must be set before the loaders run, because they read projectName,
        // baselineName, onlyNew and the baseline flags.
        repository = getRepository(context);
        projectName = getArgumentValue("project", context);
        outputFile = getArgumentValue("output-file", context);
        onlyNew = getBooleanArgument("onlyNew", false);
        baselineName = getArgumentValue("baseline", context);
        useBaselineTransforms = getBooleanArgument("useBaselineTransforms", false);
        useBaselineExcludes = getBooleanArgument("useBaselineExcludes", false);
        if (hasArgument("identifier-on-violation")) {
            identifierOnViolation = getArgumentValue("identifier-on-violation", context);

        }
        com.miretra.seaview.ProjectFile pfile = loadProject(context);
        if (pfile == null) {
            throw new IllegalStateException("project-spec needs to be defined when publishing.");
        }
        pageContext.setProfile(context.getAssembly().getProfile());
        pageContext.setProjectFile(pfile);
        pageContext.setRepository(repository);
        applySet(context, repository, projectName, pfile);
        PrintWriter out = null;

        Element root = new Element("architecture-violations");
        Document xmlFile = new Document(root);

        if (outputFile != null) {
            try {
                // Parent directories are created so the writer can open the file; the same
                // directory later receives the diagram PNGs.
                File doneFile = new File(this.outputFile);
                if (doneFile.getParentFile() != null) {
                    doneFile.getParentFile().mkdirs();
                }
                out = new PrintWriter(doneFile);
            } catch (Exception e) {
                out = null;
                // Any failure while opening the writer is reported as an IllegalArgumentException
                // with a fixed message.
                throw new IllegalArgumentException("Architecture violations cannot be calculated.");

            }

        }

        HiModel rs = null;
        // The layering model and both graphs must be in the page context before collectViolations
        // reads them.
        loadLayeringSystem(repository);

        loadCollabGraphs(repository);
        List violations = collectViolations();

        // The count attribute is set even when it is zero.
        root.setAttribute("violationCount", violations.size() + "");
        //log the violations
        {
            if (violations.size() > 0) {
                // The weight is a plain sum: violations of weight 2 and 3 are reported as 2
                // violation(s) with 5 as the weighted sum.
                int totalWeight = 0;
                for (int i = 0; i < violations.size(); i++) {
                    Violation violation = (Violation) violations.get(i);
                    totalWeight += violation.getWeight();
                }

                StringBuffer buff = new StringBuffer("There were " + violations.size());
                if (onlyNew) {
                    buff.append(" *new* ");
                }
                buff.append(" violation(s) found ");
                buff.append("(" + totalWeight + " being the sum of weighted violations).");

                pageContext.out.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");
                pageContext.out.println(buff);
                pageContext.out.println(identifierOnViolation);

                pageContext.out.println("======================================================================");

                for (int i = 0; i < violations.size(); i++) {
                    Violation layeringViolation = (Violation) violations.get(i);

                    Element violation = new Element("violation");
                    // Each element records both end names, the edge type, the new flag and the
                    // weight, and adds lineno only when the edge's line number is above -1.
                    violation.setAttribute("from", layeringViolation.edge.getEnd((byte) 0).getName());
                    violation.setAttribute("type", edgeType(layeringViolation.edge));
                    violation.setAttribute("to", layeringViolation.edge.getEnd((byte) 1).getName());
                    violation.setAttribute("new", layeringViolation.isNew + "");
                    violation.setAttribute("weight", layeringViolation.getWeight() + "");
                    if (layeringViolation.edge.getLineNumber() > -1) {
                        violation.setAttribute("lineno", layeringViolation.edge.getLineNumber() + "");
                    }
                    root.addContent(violation);

                }
            } else {
                if (onlyNew) {
                    pageContext.out.println("[INFO] No *new* violations found.");
                } else {
                    pageContext.out.println("[INFO] No violations found.");
                }
            }

        }

        //print to either stdout or the output file
        XmlUtil.OUTPUTTER.output(xmlFile, out);

        // JSON export runs only when a json-output-file argument is given, passing the
        // source-pathname and link-URL arguments through.
        if (getArgumentValue("json-output-file", context) != null) {
            context.getAssembly().getProfile().exportViolations(rs, violations, getArgumentValue("json-output-file", context), "JSON",
                    this.getDescription(), getArgumentValue("source-pathname", context),
                    getArgumentValue("link-URL", context), null, null);
        }
    }

    /**
     * returns the type of an edge, "uses" if it cannot be determined
     */
    public String edgeType(Edge edge) {
        // The registry comes from the domain of the view of the from end's HiNode; if that end's
        // data is not a HiNode, or any lookup throws, the default stays.
        String relationship = "uses";
        try {
            NodeData from = edge.getEnd((byte) 0).data;
            if (from instanceof HiNode) {
                HiNode node = (HiNode) from;
                EdgeTypeRegistry i = node.getView().domain.getEdgeTypes();
                relationship = i.getTypeName(i.getTypeId(edge));
            }
        } catch (Exception e) {
            relationship = "uses";
        }
        return relationship;
    }

    private List collectViolations() {

        // pageContext is null after reset, and this check reports that case.
        if (this.pageContext == null) {
            throw new IllegalStateException("Context not set!");
        }

        List violations = new ArrayList();

        LayeringModel calculator = (LayeringModel) pageContext.get("layering-system-calculator");

        // Without a layering model, or with one whose count is zero, the list stays empty and no
        // diagrams are written.
        if (calculator != null && calculator.getCount() > 0) {
            Graph collabGraph = (Graph) this.pageContext.get("layering-collab-graph");
            Graph baseline = (Graph) this.pageContext.get("layering-baseline-graph");

            LayeringRuntime runtime = new LayeringRuntime(calculator, false);

            for (EdgeIterator edges = collabGraph.getEdges(); edges.hasNext(); ) {

                Edge edge = edges.next();
                Violation violation = new Violation(this, edge);

                if (runtime.isViolation(violation, null)) {

                    // A baseline graph exists only when onlyNew was set and a snapshot was found;
                    // otherwise every violating edge is kept with isNew left false.
                    if (baseline != null) {

                        // An edge is new when either end is missing from the baseline, or when the
                        // baseline's from node has no edge to its to node. For example, A to B is
                        // new if the baseline holds A and B but no A to B edge. Violations already
                        // in the baseline are dropped.
                        boolean isNew = false;

                        Node fromNode;
                        //check to see if either end is new

                        if ((fromNode = baseline.findNode(edge.from)) == null) {
                            //there is no from node, so by definition this is a new edge
                            isNew = true;

                        } else {

                            Node toNode;
                            if ((toNode = baseline.findNode(edge.to)) == null) {
                                //there is no "to node", so by definition this is a new edge
                                isNew = true;
                            } else if (fromNode.findEdge(toNode) == null) {
                                //not connected, so definitely new
                                isNew = true;
                            }
                        }

                        //add the violation in
                        if (isNew) {
                            violations.add(violation);
                            violation.isNew = true;
                        }

                    } else {
                        violations.add(violation);
                    }

                }

            }

            // Diagrams go beside the output file; with a bare file name the parent is null, and
            // File(null, name) resolves against the working directory.
            writeDiagrams(runtime, new File(outputFile).getParentFile());

        }

        return violations;

    }

    /**
     * Writes one PNG per layering of the runtime, named diagram0.png, diagram1.png and so on.
     */
    private void writeDiagrams(LayeringRuntime diagramStack, File outputDir) {

        try {
            for (int h = 0; h < diagramStack.getLayeringCount(); h++) {

                FileOutputStream out = new FileOutputStream(new File(outputDir, "diagram" + h + ".png"));

                RuntimeLayering layering = diagramStack.getLayering(h);

                // The canvas is sized to its preferred size, made displayable with addNotify, and
                // shown and validated so its layout is complete before printAll paints it into an
                // RGB image of the same size.
                final DiagramCanvas diagramCanvas = new DiagramCanvas(layering, null, null, getRenderer(), true, null);
                diagramCanvas.setSize(diagramCanvas.getPreferredSize());
                diagramCanvas.addNotify();

                diagramCanvas.setVisible(true);
                diagramCanvas.validate();

                BufferedImage bi = new BufferedImage(diagramCanvas.getWidth(), diagramCanvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = bi.createGraphics();
                diagramCanvas.printAll(g);

                try {
                    // A failed image write is only logged and the loop goes on; any other error
                    // ends the method through sneakyThrow.
                    ImageIO.write(bi, "png", out);
                } catch (IOException e) {
                    HeadwayLogger.warning(e.getMessage());
                }

                g.dispose();
            }
        } catch (Throwable tx) {
            throw sneakyThrow(tx);
        }
    }

    /**
     * Built once by getRenderer and reused for every diagram.
     */
    private LayeringPanel renderer = null;

    private LayeringContext getRenderer() {
        if (renderer == null) {

            ResourceLocator u = ResourceLocator.getInstance().getChild("/images/");
            ImageSourceImpl imgsrc = new ImageSourceImpl(u);

            renderer = new LayeringPanel(pageContext.getApplication(true), imgsrc, false);
            renderer.setExportMode(true);
        }
        return renderer;
    }

    /**
     * Stores a LayeringModel from the series' layering element under layering-system-calculator; a
     * missing series or element stores nothing, so collectViolations then finds no violations.
     */
    private void loadLayeringSystem(Repository repository) {

        com.miretra.seaview.SnapshotSeries series = repository.getSeries(projectName);
        if (series != null) {

            Element layersE;
            if ((layersE = series.getLayeringElement()) != null) {

                LayeringModel calculator = new LayeringModel(layersE, true);

                this.pageContext.put("layering-system-calculator", calculator);

            }

        }

    }

    private void loadCollabGraphs(Repository repository) {

        boolean detailed = this.getBooleanArgument("detailed", false);

        Graph baseline = null;

        com.miretra.seaview.SnapshotSeries series = repository.getSeries(projectName);
        if (series != null) {

            com.miretra.seaview.Snapshot snap = series.getLatestSnapshot();
            // A baseline argument of latest, in any letter case, keeps the latest snapshot.
            if (baselineName != null && !baselineName.toLowerCase().equals("latest")) {
                // an explicit baseline is configured; fall back to the most recent if it is not found
                snap = series.getSnapshot(baselineName);
                if (snap == null) {
                    snap = series.getLatestSnapshot();
                }
            }

            // The baseline graph is parsed only with onlyNew, and from stored summaries unless
            // detailed is set.
            if (snap != null && onlyNew) {
                if (!detailed) {
                    snap.setUseSummaries(true);  //so we can use the stored summary elements
                }
                baseline = ((ParsedModel) new ModelParser(snap).parse()).graph;
                this.pageContext.put("layering-baseline-graph", baseline);
            }

            // Baseline transformations and excludes are copied into the workspace model before the
            // workspace is parsed below, so they shape the current graph.
            if (snap != null && useBaselineTransforms) {
                this.pageContext.getWorkspace(true).getModel().setTransformations(snap.getModel().getTransformations());
            }

            if (snap != null && useBaselineExcludes) {
                this.pageContext.getWorkspace(true).getModel().setExcludes(snap.getModel().getExcludes());
            }
        }

        Workspace workspace = this.pageContext.getWorkspace(true);

        ParsedModel baseModel = (ParsedModel) new ModelParser(workspace).parse();

        Application app = this.pageContext.getApplication(true);

        HiModel rs = HiModelFactory.create(baseModel, app.getDomain(), workspace.getModel());

        Graph collabGraph = null;
        // detailed selects the application's detail level instead of its summary level for the
        // current collaboration graph.
        if (!detailed) {
            collabGraph = rs.getCollaborationGraph(app.getSummaryLevel(), true);
        } else {
            collabGraph = rs.getCollaborationGraph(app.getDetailLevel(), true);
        }

        this.pageContext.put("layering-collab-graph", collabGraph);

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the original throwable unchanged without a throws clause.
        throw (T) thrown;
    }

}
