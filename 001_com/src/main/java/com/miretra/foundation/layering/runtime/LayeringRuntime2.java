package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hiView.MarkedEdge;
import com.miretra.foundation.ranking.RankedItem;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.Filter;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.OriginResolver;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.stream.JsonGenerator;

/**
 * A runtime layering diagram. It matches dependencies onto runtime edges between its nodes and
 * collects violation statistics for them.
 */
public class LayeringRuntime2 extends RuntimeLayering implements LayerMarker {

    /**
     * lookupCache allows us to associate objects to nodes when lookups are performed, this speeds
     * up later lookups of the same object.
     */
    protected final HashMap<Object, Object> lookupCache = new HashMap<Object, Object>();

    /**
     * A map of names to nodes. May be null.
     */
    @Deprecated
    protected Map<String, RuntimeNode> namedNodes = null;

    /**
     * Caches the forward match node found for a node, so it is not searched for every time an edge
     * is constructed.
     * <p>
     * Cleared when the caches are invalidated.
     */
    protected Map<RuntimeNode, RuntimeNode> forwardMatches = new HashMap<RuntimeNode, RuntimeNode>();

    /**
     * Caches the reverse match node found for a node.
     *
     * @see #forwardMatches
     */
    protected Map<RuntimeNode, RuntimeNode> reverseMatches = new HashMap<RuntimeNode, RuntimeNode>();

    /** Used to test for lookups where object is in cache map but with no value */
    protected static final Object notFoundMarker = new Object();

    /**
     * A map of keys to nodes.
     */
    protected Map<Object, RuntimeNode> nodesByKey = new HashMap<Object, RuntimeNode>();

    protected LayeringRuntime2(LSRuntime model) {
        super(model);
    }

    /**
     * @param n layer index
     * @return the given layer in this runtime
     */
    public final LayerSlice getLayer(int n) {
        return (LayerSlice) super.getRow(n);
    }

    /*--------------------------------------------[ Dependencies ]------------------------------------------------*/

    /**
     * @return the total number of forward violations in this runtime
     */
    public final int getTotalForward() {
        int t = 0;
        for (int l = 0; l < rows.size(); l++)
            t += getLayer(l).violationCount();

        return t;
    }

    /**
     * @return the total number of backward violations in this runtime
     */
    public final int getTotalBackward() {
        int t = 0;
        for (int l = 0; l < rows.size(); l++)
            t += getLayer(l).weightedViolationCount();

        return t;
    }

    private Number ratio = null;

    /**
     * Resets the current ratio to undefined.
     */
    public final void resetRatio() {
        ratio = null;
    }

    /**
     * @return the current ratio of this model, or null if not yet known.
     */
    public final Number getRatio() {
        return ratio;
    }

    /**
     * Calculates the ratio of the model if it is not yet known.
     * <p>
     * The ratio is 1 minus the spread of the cells' node counts; it is 0 if there is no graph or the
     * graph has no nodes.
     * 
     * @param graph the model's graph
     */
    public void updateRatio(Graph graph) {
        // The ratio is computed once and kept until resetRatio is called, so a changed graph is
        // not reflected until then.
        if (ratio == null) {
            if (graph == null)
                ratio = 0;
            else
                // have graph
                if (graph.getNodes().size() <= 0)
                    ratio = 0;
                else
                    ratio = 1.0 - calculateSpread(graph, this);

        }
    }

    /**
     * @param graph the model's graph
     * @param runtime the runtime whose cells are measured
     * @return the spread of the graph
     */
    private double calculateSpread(Graph graph, LayeringRuntime2 runtime) {
        // Only visible-level cells are measured; the flags match those used by
        // collectViolationStats, so both see the same cells.
        List cells = runtime.collectCells(true, false);
        double allNodesTotal = 0;
        double squaredCellTotal = 0;
        for (Iterator i = cells.iterator(); i.hasNext();) {
            RuntimeNode cell = (RuntimeNode) i.next();
            int cellNodeCount = cell.getWeight();
            // A cell counts towards the spread only when it holds more than 60 nodes or is cyclic;
            // every cell still adds to the total.
            if (cellNodeCount > 60 || cell.isCyclic()) {
                // only count large or cyclic cells
                squaredCellTotal += Math.pow(cellNodeCount, 2);
            }
            allNodesTotal += cellNodeCount;
        }

        // only divide when a cell was counted
        if (squaredCellTotal > 0) {
            // Spread is the root of the summed squares over all nodes. Example: one cyclic cell of
            // 80 nodes among 100 nodes gives sqrt(6400)/100 = 0.8, so the ratio is 0.2.
            squaredCellTotal = Math.pow(squaredCellTotal, .5) / allNodesTotal;
        }

        // With no counted cell this returns 0, giving a ratio of 1.
        return squaredCellTotal;
    }

    @Deprecated
    private Number legacyRatio = null;

