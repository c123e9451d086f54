/*
 * Builds and lays out the parts of one Grid2 inside the diagram canvas. A top-level rebuild resets
 * the model and builds alternating gap and item rows from the last row to the first. It creates an
 * EdgeNode for each outbound link, including links in nested grids, removes stale model items,
 * stacks the parts upward from a bottom offset and refreshes the new edges. Nested columns are
 * built by CellNode with cell set and are laid out through CellNode.setBounds2. All spacing
 * depends on view.centered and the factory's isShowLong flag.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.Row;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.layering.ItemPlacer;

import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class GridColumn {

    DiagramCanvas view;
    Grid2 layering;
    int depth;
    /**
     * Only set on grids nested inside a cell.
     */
    private CellNode cell = null;
    /**
     * ItemPlacer parts, from the last row to the first.
     */
    private ArrayList parts = new ArrayList();
    private PNode container;
    private static final int DEFAULT_GAP = 10;
    private static final int BASE_MARGIN = 10;

    public GridColumn(DiagramCanvas view, Grid2 layering, PNode container, boolean rebuild) {
        updateLayering(view, layering, container, rebuild);
    }


    /**
     * Construct sub-grid for this grid's parent cell.
     *
     * @param view          DiagramCanvas
     * @param container     the cell holding the nested grid
     * @param depth         int
     * @param containerNode node the parts are added to
     */
    GridColumn(DiagramCanvas view, CellNode container, int depth, PNode containerNode) {
        this.view = view;
        this.depth = depth;
        cell = container;
        this.container = containerNode;
        // A nested column builds its parts right away but creates no edges and does no layout of
        // its own.
        buildParts(((Cell) container.getModelObject()).getGrid());
    }

    /**
     * @return true if the passed grid is different from the current one
     */
    final boolean updateLayering(DiagramCanvas view, Grid2 layering, PNode container, boolean rebuildNow) {

        // The change is detected by reference before the field is overwritten; with rebuildNow,
        // buildParts stores the new grid.
        boolean changed = this.layering != layering;

        this.view = view;
        this.container = container;

        if (rebuildNow) {
            rebuildColumn(layering);
        } else {
            this.layering = layering;
        }

        return changed;
    }


    private final void rebuildColumn(Grid2 grid) {
        if (grid == null) {
            // A null grid disposes the whole model; buildParts then returns early and leaves no
            // parts.
            view.model.disposeAll();
        }

        view.model.snapshotAndClear();

        // The container is emptied before the new parts are added to it.
        container.removeAllChildren();

        // rebuild this column against this new grid
        depth = 0;
        cell = null;
        buildParts(grid);

        ArrayList edges = new ArrayList();
        // Edges are collected only after every cell node exists, so getOrCreateEdge can find both
        // ends in the model.
        collectEdges(edges, grid);

        // anything left on list is stale - remove
        view.model.removeStale();

        // work out where to start painting - bottom => up
        Dimension size = getPreferredSize();
        Rectangle bounds = new Rectangle(size);
        // bounds.y is the bottom edge, because layoutParts stacks parts upward.
        bounds.y = getTopOffset(size);

        layoutParts(getLeftOffset(size), bounds);
        refreshEdges(edges);
    }


    public int getLeftOffset(Dimension size) {
        // Centres horizontally when the parent is wider; a parent of 500 and a size of 300 give
        // 100.
        if (view.renderEnabled && view.getParent() != null) {
            Dimension vSize = view.getParent().getSize();
            if (vSize.width > size.width) {
                return (vSize.width - size.width) / 2;
            }
        }
        return 0;
    }

    public int getTopOffset(Dimension size) {
        // Returns the bottom edge, which is the parent height less half the spare height. A parent
        // of 400 and a size of 300 give 350, so the column spans 50 to 350; otherwise the top sits
        // at 0.
        if (view.renderEnabled && view.getParent() != null) {
            Dimension vSize = view.getParent().getSize();
            if (vSize.height > size.height) {
                return vSize.height - (vSize.height - size.height) / 2;
            }
        }
        return size.height;
    }


    private synchronized void buildParts(Grid2 grid) {

        layering = grid;
        this.parts.clear();

        Row previous = null;

        if (grid == null) {
            return;
        }

        // Each row from last to first is preceded by a gap. A final gap follows the first row, and
        // an extra gap is added when the owning cell has a name or pattern, so n rows give 2n+1 or
        // 2n+2 parts.
        for (int r = grid.getRowCount() - 1; r >= 0; r--) {
            Row row = grid.getRow(r);
            parts.add(new BetweenRowsNode(this, view.model, row, previous, depth, container));
            parts.add(new ItemRow(this, row, container, view.selectionLocked));
            previous = row;
        }

        parts.add(new BetweenRowsNode(this, view.model, null, previous, depth, container));

        if (cell != null && (cell.getItem().getName() != null || cell.getItem().getPattern() != null)) {
            parts.add(new BetweenRowsNode(this, view.model, null, null, depth, container));
        }
    }


    private void collectEdges(List edges, Grid2 grid) {

        if (grid == null) {
            return;
        }

        for (int r = grid.getRowCount() - 1; r >= 0; r--) {
            Row row = grid.getRow(r);
            for (int c = row.getCellCount() - 1; c >= 0; c--) {
                Cell cell = row.getCell(c);
                for (int l = 0; l < cell.getOutboundLinkCount(); l++) {
                    // Edges get depth +1000, placing them above the cells of this column.
                    getOrCreateEdge(edges, cell.getOutboundLink(l), depth + 1000);
                }
                if (cell.hasGrid()) {
                    collectEdges(edges, cell.getGrid());
                }
            }
        }
    }


    private EdgeNode getOrCreateEdge(List edges, Link link, int depth) {
        // An edge already in the model is reused; only newly created edges go into the list and
        // get refreshed.
        EdgeNode item = (EdgeNode) view.model.selected.get(link);
        if (item == null) {

            CellNode source = (CellNode) view.model.selected.get(link.getSource());
            CellNode target = (CellNode) view.model.selected.get(link.getTarget());

            // If either end has no node, a warning is logged and no edge is created.
            if (source == null || target == null) {
                HeadwayLogger.warning("LWGrid: maybeCreateEdge has a null - " + source + ", " + target);
                return null;
            }

            item = new EdgeNode(view, source, target, link, depth, container);
            view.model.addItem(item);

            edges.add(item);
        }
        return item;
    }


    /**
     * Stacks the parts upwards from bounds.y; item rows share the remaining height by their row count.
     */
    public void layoutParts(int xOffset, Rectangle bounds) {

        if (layering == null) {
            return;
        }

        // Item rows share maxHeight in proportion to their getRowCount over size. For example,
        // with a height of 200, a gap of 20, a total of 160 and 2 rows, maxHeight is 140, size is
        // 100, and an item row with a count of 50 gets 70; gap parts get one gap each.
        int maxWidth = bounds.width - getSideMargin() * 2;
        int maxHeight = bounds.height - getPartGap() * 2;
        int size = getTotalHeight() - getPartGap() * 2;

        if (layering.getRowCount() > 0) {
            size -= getPartGap() * (layering.getRowCount() - 1);
            maxHeight -= getPartGap() * (layering.getRowCount() - 1);
        }

        for (int i = 0; i < parts.size(); i++) {

            ItemPlacer part = (ItemPlacer) parts.get(i);

            if (part instanceof ItemRow) {
                bounds.height = (int) (maxHeight * ((double) part.getRowCount() / (double) size));
            } else {
                bounds.height = getPartGap();
            }
            // Each part is placed above the previous one, so the first part, which holds the last
            // row, sits at the bottom.
            bounds.y -= bounds.height;
            bounds.x = xOffset;
            part.placeAt(bounds, maxWidth);
        }
    }


    public void refreshEdges(final List edges) {
        // While activities run, the refresh is queued on the Swing thread, which waits for them to
        // finish before refreshing.
        if (view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
            // defer until the running activities have finished
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    view.waitForActivities2();
                    refreshEdgesNow(edges);
                }
            });
        } else {
            refreshEdgesNow(edges);
        }
    }


    private void refreshEdgesNow(List edges) {
        // A null list is treated as empty.
        for (int i = 0; edges != null && i < edges.size(); i++) {
            EdgeNode edge = (EdgeNode) edges.get(i);
            edge.edgeWidget.refresh();
        }
    }


    public CellNode getCell() {
        return cell;
    }


    public Dimension getPreferredSize() {
        return new Dimension(getMaxWidth(), getTotalHeight());
    }

    /**
     * return the width of the item column (i.e. _not_ including header/labels).
     * <p/>
     * This is the minimum width the column needs to occupy.
     *
     * @return int
     */
    public int getMaxWidth() {
        // The widest part's getColumnCount is returned; a column with no parts gives 0.
        int max = 0;
        for (int i = 0; i < parts.size(); i++) {
            int width = ((ItemPlacer) parts.get(i)).getColumnCount();
            if (width > max) {
                max = width;
            }
        }

        return max;
    }


    /**
     * return the summed height of all parts.
     *
     * @return int
     */
    public int getTotalHeight() {
        int count = 0;
        if (this.parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++) {
                count += ((ItemPlacer) parts.get(i)).getRowCount();
            }
        }
        return count;
    }


    public int getPartGap() {
        // Part gap equals the row gap, minus 2 in centered mode; for example, 13, or 3 when
        // isShowLong is set.
        if (view.centered) {
            return getRowGap() - 2;
        }
        return getRowGap();
    }


    /**
     * @return int
     */
    public int getSideMargin() {
        if (view.centered) {
            return getBaseMargin() - 2;
        }
        return getBaseMargin();
    }


    /**
     * @return int
     */
    public int getBaseMargin() {
        if (view.centered) {
            return 5;
        }
        return BASE_MARGIN;
    }


    /**
     * @return int
     */
    public int getRowGap() {
        if (view.centered) {
            // Centered mode uses 15, or 5 when isShowLong is set; otherwise 20, or 10.
            return !view.getDiagramUIFactory().isShowLong() ? 15 : 5;
        }
        return !view.getDiagramUIFactory().isShowLong() ? 20 : 10;
    }

}
