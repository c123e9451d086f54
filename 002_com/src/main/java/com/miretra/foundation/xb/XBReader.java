package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.RunOnce;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.keys.DuplicateKeyException;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementListener;
import com.miretra.util.xml.XMLParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads XML written by an XBWriter into an xb graph. If a benchmark model is
 * set, nodes and edges already present in it are reused and unmarked instead
 * of being created.
 */
public abstract class XBReader extends RunOnce implements ElementListener {

	/** Gets an XBase leaf object for this xb node. */
	public abstract XBaseElement createGraphElement(PropertyMap map);

	/**
	 * Creates the element for a node from its attributes and the leaf object.
	 */
	protected abstract XBaseElement createNode(PropertyMap map, XBaseElement obj)
			throws PropertyFormatException;

	/** Called when the graph element starts */
	protected void onGraphStart(PropertyMap map) {
	}

	/** Called when the graph has been loaded */
	protected void onGraphEnd(Graph graph, XBBuilder builder) {
	}

	/**
	 * The default job is replaced by setJob and never set to null.
	 */
	private Job job = new PseudoJob(
			"Reading snapshot", true, true);

	private ProgressTask prog = null;

	private Graph graph;

	private XBBuilder builder;

	private XBaseModel benchmark;

	/**
	 * Creates a new XBReader.
	 */
	public XBReader() {

		graph = new Graph();

	}

	/**
	 * Updates the job used to spin the reader.
	 */
	public final void setJob(Job _job) {
		if (_job == null)
			throw new IllegalArgumentException("XBReader job cannot be null");
		this.job = _job;
	}

	/**
	 * Sets the builder invoked by this reader.
	 */
	public final void setBuilder(XBBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Returns the builder invoked by this reader.
	 */
	public final XBBuilder getBuilder() {
		if (this.builder == null)
			throw new IllegalStateException("No builder for XBReader");
		return this.builder;
	}

	/**
	 * Reads the snapshot contained in a stream.
	 */
	@SneakyThrows
	public final XBaseModel read(InputStream is) {

		// RunOnce marks this reader as used, so it reads one stream only.
		start();

		if (this.builder == null)
			throw new IllegalStateException("XBReader - XBase builder instance not set!");

		try {
			XMLParser.parse(new InputSource(is),
					this);
		} catch (SAXException e) {
			// a cancelled job ends the read quietly
			if (!(e.getCause() instanceof JobCancelledException)
					&& !(e.getException() instanceof JobCancelledException))
				throw e;
		}

		// Ids are local to one document, so the map is cleared after parsing.
		idMap.clear();

		// May throw EmptyBaseException when nothing was read and the builder does not allow an
		// empty model.
		return new XBaseModel(this.graph, this.builder);

	}

	// parser callbacks

	@Override
	public void startElement(String localName, PropertyMap attrs)
			throws PropertyFormatException {

		this.job.checkInterrupted();

		if ("xb-graph".equals(localName)) {

			// The size attribute sets the length of the progress task; the writer gives it as
			// elements minus roots.
			int size = attrs.getRequiredInt("size");

			onGraphStart(attrs);

			this.prog = new ProgressTask(
					this.job, getTaskName(), size);

			this.job.onProgressStart(this.prog);

		}

		else if ("node".equals(localName)) {

			// map reading node

			Integer theid = new Integer(attrs.getRequiredInt("id"));

			int modifiers = attrs.getRequiredInt("modifiers");
			// A missing state reads as 0, which matches the writer omitting state 0.
			int state = attrs.getInt("state", 0);

			XBaseElement element = createNode(attrs, createGraphElement(attrs));

			element.setFlags(modifiers);
			element.setState((byte) state);

			try {
				// With a benchmark, an existing node with the same key is reused and unmarked, so
				// its data stays as it was and only the new element is dropped.
				Node node = findBenchmarkNode(element);
				if (node == null)
					node = this.graph.addNode(element);
				// On a duplicate key the id is not registered, so edges naming it are skipped
				// later.
				registerId(theid, node);
			}

			catch (DuplicateKeyException e) {
				HeadwayLogger
						.severe("Continuing load BUT duplicate key found in XBReader: "
								+ e.toString());
			}

			this.job.tick(this.prog, true);
		}

		else if ("edge".equals(localName)) {

			int fromid = attrs.getRequiredInt("from");
			int toid = attrs.getRequiredInt("to");
			// Missing ids give null instead of throwing, so edges to unknown nodes are silently
			// dropped.
			Node from = nodeById(fromid, false);
			Node to = nodeById(toid, false);

			if (from != null && to != null) {

				if (from == to)
					HeadwayLogger.warning("Ignoring self-loop edge between "
							+ from);
				else {

					// A benchmark edge that already exists is only unmarked; its flags and line
					// number are not overwritten.
					if (findBenchmarkEdge(from, to) == null) {
						Edge edge = from.getOrCreateEdge(to);
						edge.setFlags(attrs.getRequiredInt("flags"));

						// -1 means no line number and matches the writer, which omits negative
						// ones.
						int lineno = attrs.getInt("lineno", -1);
						if (lineno > -1)
							edge.setIndex(lineno);
					}

				}

			}

			this.job.tick(this.prog, true);

		}

	}

	@Override
	public final void endElement(String localName) {

		if ("xb-graph".equals(localName)) {

			onGraphEnd(this.graph, this.builder);

			this.job.onProgressEnd(this.prog);

			this.prog = null;

		}

	}

	// customisation

	public String getTaskName() {
		return "Reconstructing elementary model";
	}

	// utilities for subclassing

	private Map idMap = new HashMap();

	/** Registers an id for a node. */
	protected final void registerId(Integer id, Node node) {
		idMap.put(id, node);
	}

	/**
	 * Returns the node for an id; fails if it is not found and
	 * <tt>required</tt> is set.
	 */
	protected final Node nodeById(int arcId, boolean required) {

		Node node = (Node) idMap.get(new Integer(arcId));

		if (node == null && required) {
			IllegalStateException e = new IllegalStateException("Unknown id " + arcId);
			HeadwayLogger.logStackTrace(e);
			throw e;
		}

		return node;
	}

	/**
	 * Sets the benchmark graph to be used to see if additional artifacts are to
	 * be added or if any need to be purged.
	 */
	public void setBenchmark(XBaseModel _benchmark) {

		if (_benchmark == null)
			throw new IllegalArgumentException("Can't unset benchmark (use a new instance instead)");

		this.benchmark = _benchmark;
		// The reader then adds into the benchmark's own graph and uses its builder, so it changes
		// that model in place.
		this.graph = _benchmark.graph;
		this.builder = _benchmark.builder;

	}

	/**
	 * Returns the node in the benchmark graph that contains the same XBase leaf
	 * artifact, or <tt>null</tt> if none is found there, unmarking it if
	 * found.
	 */
	private Node findBenchmarkNode(XBaseElement element) {

		Node node = null;

		if (this.benchmark != null) {
			// Matching is by key; findBenchmarkNode is null whenever no benchmark is set.
			node = this.graph.findNode(element.getKey());
			if (node != null)
				((XBaseElement) node.item).setMarked(false);
		}

		return node;
	}

	/**
	 * Returns the edge in the benchmark graph that connects the same domain
	 * nodes, or <tt>null</tt> if none is found there, as well as unmarking in
	 * that model.
	 */
	private Edge findBenchmarkEdge(Node a, Node b) {

		Edge edge = null;

		if (this.benchmark != null) {

			edge = a.findEdge(b);

			if (edge != null)
				edge.setFlag(16777216, false);
		}

		return edge;

	}

}