    /**
     * @param dep a dependency model
     * @return an edge in the layering runtime, performing match between given dependency model, and an
     *         underlying edge. Returns null otherwise.
     */
    public final RuntimeEdge resolveEdge(LSRDependency dep) {
        RuntimeEdge edge = null;

        // Dependencies whose source or target has no node, or whose node is excluded, are dropped
        // and yield null.
        RuntimeNode firstSource = findNode(dep.getSource());
        if (firstSource != null && firstSource.isRoot() == false) {
            RuntimeNode firstTarget = findNode(dep.getTarget());
            // A dependency within a single node never becomes an edge.
            if (firstTarget != null && firstTarget != firstSource && firstTarget.isRoot() == false) {
                // With reduction, a dependency between a node and its own ancestor or descendant
                // is not drawn.
                if (!usesReduction()
                        || (!firstSource.overlapsWith(firstTarget) && !firstTarget.overlapsWith(firstSource))) {
                    // Forward match. Look in the forward direction for the dependency.
                    edge = matchEdge(firstSource.getPath2(), firstTarget.getPath2(), false);

                    // The reverse search runs only when the forward one finds nothing, so a
                    // forward edge always takes precedence.
                    if (edge == null && getModel().showsReverseDependencies()) {
                        // Not found forward and showing reverse deps.
                        edge = matchEdge(firstSource.getPath2(), firstTarget.getPath2(), true);
                    }

                    if (edge != null) {
                        // The dependency is recorded on the edge only once, after the final match
                        // is chosen.
                        edge.addDependency(dep);
                    }
                }
            }
        }

        return edge;
    }

    /**
     * @return true if the implementing class uses reduction and therefore cant allow edges where targets
     *         are ancestors of sources (or sources of targets).
     */
    protected boolean usesReduction() {
        // Subclasses returning false allow parent and child edges and skip the existing-edge
        // search in matchEdge.
        return true;
    }

    /**
     * Matches the candidate sources and targets to an edge, reusing an existing edge or creating one
     * between their match nodes.
     * 
     * @param firstSources the source candidates
     * @param firstTargets the target candidates
     * @param testReverse true to use the reverse match nodes, false for the forward ones
     * 
     * @return the matched edge, or null if there is none
     */
    private RuntimeEdge matchEdge(RuntimeNode[] firstSources, RuntimeNode[] firstTargets, boolean testReverse) {
        // assumes there is at least one source and target
        RuntimeNode sourceFromMap = testReverse ? reverseMatches.get(firstSources[0])
                : forwardMatches.get(firstSources[0]);
        // A null from the map also covers a cached null match node, so the lookup is repeated in
        // that case.
        if (sourceFromMap == null) {
            // not cached yet
            if (testReverse) {
                sourceFromMap = firstSources[0].getMarkedAncestor();
                reverseMatches.put(firstSources[0], sourceFromMap);
            } else {
                sourceFromMap = firstSources[0].getFirstMarked();
                forwardMatches.put(firstSources[0], sourceFromMap);
            }

        }

        RuntimeNode targetFromMap = testReverse ? reverseMatches.get(firstTargets[0])
                : forwardMatches.get(firstTargets[0]);

        if (targetFromMap == null) {
            if (testReverse) {
                targetFromMap = firstTargets[0].getMarkedAncestor();
                reverseMatches.put(firstTargets[0], targetFromMap);
            } else {
                targetFromMap = firstTargets[0].getFirstMarked();
                forwardMatches.put(firstTargets[0], targetFromMap);
            }

        }

        // Both ordinals stay -1 unless isOrdered places the pair; that value means no match and
        // produces a null result.
        int[] ordinals = new int[] { -1, -1 };
        // see if the direct match is ordered

        if (isOrdered(firstSources, firstTargets, ordinals, sourceFromMap,
                targetFromMap) && ordinals[0] > -1
                && ordinals[1] > -1) {
            // ordered
            // See if there is an existing edge
            RuntimeEdge mappedEdge = null;
            if (usesReduction()) // Skip non-effective search 
            {
                mappedEdge = findExistingEdge(firstSources, firstTargets, testReverse);
            }

            // An ordered pair normally becomes an allowed edge, but an existing disallowed edge
            // between these candidates forces a violation edge.
            if (mappedEdge != null && mappedEdge.isAllowed() == false) {
                // The existing edge is reused only when it joins exactly the first candidates;
                // otherwise a new violation edge is made between the match nodes.
                if (mappedEdge.source == firstSources[0] && mappedEdge.target == firstTargets[0]) {
                    return mappedEdge;
                } else
                    return createEdge(false, firstSources[0], firstTargets[0], sourceFromMap, targetFromMap);
            } else
                return createEdge(true, firstSources[0], firstTargets[0], sourceFromMap, targetFromMap);
        } else if (ordinals[0] > -1 && ordinals[1] > -1) {
            // not in order
            // See if there is an existing edge
            RuntimeEdge mappedEdge = null;
            if (usesReduction()) // Skip non-effective search
            {
                mappedEdge = findExistingEdge(firstSources, firstTargets, testReverse);
            }
            // The mirror of the ordered case: an existing allowed edge keeps the unordered pair
            // allowed.
            if (mappedEdge != null && mappedEdge.isAllowed() == true) {
                if (mappedEdge.source == firstSources[0] && mappedEdge.target == firstTargets[0]) {
                    return mappedEdge;
                } else
                    return createEdge(true, firstSources[0], firstTargets[0], sourceFromMap, targetFromMap);
            } else
                return createEdge(false, firstSources[0], firstTargets[0], sourceFromMap, targetFromMap);
        } else
            // the direct match could not be made
            return null;
    }

