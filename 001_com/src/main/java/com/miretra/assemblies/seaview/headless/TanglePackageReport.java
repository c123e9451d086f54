package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.StronglyConnectedComponents;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.LocalProject;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Reports the package tangles of the project's view: in every package, the groups of its
 * sub-packages that depend on each other in a cycle, written to "output-file". A package here is
 * a node of the view that can hold children; the leaves are the classes.
 */
public class TanglePackageReport extends ReportBase {

	public TanglePackageReport(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Reports the Package Tangles";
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

		FileOutputStream outputStream = new FileOutputStream(targetFile);
		XMLPrinter writer = new XMLPrinter(outputStream);
		writer.openTag("package-tangles");
		writer.writeAttribute("domain", Branding.getBrand().getAppName());
		writer.writeAttribute("generated-at", new Date());

		writeTangles(view.getRoot(), writer);

		writer.closeTag("package-tangles");
		// Closing the stream ends the file; the root tag is closed just before.
		outputStream.close();
		System.out.println("Finished. Bye bye");
	}

	/**
	 * One "tangle" element for each strongly connected group of the node's sub-packages, then the
	 * same for each sub-package.
	 */
	private void writeTangles(HiNode node, XMLPrinter writer) {
		// Classes have no sub-packages, so no tangles are looked for below them.
		if (!node.canHaveChildren()) {
			return;
		}

		StronglyConnectedComponents components = new StronglyConnectedComponents(packageGraph(node));
		for (int i = 0; i < components.componentCount(); i++) {
			List members = components.getComponent(i);
			writer.openTag("tangle");
			writer.writeAttribute("parent", node.getLabel(true));
			writer.writeAttribute("size", members.size());
			for (Object member : members) {
				// Component members are graph nodes, and their item is the HiNode added in
				// packageGraph.
				HiNode item = (HiNode) ((Node) member).item;
				writer.openTag("package");
				writer.writeAttribute("name", item.getLabel(true));
				writer.closeTag("package");
			}
			writer.closeTag("tangle");
		}

		for (HiNode child : node.getChildNodes()) {
			writeTangles(child, writer);
		}
	}

	/**
	 * The dependencies among the sub-packages of a node: its child graph with the leaf children
	 * (classes) and their edges left out; edge weights are kept.
	 */
	static Graph packageGraph(HiNode parent) {
		Graph children = parent.getGraph();
		Graph packages = new Graph();
		for (Edge edge : children.getEdges()) {
			HiNode from = (HiNode) edge.from.item;
			HiNode to = (HiNode) edge.to.item;
			// Edges that touch a class are dropped, and so are edges from a package to itself. A
			// package alone therefore forms no cycle through a self-edge.
			if (from.canHaveChildren() && to.canHaveChildren() && from != to) {
				// Only packages that have such an edge become nodes, so an isolated package never
				// appears in a tangle.
				Node source = packages.getOrAddNode(from);
				Node target = packages.getOrAddNode(to);
				source.getOrCreateEdge(target).setWeight(edge.getWeight());
			}
		}
		return packages;
	}

}
