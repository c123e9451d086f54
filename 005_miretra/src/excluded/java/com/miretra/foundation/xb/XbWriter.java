/*
 * Writes a graph as XML: an xb-graph element with a size attribute and an optional header, then a
 * nodes section and an edges section, each with a count. Every node first gets a numeric id kept
 * in an instance map, and edges refer to their ends by these ids, so the map must be filled before
 * any node or edge is written. Marked nodes and edges are skipped and left out of the counts.
 * Subclasses supply the per-node properties and element content.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.options.MapOptions;
import com.miretra.util.options.Options;
import com.miretra.util.xml.XmlWriter2;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class XbWriter {

	private Map nodeIds = new HashMap();

	public final void save(ViewRequest model, OutputStream outputStream, String cmd)
			throws Exception {
		save(model, outputStream, new PseudoJob(cmd, true, true));
	}

	public final void save(Graph graph, OutputStream outputStream, String cmd)
			throws Exception {
		save(graph, outputStream, new PseudoJob(cmd, true, true));
	}

	public final void save(ViewRequest model, OutputStream outputStream, Job job)
			throws Exception {
		save(model.graph, outputStream, job);
	}

	public final void save(Graph graph, OutputStream outputStream, Job job)
			throws Exception {

		// creates and initializes the writer
		XmlWriter2 output = new XmlWriter2(outputStream);

		// The progress total is graph.size(), and each node and edge the loops visit ticks it,
		// marked ones included.
		ProgressTask task = new ProgressTask(job, "Writing snapshot",
				graph.size());

		job.onProgressStart(task);

		// write!
		writeGraph(output, graph, job, task);

		job.onProgressEnd(task);
	}

	/**
	 * Writes the properties of the given view options as attributes of the
	 * current element.
	 * 
	 * @param output The writer object
	 * @param view The attached view state object
	 * @throws Exception
	 */
	public void writeProperties(XmlWriter2 output, ViewOptions view) throws Exception {
		// Each key that buildProperties puts on a fresh MapOptions becomes one attribute on the
		// element currently open.
		Options props = buildProperties(new MapOptions(), view);
		String[] keys = props.getKeys();
		for (int i = 0; i < keys.length; i++) {
			output.writeAttribute(keys[i], props.getRequiredValue(keys[i]));
		}
	}

	/** Overridden by subclasses */
	public abstract Options buildProperties(Options props, ViewOptions view) throws Exception;

	protected void writeHeader(XmlWriter2 output, NodeIterator nodes) {
	}

	@SuppressWarnings("rawtypes")
	private void writeGraph(XmlWriter2 output, Graph graph, Job job, ProgressTask task)
			throws Exception {

		int marked = graph.countMarkedNodes();
		int markedEdges = graph.countMarkedEdges();
		// The size excludes marked elements: a graph.size() of 10 with 2 marked nodes and 1 marked
		// edge writes 7.
		int removed = markedEdges + marked;
		output.startElement("xb-graph");
		output.writeLongAttribute("size", graph.size() - removed);

		writeHeader(output, graph.nodeIterator());

		// assign ids to all nodes

		nodeIds.clear();
		NodeIterator it1 = graph.nodeIterator();
		while (it1.hasNext()) {
			Node node = it1.next();
			// Ids run from 1 in node-iteration order and marked nodes get one too, so the written
			// ids can have gaps.
			int id = nodeIds.size() + 1;
			nodeIds.put(node, new Integer(id));
		}

		// write all nodes
		output.startElement("nodes");
		output.writeLongAttribute("count", graph.getNodes().size() - marked);
		// Ids were assigned in graph.nodeIterator() order, so a subclass cursor that reorders or
		// filters nodes does not change them.
		NodeCursor it = nodeIterator(graph.getNodes());
		// On cancellation the loop stops early, but the closing tags below are still written.
		while (it.hasNext() && !task.checkCancelled()) {
			writeNode(output, it.next());
			job.tick(task, true);
		}
		output.endElement("nodes");

		// write all relationships
		output.startElement("edges");
		output.writeLongAttribute("count", graph.getEdges().size() - markedEdges);
		EdgeIterator edges = graph.edgeIterator();
		while (edges.hasNext() && !task.checkCancelled()) {
			writeEdge(output, edges.next());
			job.tick(task, true);
		}
		output.endElement("edges");

		output.endElement("xb-graph");
	}

	/**
	 * Permits subclasses to preprocess the nodes
	 */
	protected NodeCursor nodeIterator(Collection nodes) {
		return new NodeCursor(nodes);
	}

	/**
	 * Writes out node's properties, unless the node is marked
	 */
	protected void writeNode(XmlWriter2 output, Node node) throws Exception {

		// Marked nodes write nothing; holder items are unwrapped so the held element's flags and
		// state are the ones written.
		if (node.graph.isMarked(node)) {
			return;
		}
		ViewOptions base;
		if (node.item instanceof XbElementHolder) {
			base = ((XbElementHolder) node.item).getElement();
		} else {
			base = (ViewOptions) node.item;
		}

		// define as non-empty 'node' element
		output.startElement("node");

		// add ID
		output.writeLongAttribute("modifiers", base.getFlags());
		output.writeLongAttribute("id", idOf(node));
		// State is written only when not STATE_NONE, which is 0, the value the reader assumes when
		// the attribute is absent.
		if (base.getState() != ViewOptions.STATE_NONE) {
			output.writeLongAttribute("state", base.getState());
		}

		writeProperties(output, base);
		writeElement(output, node, base);

		output.endElement("node");
	}

	/**
	 * Flags lose every bit in FLAG_BYTE_MASK, so 0x01000005 is written as 0x5; a line number is
	 * written only when greater than -1.
	 */
	private void writeEdge(XmlWriter2 output, Edge edge) throws Exception {

		// ignore marked edges
		if (edge.from.graph.isMarked(edge)) {
			return;
		}

		// output the arrow and its required attributes
		output.startElement("edge");

		// save links
		output.writeLongAttribute("from", idOf(edge.from));
		output.writeLongAttribute("to", idOf(edge.to));

		// strip the transient flags
		int flags = edge.getFlags() & ~XbFlags.FLAG_BYTE_MASK;

		// write the relationship flags
		output.writeLongAttribute("flags", flags);

		// add line number
		if (edge.getLineNumber() > -1) {
			output.writeLongAttribute("lineno", edge.getLineNumber());
		}

		output.endElement("edge");
	}

	/**
	 * Writes a nested option element holding a name and a boolean value inside the element
	 * currently open.
	 */
	protected void writeOption(XmlWriter2 output, String id, boolean value) {
		output.startElement("option");
		output.writeAttribute("name", id);
		output.writeBooleanAttribute("value", value);
		output.endElement("option");
	}

	protected abstract void writeElement(XmlWriter2 output, Node node, ViewOptions base)
			throws Exception;

	protected final int idOf(Node node) {
		return idOf(node, node.graph);
	}

	/**
	 * A node from another graph is first swapped for its counterpart in g; a node with no id from
	 * this save throws IllegalStateException.
	 */
	protected final int idOf(Node node, Graph g) {
		if (node.graph != g) {
			node = g.findNode(node);
		}
		Integer id = (Integer) nodeIds.get(node);
		if (id == null) {
			throw new IllegalStateException("No id for " + node);
		}
		return id.intValue();
	}

}
