/*
 * Checks one repository project against its layering diagrams without a user interface, and
 * reports the dependencies that break them. execute reads its arguments and then calls
 * loadLayeringSystem, buildAnalysis and collectViolations in that order. Each step stores into
 * reportContext what the next one reads, under the keys "layering-system-calculator",
 * "layering-baseline-graph" and "layering-collab-graph". Violations go to the console and can also
 * go to a comma-separated text report, a JSON export, and per-diagram PNG and XML files. A run can
 * end with S101HeadlessRuntimeException when violations or unassociated items are found.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.DetailMap;
import com.miretra.foundation.hinode.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeSet;
import com.miretra.foundation.hinode.OperationSet;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.AssociationChecker;
import com.miretra.foundation.layering.runtime.DefaultAssociationChecker;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.xb.XBase;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.ModelSource;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.util.ResourcePath;
import com.miretra.util.xml.XMLPrinter;
import com.miretra.widgets.images.ImageSourceImpl;
import com.miretra.widgets.layering.connector.DiagramCanvas;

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

import org.jdom.Element;

public class HeadlessArchitecturePublisher extends BaseOperation {

	/**
	 * Shared key/value store and output stream for one run. The constructor creates it on
	 * System.out, reset clears it, and collectViolations refuses to run without it.
	 */
	private com.miretra.seaview.pages.PageContext reportContext;

	private Repository repository;

	/**
	 * With a baseline graph present, limits both the violation list and the unassociated-item list
	 * to entries absent from the baseline.
	 */
	private boolean onlyNew;

	private String project;

	private String baseline;

	private String reportPath;

	private String diagramsPath;

	private String sourcePathname;

	private boolean useBaselineTransforms;

	private boolean useBaselineExcludes;

	private boolean verbose;

	private boolean failOnViolations;

	/**
	 * Printed as a line of its own after violations or unassociated items are reported. It changes
	 * from its default only when the identifier-on-violation argument is present.
	 */
	private String identifierOnViolation = "";

	public HeadlessArchitecturePublisher(String name) {

		super(name);

		reportContext = new com.miretra.seaview.pages.PageContext(new Element(
				getName()), System.out);

		// The violation count fails the run only while configFile is still "build". The
		// unassociated-item failure ignores configFile.
		setConfigFile("build");
	}

	@Override
	protected void reset() {

		reportContext = null;

		repository = null;
	}

	@Override
	protected String getDescription() {

		return "Architecture";
	}

	@Override
	protected String getConfigPath() {

		// Resolves the current configFile through the active brand, so a changed configFile
		// changes the path.
		return Branding.getBrand().getBrandedFeature(configFile);
	}

	@Override
	protected void execute(OperationContext ctx) {

		super.execute(ctx);

		repository = getRepository(ctx);

		project = resolveArgument("project", ctx, true);

		baseline = getArgumentValue("baseline", ctx);

		onlyNew = getBooleanArgument("onlyNew", false);

		useBaselineTransforms = getBooleanArgument("useBaselineTransforms",
				false);

		useBaselineExcludes = getBooleanArgument("useBaselineExcludes", false);

		verbose = getBooleanArgument("verbose", false);

		reportPath = getArgumentValue(reportKey, ctx);

		diagramsPath = getArgumentValue(diagramsKey, ctx);

		sourcePathname = getArgumentValue("source-pathname", ctx);

		// An empty string stands in for a missing argument, so the slash check and the JSON export
		// never receive null.
		if (sourcePathname == null)
			sourcePathname = "";

		// Unlike the other flags, this one defaults to true, so a run with violations fails unless
		// the caller turns it off.
		failOnViolations = getBooleanArgument("fail-on-violations", true);

		if (hasArgument("identifier-on-violation"))
			identifierOnViolation = getArgumentValue("identifier-on-violation",
					ctx);

		com.miretra.seaview.ProjectSpec fx = loadProject(ctx);

		// A project spec is required before anything is loaded, because reportContext needs it for
		// model building.
		if (fx == null)
			throw new IllegalStateException(
					"project-spec needs to be defined when publishing.");

		reportContext.setExporter(ctx.getEnvironment().getExporter());

		reportContext.setProjectSpec(fx);

		reportContext.setRepository(repository);

		applySet(ctx, repository, project, fx);

		FileOutputStream fos = null;

		PrintWriter pw = null;

		// If the report file cannot be opened, the warning is logged and pw and fos go back to
		// null. printViolation then writes to the console only, and the run carries on.
		if (reportPath != null)
			try {

				File rpf = new File(reportPath);

				// A bare file name has no parent, so the exception from the null parent lands in
				// the catch below and no report is written.
				rpf.getParentFile().mkdirs();

				fos = new FileOutputStream(rpf);

				pw = new PrintWriter(fos);

				pw
						.println("#########################################################");

				pw.println("# "
						+ Branding.getBrand().getAppName() + " Violations Report");

				pw.println("# Depot: " + project);

				pw.println("# Date: "
						+ DateFormat.getDateInstance().format(new Date()));

				pw
						.println("#########################################################");

			} catch (Exception ex) {

				HeadwayLogger
						.warning("Violations report could not be created. Error reported: "
								+ ex.getMessage());

				pw = null;

				fos = null;
			}

		// Order matters. collectViolations reads the layering model stored by this call, and it
		// reads the baseline and collaboration graphs stored by buildAnalysis.
		loadLayeringSystem(repository);

		HiModel analyzer = buildAnalysis(repository);

		OperationSet opSet = analyzer.metadata.getOperationSet();

		List violations = new ArrayList();

		List dependencies = collectViolations();

		if (dependencies.size() > 0) {

			// For example, three violations with edge weights 2, 1 and 4 give "There were 3
			// violation(s) found (7 being the sum of weighted violations)." With onlyNew set,
			// "*new*" is inserted after the count.
			int totalWeight = 0;

			for (int i = 0; i < dependencies.size(); i++) {

				ViolationDependency violation = (ViolationDependency) dependencies
						.get(i);

				totalWeight += violation.edge.getWeight();
			}

			StringBuffer message = new StringBuffer(
					("There were " + dependencies.size()).toString());

			if (onlyNew)
				message.append(" *new* ");

			message.append(" violation(s) found ");

			message.append(("(" + totalWeight
					+ " being the sum of weighted violations).").toString());

			reportContext.out.println("================== "
					+ Branding.getBrand().getAppName() + " violations ===========================");

			reportContext.out.println(message);

			LayeringModel lsr = (LayeringModel) reportContext
					.get("layering-system-calculator");

			boolean detailed = getBooleanArgument("detailed", false);

			for (int i = 0; i < dependencies.size(); i++) {

				ViolationDependency v = (ViolationDependency) dependencies
						.get(i);

				Edge violation = v.edge;

				// The detailed mode expands a violating edge into its finer arcs. Each arc is
				// printed and recorded with its operation and source and target names. If either
				// node is missing, no detail map comes back, or it has no arcs, the code falls
				// through to the whole-edge record below.
				if (detailed) {

					HiNode src = analyzer.getNode(violation.getNodeId((byte) 0));

					HiNode trg = analyzer.getNode(violation.getNodeId((byte) 1));

					if (src != null && trg != null) {

						com.miretra.foundation.detail.DependencyDetail e = new com.miretra.foundation.detail.DependencyDetail(
								src, trg);

						if (e != null) {

							DetailMap detailMap = e.compute();

							if (detailMap != null) {

								List detailedArcs = detailMap.getArcs();

								if (detailedArcs.size() > 0) {

									for (int j = 0; j < detailedArcs.size(); j++) {

										Edge d = (Edge) detailedArcs
												.get(j);

										// Every detailed line reports weight 1, whatever the arc
										// carried before.
										d.setWeight(1);

										printViolation(pw, analyzer, d);

										com.miretra.foundation.layering.runtime.RuntimeDependency ge = new com.miretra.foundation.layering.runtime.RuntimeDependency(
												d);

										ge.setOperation(opSet.getName(opSet.getOperation(d)));

										ge.setSourceName(analyzer.getNode(d.getNodeId((byte) 0))
												.getName(true));

										ge.setTargetName(analyzer.getNode(d.getNodeId((byte) 1))
												.getName(true));

										violations
												.add(new com.miretra.foundation.layering.runtime.ViolationRecord(ge, v
														.getViolationText()));
									}

									// Skips the whole-edge record and print, so an expanded edge
									// appears only as its arcs.
									continue;
								}
							}
						}
					}
				}

				{

					// Whole-edge records keep the edge weight and carry no source or target
					// names, unlike detailed records.
					com.miretra.foundation.layering.runtime.RuntimeDependency ge = new com.miretra.foundation.layering.runtime.RuntimeDependency(
							violation);

					ge.setOperation(opSet.getName(opSet
							.getOperation(violation)));

					violations
							.add(new com.miretra.foundation.layering.runtime.ViolationRecord(ge, v.getViolationText()));
				}

				// Reached only when the edge was not expanded into arcs.
				printViolation(pw, analyzer, violation);
			}

			// The report is closed here and pw set to null, so the close after the JSON export
			// does nothing for this path.
			if (pw != null) {

				pw.flush();

				pw.close();

				pw = null;

				reportContext.out.println(" Violations report written to "
						+ reportPath);
			}

			// Makes a non-empty source prefix end in a slash, so "src" becomes "src/" before it is
			// handed to the exporter.
			if (sourcePathname != "" && !sourcePathname.endsWith("/"))
				sourcePathname += "/";

			if (getArgumentValue("json-output-file", ctx) != null)
				ctx.getEnvironment().getExporter()
						.export(analyzer, violations,
								getArgumentValue("json-output-file", ctx),
								"JSON", getDescription(), sourcePathname,
								getArgumentValue("link-URL", ctx), getArgumentValue("cme",
										ctx), getArgumentValue("idir", ctx));

			reportContext.out.println(identifierOnViolation);

			// Throwing here ends execute, so the unassociated-item check below is never reached on
			// this path.
			if (failOnViolations && configFile.equals("build"))
				throw new S101HeadlessRuntimeException(message.toString());

		} else if (onlyNew)
			reportContext.out.println("[INFO] No *new* violations found.");

		else
			reportContext.out.println("[INFO] No violations found.");

		// Also runs when nothing was found, exporting an empty violation list.
		if (getArgumentValue("json-output-file", ctx) != null)
			ctx.getEnvironment().getExporter()
					.export(analyzer, violations,
							getArgumentValue("json-output-file", ctx), "JSON",
							getDescription(), sourcePathname,
							getArgumentValue("link-URL", ctx), getArgumentValue("cme",
									ctx), getArgumentValue("idir", ctx));

		if (pw != null) {

			pw.flush();

			pw.close();
		}

		// An optional second check that lists items the association checker finds unassociated in
		// the first diagram of a fresh calculator. It needs at least one diagram in the layering
		// model.
		if (getBooleanArgument("check-unassociated", false)) {

			LayeringModel lsrCalculator = (LayeringModel) reportContext
					.get("layering-system-calculator");

			if (lsrCalculator != null && lsrCalculator.getDiagramCount() > 0) {

				Graph collabGraph = (Graph) reportContext
						.get("layering-collab-graph");

				Graph baselineGraph = (Graph) reportContext
						.get("layering-baseline-graph");

				com.miretra.foundation.layering.runtime.ViolationCalculator rsrCalculator = new com.miretra.foundation.layering.runtime.ViolationCalculator(
						lsrCalculator, false);

				int totalUncatalogued = 0;

				List uncatalogued = new ArrayList();

				AssociationChecker assoc = new DefaultAssociationChecker();

				if (rsrCalculator.getDiagramCount() > 0) {

					HiNodeSet leafItems = assoc.findUnassociated(collabGraph,
							rsrCalculator.getDiagram(0), null);

					if (leafItems.size() > 0) {

						reportContext.out.println("[INFO] Unassociated items found");

						for (HiNode leafItem : leafItems) {

							// Ignored items are skipped before counting, so they take no number in
							// the listing.
							if (leafItem.isIgnored())
								continue;

							// The counter also numbers items later skipped as not new, so
							// numbering runs across both kinds of line. For example, a new item
							// printed after one old item is numbered 2.
							totalUncatalogued++;

							// Baseline filtering needs both onlyNew and a baseline graph. Without
							// them, every non-ignored item is listed.
							if (baselineGraph != null && onlyNew) {

								boolean isNewItem = baselineGraph
										.findNode(leafItem.getId()) == null;

								if (!isNewItem) {

									reportContext.out.println("[INFO] "
											+ totalUncatalogued + ". "
											+ leafItem.getName(true)
											+ " is NOT new. Ignoring.");

									continue;
								}
							}

							// The item is still printed when it is already in the list, but it is
							// counted only once in the total that decides failure.
							if (!uncatalogued.contains(leafItem))
								uncatalogued.add(leafItem);

							reportContext.out
									.println("[INFO] "
											+ totalUncatalogued
											+ ". "
											+ leafItem
													.getName(true));
						}
					}
				}

				if (uncatalogued.size() > 0) {

					String errorMessage = uncatalogued.size()
							+ " unassociated items found";

					reportContext.out.println(errorMessage.toString());

					reportContext.out.println(identifierOnViolation);

					// This failure depends only on failOnViolations, not on configFile.
					if (failOnViolations)
						throw new S101HeadlessRuntimeException(errorMessage);

				} else
					reportContext.out
							.println("[INFO] No unassociated items to worry about.");
			}
		}
	}

	/**
	 * Returns the operation name of the edge from the source node's view metadata. It falls back
	 * to "uses" when the source node is null, or when any step throws.
	 */
	public String getDependencyVerb(HiModel analyzer, Edge dep) {

		String desc = "uses";

		try {

			HiNode hiSrc = analyzer.getNode(dep.getNodeId((byte) 0));

			if (hiSrc instanceof HiNode) {

				OperationSet opSet = ((HiNode) hiSrc)
						.getView().metadata.getOperationSet();

				desc = opSet.getName(opSet.getOperation(dep));
			}
		} catch (Exception ex) {
		}

		return desc;
	}

	/**
	 * The console line, printed only when verbose, looks like p.A,uses,q.B,3 (lineno=42). The file
	 * line quotes the names and appends the line number as a fifth field: "p.A",uses,"q.B",3,42.
	 * The line number part is left out when it is -1 or less.
	 */
	private void printViolation(PrintWriter pw, HiModel analyzer,
			Edge violation) {

		if (verbose) {

			reportContext.out.print(analyzer.getNode(violation.getNodeId((byte) 0))
					.getName(true)
					+ "," + getDependencyVerb(analyzer, violation) + ","
					+ analyzer.getNode(violation.getNodeId((byte) 1)).getName(true)
					+ "," + violation.getWeight());

			if (violation.getLineNumber() > -1)
				reportContext.out.print(" (lineno=" + violation.getLineNumber() + ")");

			reportContext.out.println();
		}

		if (pw != null) {

			pw.print("\"" + analyzer.getNode(violation.getNodeId((byte) 0)).getName(true)
					+ "\"," + getDependencyVerb(analyzer, violation) + ",\""
					+ analyzer.getNode(violation.getNodeId((byte) 1)).getName(true)
					+ "\"," + violation.getWeight());

			if (violation.getLineNumber() > -1)
				pw.print("," + violation.getLineNumber());

			pw.println();
		}
	}

	/**
	 * Checks every edge of the collaboration graph against the layering calculator and returns the
	 * edges that break a rule. It returns an empty list when no layering model was stored or the
	 * model has no diagrams. After the check it writes diagram files when diagramsPath is set.
	 */
	private List<ViolationDependency> collectViolations() {

		if (reportContext == null)
			throw new IllegalStateException("Context not set!");

		List dependencies = new ArrayList();

		LayeringModel lsrCalculator = (LayeringModel) reportContext
				.get("layering-system-calculator");

		if (lsrCalculator == null || lsrCalculator.getDiagramCount() <= 0) {

			return dependencies;
		}

		Object rsr = null;

		Graph collabGraph = (Graph) reportContext
				.get("layering-collab-graph");

		Graph baselineGraph = (Graph) reportContext
				.get("layering-baseline-graph");

		com.miretra.foundation.layering.runtime.ViolationCalculator calculator = new com.miretra.foundation.layering.runtime.ViolationCalculator(
				lsrCalculator, false);

		// Weighting reads the wrapper's violated and newViolation fields.
		calculator.setFlagProvider(new ViolationWeighting(this));

		if (verbose)
			reportContext.out.println("Checking for violations");

		EdgeIterator it = collabGraph.edgeIterator();

		while (it.hasNext()) {

			Edge cd = it.next();

			ViolationDependency wrapper = new ViolationDependency(this, cd);

			// A non-null text from the calculator marks the edge as a violation. A null text
			// leaves the edge out entirely.
			String violationText = calculator.check(wrapper, null);

			if (violationText != null) {

				wrapper.setViolationText(violationText);

				// An edge counts as new unless the baseline holds both its end nodes and an edge
				// between them. For example, a source node found in the baseline with no edge to
				// the target is new.
				if (baselineGraph != null) {

					boolean newDependency = false;

					Node srcMatch = baselineGraph.getNode(cd
							.fromNodeId);

					if (srcMatch != null) {

						Node trgMatch = baselineGraph.getNode(cd
								.toNodeId);

						if (trgMatch != null
								&& srcMatch.findEdge(trgMatch) != null) {

						} else
							newDependency = true;
					} else
						newDependency = true;

					if (onlyNew) {

						if (newDependency)
							dependencies.add(wrapper);

					} else
						dependencies.add(wrapper);

					// Stored on the wrapper so that isNew reports it from here on. Without a
					// baseline, it stays false.
					wrapper.newViolation = newDependency;

				} else
					dependencies.add(wrapper);
			}
		}

		// The calculator is completed only after every edge has been checked, and before its
		// diagrams are drawn.
		calculator.complete();

		if (diagramsPath != null) {

			File rf = new File(diagramsPath);

			// Files are written only if the path exists as a directory after mkdirs. A path that
			// is an existing regular file is silently skipped.
			rf.mkdirs();

			if (rf.exists() && rf.isDirectory())
				writeReports(calculator, rf);
		}

		return dependencies;
	}

	/**
	 * An unknown project ends the run. A series with no layering system stores nothing, so
	 * collectViolations then finds no violations.
	 */
	private void loadLayeringSystem(Repository repository) {

		SnapshotSeries snapSeries = repository.getSeries(project);

		if (snapSeries != null) {

			Element layeringSystem = snapSeries.getLayeringSystem();

			if (layeringSystem != null) {

				LayeringModel lsr = new LayeringModel(layeringSystem, true);

				reportContext.put("layering-system-calculator",
						lsr);
			}

		} else
			throw new S101HeadlessRuntimeException("Project not found in repository. Please check for typos and case sensitivity.");
	}

	/**
	 * Picks the latest snapshot of the series. A baseline argument other than "latest" (in any
	 * case) overrides it, and a name that is not found falls back to the latest. The chosen
	 * snapshot is stored as the baseline graph, and its transformations and excludes can be copied
	 * into the current settings. The applied model is then built and its collaboration graph
	 * stored. It returns that model, which gives node names and operation sets later.
	 */
	private HiModel buildAnalysis(Repository repository) {

		HiModel rxe = null;

		SnapshotSeries snapSeries = repository.getSeries(project);

		if (snapSeries != null) {

			if (verbose)
				reportContext.out.println("Defaulting to latest baseline snapshot");

			Snapshot snapshot = snapSeries.getLatest();

			if (baseline != null && !baseline.toLowerCase().equals("latest")) {

				reportContext.out.print("Trying to override latest baseline with "
						+ baseline);

				snapshot = snapSeries.getSnapshot(baseline);

				if (snapshot != null)
					reportContext.out.println("... found " + baseline);

				else {

					reportContext.out.println("... reverting to latest, didn't find "
							+ baseline);

					snapshot = snapSeries.getLatest();
				}
			}

			if (snapshot != null) {

				// The snapshot is loaded before an XBase is built from it.
				snapshot.load(true);

				XBase xba = (XBase) new com.miretra.seaview.XBaseBuilder(snapshot).build();

				Graph baselineGraph = xba
						.graph;

				reportContext.put(
						"layering-baseline-graph",
						baselineGraph);
			}

			// Settings are merged before the applied XBase and model are built from the same model
			// source, whose settings are also passed to createModel.
			if (snapshot != null && useBaselineTransforms) {

				if (verbose)
					reportContext.out.println("Importing transformations from baseline snapshot");

				reportContext.getModelSource(true).getSettings().addTransformations(
						snapshot.getSettings().getTransformations());
			}

			if (snapshot != null && useBaselineExcludes) {

				if (verbose)
					reportContext.out.println("Importing excludes from baseline snapshot");

				reportContext.getModelSource(true).getSettings().addExcludes(
						snapshot.getSettings().getExcludes());
			}
		}

		if (verbose)
			reportContext.out.println("Creating applied XBase");

		ModelSource context = reportContext.getModelSource(true);

		XBase xba = (XBase) new com.miretra.seaview.XBaseBuilder(context).build();

		Application app = reportContext.getApplication(true);

		if (verbose)
			reportContext.out.println("Creating collaboration graph");

		rxe = com.miretra.foundation.restructuring.model.ModelFactory.createModel(xba, app.getRestructuring(), context.getSettings());

		// The graph level comes from the application, so the edges checked are at that
		// granularity.
		Graph collabGraph = rxe.createCollaborationGraph(app.getGraphLevel(), true);

		reportContext.put(
				"layering-collab-graph", collabGraph);

		return rxe;
	}

	/**
	 * Created on first use and reused for every diagram in the run.
	 */
	private LayeringPanel pageFactory = null;

	private com.miretra.widgets.layering.LayeringContext getDiagramFactory() {

		if (pageFactory == null) {

			ResourcePath r = ResourcePath.root().child("/images/");

			ImageSourceImpl imageSource = new ImageSourceImpl(r);

			pageFactory = new LayeringPanel(
					reportContext.getApplication(true), imageSource, false);

			pageFactory.setPrintable(true);
		}

		return pageFactory;
	}

	/**
	 * Writes diagrams.xml with one entry per diagram and violations.xml with one entry per
	 * rule-breaking dependency. It also renders each diagram to diagramN.png, numbered from 0. If
	 * either XML file cannot be opened, a warning is logged and only that file is skipped. A PNG
	 * encoding error is logged. Any other throwable is rethrown unchanged and unchecked.
	 */
	private void writeReports(
			com.miretra.foundation.layering.runtime.ViolationCalculator calculator,
			File diagramsDir) {

		try {

			FileOutputStream fv = null;

			XMLPrinter reportPrinter = null;

			if (diagramsPath != null) {

				try {

					File rpf = new File(diagramsDir, "diagrams.xml");

					rpf.getParentFile().mkdirs();

					fv = new FileOutputStream(rpf);

					reportPrinter = new XMLPrinter(fv);

					reportPrinter.openElement("diagrams");

					reportPrinter.addAttribute("domain", Branding.getBrand().getAppName());

					reportPrinter.addAttribute("generated-at", new Date());

				} catch (Exception ex) {

					HeadwayLogger
							.warning("Diagrams XML report could not be created. Error reported: "
									+ ex.getMessage());

					reportPrinter = null;

					fv = null;
				}
			}

			FileOutputStream fvv = null;

			XMLPrinter vxPrinter = null;

			if (diagramsPath != null) {

				try {

					File rpf = new File(diagramsPath, "violations.xml");

					rpf.getParentFile().mkdirs();

					fvv = new FileOutputStream(rpf);

					vxPrinter = new XMLPrinter(fvv);

					vxPrinter.openElement("architecture-violations");

					vxPrinter.addAttribute("domain", Branding.getBrand().getAppName());

					vxPrinter.addAttribute("count", calculator.getViolationCount());

					vxPrinter.addAttribute("count-weighted", calculator.getWeightedViolationCount());

				} catch (Exception ex) {

					HeadwayLogger
							.warning("Violations XML report could not be created. Error reported: "
									+ ex.getMessage());

					vxPrinter = null;

					fvv = null;
				}
			}

			for (int i = 0; i < calculator.getDiagramCount(); i++) {

				File df = new File(diagramsDir, "" + "diagram" + i
						+ ".png");

				FileOutputStream fvs = new FileOutputStream(df);

				RuntimeLayering rsr = calculator.getDiagram(i);

				DiagramCanvas canvas = new DiagramCanvas(rsr, null, null,
						getDiagramFactory(), true, null);

				// Sizing, addNotify and validate lay the canvas out without showing it, so
				// printAll can paint it into an RGB image of the same size.
				canvas.setSize(canvas.getPreferredSize());

				canvas.addNotify();

				canvas.setVisible(true);

				canvas.validate();

				BufferedImage image = new BufferedImage(canvas.getWidth(), canvas
						.getHeight(), BufferedImage.TYPE_INT_RGB);

				Graphics g = image.createGraphics();

				canvas.printAll(g);

				try {

					ImageIO.write(image, "png", fvs);

				} catch (IOException e) {

					HeadwayLogger.warning(e.getMessage());

				} finally {

					// The PNG stream is closed even when encoding fails, before the next diagram
					// is drawn.
					fvs.close();
				}

				g.dispose();

				if (reportPrinter != null) {

					reportPrinter.openElement("diagram");

					reportPrinter.addAttribute("name", rsr.getName());

					reportPrinter.addAttribute("num-violations", rsr.getViolationCount());

					reportPrinter.addAttribute("num-weighted-violations", rsr.getWeightedViolationCount());

					reportPrinter.addAttribute("image", df.getName());

					reportPrinter.closeElement("diagram");
				}

				if (vxPrinter != null) {

					List dependencies = rsr.getViolations();

					for (int j = 0; j < dependencies.size(); j++) {

						LSRDependency dep = (LSRDependency) dependencies
								.get(j);

						vxPrinter.openElement("violation");

						vxPrinter.addAttribute("from", dep.getNavigatableSourceName());

						vxPrinter.addAttribute("to", dep
								.getNavigatableTargetName());

						vxPrinter.addAttribute("new", dep.isNew());

						vxPrinter.addAttribute("weight", dep.getWeight());

						vxPrinter.addAttribute("diagram", rsr.getName());

						vxPrinter.closeElement("violation");
					}
				}
			}

			if (vxPrinter != null) {

				// The root elements are closed only after every diagram has been written, and only
				// for the files that opened.
				vxPrinter.closeElement("architecture-violations");

				fvv.close();
			}

			if (reportPrinter != null) {

				reportPrinter.closeElement("diagrams");

				fv.close();
			}

		} catch (Throwable thrown) {

			// Passes the original throwable on without wrapping it, so checked I/O exceptions
			// escape this method undeclared.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any exception, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {

		// The cast to T is unchecked and erased, so at runtime the throwable is thrown as it is.
		// The RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