    /**
     * Tests whether the candidates are in an ordered placement, caching the result on the source
     * match node.
     * 
     * @param firstSources the source candidates
     * @param firstTargets the target candidates
     * @param ordinals receives the indexes of the matched source and target candidates
     * @param sourceFromMap the source match node
     * @param targetFromMap the target match node
     * @return true if the match is ordered
     */
    private boolean isOrdered(RuntimeNode[] firstSources, RuntimeNode[] firstTargets, int[] ordinals,
            RuntimeNode sourceFromMap, RuntimeNode targetFromMap) {

        // Without both match nodes nothing can be ordered, and the ordinals stay -1.
        if (sourceFromMap == null || targetFromMap == null) {
            return false;
        } else {
            // Results are memoised per source match node and target, so later calls return the
            // stored ordinals unchanged.
            MatchResult edMatchDef = sourceFromMap.matchResults.get(targetFromMap);

            if (edMatchDef != null) {
                // we have done this comparison before, use the result
                ordinals[0] = edMatchDef.sourceIndex;
                ordinals[1] = edMatchDef.targetIndex;
                return edMatchDef.ordered;
            } else {
                // A multi-match target can only be reached from within its own parent: from a
                // sibling or from a descendant of that parent.
                if (targetFromMap.isPrivate()) {
                    // the target is a multi match node
                    if (targetFromMap.getParentCell() != null && targetFromMap.getParentCell() != sourceFromMap.getParentCell()
                            && (!targetFromMap.getParentCell().overlapsWith(sourceFromMap))) {
                        // cant go into a multi target cell, store this -ve test
                        ordinals[0] = 0;
                        ordinals[1] = 0;
                        sourceFromMap.matchResults.put(targetFromMap, new MatchResult(false, ordinals[0],
                                ordinals[1]));
                        return false;
                    }
                } else {
                    if (targetFromMap.getParentCell() != null) {
                        // only the nearest multi match ancestor is tested
                        for (LayeringCell targetFromMapAnc = targetFromMap.getParentCell(); targetFromMapAnc != null; targetFromMapAnc = targetFromMapAnc
                                .getParentCell()) {
                            if (targetFromMapAnc.isPrivate()) {
                                if (!targetFromMap.overlapsWith(sourceFromMap)
                                        && !sourceFromMap.overlapsWith(targetFromMap)) {
                                    if (targetFromMapAnc.getParentCell() != null
                                            && targetFromMapAnc.getParentCell() != sourceFromMap.getParentCell()
                                            && (!targetFromMapAnc.getParentCell().overlapsWith(sourceFromMap))) {
                                        // cant go into a multi target cell, store this -ve test
                                        ordinals[0] = 0;
                                        ordinals[1] = 0;
                                        sourceFromMap.matchResults.put(targetFromMap, new MatchResult(false,
                                                ordinals[0], ordinals[1]));
                                        return false;
                                    }
                                    // Unrelated ends that pass the parent test leave the loop and
                                    // fall through to the row comparison below.
                                    break;
                                }

                                // the ends are related as ancestor and descendant
                                sourceFromMap.matchResults.put(targetFromMap, new MatchResult(true, ordinals[0],
                                        ordinals[1]));
                                return true;
                            }
                        }
                    }
                }

                // the first pair of candidates in the same grid decides the result
                for (int firstSourceIndex = 0; firstSourceIndex < firstSources.length; ++firstSourceIndex) {
                    // The inner loop stops at the first target equal to the current source, so
                    // later targets are never compared with it.
                    for (int firstTargetIndex = 0; firstTargetIndex < firstTargets.length
                            && firstSources[firstSourceIndex] != firstTargets[firstTargetIndex]; ++firstTargetIndex) {
                        if (firstSources[firstSourceIndex].getRow().getGrid() == firstTargets[firstTargetIndex]
                                .getRow().getGrid()) {
                            // strict requires the target row to be exactly one below
                            // the source row. Otherwise any lower row counts: row 0 to row 2 is
                            // ordered only when it is false.
                            if ((strict && firstSources[firstSourceIndex].getRow()
                                    .getIndex() == firstTargets[firstTargetIndex].getRow().getIndex() - 1)
                                    || (!strict && firstSources[firstSourceIndex].getRow()
                                            .getIndex() < firstTargets[firstTargetIndex].getRow().getIndex())) {
                                ordinals[0] = firstSourceIndex;
                                ordinals[1] = firstTargetIndex;
                                sourceFromMap.matchResults.put(targetFromMap, new MatchResult(true,
                                        ordinals[0], ordinals[1]));
                                return true;
                            }
                            // The first same-grid pair decides the result even when it is
                            // unordered; later pairs are not tried.
                            ordinals[0] = firstSourceIndex;
                            ordinals[1] = firstTargetIndex;
                            sourceFromMap.matchResults.put(targetFromMap, new MatchResult(false,
                                    ordinals[0], ordinals[1]));
                            return false;
                        }
                    }
                }

                // When no candidates share a grid, a negative result is stored with the ordinals
                // unchanged, which is -1 on first use.
                sourceFromMap.matchResults.put(targetFromMap, new MatchResult(false,
                        ordinals[0], ordinals[1]));
                return false;
            }
        }
    }

    /**
     * Finds an existing, non synthetic edge between the candidates. For a forward search both ends
     * of the edge must be visible.
     * 
     * @param firstSources the source candidates
     * @param firstTargets the target candidates
     * @param testReverse true for a reverse search
     * @return the first edge found, or null for none
     */
    private RuntimeEdge findExistingEdge(RuntimeNode[] firstSources, RuntimeNode[] firstTargets, boolean testReverse) {
        RuntimeEdge mappedEdge = null;

        for (int firstSourceIndex = 0; firstSourceIndex < firstSources.length; ++firstSourceIndex) {
            for (int firstTargetIndex = 0; firstTargetIndex < firstTargets.length; ++firstTargetIndex) {
                // The break also skips the remaining targets for this source.
                if (firstSources[firstSourceIndex] == firstTargets[firstTargetIndex])
                    // cant use the link for the same objects
                    break;
                mappedEdge = (RuntimeEdge) firstSources[firstSourceIndex].getLink(firstTargets[firstTargetIndex]);
                // this will use first found
                if (mappedEdge != null && mappedEdge.isSynthetic() == false) {
                    // A forward search accepts the edge only when both ends are visible; a reverse
                    // search ignores visibility.
                    if (testReverse || (mappedEdge.source.hasAllAncestorsExpanded() && mappedEdge.target.hasAllAncestorsExpanded())) {
                        return mappedEdge;
                    }
                } else
                    mappedEdge = null;
            }
        }

        // no match found 
        return null;
    }

