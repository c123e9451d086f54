/*
 * Brings a hierarchy node into view on the diagram. It finds the cell matching the node or its
 * nearest matching ancestor and drills into it until the match is the node itself. It then expands
 * the chain of parent cells and focuses the result. Single-child subgrids are descended
 * automatically, and expandDown also expands the name-pattern cells under the focused cell.
 * isAvailable reports the inherited expansionChanged flag, which markVisible sets, so it is
 * meaningful only after update has run.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.ModelDiagram;

import java.util.Iterator;
import java.util.List;

public class PatternSelector extends DrillDownCommand
{
    private final HierarchyNode target;
    private final boolean expandDown;
    /**
     * The cell chosen by update and returned by getOwner; it is null before update runs or when no
     * match is found.
     */
    private LSRCell selected;
    
    public PatternSelector(final HierarchyNode target, final ModelDiagram modelDiagram, final Graph graph, final boolean expandDown, final LayeringContext layeringContext) {
        super(modelDiagram, null, graph, layeringContext);
        this.selected = null;
        this.target = target;
        this.expandDown = expandDown;
    }
    
    @Override
    public LayeringElement getOwner() {
        return this.selected;
    }
    
    @Override
    public boolean isAvailable() {
        return this.expansionChanged;
    }
    
    @Override
    public boolean canEdit() {
        return false;
    }
    
    @Override
    public boolean isReady() {
        final PatternMatch patternMatch = this.findMatch(this.layeringContext.getPatternProvider().getPatternFor(this.target), this.target);
        // Not ready only when the target already has its own partition and that partition and all
        // its ancestors are expanded, so there is nothing left to reveal.
        return patternMatch == null || patternMatch.element != this.target || !patternMatch.partition.areAncestorsExpanded() || !patternMatch.partition.isExpanded();
    }
    
    @Override
    public void update() {
        HierarchyNode hierarchyNode;
        // Climbs past graph-backed parents so the search starts from the nearest node whose parent
        // is not graph-backed.
        for (hierarchyNode = this.target; hierarchyNode.getParentNode() instanceof GraphBackedNode; hierarchyNode = hierarchyNode.getParentNode()) {}
        final String patternFor = this.layeringContext.getPatternProvider().getPatternFor(hierarchyNode);
        PatternMatch patternMatch = this.findMatch(patternFor, hierarchyNode);
        HierarchyNode node = null;
        // drill down until the matching partition is the node itself; stop if no progress is made
        while (patternMatch != null && patternMatch.element != hierarchyNode) {
            // Example: with target C under B under A and only A's pattern on the diagram, the
            // first match is A. Drilling into A exposes B's cell, and drilling into B exposes C's,
            // whose element equals the node and ends the loop.
            this.drillDown(patternMatch.partition);
            patternMatch = this.findMatch(patternFor, hierarchyNode);
            // A null match after drilling ends the loop through the while condition.
            if (patternMatch == null) {
                continue;
            }
            if (node == patternMatch.element) {
                patternMatch = null;
                break;
            }
            node = patternMatch.element;
        }
        if (patternMatch != null) {
            this.selected = patternMatch.partition;
            this.drillDown(patternMatch.partition);
            // Drills once more into the final partition, then expands it and every parent cell so
            // the match becomes visible.
            this.markVisible((Cell)this.selected);
        }
        else {
            this.selected = null;
        }
        if (this.selected != null && this.selected.hasSubGrid()) {
            // Descends while a subgrid has exactly one cell, so a chain of single children ends on
            // the deepest one or on the first cell without a subgrid.
            for (List<Object> cells = (List<Object>)this.selected.getSubGrid().getCells(false); cells != null && cells.size() == 1; cells = this.selected.getSubGrid().getCells(false)) {
                this.selected = (LSRCell)cells.get(0);
                if (!this.selected.hasSubGrid()) {
                    break;
                }
            }
        }
        // Focus is set even when selected is null.
        this.diagram.setFocus(this.selected, false);
        if (this.expandDown && this.selected != null && this.selected.hasSubGrid()) {
            final Iterator<LSRCell> iterator = this.selected.getSubGrid().getCells(true).iterator();
            while (iterator.hasNext()) {
                final LSRCell lsrCell = iterator.next();
                if (lsrCell.isNamePattern()) {
                    lsrCell.setExpanded(true);
                }
            }
        }
    }
    
    /**
     * Recurses through getParentCell to the top. expansionChanged becomes true if any cell on the
     * way was collapsed, and it is never reset here.
     */
    private void markVisible(final Cell cell) {
        if (!cell.isExpanded()) {
            this.expansionChanged = true;
        }
        cell.setExpanded(true);
        if (cell.getParentCell() != null) {
            this.markVisible(cell.getParentCell());
        }
    }
    
    /**
     * A null pattern returns null at once, without trying ancestors. Otherwise a missing cell
     * retries with the parent's pattern, stopping before the root or at a null parent, so the
     * returned element may be an ancestor of the node asked for.
     */
    private PatternMatch findMatch(final String pattern, final HierarchyNode hierarchyNode) {
        if (pattern != null) {
            final LSRCell cell = this.diagram.findCell(pattern);
            if (cell != null) {
                return new PatternMatch(pattern, cell, hierarchyNode);
            }
            final HierarchyNode parent = hierarchyNode.getParentNode();
            if (parent != hierarchyNode.getRoot() && parent != null) {
                return this.findMatch(this.layeringContext.getPatternProvider().getPatternFor(parent), parent);
            }
        }
        return null;
    }
    
    class PatternMatch
    {
        public final String pattern;
        public final LSRCell partition;
        public final HierarchyNode element;
        
        public PatternMatch(final String pattern, final LSRCell partition, final HierarchyNode element) {
            this.pattern = pattern;
            this.partition = partition;
            this.element = element;
        }
    }
}
