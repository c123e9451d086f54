package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.PseudoJob;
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
		writeModel(xb, os, new PseudoJob(
				name, true, true));
	}

	/**
	 * Convenience method for {@link #writeGraphTo(Graph, OutputStream, Job)},
	 * using a new job named <tt>name</tt>.
	 */
	public final void writeGraph(Graph graph, OutputStream os, String name) {
		writeGraphTo(graph, os, new PseudoJob(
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
				monitor, "Writing snapshot", graph.size());

		monitor.onProgressStart(prog);

		writeDocument(p, graph, monitor, prog);

		monitor.onProgressEnd(prog);

	}

	/** Formats an xb object's properties */
	public void writeProperties(XMLPrinter out, XBaseElement element) {

		PropertyMap map = toProperties(new MapPropertyMap(),
				element);

		String[] r = map.getPropertyNames();
		for (int i = 0; i < r.length; i++)
			out.writeAttribute(r[i], map.getRequired(r[i]));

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
			PropertyMap t, XBaseElement element);

	/** Persists the details of a node to xml */
	protected abstract void writeNodeDetails(XMLPrinter out, Node node,
			XBaseElement xb);

	// details:

	private void writeDocument(XMLPrinter out, Graph graph,
			Job monitor, ProgressTask prog) {

		int numRootNodes = graph.countMarkedNodes();
		int numRootEdges = graph.countMarkedEdges();
		int numRoots = numRootEdges + numRootNodes;

		out.openTag("xb-graph");
		// Root nodes and edges are not written, so they are left out of the size and counts that
		// the reader uses.
		out.writeAttribute("size", graph.size() - numRoots);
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

		out.openTag("nodes");
		out.writeAttribute("count", graph.getNodes().size()
				- numRootNodes);

		NodeIterator i = nodeIterator(graph.getNodes());
		// On cancellation the loops stop early, leaving a document with fewer nodes or edges than
		// its counts say.
		while (i.hasNext() && !prog.getJob().isCancelled()) {

			Node node = i.next();

			writeNode(out, node);

			monitor.tick(prog, true);

		}

		out.closeTag("nodes");
		out.openTag("edges");
		out.writeAttribute("count", graph.getEdges().size()
				- numRootEdges);

		EdgeIterator e = graph.edgeIterator();

		while (e.hasNext() && !prog.getJob().isCancelled()) {

			Edge edge = e.next();
			writeEdge(out, edge);

			monitor.tick(prog, true);

		}

		out.closeTag("edges");
		out.closeTag("xb-graph");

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
			if (node.graph.isMarked((GraphElement) node))
				return;

			// A NodeProvider's element supplies what is persisted, while the id is still the
			// node's own.
			XBaseElement xb = node.item instanceof NodeProvider ? ((NodeProvider) node.item).getSelf()
					: (XBaseElement) node.item;

			out.openTag("node");

			out.writeAttribute("modifiers", xb.getFlags());
			out.writeAttribute("id", idOf(node));

			if (xb.getState() != 0)
				out.writeAttribute("state", xb.getState());

			writeProperties(out, xb);

			writeNodeDetails(out, node, xb);

			out.closeTag("node");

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

			if (edge.from.graph.isMarked(edge))
				return;

			int s_lineno = edge.getIndex();
			int s_flags = edge.getFlags();

			// mask out the edge info flags

			s_flags = s_flags & 0xc0ffffff;

			out.openTag("edge");

			out.writeAttribute("from", idOf(edge.from));
			out.writeAttribute("to", idOf(edge.to));

			out.writeAttribute("flags", s_flags);

			if (s_lineno > -1)
				out.writeAttribute("lineno", s_lineno);

			out.closeTag("edge");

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
			source = graph.findNode(source);

		Integer id = (Integer) ids.get(source);
		if (id == null)
			throw new IllegalStateException("No id for " + source);
		return id.intValue();

	}

}