    /**
     * Creates or reuses the edge between the two match nodes.
     * 
     * @param ordered true for an edge in an ordered placement
     * @param firstSource the top level source
     * @param firstTarget the top level target
     * @param sourceFromMap the node to edge from
     * @param targetFromMap the node to edge to
     * @return the edge, or null if no edge may be used
     */
    private RuntimeEdge createEdge(boolean ordered, RuntimeNode firstSource, RuntimeNode firstTarget,
            RuntimeNode sourceFromMap, RuntimeNode targetFromMap) {

        // When allowed dependencies are hidden, ordered pairs produce no edge at all.
        if (ordered && getModel().isValid() == false)
            return null;

        if (canConnect(sourceFromMap, targetFromMap)) {
            RuntimeEdge mappedEdge = null;
            mappedEdge = (RuntimeEdge) sourceFromMap.getLink(targetFromMap);

            if (ordered) {
                if (mappedEdge instanceof NoViolationEdge) {
                    return mappedEdge;
                }
                // An allowed edge is reused, while an existing disallowed edge blocks the ordered
                // match and gives null. NoViolationEdge is checked first so it is returned before
                // these tests.
                if (mappedEdge instanceof RuntimeEdge && mappedEdge.isAllowed()) {
                    return mappedEdge;
                }
                if (mappedEdge instanceof RuntimeEdge) {
                    return null;
                }
                if (mappedEdge == null) {
                    mappedEdge = new NoViolationEdge(sourceFromMap, targetFromMap);
                    // a synthetic edge is derived, not a direct pairing between source and target
                    mappedEdge.synthetic = true;
                    sourceFromMap.addLink(mappedEdge);

                    return mappedEdge;
                }
            } else {
                // A violation takes priority over an allowed edge, so the allowed edge is removed
                // and disposed before the violation edge is created.
                if (mappedEdge instanceof NoViolationEdge) {
                    // replace the allowed edge
                    sourceFromMap.removeLink(mappedEdge);
                    mappedEdge.clearDependencies();
                    mappedEdge = null;
                }

                if (mappedEdge instanceof RuntimeEdge) {
                    return mappedEdge;
                } else if (mappedEdge == null) {
                    mappedEdge = new RuntimeEdge(sourceFromMap, targetFromMap);
                    // a synthetic edge is derived, not a direct pairing between source and target
                    mappedEdge.synthetic = true;
                    sourceFromMap.addLink(mappedEdge);

                    return mappedEdge;
                }
            }
        }
        return null;
    }

    /**
     * @param source proxy node
     * @param target proxy node
     * 
     * @return true if these two nodes can be edged
     */
    protected final boolean canConnect(RuntimeNode source, RuntimeNode target) {
        if (source == null || target == null) {
            return false;
        }

        if (source == target) {
            return false; // no edge to itself allowed
        }

        // Selectability is checked only when the model does not ignore selection.
        if (getModel().ignoresSelection() == false) {
            if (isSelectable(source) == false) {
                return false;
            }
            if (isSelectable(target) == false) {
                return false;
            }
        }

        if (usesReduction()) {
            if (source.overlapsWith(target)) {
                return false;
            }
            if (target.overlapsWith(source)) {
                return false;
            } // no edge to a parent/child
        }
        return true;
    }

    /**
     * Returns false if the node is bound to a layer proxy and either the node or the proxy's element
     * is internal.
     */
    private boolean isSelectable(RuntimeNode source) {

        // Only nodes keyed to a layer proxy are restricted. A proxy node that has children cannot
        // be selected, nor one whose element is internal.
        if (source.getPattern() != null && source.getPattern().getModel() instanceof CellMetaNode) {
            if (source.hasSubGrid()) {
                return false;
            }

            CellMetaNode concreteNode = ((CellMetaNode) source.getPattern().getModel());

            if (concreteNode.getCell().isPrivate())
                return false;
        }

        return true;
    }

    /**
     * Traverses all runtime nodes in all layers and returns the first node matching the given long id.
     * 
     * @return a matching node or null if none found
     */
    public final RuntimeNode findByLongId(long id) {
        return findByLongIdIn(this, id);
    }

    /**
     * @return the node matching the given id
     */
    private final RuntimeNode findByLongIdIn(Grid parent, long id) {
        for (int r = 0; r < parent.getRowCount(); r++) {
            Row row = parent.getRow(r);
            for (int c = 0; c < row.getCellCount(); c++) {
                LayeringCell node = row.getCell(c);
                if (node.getId() == id)
                    return (RuntimeNode) node;

                // Only composite cells are searched here, while findByNameIn descends into any
                // cell that has children.
                if (node.isExpanded() && node.hasSubGrid()) {
                    RuntimeNode match = findByLongIdIn(node.getSubGrid(), id);
                    if (match != null)
                        return match;
                }
            }
        }

        return null;
    }

