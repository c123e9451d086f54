/*
 * Draws one grid cell of the layered diagram as a Piccolo node. The constructor builds an optional
 * nested GridColumn and a header label node, and always builds a locked-item bar. It then takes a
 * renderer from the view's UI factory, registers the node with the view model and adds it to the
 * container. setBounds2 takes the layout a column assigns, sets the target bounds and passes the
 * rectangle on to the nested column and both bars. Edges attach through addDependent and are
 * refreshed by updateDependents. Painting stamps the renderer's Swing component at the node's
 * bounds.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Link;
import com.miretra.widgets.layering.ItemRenderer;
import com.miretra.widgets.layering.LayerEdge;
import com.miretra.widgets.layering.LayerItem;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

public class CellNode extends AbstractCellNode implements LayerItem {

    static final int MIN_HEIGHT = 25;
    /**
     * Serves as the floor for both getPreferredHeight and getPreferredWidth.
     */
    static final int DEFAULT_HEIGHT = 25;
    GridColumn column;
    Cell element;
    GridColumn subColumn;
    /**
     * Edges whose widgets must be refreshed when this cell changes; addDependent keeps each edge
     * at most once.
     */
    final ArrayList dependents = new ArrayList();
    /**
     * When true, no nested column is built, even for a cell whose grid is expanded.
     */
    final boolean collapsible;
    ItemRenderer painter;
    LabelNode topBar = null;
    LockedItemNode bottomBar = null;

    @Override
    void reset() {
        // Detaches the node and drops every reference it holds, including its children and
        // dependents.
        setParent(null);
        getChildrenReference().clear();
        column = null;
        element = null;
        subColumn = null;
        dependents.clear();
        painter = null;
        topBar = null;
        bottomBar = null;
    }

    public CellNode(GridColumn column, Cell element, boolean collapsible, PNode container, boolean showLabels) {

        this.column = column;
        this.element = element;
        depth = column.depth;
        this.collapsible = collapsible;

        // The nested column sits five depth levels above this cell and adds its parts as children
        // of this node.
        if (!collapsible && element.hasGrid() && element.isExpanded()) {
            subColumn = new GridColumn(column.view, this, depth + 5, this);
        } else {
            subColumn = null;
        }

        // The header node exists whenever styles are set, even if it is not shown, so it is still
        // laid out and its label width still counts in getPreferredWidth.
        if (column.view.model.styles != null) {
            topBar = new LabelNode(column.view, this, depth + 1, showLabels);
            if (column.view.model.styles.showHeader) {
                addChild(topBar);
            }
        }


        bottomBar = new LockedItemNode(column.view, this, depth + 1);
        addChild((bottomBar));

        painter = column.view.getDiagramUIFactory().getRenderer();
        // The renderer is configured against the item currently picked in the view.
        painter.configureHeader(this, column.view.pickedItem);

        column.view.model.addItem(this);
        container.addChild(this);
    }

    /**
     * Defaults to full rectangle bounds copy
     *
     * @param item CellNode
     */
    public void copyBoundsFrom(CellNode item) {
        if (item == null) {
            return;
        }
        setBounds(item.getBounds());
    }

    /**
     * Cells with a named pattern shrink to a 1x1 point at the centre of the given item's bounds;
     * for example, bounds (10,20,100,40) become (60,40,1,1).
     */
    public void applyFilter(CellNode item) {
        if (item == null) {
            return;
        }
        if (!element.hasNamedPattern()) {
            setBounds(item.getBounds());
        } else {
            PBounds bounds = item.getBounds();
            setBounds(bounds.getX() + (bounds.width / 2f), bounds.getY() + (bounds.getHeight() / 2f), 1, 1);
        }
    }

    public ItemRenderer getRenderer() {
        return painter;
    }

    @Override
    public Object getPickTarget() {
        return element.getSelf();
    }

    /**
     * The owning cell of the column; it is null for a top-level column, because GridColumn.cell is
     * set only on nested columns.
     */
    public final LayerItem getParentItem() {
        return column.getCell();
    }

    /**
     * True if this cell or any enclosing cell is pressed; the loop walks outward through each
     * column's owning cell until it reaches null.
     */
    public boolean isHighlighted() {
        if (isPressed()) {
            return true;
        }
        CellNode parent = (CellNode) getParentItem();
        while (parent != null) {
            if (parent.isPressed()) {
                return true;
            }
            parent = (CellNode) parent.getParentItem();
        }
        return false;
    }

    @Override
    public boolean isExpanded() {
        // Tests whether any related cell has a node in the model that is a highlighted LayerItem;
        // it does not look at subColumn.
        List aliases = getItem().getRelatedCells();
        for (int i = 0; i < aliases.size(); i++) {
            AbstractCellNode alias = column.view.model.findItemFor((Cell) aliases.get(i));
            if (alias != null && alias instanceof LayerItem && ((LayerItem) alias).isHighlighted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getModelObject() {
        return element;
    }

    public final Cell getItem() {
        return element;
    }

    @Override
    public String toString() {
        return this.element.toString();
    }


    @Override
    public boolean isCollapsed() {
        return super.isCollapsed();
    }


    public void addDependent(LayerEdge i) {
        if (dependents.contains(i)) {
            return;
        }
        dependents.add(i);
    }

    public void setBounds2(Rectangle bounds) {

        // In centered mode the caller's rectangle is changed in place to the preferred height
        // before anything else uses it.
        if (column.view.centered) {
            bounds.height = getPreferredHeight();
        }

        setTargetBounds(bounds);

        if (subColumn != null) {
            // The nested column gets a copy because layoutParts moves y and height. Its y starts
            // at this cell's bottom edge, since layoutParts stacks parts upward from there.
            Rectangle sub = new Rectangle(bounds);
            sub.y += sub.height;
            subColumn.layoutParts(sub.x, sub);
        }

        if (topBar != null) {
            topBar.layoutLabel(bounds);
        }

        if (bottomBar != null) {
            bottomBar.layoutLabel(bounds);
        }

    }

    public void updateDependents() {
        for (int i = 0; i < dependents.size(); i++) {
            LayerEdge rep = (LayerEdge) dependents.get(i);
            rep.getEdgeWidget().refresh();
        }
    }

    public void paint(PPaintContext pContext) {
        // allow element renderer to update state
        if (isEnabled()) {
            // The renderer refreshes its state on each paint while the node is enabled, and the
            // active flag is then cleared.
            painter.configure(this, column.view.pickedItem);
            setActive(false);
        }

        // The previous hints are restored after drawing, so the shared Graphics does not keep
        // RENDERING_HINTS for nodes painted later.
        RenderingHints old = pContext.getGraphics().getRenderingHints();
        pContext.getGraphics().setRenderingHints(RENDERING_HINTS);
        // Bounds are truncated to int, and the final true asks CellRendererPane to validate the
        // component before painting it.
        column.view.rendererPane.paintComponent(
                pContext.getGraphics(),
                getComponent(),
                column.view,
                (int) getX(), (int) getY(),
                (int) getWidth(), (int) getHeight(),
                true
        );
        pContext.getGraphics().setRenderingHints(old);
    }


    public Component getComponent() {
        return painter.getComponent();
    }

    public int getPreferredHeight() {
        // Returns the larger of 25 and the nested column's total height; a nested height of 60
        // gives 60.
        int min = DEFAULT_HEIGHT;

        if (subColumn != null) {
            int sub = subColumn.getTotalHeight();
            if (sub > min) {
                min = sub;
            }
        }

        return min;
    }

    public int getPreferredWidth() {
        // Takes the larger of 25 and the renderer width, adds both label widths, then uses the
        // nested column's width if that is larger. For example, 80+10+5 gives 95, but a nested
        // width of 120 gives 120.
        int min = CellNode.DEFAULT_HEIGHT;

        int h = painter.getPreferredWidth();
        if (h > min) {
            min = h;
        }

        if (topBar != null) {
            min += topBar.getLabelWidth();
        }
        if (bottomBar != null) {
            min += bottomBar.getLabelWidth();
        }

        if (subColumn != null) {
            int sub = subColumn.getMaxWidth();
            if (sub > min) {
                min = sub;
            }
        }

        return min;
    }

    /**
     * return the link between this cell and the passed item's cell, or null.
     */
    public synchronized Link getRelationTo(CellNode item) {

        Link relation = null;

        // Returns null when this node or the other node has no element, or when both are the same
        // node.
        if (element != null && (this != item) && item != null && item.element != null) {

            Cell dest = item.element;
            relation = element.linkTo(dest);
        }

        return relation;
    }


    @Override
    public boolean matches(Component2 other) {

        if (other instanceof Cell && element != null) {
            Cell otherElement = (Cell) other;

            // Cells match when their full paths are equal; anything that is not a Cell falls back
            // to the superclass test.
            if (element.getFullPath().equals(otherElement.getFullPath())) {
                return true;
            } else {
                return false;
            }
        }

        return super.matches(other);
    }


    @Override
    public void setTargetBounds(Rectangle targetBounds) {

        super.setTargetBounds(targetBounds);
    }
}
