/*
 * Resolves arbitrary values and dependencies onto the layer nodes of a runtime container and keeps
 * the relations between those nodes. A value is located by matching the filter segments of the
 * root and then of expanded or drilled cells, by a lazily built name index keyed by pattern text,
 * and by a value-to-node cache that also remembers misses. addDependency uses that lookup for both
 * ends, then findClosestPair and findExistingRelation decide whether an existing relation is
 * reused or createRelation adds a plain or wrapper relation. After structural changes resetCaches
 * must run so that the cache, the index and the weights are rebuilt.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Filter;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerResolver extends Container2 implements Measurable {

    /**
     * Maps each looked-up value to its LayerNode, or to NOT_FOUND once a full lookup has failed,
     * so repeated misses skip the grid search until resetCaches clears the map.
     */
    protected final Map nodeCache;
    
    /**
     * Maps pattern text to node and is built on first use by getNameIndex; null means it must be
     * rebuilt.
     */
    protected Map nameIndex;
    
    /**
     * Holds the best match so far for one lookup: the matched cell and the filter segment that
     * matched it.
     */
    private class MatchState {
        
        Cell foundNode;
        
        Filter foundSegment;
        
        /**
         * A match on a non-final segment ends the search; a match on a final segment, or no match
         * yet, lets scanning go on so that a later segment may replace it.
         */
        boolean isDone() { return foundSegment != null ? !foundSegment.isFinal() : false; }
        
    }
    
    /**
     * Sentinel stored in nodeCache for values that resolved to no node, so a cached miss can be
     * told apart from an absent entry.
     */
    protected static final Object NOT_FOUND = new Object();
    
    protected LayerResolver(RuntimeModel runtimeModel) {
        super(runtimeModel);
        this.nodeCache = new HashMap();
        this.nameIndex = null;
    }
    
    /**
     * Rows of this container are expected to be CompositeCell instances; the cast fails for any
     * other row.
     */
    public final CompositeCell componentAt(int i) {
        return (CompositeCell)super.getRow(i);
    }
    
    /**
     * Sums over every row component, so an empty container gives 0.
     */
    public final int countLeaves() {
        int result = 0;
        for (int i = 0; i < rows.size(); i++)
            result += componentAt(i).countItems();
        return result;
    }
    
    public final List collectItems() {
        List result = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            result.addAll(componentAt(i).getItems());
        }
        return result;
    }
    
    /**
     * Sums each component's weight; resetCaches invalidates these weights.
     */
    public final int countFlagged() {
        int result = 0;
        for (int i = 0; i < rows.size(); i++) {
            result += componentAt(i).sumWeights();
        }
        return result;
    }
    
    public final void clearComponents() {
        rows.clear();
    }    
    
    /**
     * Unresolved values and the root node are ignored, so only a located non-root node receives
     * the update.
     */
    public final void updateValue(Object value, Object code) {
        LayerNode node = findNode(value);
        if ((node != null) && (!node.isRoot())) {
            node.updateValue(value, code);
        }               
    }    
    
    public final void refreshNode(Object value) {
        LayerNode node = findNode(value);
        if ((node != null) && (!node.isRoot())) {
            node.refresh(value);
        }        
    }    
    
    /**
     * Returns null when either end is unresolved or is the root, when both ends are the same node,
     * when one lies in the other's hierarchy, or when pickRelation yields nothing; otherwise the
     * dependency is also stored on the returned relation.
     */
    public final LayerRelation addDependency(LSRDependency dependency) {
        LayerRelation result = null;
        
        LayerNode fromNode = findNode(dependency.getSource());
        if ((fromNode != null) && !fromNode.isRoot()) {
            LayerNode toNode = findNode(dependency.getTarget());
            if ((toNode != null) && (toNode != fromNode) && !toNode.isRoot() && 
                    !fromNode.isInSameHierarchy(toNode) && !toNode.isInSameHierarchy(fromNode)) {
                // The decision is made on the segment chains of both nodes, while any new relation
                // is anchored at the first entry of each chain.
                result = pickRelation(fromNode.getSegments(), toNode.getSegments());    
                if (result != null) {
                    result.addDependency(dependency);
                }
            }
        }    
        
        return result;
    }
    
    private LayerRelation pickRelation(LayerNode[] fromNodes, LayerNode[] toNodes) {
        // Both positions stay at -1 when findClosestPair finds no pair of rows sharing a
        // hierarchy, and this method then returns null.
        int[] pos = new int[] { -1, -1 };
        
        // checks whether an existing link can be used, within the context of 
        // the actual scheme (reversed, disjoint, etc)
        
        if (findClosestPair(fromNodes, toNodes, pos) && (pos[0] > -1) && (pos[1] > -1)) {
            // An ordered pair was found: a non-direct existing relation is kept only if it already
            // joins the first segments, otherwise a non-strict relation is made; a missing or
            // direct relation leads to a strict one.
            LayerRelation result = findExistingRelation(fromNodes, toNodes);
            if ((result != null) && (result.isDirect() == false)) {
                if ((result.source == fromNodes[0]) && (result.target == toNodes[0]))    
                    return result;
                else
                    return createRelation(false, fromNodes[0], toNodes[0]);
            }
            else 
                return createRelation(true, fromNodes[0], toNodes[0]);
        }
        else {
            // loose, use any
            if ((pos[0] > -1) && (pos[1] > -1)) {
                // Positions were set without an ordered match (a private-scope block, or a source
                // row not before the target): a direct relation joining the first segments is
                // reused, a direct one elsewhere leads to a strict relation, and anything else
                // leads to a non-strict one.
                LayerRelation result = findExistingRelation(fromNodes, toNodes);
                if ((result != null) && result.isDirect()) {
                    if ((result.source == fromNodes[0]) && (result.target == toNodes[0]))
                        return result;    
                    else
                        return createRelation(true, fromNodes[0], toNodes[0]);
                    }
                else
                    return createRelation(false, fromNodes[0], toNodes[0]);
            }
            else
                return null;
        }
    }   
    
    /**
     * Fills pos with the indexes of the first from/to pair whose rows share a hierarchy and
     * returns true only if that pair is ordered; the first such pair decides and later pairs are
     * never examined.
     */
    private boolean findClosestPair(LayerNode[] fromNodes, LayerNode[] toNodes, int[] pos) {
        LayerNode fromRoot = fromNodes[0].getOwner();
        LayerNode toRoot = toNodes[0].getOwner();
        
        // A private target owner is hidden from sources outside its parent: both positions are set
        // to 0 and false is returned, so pickRelation takes its non-strict path.
        if (toRoot.isPrivate() == true) {
            if (toRoot.getParentCell() != null)
            if ((toRoot.getParentCell() != fromRoot.getParentCell()) && (!toRoot.getParentCell().isInSameHierarchy(fromRoot))) {
                pos[0] = 0;
                pos[1] = 0;
                return false;
            }
        }
        else {
            // allows hiding
            if (toRoot.getParentCell() != null) {
                // A non-private target under a private parent is hidden in the same way, checked
                // one level higher against the grandparent.
                if ((toRoot.getParentCell().isPrivate()) && toRoot.getParentCell().getParentCell() != null && (toRoot.getParentCell().getParentCell() != fromRoot.getParentCell()) 
                        && (!toRoot.getParentCell().getParentCell().isInSameHierarchy(fromRoot))) {
                    pos[0] = 0;
                    pos[1] = 0;
                    return false;  
                }    
            }
        }
        
        // search for the leftiest target ($toNode) given that the source ($fromNode) is located left
        
        for (int i = 0; i < fromNodes.length; i++) {
            for (int j = 0; j < toNodes.length; j++) {
                // Reaching a node shared by both chains ends the scan of targets for this source
                // entry.
                if (fromNodes[i] == toNodes[j])
                    break;
                
                if (fromNodes[i].getRow().getHierarchy() == toNodes[j].getRow().getHierarchy()) {
                    // Since && binds tighter than ||, there are two alternatives. When not
                    // reversed, any lower source row index qualifies, for example row 1 to row 3.
                    // When reversed, the source must be exactly one row above the target, so row 2
                    // to row 3 qualifies but row 1 to row 3 does not.
                    if (reversed == true && (fromNodes[i].getRow().getIndex() == (toNodes[j].getRow().getIndex() - 1)) || (reversed == false && fromNodes[i].getRow().getIndex() < toNodes[j].getRow().getIndex())) {
                        pos[0] = i;
                        pos[1] = j;
                        return true;
                    }
                    else {
                        // fromNodes[i] is higher than toNodes[j]
                        pos[0] = i;
                        pos[1] = j;
                        return false;    
                    }
                }
            }
        }
        
        // no similar usage
        return false;
    }
    
    
    /**
     * 	Locates an existing relation among the nodes whose ends are both fully expanded.
     */
    private LayerRelation findExistingRelation(LayerNode[] fromNodes, LayerNode[] toNodes) {
        LayerRelation result = null;
        
        for (int i = 0; i < fromNodes.length; i++) {
            for (int j = 0; j < toNodes.length; j++) {
                if (fromNodes[i] == toNodes[j])
                    break;
                
                // Returns only the first visible link whose ends are both fully expanded; hidden
                // links and links with a collapsed end are passed over, and no match gives null.
                LayerRelation link = (LayerRelation) fromNodes[i].findLink(toNodes[j]);    
                
                if (link != null && link.isHidden() == false) {
                    if (((link.source.isAllExpanded()) && ((link.target.isAllExpanded()))))
                        return link;
                }    
            }
        }
        
        return result;
    }
    
    private LayerRelation createRelation(boolean strict, LayerNode fromNode, LayerNode toNode) {
        // Strict relations need the model to allow links; non-strict ones are made regardless.
        if (strict && !getModel().allowsLinks()) {
            return null;
        }
        
        Object result = null;
        
        // A collapsed end is replaced by its owner, so the relation attaches to the nearest fully
        // expanded node.
        LayerNode fromV = ((fromNode.isAllExpanded()) ? fromNode : fromNode.getOwner());
        LayerNode toV = ((toNode.isAllExpanded()) ? toNode : toNode.getOwner());
        
        if (canRelate(fromV, toV)) {
            LayerRelation relation = (LayerRelation) fromV.findLink(toV);
            
            // Strict mode reuses a wrapper or a direct relation, refuses when only a non-direct
            // plain relation exists, and adds a new wrapper link when there is none.
            if (strict) {
                if (relation instanceof WrapperRelation) {
                    return relation;
                }
                else if (relation instanceof LayerRelation && ((LayerRelation) relation).isDirect()) {
                    return relation;
                }
                else if (relation instanceof LayerRelation) {
                    return null;
                }
                else if (relation == null) {
                    LayerRelation wrapper = new WrapperRelation(fromV, toV);
                    wrapper.created = true;                    	
                    fromV.addLink((Link) wrapper);
                    return wrapper;
                }
            }
            else {
                // Non-strict mode replaces a wrapper with a plain relation: the wrapper is
                // unlinked and detached first, so the null branch below creates the replacement.
                if (relation instanceof WrapperRelation) {
                    fromV.removeLink(relation);
                    relation.detach();
                    relation = null;
                }
                if (relation instanceof LayerRelation) {
                    return relation;
                }
                else if (relation == null) {
                    LayerRelation tsr = new LayerRelation(fromV, toV);
                    tsr.created = true;
                    
                    fromV.addLink((Link) tsr);
                    
                    return tsr;
                }
            }
        }			
        
        // Also reached when canRelate rejects the resolved ends.
        return null;
    }		
    
    /**
     * 	Ensures that a is not b or parent or child of b
     */
    private boolean canRelate(LayerNode a, LayerNode b) {
        if ((a == null) || (b == null))
            return false;
        
        if (a == b)	return false;
        
        return !a.isInSameHierarchy(b) && !b.isInSameHierarchy(a);
    }
    
    /**
     *  Searches node by name, falling back to a tree search
     */
    public final LayerNode findNodeByName(String name) {
        LayerNode node = null;
        
        if (getNameIndex() != null) {
            node = (LayerNode) getNameIndex().get(name);
        }
        
        if (node == null)
            return searchByName(this, name);
        else
            return node;
    }
    
    /**
     * Searches depth-first through all nested grids, expanded or not; here the pattern object
     * itself is compared with the name, whereas the index uses pattern text.
     */
    private final LayerNode searchByName(Grid2 item, String name) {
        for (int i = 0; i < item.getRowCount(); i++) {
            Row level = item.getRow(i);
            for (int j = 0; j < level.getCellCount(); j++) {
                Cell element = level.getCell(j);
                
                if (element.getPattern() != null)
                if (element.getPattern().equals(name)) {
                    return (LayerNode) element;
                }    
                
                if (element.hasGrid()) {
                    LayerNode n = searchByName(element.getGrid(),name);
                    if (n != null)
                        return n;
                }
            }
        }
        
        return null;
    }		
    
    /**
     * 		Locate node using caches
     */
    public LayerNode findNode(Object value) {
        LayerNode result = null;
        
        // 1. Match by members
        
        MatchState state = new MatchState();
        
        // A match on the root's own segments is returned at once and is not put in the cache.
        matchElement(this.getRoot(), value, state);
        if (state.foundNode != null) {
            return (LayerNode) state.foundNode;
        }
        
        // 2. Match by name
        
        if (getNameIndex() != null) {
            // value.toString() is the key, so a null value fails here; a node found by name is
            // attached to the value and cached once.
            result = (LayerNode) getNameIndex().get(value.toString());
        }
        
        // 3. Locate by node match
        
        if (result == null) {
            Object maybe = nodeCache.get(value);
            
            // A cached NOT_FOUND gives null without searching again; only an uncached value
            // triggers lookupNode with caching.
            if (maybe == NOT_FOUND)
                result = null;
            else
                if (maybe != null) {
                    result = (LayerNode)maybe;
                }
                else {
                    result = lookupNode(value, true);
                }
        }
        else {
            // attaches object to node
            if (nodeCache.get(value) == null) {
                nodeCache.put(value, result);
                result.attachKey(value);
            }
        }
        
        return result;
    }
    
    /**
     *  Locates node by matching the root and the whole grid, optionally caching the result
     */
    public LayerNode lookupNode(Object value, boolean cache) {
        
        // One MatchState carries through both the root match and the grid walk, so a non-final
        // root match stops the walk, while a final one may be replaced by a deeper cell.
        MatchState state = new MatchState();
        
        // locates node starting from root
        
        matchElement(this.getRoot(), value, state);
        if (state.foundNode != null) {
        }
        
        // searches the whole grid

        matchNodes(this, value, state);
        if (state.foundNode != null) {
        }
        
        LayerNode result = (LayerNode) state.foundNode;
        
        // With caching on, a hit is stored and attached to the node, and a miss is stored as
        // NOT_FOUND.
        if (cache) {
            if (result != null) {
                nodeCache.put(value, result);
                result.attachKey(value);
            }
            else
                nodeCache.put(value, NOT_FOUND);
        }
        
        return result;
    }		
    
    /**
     * Walks rows and cells in order, descends only into the grids of expanded or drilled cells,
     * and stops as soon as the state reports done.
     */
    private void matchNodes(Grid2 scope, Object match, MatchState state) {
        // process current level
        for (int i = 0; i < scope.getRowCount() && state.isDone() == false; i++) {
            Row level = scope.getRow(i);
            for (int j = 0; j < level.getCellCount() && state.isDone() == false; j++) {
                Cell element = level.getCell(j);
                matchElement(element, match, state);
                
                if (element.hasGrid() && (element.isExpanded() || element.isDrill())) {
                    matchNodes(element.getGrid(), match, state);
                }
            }
        }
    }
    
    private void matchElement(Cell element, Object match, MatchState state) {
        for (int i = 0; i < element.getChildCount() && state.isDone() == false; i++) {
            Filter segment = element.getChild(i);
            if (segment.matches(match)) {
                // A later matching segment replaces the current one only if it matches that
                // earlier segment.
                if (state.foundSegment == null || (segment.matches(state.foundSegment))) {
                    state.foundNode = element;
                    state.foundSegment = segment;
                }
            }
        }
    }
    
    protected Map getNameIndex() {
        // Only cells with a pattern are indexed; when two cells share the same pattern text, the
        // later cell in getAllCells wins.
        if (nameIndex == null) {
            nameIndex = new HashMap();
            
            List elements = getAllCells();
            for (int i = 0; i < elements.size(); i++) {
                LayerNode element = (LayerNode) elements.get(i);
                if (element.getPattern() != null)
                    nameIndex.put(element.getPattern().toString(), element);
            }
        }
        
        return nameIndex;
    }
    
    /**
     * Drops every cached lookup and the name index, and invalidates node state and component
     * weights, so later lookups and totals reflect the current structure.
     */
    protected void resetCaches() {
        nodeCache.clear();
        nameIndex = null;
        ((LayerNode)getRoot()).invalidateAll();
        for (int i = 0; i < rows.size(); i++) {
            componentAt(i).invalidateWeight();
        }
    }
}