    /**
     * Returns the node with the given name, looking in the named nodes first and then traversing all
     * runtime nodes in all layers.
     * 
     * @return a matching node or null if none found
     */
    public final RuntimeNode findByName(String name) {
        RuntimeNode match = null;

        if (getNamedNodes() != null) {
            // Try the map first
            match = getNamedNodes().get(name);
        }
        // If not found in map, then search the tree
        if (match == null) {
            match = findByNameIn(this, name);
        }

        return match;
    }

    /**
     * @return the node matching the given name
     */
    private final RuntimeNode findByNameIn(Grid parent, String name) {
        for (int r = 0; r < parent.getRowCount(); r++) {
            Row row = parent.getRow(r);
            for (int c = 0; c < row.getCellCount(); c++) {
                LayeringCell node = row.getCell(c);
                // The key is compared with the name string, so this matches only keys whose equals
                // accepts a String.
                if ((node.getPattern() != null) && (node.getPattern().equals(name)))
                    return (RuntimeNode) node;

                if (node.hasSubGrid()) {
                    RuntimeNode match = findByNameIn(node.getSubGrid(), name);
                    if (match != null)
                        return match;
                }
            }
        }

        return null;
    }

    /**
     * Creates a node for the given view node and adds it to the node found for the view node, or to
     * this runtime.
     * 
     * @return the created node, or null
     */
    public RuntimeNode addNodeFor(HiNode treeNode, PatternRenderer renderer, boolean updateEdges) {
        RuntimeNode node = ((LayeringRuntime) getModel()).createDropNode(treeNode, renderer);

        if (node != null) {
            LayerMoveCommand command = null;

            // The new node goes under the node already matching the view node, or at the top of
            // this runtime when there is none.
            RuntimeNode parentNode = findNode(treeNode);
            if (parentNode != null) {
                command = new LayerMoveCommand(node, parentNode, null);
            } else {
                command = new LayerMoveCommand(node, this, null);
            }

            if (command != null && command.canMove()) {
                // With updateEdges the command runs now; otherwise it is posted to the model to
                // run later.
                if (updateEdges)
                    command.getLabel();
                else
                    getModel().update(command);
            }
        }

        return node;
    }

    /**
     * @param key a key from the model
     * 
     * @return the layering node associated with it, or null
     */
    public RuntimeNode findNode(Object key) {
        RuntimeNode node = null;
        LookupResult sr = new LookupResult(this);
        searchItems(getRootCell(), key, sr);

        // Found under the root cell
        if (sr.found != null) {
            return (RuntimeNode) sr.found;
        }
        // it may be one of the named nodes
        if (getNamedNodes() != null) {
            // A named node that is not visible is ignored and the lookup falls through to the
            // cache.
            node = getNamedNodes().get(key.toString());
            if (node != null && !node.hasAllAncestorsExpanded()) {
                node = null;
            }
        }

        // look in the cache keyed by the object whose values are the runtime nodes.
        if (node == null) {
            Object tempNode = lookupCache.get(key);
            // The marker records an earlier failed lookup, so a known miss does not repeat the
            // slow search.
            if (tempNode == notFoundMarker) {
                node = null;
            } else if (tempNode != null) {
                node = (RuntimeNode) tempNode;
            } else {
                //try a proper lookup - this can be slow, so cache the result
                node = lookupNode(key, true);
            }
        }
        else if (lookupCache.get(key) == null) {
            // found by name, cache it
            lookupCache.put(key, node);
            if (!node.containsObject(key))
                node.addObject(key); //add this as an object too
        }

        return node;
    }

    /**
     * Does the expensive lookup of a node, and optionally caches the result
     */
    public RuntimeNode lookupNode(Object key, boolean cacheIt) {
        LookupResult sr = new LookupResult(this);
        //have a look under the root cell for the key
        searchItems(getRootCell(), key, sr);

        //then in this runtime's own grid
        searchNodes(this, key, sr);

        RuntimeNode res = (RuntimeNode) sr.found;
        if (cacheIt) {

            //cache the result
            if (res != null) {
                lookupCache.put(key, res);
                if (!res.containsObject(key))
                    res.addObject(key); //add this as an object too
            } else
                lookupCache.put(key, notFoundMarker);
        }
        return res;
    }

    /**
     * Searches the cells of the grid, and of composite or container cells' child grids, for the key.
     * @param current the grid to search
     * @param key the object to find
     * @param sr the search result to update
     */
    private void searchNodes(Grid current, Object key, LookupResult sr) {

        // Searching stops once the match can have no deeper match.
        for (int r = 0; r < current.getRowCount() && !sr.isBlocked(); r++) {
            Row row = current.getRow(r);
            for (int c = 0; c < row.getCellCount() && !sr.isBlocked(); c++) {
                LayeringCell node = row.getCell(c);
                searchItems(node, key, sr);

                //recurse into composite nodes
                if (node.hasSubGrid() && (node.isExpanded() || node.isDrill()))
                    searchNodes(node.getSubGrid(), key, sr);
            }

        }
    }

    /**
     * @param node a cell to check
     * @param key  and the item to find
     * @param sr   the search results to update if we find matches
     */
    private void searchItems(LayeringCell node, Object key, LookupResult sr) {
        for (int i = 0; i < node.getFilterCount() && !sr.isBlocked(); i++) {
            Filter m = node.getFilter(i);

            //we want to keep the deepest item to match (a later filter wins when the previous
            // winning filter also matches it, i.e. when it is as specific or more)
            if (m.matches(key) && (sr.match == null || sr.match.matches(m))) {
                sr.found = node;
                sr.match = m;
            }
        }
    }

