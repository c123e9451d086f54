package com.miretra.foundation.graph.vol;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementListener;
import com.miretra.util.xml.XMLPrinter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: VersionedGraph</p>
 *
 * <p>Description: This graph knows about its root and tracks the state of
 * its nodes and edges. It can also return the delta of those states</p>
 *
 */
public abstract class VersionedGraph implements ElementListener {
    
    
    /**
     * Nodes keyed by GraphNode.key(), so there is at most one node per key.
     */
    private final Map nodes = new HashMap();
    private Object root;
    
    public final void clear() {
        this.nodes.clear();
        this.root = null;
    }
    
    public final int nodeCount() {
        return this.nodes.size();
    }
    
    /**
     * Counts every node whose state is not UNCHANGED, whether alive or not.
     */
    public final int activeNodeCount() {
        
        int count = 0;
        for (Iterator it = nodeIterator(); it.hasNext(); ) {
            Element2 e = (Element2) it.next();
            if (e.getState() != Element2.UNCHANGED)
                count++;
        }
        return count;
    }
    
    /**
     * @throws IllegalArgumentException if there is already a node in this graph
     * with the given node's key
     */
    public final GraphNode addNode(GraphNode node) {
        
        if (this.nodes.put(node.key(), node) != null)
            throw new IllegalArgumentException("Graph already contains a node with key " + node.key());
        
        return node;
    }
    
    public final GraphNode removeNode(GraphNode node) {
        
        // Removing a node that is not present only logs a warning.
        if (this.nodes.remove(node.key()) == null)
            HeadwayLogger.warning("Graph doesn't contain a node with key " + node.key());
        
        return node;
    }
    
    public final GraphNode nodeByKey(Object key) {
        
        return (GraphNode) this.nodes.get(key);
    }
    
    /** An <b>unordered</b> iterator over a copy of the nodes */
    public final Iterator nodeIterator() {
        return nodeIterator(true);
    }
    
    /**
     * An <b>unordered</b> iterator of nodes
     * @param lockNodes if true, iterate over a copy of the nodes; otherwise
     * iterate over this graph's own node collection
     */
    public final Iterator nodeIterator(boolean lockNodes) {
        
        Collection c = this.nodes.values();
        // The copy lets callers change the graph while iterating. The live view's remove() deletes
        // from this graph, which diff relies on.
        return lockNodes ? new ArrayList(c).iterator() : c.iterator();
    }
    
    /**
     * Passing this graph marks every node and edge as benchmark. Any other non-null root clears
     * the marks. Passing null clears them only if a root was already set.
     */
    public final void setRoot(Object root) {
        
        if (this.root != null)
            clearRoot();
        
        this.root = root;
        if (root != null) {
            
            if (root == this)
                // this is the benchmark graph, so set all its nodes and edges as
                // benchmark
                markBenchmarks(true);
            else
                markBenchmarks(false);
        }
    }
    
    public final void clearRoot() {
        this.root = null;
        markBenchmarks(false);
    }
    
    /**
     * The current root of this graph, or null.
     */
    public Object getRoot() {
        return this.root;
    }
    
    /** Mark all nodes and their edges as benchmark or not */
    private void markBenchmarks(boolean mark) {
        
        for (Iterator it = nodeIterator(); it.hasNext();) {
            ((GraphNode) it.next()).markBenchmarkWithEdges(mark);
        }
    }
    
    /**
     * Static, so every graph shares one counter. save resets it, so ids in each saved file start
     * at 1.
     */
    public static long idCounter = 0;
    
    /**
     * Generate a new node id
     */
    public static Long nextId() {
        // Pre-increment: the first id after a reset is 1.
        return  new Long(++ idCounter);
    }
    
    /** Called before saving
     * @see #save(XMLPrinter)
     */
    private void resetIdCounter() {
        idCounter = 0;
    }
    
    /**
     * Ids are only needed while saving or loading and are dropped afterwards.
     */
    private void clearIds() {
        for (Iterator it = nodeIterator(); it.hasNext();) {
            ((GraphNode) it.next()).nodeId = null;
        }
    }
    
    /**
     * Create and return a new graph node with the given key. Do not call
     * addNodes on the new node since that is called internally. If you would
     * like to use a different (sub-) class of node in this graph, implement
     * this method.
     * @return a new node, NOT yet added to this graph
     */
    public abstract GraphNode createNode(Object key);
    
    /**
     * Create and return a new edge between two nodes, just like the other
     * method. This edge is <b>not</b> attached to its source node.
     */
    public abstract Edge createEdge(GraphNode source, GraphNode target);
    
    /**
     * Create and return a new edge between two nodes, just like the other
     * method. This edge is <b>not</b> attached to its source node.
     */
    public abstract Edge createEdge(GraphNode source, GraphNode target, PropertyMap props);
    
