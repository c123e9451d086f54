/*
 * Represents one Link between two layer items as a node. The constructor rejects null ends,
 * registers the edge as a dependent of both ends and takes its options from the canvas's UI
 * factory. It then builds the EdgeWidget, whose node is what gets added to the container.
 * isCollapsed decides whether to hide the edge from the link type (MoveLink or RuntimeLink), the
 * option flags and passesVisibilityRule. That rule picks a mode from options.getMaxLength and
 * looks for pressed, hovered or anchor cells along each end's chain of parent cells.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.widgets.layering.EdgeWidget;
import com.miretra.widgets.layering.LayerEdge;
import com.miretra.widgets.layering.LayerItem;
import com.miretra.widgets.layering.LayeringOptions;

import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.runtime.MoveLink;
import com.miretra.foundation.layering.runtime.RuntimeLink;

import edu.umd.cs.piccolo.PNode;

public class EdgeNode extends AbstractCellNode implements LayerEdge {

    private LayerItem source;
    private LayerItem target;
    private Link relation;
    EdgeWidget edgeWidget;
    LayeringOptions options;
    /**
     * Holds the view's model rather than the DiagramCanvas; findBlockingCell reads its anchor.
     */
    SelectionManager canvas;

	@Override
	void reset() {
		source = null;
		target = null;
		relation = null;
		edgeWidget = null;
		options = null;
		canvas = null;
	}

    public EdgeNode(DiagramCanvas canvas, LayerItem source, LayerItem target, Link relation, int depth, PNode container) {
        if (source == null) {
            throw new RuntimeException("source of JOverride cannot be null");
        } else {
            this.source = source;
            // Each end records this edge, so CellNode.updateDependents can later refresh its
            // widget.
            this.source.addDependent(this);
        }
        if (target == null) {
            throw new RuntimeException("target of JOverride cannot be null");
        } else {
            this.target = target;
            this.target.addDependent(this);
        }
        this.relation = relation;
        this.depth = depth;
        // Both the options and the widget come from the canvas's UI factory.
        options = canvas.getDiagramUIFactory();
        edgeWidget = canvas.getDiagramUIFactory().buildLayer(this);
        this.canvas = canvas.model;
        // The widget's node is placed in the container, not this EdgeNode itself.
        container.addChild((PNode)edgeWidget.getNode());
    }


    @Override
    public Object getPickTarget() {
        return relation;
    }

    @Override
    public final Object getModelObject() {
        return relation;
    }

    public final LayerItem getSource() {
        return source;
    }


    public final LayerItem getTarget() {
        return target;
    }

    public final EdgeWidget getEdgeWidget() {
        return edgeWidget;
    }

    @Override
    public String toString() {
        return relation.toString();
    }


    @Override
    public boolean isTransient() {
        // A hidden RuntimeLink is always transient; every other case, MoveLink included, defers to
        // the superclass.
        if (relation instanceof MoveLink) {
            return super.isTransient();
        } else if (relation instanceof RuntimeLink) {
            RuntimeLink link = (RuntimeLink) relation;
            if (link.isHidden()) {
                return true;
            }
        }
        return super.isTransient();
    }


    @Override
    public boolean isCollapsed() {

        // Transient edges collapse before any type-specific test runs.
        if (isTransient()) {
            return true;
        }


        if (relation instanceof MoveLink) {
            if (passesVisibilityRule()){
                return true;
            }
        } else if (relation instanceof RuntimeLink) {

            RuntimeLink link = (RuntimeLink) relation;
            // For an ungrouped link with labels hidden, the tests run in order: a primary count
            // with the legend shown, then a secondary count that fails the rule, and each of these
            // resolves through hasDifferentParent. Otherwise the edge collapses only if the rule
            // passes.
            if (!link.isGrouped()) {
                if (!options.isShowLabels()) {
                    if (link.getPrimaryCount() > 0 && options.isShowLegend()) {
                        return hasDifferentParent();
                    }
                    if (link.getSecondaryCount() > 0 && !passesVisibilityRule()) {
                        return hasDifferentParent();
                    }
                    if (passesVisibilityRule()) {
                        return true;
                    }
                }
            } else if (link.isGrouped() && link.getPrimaryCount() > 0 && !options.isShowLegend()
                    && passesVisibilityRule()) {
                return true;
            }

        }

        return super.isCollapsed();
    }

    /**
     * Applies the visibility rule selected by the options' max length mode.
     *
     * @return boolean
     */
    private boolean passesVisibilityRule() {

        // Mode 1 uses only the hierarchy test, and mode 0 uses only checkReverseVisibility.
        if (options.getMaxLength() == 1) {
            return hasDifferentParent();
        }

        if (options.getMaxLength() == 0) {
            return checkReverseVisibility();
        }

        if (options.getMaxLength() == 2) {

            // Mode 2 uses checkReverseVisibility only when neither end has a pressed or anchor
            // blocker. Otherwise it falls through to hasDifferentParent; for example, a pressed
            // source takes that path.
            if (!hasBlockingCell(getSource(), getTarget(), true, false, true)) {
                if (!hasBlockingCell(getTarget(), getSource(), true, false, true)) {
                    return checkReverseVisibility();
                }
            }

        } else if (options.getMaxLength() == 3) {

            // Mode 3 uses the hierarchy test only when both ends are blocked; otherwise it uses
            // checkReverseVisibility. Any other mode value uses the hierarchy test.
            if (hasBlockingCell(getSource(), getTarget(), true, false, true)) {
                if (hasBlockingCell(getTarget(), getSource(), true, false, true)) {
                    return hasDifferentParent();
                }
            }
            return checkReverseVisibility();
        }
        return hasDifferentParent();
    }


    private boolean checkReverseVisibility() {

        // A pressed edge never passes.
        if (isPressed()) {
            return false;
        }

        // With showCase set, an end that is hovered, or has a hovered enclosing cell, makes the
        // result depend on the hierarchy test; otherwise the edge passes.
        if (options.isShowCase() && (hasBlockingCell(getSource(), getTarget(), false, true, false)
                || hasBlockingCell(getTarget(), getSource(), false, true, false))) {
            return hasDifferentParent();
        }

        return true;
    }

    /**
     * do the two ends lie in rows of different hierarchies (only when counts are shown)?
     *
     * @return boolean
     */
    private boolean hasDifferentParent() {

        // Hierarchies are compared by reference, and the result is always false while counts are
        // hidden.
        if (options.isShowCounts() && source.getItem().getRow().getHierarchy() != target.getItem().getRow().getHierarchy()) {
            return true;
        }
        return false;
    }

    private boolean hasBlockingCell(LayerItem node, LayerItem sibling, boolean matchPick, boolean matchHover, boolean matchPicked) {
        return findBlockingCell(node, sibling, matchPick, matchHover, matchPicked) != null;
    }

    /**
     * Returns the node itself when it matches the enabled flags; otherwise it recurses into
     * enclosing cells. Non-CellNode and null nodes end the search.
     */
    private CellNode findBlockingCell(LayerItem node, LayerItem sibling, boolean matchPick, boolean matchHover, boolean matchPicked) {

        if (node instanceof CellNode) {
            CellNode cellNode = (CellNode) node;
            if (((matchPick) && node.isPressed()) || (matchHover && node.isHovered())) {
                return cellNode;
            }
            if (matchPicked && node == canvas.anchor) {
                return cellNode;
            }

            CellNode parentBlocker = findBlockingCell(cellNode.getParentItem(), null, matchPick, matchHover, matchPicked);
            if (parentBlocker != null) {
                // A blocker that the sibling's own chain also reaches does not count. For example,
                // two ends inside the same pressed cell give null.
                if (sibling != null) {
                    CellNode parentSibling = findBlockingCell(sibling, null, matchPick, matchHover, matchPicked);
                    return parentSibling != parentBlocker ? parentBlocker : null;
                }
                return parentBlocker;
            }
        }
        return null;
    }

}