    public Map<Object, Object> getObjectCache() {
        return lookupCache;

    }

    /**
     * @return the named nodes, or null
     */
    @Deprecated
    protected Map<String, RuntimeNode> getNamedNodes() {
        return namedNodes;
    }

    /**
     * Resets all caches, including the object lookup cache.
     */
    protected void reset() {
        invalidateCaches(true);
    }

    /**
     * Clears the match and key caches, the named nodes and the layers' edge state. If flush is set
     * the object lookup cache is cleared too.
     */
    protected void invalidateCaches(boolean flush) {
        if (flush) {
            // Without flush, keys cached in lookupCache, including misses, survive the reset.
            lookupCache.clear(); //trigger full rebuild
        }
        nodesByKey.clear();
        namedNodes = null;
        forwardMatches.clear();
        reverseMatches.clear();
        ((RuntimeNode) getRootCell()).resetMatches();
        for (int i = 0; i < rows.size(); i++) {
            getLayer(i).invalidate();
        }
    }

    /**
     * Adds the node, the ends of its outgoing and incoming edges and all their parents to the map.
     */
    private void collectEdges(Map<Long, LayeringCell> visibleNodeMap, LayeringCell visibleNode) {
        putNodeAndParents(visibleNodeMap, visibleNode);

        for (Iterator i = visibleNode.linkIterator(); i.hasNext();)
            putNodeAndParents(visibleNodeMap, ((RuntimeEdge) i.next()).getTarget());

        for (RuntimeEdge edge : (List<RuntimeEdge>) (List) visibleNode.getDirectives())
            putNodeAndParents(visibleNodeMap, edge.getSource2());
    }

    private void putNodeAndParents(Map<Long, LayeringCell> visibleNodeMap, LayeringCell visibleNode) {
        // Also add all parents
        visibleNodeMap.put(visibleNode.getId(), visibleNode);
        while (visibleNode.getParentCell() != null) {
            LayeringCell parent = visibleNode.getParentCell();
            // Once a parent is already in the map, all of its ancestors are too, so the walk can
            // stop there.
            if (visibleNodeMap.put(parent.getId(), parent) != null)
                break; // parent already added (and all its parents)

            visibleNode = parent;
        }
    }

    /**
     * Returns a map by id of the model's visible nodes, the cells of their child grids, the ends of
     * their edges and all parents of these.
     *
     * @return the map, empty if there is nothing visible
     */
    public Map<Long, LayeringCell> getVisibleNodeMap() {
        Map<Long, LayeringCell> visibleNodeMap = new HashMap<Long, LayeringCell>();
        // An empty runtime, or one with no visible ids, gives an empty map.
        if (getRowCount() > 0) {
            LayeringRuntime model = (LayeringRuntime) getModel();
            Long[] visibleIds = model.getRegisteredIds();
            if (visibleIds != null && visibleIds.length > 0) {
                for (Long id : visibleIds) {
                    RuntimeNode visibleNode = findByLongId(id.longValue());
                    if (visibleNode != null) {
                        collectEdges(visibleNodeMap, visibleNode);

                        if (visibleNode.hasSubGrid()) {
                            for (LayeringCell node : visibleNode.getSubGrid().collectCells(true, true))
                                collectEdges(visibleNodeMap, node);
                        }
                    }
                }
            }
        }
        return visibleNodeMap;
    }

    /**
     * Writes the "links" and "overrides" arrays of the edges between visible cells.
     *
     * @param filter the view filter
     * @param gen the generator to write to
     * @param hasHiddenVisibles if true and the visible node map is empty, links are written for all
     *                          edges; otherwise only for edges with both ends in the map
     * @param visibleNodeMap the visible nodes by id
     */
    public void writeEdgesJson(ViewFilter filter, JsonGenerator gen, boolean hasHiddenVisibles,
            Map<Long, LayeringCell> visibleNodeMap) {

        int links = 0;
        int overrides = 0;
        Constants.pushBenchmark("edgesToJson STREAM");

        if (getRowCount() > 0) {
            gen.writeStartArray("links");

            List<RuntimeEdge> overrideEdges = new ArrayList<RuntimeEdge>();

            if (filter.isDirty()) {
                boolean restrictToVisible = false;
                // Edges are limited to the visible node map unless that map is empty and
                // hasHiddenVisibles is true.
                if (visibleNodeMap.size() > 0 || !hasHiddenVisibles) {
                    restrictToVisible = true;
                }

                List<RuntimeEdge> dependencyEdges = new ArrayList<RuntimeEdge>();

                for (LayeringCell node : collectCells(true, true)) {
                    for (Iterator it = node.linkIterator(); it.hasNext();) {
                        RuntimeEdge dep = (RuntimeEdge) it.next();
                        // Edges with a hidden end are left out of both arrays, whatever the
                        // visible map holds.
                        if (dep.getSource2().hasAllAncestorsExpanded() && dep.getTarget().hasAllAncestorsExpanded()) {
                            if (!dep.isSynthetic()) {
                                // All non synthetic deps are written as overrides
                                overrideEdges.add(dep);
                            }

                            if (!restrictToVisible || (visibleNodeMap.get(dep.getSource2().getId()) != null
                                    && visibleNodeMap.get(dep.getTarget().getId()) != null)) {
                                dependencyEdges.add(dep);
                            }
                        }
                    }
                }

                int max_links = filter.count(); // -1 means no limit
                // When the limit is reached, no links are written at all, though overrides are
                // still written. A limit of 100 with 100 edges writes none.
                if (dependencyEdges.size() < max_links || max_links == -1) {

                    for (RuntimeEdge dep : dependencyEdges) {
                        gen.writeStartObject();
                        dep.writeJson(gen, filter, false);
                        // An edge with violations is given "violation": true only when its
                        // residual joins two layer proxies; otherwise it gets no violation field.
                        if (dep.getViolationCount() > 0) {
                            HiNode viewFromUsageFrom = OriginResolver.findOrigin(dep.getSource2());
                            HiNode viewFromUsageTo = OriginResolver.findOrigin(dep.getTarget());
                            // only mark as a violation when the residual edge joins two layer proxies
                            if (viewFromUsageFrom != null && viewFromUsageTo != null) {
                                com.miretra.foundation.hinode.Edge resid = new com.miretra.foundation.hinode.Edge(viewFromUsageFrom, viewFromUsageTo);

                                if (resid != null) {
                                    resid = resid.residual();
                                    if (resid != null && resid.getNode((byte) 0) instanceof CellMetaNode
                                            && resid.getNode((byte) 1) instanceof CellMetaNode) {
                                        gen.write("violation", true);
                                    }
                                }
                            }
                        } else {
                            gen.write("violation", false);
                        }
                        ++links;
                        gen.writeEnd();
                    }
                } else {
                    HeadwayLogger.warning("NOTE: Too many edges to display ... not sending any: " + dependencyEdges.size());
                }
            }
            gen.writeEnd();

            gen.writeStartArray("overrides");
            for (RuntimeEdge dep : overrideEdges) {
                gen.writeStartObject();
                dep.writeJson(gen, filter, true);
                ++overrides;
                gen.writeEnd();
            }
            gen.writeEnd();
        }

        // The totals are logged even when there are no rows and nothing was written.
        HeadwayLogger.warning("NOTE: returning edges:" + links + ", overrides:" + overrides);
        Constants.popBenchmark("edgesToJson STREAM");
    }

