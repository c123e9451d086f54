/*
 * Runs a headless architecture check on one project: it loads the layering diagrams either from a
 * repository depot or from the project file, builds the current collaboration graph and, if a
 * depot exists, a baseline snapshot graph, and then reports each collaboration edge that the
 * layering runtime treats as a violation. All of this work happens in checkPrerequisites. The
 * diagrams, the baseline graph and the collaboration graph are passed between steps through the
 * shared ProjectContext under string keys, which findViolations and the unassociated-items check
 * read back. Results go to the console, an optional comma-separated report file, optional XML
 * reports with PNG diagram images, and an optional JSON file written by the language pack.
 * Violations or unassociated items can end the run with a S101HeadlessRuntimeException.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.DependencyEdge;
import com.miretra.foundation.layering.runtime.FinderStrategy;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.NamedDependency;
import com.miretra.foundation.layering.runtime.UnassociatedItemScope;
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
import com.miretra.util.xml.XMLPrinter;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import com.miretra.util.xml.XmlUtils;

import org.jdom2.Element;

public class ArchitectureTask extends BaseHeadlessOperation {

	/**
	 * Shared state: "layering-system-calculator", "layering-baseline-graph" and
	 * "layering-collab-graph" are stored here by the loading steps and read by findViolations and
	 * the unassociated check.
	 */
	protected ProjectContext fContext;
	/**
	 * Stays null when no repository is opened, so every depot lookup below first checks it.
	 */
	protected Repository r;
	/**
	 * Only takes effect when a baseline graph exists; it then drops violations and unassociated
	 * items that are already present in that baseline.
	 */
	protected boolean onlyNew;
	protected boolean useProjectDiagrams;
	protected String projectpath;
	protected String baseline;
	protected String targetFile;
	protected String diagrams;
	protected String sourcePathName;
	protected boolean baselineForTransforms;
	protected boolean baselineForExcludes;
	protected boolean verbose;
	protected boolean failOnViolation;
	/**
	 * Printed to the console after violations or unassociated items are reported, so an empty line
	 * is printed unless the argument is given.
	 */
	protected String identifierOnViolation = "";
	
	public ArchitectureTask(String name) {
		super(name);
		// The context's root element is named after the operation, and its stream is System.out,
		// which receives all console output below.
		fContext = new ProjectContext(new Element(getName()), System.out);
		
		// "build" is the only mode in which the violation count can fail the run, and it also
		// selects the branded feature.
		setMode("build");
	}
	
	@Override
	protected void execute() {
		// The checking has already been done in checkPrerequisites, so this only drops the
		// references. They can then be garbage collected when the runner calls gc after each
		// execute.
		fContext = null;
		r = null;
	}

	@Override
	protected String getDescription() {
		return "Architecture";
	}

	@Override
	protected String getFeature() {
		return Branding.getBrand().getBrandedFeature(mode);
	}

	/**
	 * The name of the boolean argument that chooses project-file diagrams over depot diagrams;
	 * being protected, a subclass can supply another name.
	 */
	protected String getDiagramsOption() {
		return "useProjectFileDiagrams";
	}

	protected void loadSettings(OperationContext c) {
		// The flag passed below is true only when diagrams come from the depot, and
		// loadDepotDiagrams needs both the repository and the project path.
		useProjectDiagrams = getBooleanArgument(getDiagramsOption(), false);
		r = openOptionalRepository(c, !useProjectDiagrams);
		projectpath = resolveArgument("project", c, !useProjectDiagrams);
		// A null value, or "latest" in any letter case, selects the latest snapshot in
		// buildHiViewGraph.
		baseline = getArgumentValue("baseline", c);
		onlyNew = getBooleanArgument("onlyNew", false);
		baselineForTransforms = getBooleanArgument("useBaselineTransforms", false);
		baselineForExcludes = getBooleanArgument("useBaselineExcludes", false);
	}

	/**
	 * A null result means the project file holds no diagrams, which checkPrerequisites reports as
	 * an error.
	 */
	protected LayeringModel getLayeringSystem(ModelHolder lr) {
		return lr.getSettings().getLayeringSystem();
	}

	/**
	 * Both ViolationLayering and UnassociatedLayering return this value from isPhysical, so they
	 * report false unless a subclass overrides it.
	 */
	public boolean isRestricted() {
		return false;
	}

	@Override
	protected void checkPrerequisites(OperationContext c) {
		super.checkPrerequisites(c);

		// Must run first, because r, projectpath and the baseline flags feed every later step.
		loadSettings(c);
		verbose = getBooleanArgument("verbose", false);
		targetFile = getArgumentValue(outputFile, c);
		diagrams = getArgumentValue(outputDir, c);
		sourcePathName = getArgumentValue("source-pathname", c);
		// Normalised to an empty string so that the isEmpty and endsWith calls further down never
		// see null.
		if (sourcePathName == null) { sourcePathName = ""; }
		
		// Defaults to true, so in build mode any violation fails the operation unless this
		// argument turns it off.
		failOnViolation = getBooleanArgument("fail-on-violations", true);
		if(hasArgument("identifier-on-violation")){
			identifierOnViolation = getArgumentValue("identifier-on-violation", c);
		}		
		
		LocalProject project = createProject(c);
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}
		
		fContext.setLangpack(c.getSession().getLanguagePack());
		fContext.setProvider(project);
			
        if(r != null) {
        	fContext.setRepository(r);
        }
		
		// Runs after the language pack, provider and repository are set on the context, and before
		// any diagram or graph is loaded from it.
		applyRestructuring(c, r, projectpath, project, useProjectDiagrams);
		
		FileOutputStream fout = null;
		PrintWriter w = null;
		// If the file cannot be created, the error is logged and w stays null; writeDependencyLine
		// and both close steps then skip the file.
		if(targetFile != null){
			try {
				File output = new File(targetFile);
				HeadwayLogger.info("Target file: " + output.getCanonicalPath());
				if (output.getParentFile() != null)
					output.getParentFile().mkdirs();
				fout = new FileOutputStream(output);
				w = new PrintWriter(fout);
				w.println("#########################################################");
				w.println("# " + Branding.getBrand().getAppName() + " Violations Report");
				w.println("# Depot: " + projectpath);
				w.println("# Date: " + DateFormat.getDateInstance().format(new Date()));
				w.println("#########################################################");
				
			} catch (Exception e) {
				// missing output directories or bad file names are tolerated
				HeadwayLogger.warning("Violations report could not be created. Error reported: " + e.getMessage());
				w = null;
				fout = null;
			}
		}
		
		// Either branch stores the layering model under "layering-system-calculator". The depot
		// branch throws when the project is not in the repository, and the project-file branch
		// throws when the project has no layering system.
		if (!useProjectDiagrams)
			loadDepotDiagrams(r);
		else {
			LayeringModel system = getLayeringSystem(project);
			if (system == null)
				throw new S101HeadlessRuntimeException("No diagrams found in project file.");
			fContext.set("layering-system-calculator", system);
		}

		// Must come before findViolations, because it stores the baseline and collaboration graphs
		// that findViolations reads.
		HierarchyModel baseHiView = buildHiViewGraph(r);
		NodeFilter2 vf = baseHiView.provider.getFilter();
		List violations = new ArrayList();
		List<HeadlessDependency> hd = findViolations();
		// The message combines the count with the weight sum. For example, three violations with
		// weights 2, 1 and 4 print "There were 3 violation(s) found (7 being the sum of weighted
		// violations)."
		if (hd.size() > 0) {
			int sum = 0;
			for (int i = 0; i < hd.size(); i++) {
				HeadlessDependency hdi = hd.get(i);
				Edge e = hdi.edge;
				sum += e.getWeight();
			}
			StringBuffer msg = new StringBuffer("There were " + hd.size());
			if (onlyNew)
				msg.append(" *new* ");
			msg.append(" violation(s) found ");
			msg.append("(" + sum + " being the sum of weighted violations).");
			fContext.stream.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");	
			fContext.stream.println(msg);
			// When detailed is set, each rolled-up edge is expanded into the item-level edges that
			// RelationBuilder finds between its two hierarchy nodes. If either node is missing,
			// the relation is null or its list is empty, the rolled-up edge itself is reported
			// instead.
			final boolean FULL_OUTPUT = getBooleanArgument("detailed", false);
			for (int i = 0; i < hd.size(); i++) {
				HeadlessDependency hdi = hd.get(i);
				Edge e = hdi.edge;
				if (FULL_OUTPUT) {
					// calculate the individual dependencies
					HiNode hiFrom = baseHiView.getNodeFor(e.getNodeAt((byte) 0));
					HiNode hiTo = baseHiView.getNodeFor(e.getNodeAt((byte) 1));
					if (hiFrom != null && hiTo != null) {
						RelationBuilder rbuilder = new RelationBuilder(hiFrom, hiTo);
						if (rbuilder != null) {
							Relationship rel = rbuilder.buildView();
							if (rel != null) {
								List lst = rel.getItemValues();
								if (lst.size() > 0) {
									// the nested dependencies are used
									for (int k = 0; k < lst.size(); k++) {
										Edge ek = (Edge)lst.get(k);
										// extract edge, write to report
										ek.setWeight(1);
										writeDependencyLine(w, baseHiView, ek);
										DependencyEdge dependencyEdge = new DependencyEdge(ek);
										dependencyEdge.setKind(vf.getTypeName(vf.getEdgeType(ek)));
										// For nested edges the source path goes into the group and
										// the target path into the status of the recorded
										// dependency.
										dependencyEdge.setGroup(baseHiView.getNodeFor(ek.getNodeAt((byte) 0)).getPathName(true));
										dependencyEdge.setStatus(baseHiView.getNodeFor(ek.getNodeAt((byte) 1)).getPathName(true));
										NamedDependency namedDependency = new NamedDependency(dependencyEdge, hdi.getName());
										violations.add( namedDependency );
									}
									// Skips the rolled-up record below, so an expanded edge is
									// reported only through its nested edges.
									continue;
								}
							}
						}
					}
				}
				DependencyEdge dedge = new DependencyEdge(e);
				dedge.setKind(vf.getTypeName(vf.getEdgeType(e)));
				NamedDependency namedDependency = new NamedDependency(dedge, hdi.getName());
				violations.add(namedDependency);
				// write out a standard line
				writeDependencyLine(w, baseHiView, e);
			}
			// Closing here and setting w to null stops the later close from acting on the file a
			// second time.
			if(w != null) {
				w.flush();
				w.close();
				w = null;
				fContext.stream.println(" Violations report written to " + targetFile);
			}
			
			// Ensures a non-empty prefix ends in a slash; for example "src" becomes "src/", while
			// an empty value stays empty.
			if(!sourcePathName.isEmpty() && !sourcePathName.endsWith("/")){
				sourcePathName += "/";
			}

			if( getArgumentValue("json-output-file", c) != null){
				
				ClientLanguagePack languagePack = c.getSession().getLanguagePack();
				
				languagePack.checkViolations(baseHiView, violations, getArgumentValue("json-output-file", c),"JSON",getDescription(), sourcePathName, getArgumentValue("link-URL",c), getArgumentValue("cme",c), getArgumentValue("idir",c));
			}

			fContext.stream.println(identifierOnViolation);
			// This throw ends the method, so the check-unassociated step below does not run after
			// failing violations.
			if (failOnViolation && mode.equals("build")) {
				throw new S101HeadlessRuntimeException(msg.toString());
			}

		} else {
			if (onlyNew)
				fContext.stream.println("[INFO] No *new* violations found.");
			else
				fContext.stream.println("[INFO] No violations found.");
			
		}
		
		// Reached both when no violations were found, with an empty list, and when violations did
		// not end the run.
		if( getArgumentValue("json-output-file", c) != null){		
			ClientLanguagePack languagePack = c.getSession().getLanguagePack();
			languagePack.checkViolations(baseHiView, violations, getArgumentValue("json-output-file", c),"JSON",getDescription(), sourcePathName, getArgumentValue("link-URL",c), getArgumentValue("cme",c), getArgumentValue("idir",c));
		}		
		// Only still open when no violations were found, so the report then holds just its header.
		if (w != null) {
			w.flush();
			w.close();
			w = null;
		}
		
		if (getBooleanArgument("check-unassociated", false)) {
			LayeringModel layeringSystem = (LayeringModel) fContext.get("layering-system-calculator");
			if (layeringSystem != null && layeringSystem.getCount() > 0) {
				
				Graph collabGraph = (Graph) fContext.get("layering-collab-graph");
				Graph baseline = (Graph) fContext.get("layering-baseline-graph");
				
				// only the first diagram is checked
				LayeringRuntime ls = new UnassociatedLayering(this, layeringSystem, fContext.getLangpack(true));
				int unassoc = 0;
				List unassociatedNodes = new ArrayList();
				// Collects a node set from the collaboration graph relative to the first diagram
				// of the runtime.
				FinderStrategy collector = new UnassociatedItemScope();
				if (ls.getCount() > 0) {
					NodeSet set = collector.collectItems(collabGraph, ls.getNode(0), null);
					if (set.size() > 0) {
						fContext.stream.println("[INFO] Unassociated items found");
						for (HiNode n : (Iterable<HiNode>) set) {
							// Counted nodes are skipped without taking a number.
							if (n.isCounted())
								continue;
							// The number covers ignored items too. For example, if item 1 is in
							// the baseline, it prints "1. ... is NOT new", item 2 prints normally,
							// and only item 2 is kept.
							unassoc++;
							if (baseline != null && onlyNew && baseline.findNode(n.getKey()) != null) {
								// existing unassociated item, ignore
								fContext.stream.println("[INFO] " + unassoc + ". " + n.getPathName(true) + " is NOT new. Ignoring.");
								continue;
							}
							// The list is checked before adding, so a node is held at most once.
							if (!unassociatedNodes.contains(n)) {
								unassociatedNodes.add(n);
							}
							fContext.stream.println("[INFO] " + unassoc + ". " + n.getPathName(true));
						}
					}
				}
				if (unassociatedNodes.size() > 0) {
					String message = unassociatedNodes.size() + " unassociated items found";
					fContext.stream.println(message);
					fContext.stream.println(identifierOnViolation);
					// Unlike the violation check, this throw does not depend on mode.
					if (failOnViolation)	
						throw new S101HeadlessRuntimeException(message);
					
				} else {
					fContext.stream.println("[INFO] No unassociated items to worry about.");
				}
			}
		}
	}
    
    public String getDependencyVerb(HierarchyModel vt, Edge e) {
        // "uses" is kept when the source node is missing, or when looking up the edge type throws.
        String v = "uses";
        try {
            HiNode src = vt.getNodeFor(e.getNodeAt((byte) 0));
            if (src instanceof HiNode) {
                NodeFilter2 f = src.getView().provider.getFilter();
                v = f.getTypeName(f.getEdgeType(e));
            }
        } catch (Exception ex) {
            // ignored
        }
        return v;
    }

    /**
     * The console line (only when verbose) is plain, while the file line quotes both paths, for
     * example "a.B",uses,"c.D",3,42. The final index is appended only when it is above -1.
     */
    private void writeDependencyLine(PrintWriter w, HierarchyModel vt, Edge e){
		if (verbose) {
			fContext.stream.print(
			vt.getNodeFor(e.getNodeAt((byte) 0)).getPathName(true) +
			"," + getDependencyVerb(vt, e) + "," +
			vt.getNodeFor(e.getNodeAt((byte) 1)).getPathName(true) +
			"," + e.getWeight());
			if (e.getIndex() > -1) fContext.stream.print(
						" (lineno=" + e.getIndex() + ")");

			fContext.stream.println();
		}
		if (w != null) {
			w.print(
			"\"" + vt.getNodeFor(e.getNodeAt((byte) 0)).getPathName(true) +
			"\"," + getDependencyVerb(vt, e) + ",\"" + 
			vt.getNodeFor(e.getNodeAt((byte) 1)).getPathName(true) +
			"\"," + e.getWeight());
			if (e.getIndex() > -1) w.print("," + e.getIndex());
			w.println();
		}
		
	}
	
	private List<HeadlessDependency> findViolations() {
		if (fContext == null)
			throw new IllegalStateException("Context not set!");
		// Stays empty when no layering model is stored or the model has no diagrams.
		List dependencies = new ArrayList();
		LayeringModel layeringSystem = (LayeringModel) fContext.get("layering-system-calculator");
		
		if(layeringSystem != null && layeringSystem.getCount() > 0){
			Graph collabGraph = (Graph) fContext.get("layering-collab-graph");
			Graph baseline = (Graph) fContext.get("layering-baseline-graph");
		
			LSRuntime runtime = new ViolationLayering(this, layeringSystem, false);
			// The weights parent collects results from the runtime; addToParent passes them on
			// after every edge has been checked.
			runtime.setParent(new HeadlessDependencyWeights(this));
			if (verbose)
				fContext.stream.println("Checking for violations");
			
			EdgeCursor c = collabGraph.edgeIterator();
			while (c.hasNext()) {
				Edge e = c.next();
				HeadlessDependency de = new HeadlessDependency(this, e);
				// A null description means the edge is allowed by the diagrams.
				String viol = runtime.getViolationDescription(de, null);
				if (viol != null) {
					de.setName(viol);
					if (baseline != null) {
						// determine whether this is a new violation
						boolean isNew = false;
						com.miretra.foundation.graph.Node a = baseline.findNode(e.from);
						if (a == null)
							isNew = true;
						else {
							com.miretra.foundation.graph.Node b = baseline.findNode(e.to);
							if (b == null || a.findEdge(b) == null)
								isNew = true;
						}
						if (onlyNew) {
							if (isNew)
								dependencies.add(de);
						} else
							dependencies.add(de);
						// Set whether or not onlyNew is on. Without a baseline, every violation is
						// kept and this flag is left unchanged.
						de.newDependency = isNew;
					} else {
						dependencies.add(de);
					}
				}
			}
			runtime.addToParent();
			
			// XML reports and images are written only when an output directory was given and it
			// exists as a directory after mkdirs.
			if(diagrams != null)	
			{
				File dir = new File(diagrams);
				dir.mkdirs();
				
				if(dir.exists() && dir.isDirectory()) {
					writeXmlReports(runtime, dir);	
				}
			}
		}
		return dependencies;
	}
	
	private void loadDepotDiagrams(Repository r) {
		Depot dc;
		 
		// Throws when the repository or project path is null, or the depot name is not found. If
		// the depot has no diagrams, nothing is stored and findViolations finds nothing.
		if (r != null 
				&& projectpath != null 
				&& (dc = r.findDepotByName(projectpath)) != null) {
			
			Element diagrams = getDepotDiagrams(dc);
			if (diagrams != null) {
				LayeringModel system = new LayeringModel(XmlUtils.toJdom(diagrams), true);
				fContext.set("layering-system-calculator", system);
			}
		} else
			throw new S101HeadlessRuntimeException(
			"Project not found in repository. Please check for typos and case sensitivity.");

	}
	
	/**
	 * The source of the depot diagrams; being protected, a subclass can supply another element.
	 */
	protected Element getDepotDiagrams(Depot dc) {
		return dc.getDiagramsAsElement();
	}

	@SneakyThrows
	private HierarchyModel buildHiViewGraph(Repository r) {
		XBaseModel xb = null;
		Depot dc;
		DepotEntry snap;
		
		
		if (r != null 
				&& projectpath != null 
				&& (dc = r.findDepotByName(projectpath)) != null) {
			
			snap = null;

			// default to the latest snapshot
			if (verbose)	
				fContext.stream.println("Defaulting to latest baseline snapshot");
			snap = dc.getLatestSnapshot();
			if (baseline != null && !baseline.toLowerCase().equals("latest")) {
				// the user has provided a baseline
				fContext.stream.print("Trying to override latest baseline with " + baseline);
				// An unknown label falls back to the latest snapshot.
				snap = dc.findSnapshotByLabel(baseline);
				if (snap != null) {
					fContext.stream.println("... found " + baseline);
				} else {
					fContext.stream.println("... reverting to latest, didn't find " + baseline);
					snap = dc.getLatestSnapshot();
				}
			}
			if (snap != null) {
				snap.setStale(true);
				xb = (XBaseModel) new LoadModelTask(snap).run();
				fContext.set("layering-baseline-graph", xb.graph);
			}
			// Copying baseline transformations and excludes into the current settings happens
			// before the current model is loaded below, so they shape that model.
			if (snap != null && baselineForTransforms) {
				if (verbose)
					fContext.stream.println("Importing transformations from baseline snapshot");
				fContext.getProvider(true).getSettings().setTransformations(snap.getSettings().getTransformations());
			}
			if (snap != null && baselineForExcludes) {
				if (verbose)
					fContext.stream.println("Importing excludes from baseline snapshot");
				fContext.getProvider(true).getSettings().setExcludes(snap.getSettings().getExcludes());
			}

		}
		if (verbose)
			fContext.stream.println("Creating applied XBase");
		ModelHolder lr = fContext.getProvider(true);
		xb = (XBaseModel) new LoadModelTask(lr).run();
		LanguagePack lp = fContext.getLangpack(true);
		if (verbose)
			fContext.stream.println("Creating collaboration graph");
		HierarchyModel hiViewGraph = RestructureViews.createView(xb, lp.getDefaultView(), lr.getSettings());
		// The rollup over the language pack's edge source gives the graph whose edges
		// findViolations checks.
		Graph g = hiViewGraph.getRollup(lp.getEdgeSource(), true);
		fContext.set("layering-collab-graph", g);
		return hiViewGraph;
	}

	private SeaviewDiagramUIFactory diagramRenderer = null;

	/**
	 * Built on first use and reused for every diagram image.
	 */
	private LayeringOptions getDiagramRenderer() {
		if (diagramRenderer == null) {
			ResourceLocation imageLoc = ResourceLocation.classPathRoot().resolve("/images/");
			CachingIconFactory iconFactory = new CachingIconFactory(imageLoc);
			diagramRenderer = new SeaviewDiagramUIFactory(fContext.getLangpack(true), iconFactory, false);
			diagramRenderer.setPhysicalMode(true);
		}
		return diagramRenderer;
	}

	@SneakyThrows
	private void writeXmlReports(LSRuntime runtime, File output){
		FileOutputStream ostream = null;
		XMLPrinter xpDiagram = null;
		if(diagrams != null)	
		{
			try {
				File f = new File(output, getFilePrefix() + "diagrams.xml");
				if (f.getParentFile() != null)
					f.getParentFile().mkdirs();
				ostream = new FileOutputStream(f);
				xpDiagram = new XMLPrinter(ostream);
				xpDiagram.openTag("diagrams");
				xpDiagram.writeAttribute("domain",  Branding.getBrand().getAppName());
				xpDiagram.writeAttribute("generated-at", new Date());
			} catch (Exception e) {
				HeadwayLogger.warning("Diagrams XML report could not be created. Error reported: " + e.getMessage());
				xpDiagram = null;
			}
		}
		// violations report
		FileOutputStream ostreamV = null;
		XMLPrinter xp = null;
		if(diagrams != null)	
		{
			try {
				// Uses the diagrams path, which is the same directory findViolations passes in as
				// output.
				File f = new File(diagrams, getFilePrefix() + "violations.xml");
				if (f.getParentFile() != null)
					f.getParentFile().mkdirs();
				ostreamV = new FileOutputStream(f);
				xp = new XMLPrinter(ostreamV);
				xp.openTag("architecture-violations");
				xp.writeAttribute("domain",  Branding.getBrand().getAppName());
				xp.writeAttribute("count", runtime.getNumViolations());
				xp.writeAttribute("count-weighted", runtime.getNumWeightedViolations());
			} catch (Exception e) {
				HeadwayLogger.warning("Violations XML report could not be created. Error reported: " + e.getMessage());
				xp = null;
			}
		}
		 // One pass per runtime diagram: the image is rendered first, then the diagram and
		 // violation entries are appended to the XML.
		 for (int i = 0; i < runtime.getCount(); i++) 	{
			 File fp = new File(output, getFilePrefix() + "diagram" + i + ".png");
			 FileOutputStream fpstr = new FileOutputStream(fp);
			 RuntimeLayering node = runtime.getEntry(i);
			 
			 try {
				 DiagramCanvas canvas = new DiagramCanvas(node, null, null, getDiagramRenderer(), true, 	null, null);
				 canvas.setSize(canvas.getPreferredSize());

				 // the first call is required to get a peer
				 
				 canvas.addNotify();
				 // now canvas can be validated
				 canvas.setVisible(true);
				 canvas.validate();
					
				 // The canvas was sized to its preferred size above, so the image matches the
				 // laid-out diagram.
				 BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
				 Graphics g = image.createGraphics();
				 // The canvas prints the clip's area; an image's graphics start without one.
				 g.setClip(0, 0, image.getWidth(), image.getHeight());
			     canvas.printAll(g);
			     try {
			     	 ImageIO.write(image, "png", fpstr);
			     } catch (IOException ioexc) {
			    	 HeadwayLogger.warning(ioexc.getMessage());
			     }

			     g.dispose();
			 } catch (java.lang.Error e) {
				 HeadwayLogger.warning(e.getMessage());
			 } catch (Exception ex) {
				 HeadwayLogger.warning(ex.getMessage());
			 } 
			// The XML entry is written even if rendering failed; its image attribute names the PNG
			// file.
			if (xpDiagram != null) {
				xpDiagram.openTag("diagram");
				xpDiagram.writeAttribute("name", node.getName());
				xpDiagram.writeAttribute("num-violations", node.countViolations());
				xpDiagram.writeAttribute("num-weighted-violations", node.countWeightedViolations());
				xpDiagram.writeAttribute("image", fp.getName());
				xpDiagram.closeTag("diagram");
			} 
			if (xp != null) {
				// append the rendered items
				java.util.List ld = node.getDependencies();
				for (int k = 0; k < ld.size(); k++) {
					LSRDependency lsrd = (LSRDependency)ld.get(k);
					xp.openTag("violation");
					xp.writeAttribute("from", lsrd.getNavigatableSourceName());
					xp.writeAttribute("to", lsrd.getNavigatableTargetName());
					xp.writeAttribute("new", lsrd.isNew());
					xp.writeAttribute("weight", lsrd.getWeight());
					xp.writeAttribute("diagram", node.getName());
					xp.closeTag("violation");
				}
			}
		 }
		// The closing tags end the documents, and each stream is closed only when its printer was
		// created.
		if (xp != null) {
			xp.closeTag("architecture-violations");
			ostreamV.close();
		}
		if (xpDiagram != null) {
			xpDiagram.closeTag("diagrams");
			ostream.close();
		}
	}
	
	/**
	 * Empty by default, which gives the names "diagrams.xml", "violations.xml" and "diagram0.png".
	 */
	protected String getFilePrefix() {
	    return "";
	}
}
