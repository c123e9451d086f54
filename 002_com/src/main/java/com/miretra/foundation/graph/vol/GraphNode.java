package com.miretra.foundation.graph.vol;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>Title: GraphNode</p>
 *
 * <p>Description: A node of a versioned graph, holding its outgoing edges
 * keyed by target key and a reference count of incoming edges.</p>
 *
 */

public abstract class GraphNode extends Element2 {
    
    /** The owning graph */
    protected final VersionedGraph graph;
    
    /** A map of edges keyed by target key */
    private final Map edges = new HashMap();
    
    /** The reference count */
    private int refCount = 0;
    
    /**
     * Remember unique identifier among all nodes in this graph. Used for
     * saving/loading purposes only! Is null when it is not used.
     */
    Long nodeId = null;
    
    public GraphNode(VersionedGraph graph) {
        this.graph = graph;
    }
    
    /**
     * Load constructor; restores state, id and reference count from the
     * attributes. <b>BE CAREFUL NOT TO ATTACH TO GRAPH</b>.
     */
    public GraphNode(VersionedGraph graph, PropertyMap atts) {
        
        // The superclass reads "st" first. A missing or non-numeric "id" or "rc" throws
        // NumberFormatException.
        super(atts);
        this.graph = graph;
        this.nodeId = new Long(atts.getString("id"));
        this.refCount = new Integer(atts.getString("rc")).intValue();
    }
    
    public String getKind() {
        return "node";
    }
    
    public void saveAttributes(XMLPrinter xml) {
        
        // Takes a fresh id from the shared counter on every save and replaces any earlier id.
        this.nodeId = VersionedGraph.nextId();
        xml.writeAttribute("id", this.nodeId.toString());
        xml.writeAttribute("rc", new Integer(this.refCount).toString());
    }
    
    /**
     * Save only active edges of this node
     * @return The number of edges saved
     */
    public int saveEdges(XMLPrinter xml) {
        
        int i = 0;
        for (Iterator it = edgeIterator(); it.hasNext();) {
            
            Edge e = (Edge) it.next();
            // only save active edges
            if (!e.isActive()) continue;
            e.save(xml);
            i++;
        }
        return i;
    }
    
    /**
     * @return An object (not necessarily a String) that is a natural key for
     * this node using .equals and .hashCode methods
     */
    public abstract Object key();
    
    /**
     * @return All targets of this node when regarded as source
     */
    public abstract Set targetKeys();
    
    /**
     * A potentially localized name for this node, for GUI purposes only
     * @return The good name
     */
    public abstract String getLabel();
    
    /**
     * The unique id of this node
     */
    public final Long getId() {
        return getId(true);
    }
    
    /**
     * The unique id of this node
     * @param require Throw ISE if it was not set up
     */
    public final Long getId(boolean require) {
        
        if (this.nodeId == null && require)
            throw new IllegalStateException("id cannot be null");
        
        return this.nodeId;
    }
    
    /** @see #connect(GraphNode, Edge) */
    public final Edge connect(GraphNode target) {
        return connect(target, this.graph.createEdge(this, target));
    }
    
    /**
     * Connect to the given target with the given props
     * @see #connect(GraphNode, Edge)
     */
    public final Edge connect(GraphNode target, PropertyMap props) {
        return connect(target, this.graph.createEdge(this, target, props));
    }
    
    /**
     * Connect to <code>target</code> with the specified (new, unattached) edge
     * @return The new edge
     */
    private Edge connect(GraphNode target, Edge edge) {
        
        // Only one edge is allowed per target key. Connecting to a target that already has an edge
        // throws IllegalStateException.
        if (this.edges.put(target.key(), edge) != null)
            throw new IllegalStateException();
        
        return edge;
    }
    
    /**
     * An unordered iterator over the edges of this node; supports removal
     */
    public final Iterator edgeIterator() {
        return this.edges.values().iterator();
    }
    
    /**
     * @return An edge from this node to the given target, or null if the edge
     * does not exist
     */
    public final Edge edgeTo(GraphNode target) {
        
        return (Edge) this.edges.get(target.key());
    }
    
    public final int getRefCount() {
        return this.refCount;
    }
    
    /** String representation is node's key.toString */
    public String toString() {
        return String.valueOf(key());
    }
    