    //--------- The metrics

    /**
     * Adds the node counts of cells with more than 60 nodes to the given maps; null maps are skipped.
     *
     * @param viewRoot the view tree
     * @param metrics counts by view node
     * @param matches counts by grid
     * @param cycles counts by cell
     */
    public void collectViolationStats(HierarchyModel viewRoot, Map<HiNode, RankedItem> metrics,
            Map<Grid, GridCountWrapper> matches, Map<LayeringCell, CellCountWrapper> cycles) {

        for (LayeringCell cell : collectCells(true, false)) {
            RuntimeNode cycle = (RuntimeNode) cell;
            // Only cells larger than 60 nodes are counted, the same threshold used in
            // calculateSpread, but cyclic cells of any size are not.
            if (cycle.getWeight() > 60) {
                if (cycles != null) {
                    CellCountWrapper metaData = cycles.get(cycle);
                    if (metaData != null) {
                        metaData.count += cycle.getWeight();
                    } else
                        cycles.put(cycle, new CellCountWrapper(cycle, cycle.getWeight()));
                }

                if (matches != null) {
                    Grid gparent = cycle.getRow().getGrid();
                    GridCountWrapper m = matches.get(gparent);
                    if (m != null)
                        m.count += cycle.getWeight();
                    else
                        matches.put(gparent, new GridCountWrapper(gparent, cycle.getWeight()));
                }

                if (metrics != null && cycle.getPattern() != null) { //collect metrics

                    HiNode node = viewRoot.findNodeByName(cycle.getPattern().getName(), viewRoot.getProvider().separator());

                    if (node != null) {
                        // Counts go to the nearest labelled node, so unlabelled proxies add into
                        // their labelled ancestor.
                        node = getLabelledNode(node);

                        RankedItem m = metrics.get(node);
                        if (m != null) {
                            m.index += cycle.getWeight();
                        } else
                            metrics.put(node, new RankedItem(node, cycle.getWeight()));
                    }
                }
            }
        }
    }

    /**
     * @return all of our underlying dependencies
     */
    public final List<LSRDependency> getDependencies() {
        List<LSRDependency> deps = new ArrayList<LSRDependency>();

        for (int l = 0; l < rows.size(); l++)
            deps.addAll(getLayer(l).getDependencies());

        return deps;
    }

    /**
     * Returns a view of each dependency, between the view tree's nodes for its ends.
     * 
     * @param viewTree the view tree
     * @return a list of dependency views for the layers
     */
    public final List<MarkedEdge> getDependencyViews(HierarchyModel viewTree) {
        List<MarkedEdge> depViews = new ArrayList<MarkedEdge>();

        for (int l = 0; l < rows.size(); l++) {
            // Each layer's dependencies are copied before iteration.
            List<LSRDependency> synthesisDeps = new ArrayList<LSRDependency>();
            synthesisDeps.addAll(getLayer(l).getDependencies());
            for (LSRDependency dep : synthesisDeps) {
                Edge depEdge = dep.getEdge();

                //get the pairs of related items
                HiNode viewFromUsageFrom = OriginResolver.findOrigin(depEdge.from);
                HiNode viewFromUsageTo = OriginResolver.findOrigin(depEdge.to);
                // Lookups here are not guarded, so ends absent from the view tree may leave null
                // ends in the view.
                HiNode currentRelatedFrom = viewTree.getNodeById(viewFromUsageFrom.getTimestamp(), true);
                HiNode currentRelatedTo = viewTree.getNodeById(viewFromUsageTo.getTimestamp(), true);

                MarkedEdge markedEdge = new MarkedEdge(currentRelatedFrom,
                        currentRelatedTo);

                markedEdge.selected = dep.isNew();
                markedEdge.removed = EdgeFlags.isIncoming(depEdge);

                depViews.add(markedEdge);
            }
        }

        return depViews;

    }

