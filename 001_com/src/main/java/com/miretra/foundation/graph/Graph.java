package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;
import com.miretra.util.collections.KeyedSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

/**
 * A structure of nodes of type {@link com.miretra.foundation.graph.Node}, 
 * connected by edges of type {@link com.miretra.foundation.graph.Edge}.   
 * <p>
 * Nodes are looked up by the key of the item they contain. Nodes and edges
 * can be marked and later removed with {@link #removeMarked()}.
 */
public class Graph {

	private final KeyedSet nodes = new KeyedSet();

	/**
	 * Marked nodes and edges; created on first use.
	 */
	private HashMap<GraphElement, GraphElement> deleted = null;

	/**
	 * Whether node and edge queries leave out marked elements.
	 */
	@Deprecated
	private boolean skipMarked = false;

	/**
	 * Create/return an identical copy of this Graph. The item associated with 
	 * each cloned Node is the same instance as that of the 'original' node with 
	 * same key value, however all Node-Edge structure is unique to this graph.
	 */
	public Graph copy() {

		// Nodes are added first so every edge endpoint can be found by key in the second pass.
		final Graph g = createEmpty();

		NodeIterator nodeIt = nodeIterator();
		while (nodeIt.hasNext())
			g.addNode(nodeIt.next().item);

		nodeIt = nodeIterator();
		while (nodeIt.hasNext()) {
			final Node from = nodeIt.next();
			// Throws if the copied graph lacks the key, which cannot happen after the first pass.
			Node copyFrom = g.findNode(from.item.getKey(), true);
			EdgeCursor edgeX = from.iterateEdges(0);
			while (edgeX.hasNext()) {
				final Edge e = edgeX.next();
				final Node copyTo = g.findNode(e.getNodeAt((byte) 1).item.getKey(), true);
				// Reuses an existing edge, so parallel edges in the source collapse into one,
				// keeping the last flags and weight.
				final Edge copyE = copyFrom.getOrCreateEdge(copyTo);
				copyE.setFlags(e.getFlags());
				copyE.setWeight(e.getWeight());
			}
		}

		return g;
	}

	/**
	 * Create an instance of Graph, or an appropriate subclass, to be 
	 * populated as a copy of this Graph.
	 */
	protected Graph createEmpty() {
		return new Graph();
	}

	/**
	 * @return the number of objects int this structure: cumulatively, that is 
	 * <b>sum(number of nodes, number of edges)</b> 
	 */
	public int size() {
		// Counts edges by walking every node's outgoing list, so each edge is counted once.
		return getNodes().size() + getEdges().size();
	}

	/**
	 * @return whether or not this graph has no nodes.
	 */
	public boolean isEmpty() {
		return (getNodes().size() == 0);
	}

	public Collection<Keyed> getNodes() {
		return collectNodes(skipMarked);
	}

	private Collection<Keyed> collectNodes(boolean fromIdentity) {

		// With no marks, or when marks are not filtered, the live node collection is returned
		// rather than a copy.
		if (!fromIdentity || !hasMarked()) return nodes.values();

		// Builds a new list each call; cost grows with node count while anything is marked.
		return nodes.values().parallelStream().filter((node) -> {
			return !isMarked((Node) node);
		}).collect(Collectors.toList());

	}

	public Collection<Edge> getEdges() {
		return collectEdges(skipMarked);
	}

	private Collection<Edge> collectEdges(boolean fromIdentity) {

		return collectNodes(fromIdentity)
		.parallelStream().flatMap(node -> ((Node) node).getEdges(0).stream())
		.filter(edge -> {

			// Edges of unmarked nodes are still dropped when they themselves are marked and
			// filtering is on.
			if (isMarked(edge) && fromIdentity) return false;

			return true;
		}).collect(Collectors.toList());
	}

	public NodeIterator nodeIterator() {
		return createNodeIterator(skipMarked);
	}

	private NodeIterator createNodeIterator(boolean fromIdentity) {
		return new NodeIterator(collectNodes(fromIdentity).iterator());
	}

	public EdgeCursor edgeIterator() {
		return createEdgeIterator(skipMarked);
	}

	private EdgeCursor createEdgeIterator(boolean fromIdentity) {
		return new EdgeCursor(collectEdges(fromIdentity).iterator());
	}

	/**
	 * Set the {@link Node#marked} field false for all Nodes.
	 */
	public void clearMarks() {
		NodeIterator i = nodeIterator();
		while (i.hasNext())
			(i.next()).marked = false;
	}