    /**
     * Commit changes, if any, for this node so far.
     */
    public final void commit() {
        
        // Reconciles the edge map with targetKeys(). Each existing edge whose target is still
        // wanted becomes ADDED (if it was dead) or UNCHANGED. Each unwanted edge becomes REMOVED
        // and dead. Wanted targets with no edge get a new ADDED edge. Target reference counts rise
        // for edges that become alive and fall for edges removed.
        int state = getState();
        
        // An UNCHANGED node keeps its alive flag and edges as they are.
        if (state == UNCHANGED)
            // never commit unchanged nodes
            return;
        
        // alive as soon as inserted
        setAlive(state != REMOVED);
        
        // don't try to create edges from removed nodes
        Set targets = (state == REMOVED ? Collections.EMPTY_SET : targetKeys());
        
        for (Iterator it = this.edges.entrySet().iterator(); it.hasNext(); ) {
            
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Edge edge = (Edge) entry.getValue();
            
            if (targets.contains(key)) {
                
                if (!edge.isAlive()) {
                    // a new edge in an old node!
                    edge.setState(ADDED);
                    edge.setAlive(true);
                    // since it is a new edge, increment refcount...
                    GraphNode targ = this.graph.nodeByKey(key);
                    if (targ != null)
                        targ.refCount++;
                    else
                        HeadwayLogger.info("Warning: Internal logic error on added edge " + edge);
                } else {
                    // there is an alive edge that was commited before
                    edge.setState(UNCHANGED);
                    edge.setAlive(true);
                }
                // handled; drop it from the remaining targets
                targets.remove(key);
            } else if (edge.isAlive()) {
                // an edge that used to be there; we absorbed it
                edge.setState(REMOVED);
                edge.setAlive(false);
                GraphNode targ = this.graph.nodeByKey(key);
                // The count is decremented only while it is positive. Otherwise a warning is
                // logged and the count stays the same.
                if (targ != null && targ.refCount > 0) {
                    // make sure to not let the refCount dip below 0
                    targ.refCount --;
                    if (targ.refCount < 0) {
                        throw new IllegalStateException("refcount cannot be null");
                    }
                } else
                    HeadwayLogger.info("Warning: Internal logic error on removed edge " + edge);
            }
        }
        
        // what's left in 'targets' is a set of *new* edges
        for (Iterator it = targets.iterator(); it.hasNext();) {
            
            Object key = it.next();
            
            // don't ever add self-loops
            if (key == key() || (key != null && key.equals(key()))) continue;
            
            GraphNode dest = graph.nodeByKey(key);
            
            if (dest == null) {
                // this is an edge into the blue yonder!
                dest = graph.createNode(key);
                // but make sure not to add nulls
                if (dest == null) continue;
                
                graph.addNode(dest);
            }
            
            // Every key left in targets has no edge in the map, so connect does not throw here.
            Edge e = connect(dest);
            e.setState(ADDED);
            e.setAlive(true);
            // The target is made alive even if it has not been committed itself.
            dest.setAlive(true);
            // single-place refcount everywhere
            dest.refCount ++;
        }
    }
    
    /**
     * Mark this node and *all* edges as benchmark or not. Called by the owner
     * graph when its root changes.
     */
    final void markBenchmarkWithEdges(boolean mark) {
        
        // Benchmark flags are set on this node's outgoing edges only.
        this.setBenchmark(mark);
        for (Iterator it = edgeIterator(); it.hasNext(); ) {
            ((Edge) it.next()).setBenchmark(mark);
        }
    }
    
    /**
     * Propagate the given state to all edges and the node itself
     */
    protected final void propagateState(int state) {
        
        // setState already passes ADDED and REMOVED on to the edges. This loop also passes CHANGED
        // and UNCHANGED, and each edge set to CHANGED logs a line.
        setState(state);
        for (Iterator it = edgeIterator(); it.hasNext();) {
            ((Edge) it.next()).setState(state);
        }
    }
    
    /**
     * Loading through the property constructor does not call this, so loaded edges keep their own
     * saved states.
     */
    public void setState(int i) {
        super.setState(i);
        
        // if state is added, then set all edges' states to added
        // if removed, set all edges' states to removed
        if (i == ADDED || i == REMOVED) {
            for (Iterator it = edgeIterator(); it.hasNext();) {
                ((Edge) it.next()).setState(i);
            }
        }
    }
}
