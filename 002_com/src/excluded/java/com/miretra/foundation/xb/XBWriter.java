package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.jobs.DefaultJob;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Serialises an xBase (modifiable) graph as XML:
 * <ul>
 * <li>First record is the size of the graph</li>
 * <li>Second record is all the node details, and associated leaf xb objects,
 * as node attributes</li>
 * <li>Third record is all the edges</li>
 * </ul>
 */
public abstract class XBWriter {

	/** Writes an XBGraph to the given output stream, using <tt>name</tt>. */
	public final void write(XBaseModel xb, OutputStream os, String name) {
		writeModel(xb, os, new DefaultJob(
				name, true, true));
	}

	/**
	 * Convenience method for {@link #writeGraphTo(Graph, OutputStream, Job)},
	 * using a new job named <tt>name</tt>.
	 */
	public final void writeGraph(Graph graph, OutputStream os, String name) {
		writeGraphTo(graph, os, new DefaultJob(
				name, true, true));
	}

	/**
	 * Writes an xb graph to the given output stream, and reporting progress to
	 * the monitor.
	 */
	public final void writeModel(XBaseModel model, OutputStream os, Job monitor) {
		writeGraphTo(model.graph, os, monitor);
	}

	/**
	 * Writes an xb graph to the given output stream, and reporting progress to
	 * the monitor.
	 */
	public final void writeGraphTo(Graph graph, OutputStream os, Job monitor) {

		XMLPrinter p = new XMLPrinter(os);

		ProgressTask prog = new ProgressTask(
				monitor, "Writing snapshot", graph.elementCount());

		monitor.beginTask(prog);

		writeDocument(p, graph, monitor, prog);

		monitor.endTask(prog);

	}

	/** Formats an xb object's properties */
	public void writeProperties(XMLPrinter out, XBaseElement basis) {

		PropertyMap map = toProperties(new MapPropertyMap(),
				basis);

		String[] r = map.keys();
		for (int i = 0; i < r.length; i++)
			out.printAttribute(r[i], map.getRequired(r[i]));

	}

	/**
	 * Customization hook for extensions to the main document prologue
	 */
	protected void writeExtension(XMLPrinter out, NodeIterator iterator) {
	}

	/**
	 * Fills the given map with the properties of an xb object.
	 */
	public abstract PropertyMap toProperties(
			PropertyMap t, XBaseElement basis);

	/** Persists the details of a node to xml */
	protected abstract void writeNodeDetails(XMLPrinter out, Node node,
			XBaseElement xb);

	// details:

	private void writeDocument(XMLPrinter out, Graph graph,
			Job monitor, ProgressTask prog) {

		int numRootNodes = graph.rootNodeCount();
		int numRootEdges = graph.rootEdgeCount();
		int numRoots = numRootEdges + numRootNodes;

		out.openElement("xb-graph");
		// Root nodes and edges are not written, so they are left out of the size and counts that
		// the reader uses.
		out.printLongAttribute("size", graph.elementCount() - numRoots);
		writeExtension(out, graph.nodeIterator());

		// Assign ids to the nodes in iteration order, starting at 1

		ids.clear();
		NodeIterator iter = graph.nodeIterator();

		while (iter.hasNext()) {
			Node node = iter.next();
			// A node's id is the map size plus 1, e.g. the third node gets id 3.
			int id = ids.size() + 1;
			ids.put(node, new Integer(id));
		}

		out.openElement("nodes");
		out.printLongAttribute("count", graph.getNodes().size()
				- numRootNodes);

		NodeIterator i = nodeIterator(graph.getNodes());
		// On cancellation the loops stop early, leaving a document with fewer nodes or edges than
		// its counts say.
		while (i.hasNext() && !prog.isCancelled()) {

			Node node = i.next();

			writeNode(out, node);

			monitor.advance(prog, true);

		}

		out.closeElement("nodes");
		out.openElement("edges");
		out.printLongAttribute("count", graph.getEdges().size()
				- numRootEdges);

		EdgeIterator e = graph.edgeIterator();

		while (e.hasNext() && !prog.isCancelled()) {

			Edge edge = e.next();
			writeEdge(out, edge);

			monitor.advance(prog, true);

		}

		out.closeElement("edges");
		out.closeElement("xb-graph");

	}

	/** Can be overridden, e.g., to sort nodes */
	protected NodeIterator nodeIterator(Collection nodes) {
		return new NodeIterator(nodes);
	}

	/** Persists the details of a single node. */
	protected void writeNode(XMLPrinter out, Node node) {

		try {

			// Root nodes are skipped; any edges to them are still written by writeEdge unless they
			// are root edges.
			if (node.graph.isRoot((GraphElement) node))
				return;

			// A NodeProvider's element supplies what is persisted, while the id is still the
			// node's own.
			XBaseElement xb = node.item instanceof NodeProvider ? ((NodeProvider) node.item).getSelf()
					: (XBaseElement) node.item;

			out.openElement("node");

			out.printLongAttribute("modifiers", xb.getFlags());
			out.printLongAttribute("id", idOf(node));

			if (xb.getState() != 0)
				out.printLongAttribute("state", xb.getState());

			writeProperties(out, xb);

			writeNodeDetails(out, node, xb);

			out.closeElement("node");

		} catch (Exception t) {
			HeadwayLogger.severe("---> Failed to persistNode: " + node);
			if (node.item != null) {
				HeadwayLogger.severe("---> Tried to persistNode: "
						+ node.item.getClass());
			}

			// The node is logged, then the exception is rethrown so the write fails.
			throw t;
		}
	}

	/** Persists the details of a single edge. */
	private void writeEdge(XMLPrinter out, Edge edge) {

		try {

			if (edge.from.graph.isRootEdge(edge))
				return;

			int s_lineno = edge.getLineNumber();
			int s_flags = edge.getFlagBits();

			// mask out the edge info flags

			s_flags = s_flags & 0xc0ffffff;

			out.openElement("edge");

			out.printLongAttribute("from", idOf(edge.from));
			out.printLongAttribute("to", idOf(edge.to));

			out.printLongAttribute("flags", s_flags);

			if (s_lineno > -1)
				out.printLongAttribute("lineno", s_lineno);

			out.closeElement("edge");

		} catch (Exception t) {
			HeadwayLogger.severe("---> Failed to persistEdge: " + edge);
			throw t;
		}
	}

	/**
	 * Maps nodes to integer ids, working relative to an instance graph.
	 */
	private Map ids = new HashMap();

	/** Returns the id of a node, prefferably a node of the current graph */
	protected final int idOf(Node source) {
		return idOfInGraph(source, source.graph);
	}

	/**
	 * Returns the id of a node relative to a graph, failing if it doesn't
	 * belong to that graph.
	 */
	protected final int idOfInGraph(Node source, Graph graph) {

		// a node of another graph is replaced by its counterpart in this one

		if (source.graph != graph)
			source = graph.getCounterpart(source);

		Integer id = (Integer) ids.get(source);
		if (id == null)
			throw new IllegalStateException("No id for " + source);
		return id.intValue();

	}

}
