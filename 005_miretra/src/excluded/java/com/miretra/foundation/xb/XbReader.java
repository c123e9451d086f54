/*
 * Rebuilds a graph from an XML stream by acting as the SAX element handler. An xb-graph element
 * starts progress, each node element becomes a ViewOptions built by readElement and then
 * parseElement, and each edge element links two nodes looked up by their file ids. The id-to-node
 * map is filled while parsing and cleared after each read, so ids need only be unique within one
 * stream. A builder must be set, directly or through setBenchmark, before read is called.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Resettable;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.options.Options;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Rebuilds a Graph from the format XbWriter produces. With a benchmark set, it only matches file
 * elements against the existing graph and adds nothing.
 */
public abstract class XbReader extends Resettable implements ElementHandler {

	private Graph model = new Graph();

	private XbBuilder builder;

	private Job job = new PseudoJob("Reading snapshot", true, true);

	private ProgressTask progress = null;

	protected abstract ViewOptions parseElement(Options attributes, ViewOptions current) throws Exception;

	protected void finish(Graph graph, XbBuilder builder) {
	}

	/**
	 * Reads custom properties from the parsed 'xb-graph' element
	 */
	protected void readHeader(Options attrs) throws Exception {
	}

	@SuppressWarnings("rawtypes")
	private ViewRequest benchmark;

	@SuppressWarnings("rawtypes")
	private Map nodes = new HashMap();

	public final void setJob(Job job) {
		if (job != null) {
			this.job = job;
		} else {
			throw new IllegalArgumentException("XBReader job cannot be null");
		}
	}

	public final Job getJob() {
		return job;
	}

	public final void setBuilder(XbBuilder builder) {
		this.builder = builder;
	}

	public final XbBuilder getBuilder() {
		if (builder == null) {
			throw new IllegalStateException("No builder for XBReader");
		}
		return builder;
	}

	/**
	 * Reads model from a stream.
	 */
	public final ViewRequest read(InputStream input) throws Exception {

		reset();

		if (builder == null) {
			throw new IllegalStateException("XBReader - XBase builder instance not set!");
		}

		try {
			// A cancelled job arrives here as a SAXException wrapping CancelledException; it is
			// swallowed and the partly read model is returned, which fails with EmptyBaseException
			// if no node was read yet.
			XmlParser.parse(new InputSource(input), this);
		} catch (SAXException ex) {
			if (ex.getCause() instanceof CancelledException || ex.getException() instanceof CancelledException) {
				// Trap for this special case. See the checkCancelled call.
			} else {
				throw ex;
			}
		}
		nodes.clear();

		return new ViewRequest(this.model, this.builder);
	}

	@SuppressWarnings("rawtypes")
	public void startElement(String name, Options attrs) throws Exception {

		job.checkCancelled();

		// create new node
		if ("xb-graph".equals(name)) {
			// The size attribute is required and sets the progress total, which is ticked once per
			// node and edge element.
			int totalElements = attrs.getRequiredInt("size");
			readHeader(attrs);
			progress = new ProgressTask(job, getTitle(), totalElements);
			job.onProgressStart(progress);
		} else if ("node".equals(name)) {
			Integer id = new Integer(attrs.getRequiredInt("id"));
			int flags = attrs.getRequiredInt("modifiers");
			// State defaults to 0 when absent; the byte cast keeps only the low eight bits, so 300
			// would become 44.
			int state = attrs.getInt("state", 0);

			ViewOptions base = parseElement(attrs, readElement(attrs));
			base.setFlags(flags);
			base.setState((byte) state);

			Node node = findNode(base);

			// Without a benchmark each node element adds a new node; with one, an unmatched
			// element registers its id with null.
			if (node == null && benchmark == null) {
				node = model.addNode(base);
			}

			// register the id!
			putNode(id, node);

			job.tick(progress, true);
		} else if ("edge".equals(name)) {
			// get connected nodes
			Node out = getNode(attrs.getRequiredInt("from"), benchmark == null);
			Node in = getNode(attrs.getRequiredInt("to"), benchmark == null);

			// Without a benchmark an unknown id throws; with one it yields null and the edge is
			// skipped, which also drops edges touching unmatched nodes.
			if (out != null && in != null) {
				Edge e = findEdge(out, in);
				// Without a benchmark findEdge always returns null, so every edge element creates
				// or reuses an edge and takes the stored flags.
				if (e != null || benchmark != null) {
					// Edge found in benchmark!
				} else {
					e = out.getOrCreateEdge(in);

					int flags = attrs.getRequiredInt("flags");
					e.setFlags(flags);

					// read line numbers
					int lineNo = attrs.getInt("lineno", -1);
					// A missing lineno defaults to -1 and leaves the edge's line number unset.
					if (lineNo > -1) {
						e.setLineNumber(lineNo);
					}
				}
			}

			job.tick(progress, true);
		}

	}

	public final void endElement(String name) throws Exception {
		if ("xb-graph".equals(name)) {
			// The finish hook sees the complete model before progress ends; progress is then
			// cleared for the next read.
			finish(model, builder);
			job.onProgressEnd(progress);
			progress = null;
		}
	}

	@SuppressWarnings("unchecked")
	protected final void putNode(Integer id, Node node) {
		nodes.put(id, node);
	}

	protected final Node getNode(int id) {
		return getNode(id, true);
	}

	/**
	 * When not required, an unknown id returns null; otherwise the exception is logged with its
	 * stack trace before being thrown.
	 */
	protected final Node getNode(int id, boolean required) {
		Node n = (Node) nodes.get(new Integer(id));
		if (n == null && required) {
			IllegalStateException ex = new IllegalStateException("Unknown id " + id);
			HeadwayLogger.logStackTrace(ex);
			throw ex;
		}
		return n;
	}

	/**
	 * Reads node-specific elements
	 */
	public abstract ViewOptions readElement(Options attrs) throws Exception;

	public String getTitle() {
		return "Reconstructing elementary model";
	}

	/**
	 * The benchmark replaces the model and builder, so later reads look up in and return the
	 * benchmark's graph.
	 */
	public void setBenchmark(ViewRequest benchmark) {
		if (benchmark == null) {
			throw new IllegalArgumentException("Can't unset benchmark (use a new instance instead)");
		} else {
			this.benchmark = benchmark;
			this.model = benchmark.graph;
			this.builder = benchmark.builder;
		}
	}

	public final ViewRequest getBenchmark() {
		return this.benchmark;
	}

	/**
	 * Find the correpsonding node in the benchmark
	 * 
	 * @return the node. Can be null.
	 */
	private Node findNode(ViewOptions options) {
		Node node = null;
		if (benchmark != null) {
			// Matching is by key in the benchmark graph and a match is set invisible, as merge
			// does, so after markAll(true) the nodes still visible and edges still visited are
			// those the file lacks.
			node = model.findNode(options.getKey());
			if (node != null) {
				((ViewOptions) node.item).setVisible(false);
			}
		}
		return node;
	}

	/**
	 * Find the corresponding edge in the benchmark
	 * 
	 * @return the edge. Can be null.
	 */
	private Edge findEdge(Node out, Node in) {
		Edge edge = null;
		if (benchmark != null) {
			edge = out.findEdge(in);
			if (edge != null) {
				edge.setFlag(XbFlags.FLAG_VISITED, false);
			}
		}
		return edge;
	}
}
