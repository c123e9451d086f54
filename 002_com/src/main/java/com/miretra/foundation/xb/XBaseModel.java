package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.pattern.ReplacementSet;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Wrapper around an xBase graph together with the builder that produced it.
 * Unless the builder allows empty models, the graph has at least one node. The
 * model also keeps a list of xb transformations performed on the base.
 */
public class XBaseModel {

	public final Graph graph;
	public final XBBuilder builder;

	@SneakyThrows
	public XBaseModel(Graph graph, XBBuilder builder) {

		if (graph == null || builder == null)
			throw new IllegalArgumentException();

		// Checked at construction only; later removals can still leave the graph empty.
		if (graph.getNodes().size() == 0 && !builder.allowsEmptyModel())
			throw new EmptyBaseException("Empty model!");

		this.graph = graph;
		this.builder = builder;

	}

	private final List createdNodes = new ArrayList();

	private int changeCount = 0;
	private int transformCount = 0;

	public static boolean markEdge(Node here, Node there,
			int flags) {

		return markEdgeWithFlags(here, there, flags, false);
	}

	private static boolean markEdgeWithFlags(Node here,
			Node there, int flags, boolean persisted) {

		if (here == null || there == null || here == there)
			return false;

		Edge edge = here.findEdge(there);

		if (edge != null) {
			// An existing edge loses its created bit (33554432); a new one is flagged 16777216.
			edge.setFlag(33554432, false);
		} else {
			edge = here.getEdge(there, false);
			edge.setFlag(16777216, true);
		}

		edge.addFlag(flags);
		// Persisted edges keep a weight of 1 and others are counted in their weight, so repeated
		// marks raise the count.
		if (persisted)
			edge.setWeight(1);
		else
			edge.addWeight(1);

		return true;
	}

	/**
	 * Marks all nodes and edges in this model, then unmarks those that also
	 * occur in <tt>older</tt>. Nodes and edges of <tt>older</tt> missing here
	 * are created (nodes being set dirty) if <tt>createNodes</tt>.
	 */
	public void mergeFrom(XBaseModel older, boolean createNodes) {

		// Everything starts marked, so whatever older does not clear stays marked as absent from
		// it.
		resetMarks(true);
		deltaAvailable = true;

		NodeIterator nodes = older.graph.nodeIterator();
		while (nodes.hasNext()) {

			Node node1 = nodes.next();
			Node node2 = graph.findNode(node1);
			if (node2 != null)
				((XBaseElement) node2.item).setMarked(false);
			else if (createNodes)
				((XBaseElement) graph.addNode(node1.item).item).setDirty(true);

		}

		EdgeIterator edges = older.graph.edgeIterator();

		while (edges.hasNext()) {

			Edge edge1 = edges.next();
			Node head = graph.findNode(edge1.from);
			if (head != null) {
				Node tail = graph.findNode(edge1.to);
				if (tail != null) {

					Edge edge2 = head.findEdge(tail);
					if (edge2 != null)
						edge2.setFlag(16777216, false);
					else if (createNodes) {
						edge2 = head.getOrCreateEdge(tail);
						// Edges created here get the bit that removeMarked detaches on.
						edge2.setFlag(33554432, true);
					}
				}
			}
		}
	}

	/**
	 * Set once the model was merged with an older one, so its marks tell what a build changed.
	 */
	private boolean deltaAvailable = false;

	public boolean isDeltaAvailable() {
		return deltaAvailable;
	}

	/**
	 * The delta that the marks of the last merge record: marked nodes are new, dirty nodes (created
	 * from the older model) are removed, and edges count as added or removed by their merge bits.
	 */
	public BuildDelta computeDelta() {

		BuildDelta delta = new BuildDelta();

		NodeIterator nodes = graph.nodeIterator();
		while (nodes.hasNext()) {
			Node node = nodes.next();
			XBaseElement xb = (XBaseElement) node.item;
			if (xb.isDirty())
				delta.addRemoved(node);
			else if (xb.isMarked())
				delta.addNew(node);
		}

		EdgeIterator edges = graph.edgeIterator();
		while (edges.hasNext())
			delta.maybeAdd(edges.next());

		return delta;
	}