	/**
	 * @return whether or not any components of this graph are currently marked.
	 */
	public boolean hasMarked() {

		// Scans with filtering off so marked elements are visible; filtering on would recurse back
		// into this method.
		NodeIterator i = createNodeIterator(false);
		while (i.hasNext()) {
			if (isMarked((i.next())))
				return true;
		}

		EdgeCursor j = createEdgeIterator(false);
		while (j.hasNext()) {
			if (isMarked(j.next()))
				return true;
		}

		return false;
	}

	public int countMarkedNodes() {
		int count = 0;
		NodeIterator i = createNodeIterator(false);
		while (i.hasNext())
			if (isMarked((i.next())))
				count++;
		return count;
	}

	public int countMarkedEdges() {
		int count = 0;
		EdgeCursor j = createEdgeIterator(false);
		while (j.hasNext())
			if (isMarked(j.next()))
				count++;
		return count;
	}

	public void removeMarked() {

		// Iterates a copy of the node collection, as removeAllEdges removes nodes from the live one.
		Iterator i = (new ArrayList(collectNodes(false))).iterator();

		while (i.hasNext()) {

			Node n = (Node) i.next();

			// getEdges returns a copy, so disconnecting while iterating is allowed.
			Iterator<Edge> e = n.getEdges(0).iterator();

			while (e.hasNext()) {

				Edge f = e.next();

				if (isMarked(f)) {
					// Marked edges are dropped before their node, so a removed node keeps no
					// marked outgoing edges.
					f.disconnect();
					unmark(f);
				}
			}

			if (isMarked(n)) {
				n.removeAllEdges();
				removeNode(n);
			}
		}
	}

	/**
	 * @return <code>true</code> if graph element is marked, otherwise <code>false</code>.
	 */
	public boolean isMarked(GraphElement g) {
		// Membership in the map is the mark; Node.marked is a separate field this method never
		// reads.
		return deleted != null ? deleted.get(g) != null : false;
	}

	/**
	 * Set this element as marked.
	 * @param g the element to mark
	 */
	public void mark(GraphElement g) {
		if (deleted == null)
			deleted = new HashMap<>();
		deleted.put(g, g);
	}

	/**
	 * Set element as not marked
	 * @param g the element to unmark
	 */
	public void unmark(GraphElement g) {
		if (deleted != null)
			deleted.remove(g);
	}

	/**
	 * Add an already-created node 
	 * @param n the node to be added
	 * @return the node object 
	 */
	public Node addNode(Node n) {
		nodes.add(n);
		return n;
	}

	/**
	 * Make and add a node containing the supplied object
	 * @param object the item for the node
	 * @return node
	 */
	public final Node addNode(Keyed object) {
		Node node = createNode(object);
		nodes.add(node);
		return node;
	}

	/**
	 * @param object the Object instance
	 * @return the pre-existing Node instance found in the graph with specified
	 * ID (or created then), which contains specified Object.
	 */
	public final Node getOrAddNode(Keyed object) {

		// A node already under the same key is returned and the object's own item is ignored.
		Node res = findNode(object.getKey());
		if (res != null)
			return res;

		Node m = createNode(object);

		// addIfAbsent covers a node added between the lookup and the insert.
		return (Node) nodes.addIfAbsent(m);
	}

	/**
	 * Remove node from the node collection and clear its mark.
	 * @param node the Node instance
	 */
	final void removeNode(Node node) {
		nodes.remove(node);
		unmark(node);
	}

	protected Node createNode(Keyed content) {
		return new Node(this, content);
	}

	/**
	 * Creates the edge between two nodes; subclasses may return an Edge subclass.
	 */
	protected Edge createEdge(Node from, Node to) {
		return new Edge(from, to);
	}

	/**
	 * @param key the key of the node's item
	 * @param failFast whether to throw if no node is found
	 * @return the node, or <code>null</code> if none is found and failFast is false
	 * @throws NoSuchElementException if none is found and failFast is true
	 */
	public Node findNode(Object key, boolean failFast) {

		Node n = (Node) nodes.get(key);

		if (n == null && failFast)
			throw new NoSuchElementException(String.valueOf(key));

		return n;
	}

	public Node findNode(Node node, boolean failFast) {
		return findNode(node.item.getKey(), failFast);
	}

	public Node findNode(Object pkgName) {
		return findNode(pkgName, false);
	}

	public Node findNode(Node node) {
		return findNode(node, false);
	}

	/**
	 * Removes marked elements, then disconnects the edges of every remaining
	 * node and removes the node.
	 */
	public void purge() {

		removeMarked();

		// Copied because removeAllEdges removes each node from the live collection.
		Iterator i = (new ArrayList(nodes.values())).iterator();
		while (i.hasNext()) {
			Node n = (Node) i.next();
			n.removeAllEdges();
		}
	}
}