    //--------- The metrics

    /**
     * Adds the weights of the dependencies and the node counts of cyclic cells to the given maps;
     * null maps are skipped.
     * 
     * @param viewRoot the view tree
     * @param metrics counts by view node
     * @param matches counts by grid key
     */
    public void collectMetrics(HierarchyModel viewRoot, Map<HiNode, RankedItem> metrics,
            Map<String, GridCountWrapper> matches) {

        for (LSRDependency dep : getDependencies()) {
            // A failure on one dependency is logged and skipped, so one bad dependency does not
            // stop the other counts.
            try {
                if (matches != null) {
                    RuntimeNode source = findNode(dep.getSource());
                    RuntimeNode target = findNode(dep.getTarget());

                    if (source != null && target != null) {
                        Grid commonGrid;
                        commonGrid = source.getCommonGrid(target);

                        GridCountWrapper m = new GridCountWrapper(
                                commonGrid, dep.getWeight());
                        // The counts are merged by grid key, so grids sharing a key add into a
                        // single entry.
                        GridCountWrapper te = matches.get(m.getParentName());
                        if (te != null)
                            te.count += dep.getWeight();
                        else
                            matches.put(m.getParentName(), m);
                    }
                }

                if (metrics != null) {
                    Edge depEdge = dep.getEdge();
                    //get the pairs of related items
                    HiNode viewFromUsageFrom = OriginResolver.findOrigin(depEdge.from);
                    HiNode viewFromUsageTo = OriginResolver.findOrigin(depEdge.to);

                    HiNode currentRelatedFrom = viewRoot.getNodeById(viewFromUsageFrom.getTimestamp(), true);
                    HiNode currentRelatedTo = viewRoot.getNodeById(viewFromUsageTo.getTimestamp(), true);

                    com.miretra.foundation.hinode.Edge resid = new EdgeItem(currentRelatedFrom, currentRelatedTo, depEdge);

                    if (resid != null && (resid = resid.residual()) != null) {

                        if (resid != null && resid.getNode((byte) 0) != null) {
                            HiNode node = null;
                            // The weight is credited to the parent of the residual's first end, or
                            // to that end when it is a root.
                            if (resid.getNode((byte) 0).getParent2() != null) {
                                node = getLabelledNode(resid.getNode((byte) 0).getParent2());
                            } else {
                                node = getLabelledNode(resid.getNode((byte) 0));
                            }

                            RankedItem m = metrics.get(node);
                            if (m != null) {
                                m.index += dep.getWeight();
                            } else
                                metrics.put(node, new RankedItem(node, dep.getWeight()));
                        }
                    }
                }
            } catch (Exception e) {
                HeadwayLogger
                        .warning(
                                "    Missed violation is: " + dep.getNavigatableSourceName() + " to "
                                + dep.getNavigatableTargetName());
            }
        }

        // collect cycles
        for (LayeringCell cell : collectCells(true, false)) {
            RuntimeNode cycle = (RuntimeNode) cell;
            if (cycle.isCyclic()) {
                if (matches != null) {
                    Grid g = cycle.getRow().getGrid();
                    GridCountWrapper m = new GridCountWrapper(g,
                            cycle.getWeight());
                    GridCountWrapper te = matches.get(m.getParentName());

                    if (te != null)
                        te.count += cycle.getWeight();
                    else
                        matches.put(m.getParentName(), m);
                }

                if (metrics != null && cycle.getPattern() != null) { //collect metrics
                    HiNode node = viewRoot.findNodeByName(cycle.getPattern().getName(), viewRoot.getProvider().separator());

                    // The lookup by path is tried first, then the lookup by cell id.
                    if (node == null) {
                        node = viewRoot.getNodeById(cycle.getId(),
                                false);
                    }

                    if (node != null) {

                        // Cycle counts go to the parent of the cell's view node, in the same way
                        // as the dependency weights above.
                        if (node.getParent2() != null) {
                            node = node.getParent2();
                        }

                        node = getLabelledNode(node);

                        RankedItem m = metrics.get(node);

                        if (m != null) {
                            m.index += cycle.getWeight();
                        } else
                            metrics.put(node, new RankedItem(node, cycle.getWeight()));
                    }
                }
            }
        }
    }

    /**
     * Walks up the view tree past layer proxies whose element has no label.
     * 
     * @param child the node to start from
     * @return the first non-proxy or labelled proxy node, or the given node if the walk ran out of
     *         parents
     */
    public HiNode getLabelledNode(HiNode child) {
        HiNode currentNodeInView = child;

        // Unlabelled proxies are walked upward; a blank label counts as no label.
        while (currentNodeInView instanceof CellMetaNode) {
            CellMetaNode node = ((CellMetaNode) currentNodeInView);
            if (node.getCell() != null && node.getCell().getName() != null
                    && (!node.getCell().getName().trim().equals(""))) {
                // has a label
                break;
            } else {
                // no label, test the parent
                currentNodeInView = currentNodeInView.getParent2();
            }
        }

        if (currentNodeInView != null) {

            return currentNodeInView;
        }
        // If the walk runs past the root, the original node is returned rather than null.
        return child;
    }

}
// END OF FILE