	/**
	 * Resets all nodes and edges' change states.
	 */
	public void resetMarks(boolean marked) {

		NodeIterator nodes = graph.nodeIterator();
		while (nodes.hasNext()) {
			Node node = nodes.next();
			XBaseElement xb = (XBaseElement) node.item;
			xb.setMarked(marked);
			xb.setDirty(false);
		}

		EdgeIterator edges = graph.edgeIterator();
		while (edges.hasNext()) {
			Edge edge = edges.next();
			edge.setFlag(16777216, marked);
			edge.setFlag(33554432, false);
		}
	}

	/**
	 * Removes dirty nodes and edges with bit 33554432, which are the items mergeFrom created, not
	 * the marked ones.
	 */
	public void removeMarked() {

		NodeIterator nodes = graph.nodeIterator();
		while (nodes.hasNext()) {
			Node node = nodes.next();
			XBaseElement xb = (XBaseElement) node.item;
			if (xb.isDirty())
				nodes.removeNode();
		}

		EdgeIterator edges = graph.edgeIterator();
		while (edges.hasNext()) {
			Edge edge = edges.next();
			if (edge.hasFlag(33554432)) {
				edge.disconnect();
				edges.removeEdge();
			}
		}
	}

	/**
	 * Checks the model as it stands and logs what it holds: its items and dependencies, how many
	 * items the last build changed (dirty) or marked, and the transformations applied. With
	 * <code>byItem</code> each item is logged too.
	 */
	public void analyze(boolean byItem) {

		int items = 0, dirty = 0, marked = 0;
		NodeIterator nodes = graph.nodeIterator();
		while (nodes.hasNext()) {
			Node node = nodes.next();
			XBaseElement xb = (XBaseElement) node.item;
			items++;
			if (xb.isDirty())
				dirty++;
			if (xb.isMarked())
				marked++;
			if (byItem)
				HeadwayLogger.info("  " + node);
		}

		int dependencies = 0;
		EdgeIterator edges = graph.edgeIterator();
		while (edges.hasNext()) {
			edges.next();
			dependencies++;
		}

		HeadwayLogger.info("Model: " + items + " items, " + dependencies + " dependencies, " + dirty
				+ " changed, " + marked + " marked, " + getChangeCount() + " transformations");
	}

	private final List transformations = new ArrayList();

	/**
	 * Adds a node to the list of transformations.
	 */
	public void addTransformation(Node node) {
		transformations.add(node);
	}

	/**
	 * Returns the list of transformations.
	 */
	public List getTransformations() {
		return transformations;
	}

	/**
	 * Applies a ReplacementSet to the default names of all customizable
	 * <tt>NamedElement</tt> nodes of this model, within a task of the given
	 * job.
	 */
	public void applyTransformations(ReplacementSet patterns, Job job) {

		Task i = new Task(
				job, "Applying transformations");

		job.onTaskStart(i);

		applyTransformer(patterns);

		job.onTaskEnd(i);
	}

	private void applyTransformer(ReplacementSet patterns) {

		// nothing to do if there are no patterns and no earlier changes

		transformCount = patterns == null ? 0 : patterns.size();
		// Runs when there are patterns, or when earlier names must be reset after patterns were
		// removed.
		if (transformCount <= 0 && changeCount <= 0)
			return;

		// apply patterns (which will only change namevalue objects)

		changeCount = 0;
		NodeIterator nodes = graph.nodeIterator();

		while (nodes.hasNext()) {

			Node node = nodes.next();

			XBaseElement xb = (XBaseElement) node.item;

			if (xb instanceof NamedElement) {

				NamedElement namevalue = (NamedElement) xb;

				if (namevalue.isCustomizable()) {

					// Clearing the name first makes each run start from the default, so patterns
					// never apply twice.
					namevalue.setName(null);

					String name = namevalue.defaultName();
					String newName = patterns == null ? name
							: patterns.replaceAll(name, namevalue).toString();

					// Only real changes set a name and count, so an unchanged node keeps no
					// display name.
					if (!newName.equals(name)) {

						namevalue.setName(newName);
						changeCount++;
					}
				}

			}
		}
	}

	public int getChangeCount() {
		return changeCount;
	}

	public List getCreatedNodes() {
		return createdNodes;
	}

	private PurgeTracker fileTracker = null;

	public boolean hasFileTracker() {
		return this.fileTracker != null;
	}

	public void setFileTracker(PurgeTracker tracker) {

		this.fileTracker = tracker;
	}

	public PurgeTracker getFileTracker() {
		return this.fileTracker;
	}
}
