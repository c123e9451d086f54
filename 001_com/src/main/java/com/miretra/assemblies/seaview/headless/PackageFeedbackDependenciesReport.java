/*
 * Loads the project's view and walks it from the root down through every node that can hold
 * children. For each such node it writes one dependency element per edge the feedback finder picks
 * from TanglePackageReport.packageGraph of that node, all nested in a
 * package-feedback-dependencies root element. The count and weight fields are totals over the
 * whole walk, printed at the end and zeroed again by dispose.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.LocalProject;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import lombok.SneakyThrows;

/**
 * Reports the package feedback dependencies of the project's view: in every package, the
 * dependencies between its sub-packages that go against their levelized order (the edges that
 * break the package tangles), written to "output-file".
 */
public class PackageFeedbackDependenciesReport extends ReportBase {

	/**
	 * Number of dependency elements written so far; it grows across the whole recursive walk, not
	 * per package.
	 */
	private int count;

	/**
	 * Sum of the weights of the written feedback edges, kept alongside count.
	 */
	private int weight;

	public PackageFeedbackDependenciesReport(String name) {
		super(name);
	}

	@Override
	protected void dispose() {
		count = 0;
		weight = 0;
	}

	@Override
	protected String getDescription() {
		return "Reports the Package Feedback Dependencies";
	}

	@Override
	protected String getFeature() {
		return null;
	}

	@Override
	@SneakyThrows
	protected void execute(OperationContext params) {
		super.execute(params);

		LocalProject project = getProject(params);
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when reporting.");
		}
		File targetFile = new File(getOption(ACTIONS_FILE_KEY, params, true));
		System.out.println("Target file: " + targetFile);

		System.out.println("Creating hierarchy...");
		HierarchyModel view = loadView(params, project);

		// The root tag is opened before the walk and closed after it, so every dependency element
		// written by the recursion nests inside it.
		FileOutputStream outputStream = new FileOutputStream(targetFile);
		XMLPrinter writer = new XMLPrinter(outputStream);
		writer.openTag("package-feedback-dependencies");
		writer.writeAttribute("domain", Branding.getBrand().getAppName());
		writer.writeAttribute("generated-at", new Date());

		writeFeedback(view.getRoot(), writer);

		writer.closeTag("package-feedback-dependencies");
		outputStream.close();
		System.out.println("Feedback dependencies: " + count + " (weight " + weight + ")");
		System.out.println("Finished. Bye bye");
	}

	/**
	 * One "dependency" element for each feedback edge among the node's sub-packages, then the
	 * same for each sub-package.
	 */
	private void writeFeedback(HiNode node, XMLPrinter writer) {
		// Leaves have no sub-packages to form feedback among, so the recursion ends here for them.
		if (!node.canHaveChildren()) {
			return;
		}

		// packageGraph keeps only edges whose two ends can both hold children, so edges touching
		// classes never reach the finder.
		Edge[] feedback = Finders.createFeedbackFinder().toEdgeArray(TanglePackageReport.packageGraph(node));
		for (Edge edge : feedback) {
			writer.openTag("dependency");
			writer.writeAttribute("parent", node.getLabel(true));
			writer.writeAttribute("from", ((HiNode) edge.from.item).getLabel(true));
			writer.writeAttribute("to", ((HiNode) edge.to.item).getLabel(true));
			// The weight is cast to long for the attribute.
			writer.writeAttribute("weight", (long) edge.getWeight());
			writer.closeTag("dependency");
			count++;
			weight += edge.getWeight();
		}

		// Every child is visited, leaves included; they return at once through the check above.
		for (HiNode child : node.getChildNodes()) {
			writeFeedback(child, writer);
		}
	}

}
