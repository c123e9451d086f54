package com.miretra.foundation.xb;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.pattern.ReplacementChain;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates an elemental model along with its builder instance.
 */
public class ViewRequest {

	public final Graph graph;

	public final XbBuilder builder;

	private final List warnings = new ArrayList();

	private int transformedCount = 0, transformLevel = 0;

	/**
	 * Builds the model with the given builder
	 * 
	 * @param builder
	 *          The builder instance
	 */
	public static ViewRequest load(XbBuilder builder) throws Exception {
		return builder.accepts(new PseudoJob("Builing XBase", false, false));
	}

	/**
	 * A model without nodes is rejected, so a ViewRequest never starts with an empty graph.
	 */
	public ViewRequest(Graph graph, XbBuilder builder) throws EmptyBaseException {
		if (graph == null || builder == null) {
			throw new IllegalArgumentException();
		} else if (graph.getNodes().size() == 0) {
			throw new EmptyBaseException("Empty model!");
		}
		this.graph = graph;
		this.builder = builder;
	}

	/**
	 * Create an edge from 'from' to 'to'
	 * 
	 * @param from
	 *          Source node of the edge
	 * @param to
	 *          Target node of the edge
	 * @param mode
	 *          The level of the edge
	 * @return True, if the nodes have been connected
	 */
	public static boolean connect(Node from, Node to, int mode) {
		return connect(from, to, mode, false);
	}

	private static boolean connect(Node from, Node to, int level, boolean force) {

		// Null ends and self-loops are refused.
		if (from == null || to == null || from == to) {
			return false;
		}

		Edge e = from.getOrCreateEdge(to);

		e.setLevel(level);

		// Forced edges are marked forced instead of getting mode 1.
		if (force) {
			e.markForced();
		} else {
			e.setMode(1);
		}

		return true;
	}

	/**
	 * Complements the current model with download data
	 */
	@SuppressWarnings("rawtypes")
	public void merge(ViewRequest download, boolean autoAdd) {

		// reset the marks of the local model
		markAll(true);

		// analyse download model
		NodeIterator lookup = download.graph.nodeIterator();
		// Afterwards, local nodes still visible and local edges still VISITED are absent from the
		// download. Selected nodes and NEW_EDGE edges were added from it.
		while (lookup.hasNext()) {

			Node n = lookup.next();
			// The local counterpart of the download node, or null.
			Node ln = graph.findNode(n);

			if (ln != null) {
				// node exists locally: unmark it
				((ViewOptions) ln.item).setVisible(false);
			} else if (autoAdd) {
				// add new nodes to the current model
				ViewOptions t = (ViewOptions) graph.addNode(n.item).item;
				t.setSelected(true);
			}
		}

		// analyse download model relationships
		EdgeIterator ei = download.graph.edgeIterator();
		while (ei.hasNext()) {

			// download edge
			Edge de = ei.next();

			// local edge
			Node ln1 = graph.findNode(de.from);
			// Edges are compared only when both ends exist locally; with autoAdd this includes
			// nodes added just above.
			if (ln1 != null) {
				Node ln2 = graph.findNode(de.to);
				if (ln2 != null) {
					Edge le = ln1.findEdge(ln2);
					if (le != null) {
						// edge exists locally: unmark it
						le.setFlag(XbFlags.FLAG_VISITED, false);
					} else if (autoAdd) {
						// add new edge
						ln1.getOrCreateEdge(ln2).setFlag(XbFlags.FLAG_NEW_EDGE, true);
					}
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public void markAll(boolean visited) {

		// Sets visibility on all nodes and VISITED on all edges, and clears selection and NEW_EDGE
		// on all of them.
		NodeIterator i = graph.nodeIterator();
		while (i.hasNext()) {
			Node n = i.next();
			ViewOptions viewOptions = (ViewOptions) n.item;
			viewOptions.setVisible(visited);
			viewOptions.setSelected(false);
		}

		// analyse ds relationships
		EdgeIterator ei = graph.edgeIterator();
		while (ei.hasNext()) {
			Edge edge = ei.next();

			// mark as 'visted'
			edge.setFlag(XbFlags.FLAG_VISITED, visited);
			// remove new-arrow mark
			edge.setFlag(XbFlags.FLAG_NEW_EDGE, false);

		}

	}

	private final List addedNodes = new ArrayList();

	/**
	 * Register a model element that ought to be included in the active view.
	 */
	public void addNode(Node node) {
		addedNodes.add(node);
	}

	/**
	 * A list of >>all<< model nodes to be included in the active view.
	 */
	public List getAddedNodes() {
		// Returns the internal list itself, so caller changes affect it.
		return addedNodes;
	}

	public void applyTransformer(ReplacementChain chain, Job job) {
		Task task = new Task(job, "Applying transformations");
		job.onTaskStart(task);
		applyTransformer(chain);
		job.onTaskEnd(task);
	}

	/**
	 * Applies the supplied chain to the text of each transformable node
	 */
	private void applyTransformer(ReplacementChain chain) {

		// With no chain and nothing transformed by an earlier pass, there is nothing to undo and
		// the pass is skipped.
		transformLevel = chain == null ? 0 : chain.size();
		if (transformLevel <= 0 && transformedCount <= 0) {
			return;
		}

		// The count restarts. Each transformable node is reset to its default text first, so
		// transforms never stack. This also drops custom text set by other means.
		transformedCount = 0;
		for (NodeIterator i = graph.nodeIterator(); i.hasNext();) {
			Node node = i.next();
			ViewOptions vo = (ViewOptions) node.item;
			if (vo instanceof XbTextElement) {
				XbTextElement e = (XbTextElement) vo;
				if (e.isTransformable()) {
					e.setCustomText(null);
					String s0 = e.getDefaultText();
					// A null chain leaves the default text, so it only clears earlier transforms.
					String st = chain == null ? s0 : chain.replace(s0, e).toString();
					// Custom text is kept, and the node counted, only where the chain changed the
					// text.
					if (!st.equals(s0)) {
						e.setCustomText(st);
						transformedCount++;
					}
				}
			}
		}
	}

	public int getTransformLevel() {
		return transformLevel;
	}

	public int getTransformedCount() {
		return transformedCount;
	}

	/**
	 * Returns the warnings list
	 */
	public List getWarnings() {
		// Returns the internal list itself, so caller changes affect it.
		return warnings;
	}

}