    /**
     * Conctruct from properties and old-new node xref map, but be careful to
     * <b>not</b> attach to either endpoint.
     */
    public abstract Edge loadEdge(PropertyMap atts, HashMap nodeMap);
    
    /**
     * Construct from properties, but do <b>not</b> attach to any graph.
     */
    public abstract GraphNode loadNode(PropertyMap atts);
    
    public static String rootTag = "graph";
    
    /**
     * Save this graph to the given printer
     */
    public void save(XMLPrinter xml) {
        
        // Reset so that node ids run 1, 2, 3 and so on in the order the nodes are written.
        resetIdCounter();
        xml.openTag(rootTag);
        
        // All node elements are written before any edge, so every live node already has an id when
        // saveEdges writes edges that refer to it.
        for (Iterator it = nodeIterator(); it.hasNext(); ) {
            GraphNode node = (GraphNode) it.next();
            // no dead nodes!
            if (!node.isAlive()) continue;
            node.save(xml);
        }
        
        int nodes = 0;
        int edges = 0;
        // Nodes are counted here rather than in the first loop; dead nodes and their edges are
        // skipped again.
        for (Iterator it = nodeIterator(); it.hasNext(); ) {
            GraphNode n = (GraphNode) it.next();
            // no dead nodes, no dead edges!
            if (!n.isAlive()) continue;
            edges += n.saveEdges(xml);
            nodes++;
        }
        
        HeadwayLogger.info("[INFO] Saved " + nodes + " nodes ...");
        HeadwayLogger.info("[INFO] Saved " + edges + " edges ...");
        // After clearing, getId() on these nodes throws until the next save or load.
        clearIds();
        xml.closeTag(rootTag);
    }
    
    
    /** Pending load stuff */
    private HashMap pendingNodes;
    
    /**
     * Node and edge elements must appear inside the root element, because pendingNodes is only
     * created there. Each loaded node is stored by its saved id so that loadEdge can map saved ids
     * to nodes.
     */
    public void startElement(String name, PropertyMap atts) {
        
        if (rootTag.equals(name)) {
            this.pendingNodes = new HashMap();
        } else if ("node".equals(name)) {
            // addNode throws IllegalArgumentException if a loaded node repeats the key of one
            // already in the graph.
            GraphNode n = addNode(loadNode(atts));
            this.pendingNodes.put(n.getId(), n);
        } else if ("edge".equals(name)) {
            loadEdge(atts, this.pendingNodes);
        }
    }
    
    public void endElement(String el) {
        
        // Ids and the id-to-node map are only valid while the root element is being read.
        if (rootTag.equals(el)) {
            clearIds();
            this.pendingNodes.clear();
            this.pendingNodes = null;
        }
    }
    
    /**
     * Iterates the graph's own node collection so that it.remove() deletes nodes. A node or edge
     * counts as kept if it is alive or benchmark, and it is recorded only if its state is not
     * UNCHANGED. A REMOVED element that is neither alive nor benchmark is recorded and then
     * dropped. Any other element in that condition is dropped without being recorded.
     */
    public final GraphDelta diff() {
        
        GraphDelta d = new GraphDelta(this);
        
        for (Iterator it = nodeIterator(false); it.hasNext();) {
            
            GraphNode n = (GraphNode) it.next();
            
            // Edges are settled before their node, so a removed node's edges are recorded and
            // dropped first.
            for (Iterator eit = n.edgeIterator(); eit.hasNext();) {
                
                Edge e = (Edge) eit.next();
                if (e.isAlive() || e.isBenchmark()) {
                    d.keptEdges++;
                    // don't add kept-unchanged
                    if (e.getState() != Element2.UNCHANGED)
                        d.addEdge(e);
                } else if (e.getState() == Element2.REMOVED) {
                    d.addEdge(e);
                    // Removes the edge from this node's own edge map.
                    eit.remove();
                } else if (!e.isAlive() && !e.isBenchmark()) {
                    // all kosher, don't record this useless edge
                    eit.remove();
                } else
                    // wasn't right!
                    HeadwayLogger.info("Warning: state error on edge " + e + " // " + e.describe());
            }
            
            if (n.isAlive() || n.isBenchmark()) {
                d.keptNodes++;
                // don't add kept-unchanged
                if (n.getState() != Element2.UNCHANGED)
                    d.addNode(n);
            } else if (n.getState() == Element2.REMOVED) {
                d.addNode(n);
                it.remove();
            } else if (!n.isAlive() && !n.isBenchmark())
                // all kosher, don't record
                it.remove();
            else
                // wasn't right!
                HeadwayLogger.info("Warning: state error on node " + n + " // " + n.describe());
        }
        
        // Sealed so that the returned delta cannot be changed.
        d.seal();
        return d;
    }
    
}
