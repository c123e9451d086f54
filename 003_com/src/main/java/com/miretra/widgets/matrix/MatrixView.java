package com.miretra.widgets.matrix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Paints a model as a grid of square cells of cellSize pixels and handles selection by mouse and
 * arrow keys.
 */
public class MatrixView extends JComponent implements MouseListener, KeyListener,
        Scrollable {

    private final MatrixHeader rowHeader;

    private final MatrixHeader columnHeader;

    private final List listeners = new ArrayList();

    private final CellRendererPane rendererPane;

    /**
     * Indices 0 to 2 are plain fonts for large, medium and small cells; 3 to 5 are their bold
     * forms.
     */
    private final Font[] fonts = new Font[6];

    private MatrixModel2 model;

    private CellRenderer cellRenderer = new DefaultCellRenderer();

    private int cellSize = 24;

    private int borderWidth = 2;

    private Color gridColor = Color.LIGHT_GRAY;

    private Color highlightColor = new Color(200, 255, 255);

    private Color selectionColor = new JTable().getSelectionBackground();

    private int width, height;

    private CellPosition selected = CellPosition.NONE;

    // =========================================================================

    public MatrixView() {
        this(24);
    }

    public MatrixView(int cellSize) {
        this(null, cellSize);
    }

    public MatrixView(MatrixModel2 model, int cellSize) {

        rowHeader = new MatrixHeader(this, true);
        columnHeader = new MatrixHeader(this, false);

        setBackground(Color.WHITE);
        setDoubleBuffered(true);

        rendererPane = new CellRendererPane();

        addMouseListener(this);
        addKeyListener(this);

        this.cellSize = cellSize;
        setModel(model);

    }

    private Font[] ensureFonts() {

        // Filled once, from the first font available; until then the array holds nulls.
        if (fonts[0] == null && getFont() != null) {
            fonts[0] = getFont();
            // Medium cells use 10 point text and small cells 8 point.
            fonts[1] = fonts[0].deriveFont(Font.PLAIN, 10.0f);
            fonts[2] = fonts[0].deriveFont(Font.PLAIN, 8.0f);
            for (int r = 0; r < 3; r++)
                fonts[r + 3] = fonts[r].deriveFont(Font.BOLD);
        }

        return fonts;

    }

    // =========================================================================
    // housekeeping

    /**
     * Returns the data model
     */
    public MatrixModel2 getModel() {
        return model;
    }

    /**
     * Returns the currently used cell size in pixels
     */
    public int getCellSize() {
        return cellSize;
    }

    public MatrixHeader getRowHeader() {
        return rowHeader;
    }

    public MatrixHeader getColumnHeader() {
        return columnHeader;
    }

    public MatrixHeader[] getHeaders() {
        return new MatrixHeader[] { columnHeader, rowHeader };
    }

    /**
     * Defines the width of the lines for cell boudaries in pixels
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    public int getPixelWidth() {
        return width;
    }

    public int getPixelHeight() {
        return height;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color c) {
        gridColor = c;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(Color c) {
        highlightColor = c;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color c) {
        selectionColor = c;
    }

    /**
     * @return true if the matrix has a visible grid, otherwise false. This is false only
     *         when the cell size is so small that it coincides with the border width, or
     *         less.
     */
    public boolean hasGrid() {
        // With the default 2 pixel border, cells of 2 pixels or less get no grid lines.
        return cellSize > borderWidth;
    }

    public boolean isDetailed() {
        // Below 8 pixels values are not rendered, only shown as dark fills.
        return cellSize >= 8;
    }

    public CellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setCellRenderer(CellRenderer r) {
        cellRenderer = r;
    }

    public void setModel(MatrixModel2 model) {

        // A null model becomes the shared empty matrix, so painting and selection never see null.
        if (model == null) model = EmptyMatrix.getInstance();
        this.model = model;
        updateSizes();

        for (int r = 0; r < listeners.size(); r++)
            ((MatrixListener) listeners.get(r)).onDataChanged(this);

        // Any earlier selection is cleared since it may lie outside the new model.
        setSelected((CellPosition) null);
    }

    public void setCellSize(int size) {
        // Sizes below 1 are rejected; at 0 the division in cellAt would fail.
        if (size < 1)
            throw new IllegalArgumentException("GMWidget cell size cannot be less than 0!");
        cellSize = size;
        updateSizes();

        // Get the appropriately sized font
        ensureFonts();
        // Same thresholds as getCellFont: 16 and up, 12 to 15, below 12.
        if (size >= 16)
            setFont(fonts[0]);
        else if (size >= 12)
            setFont(fonts[1]);
        else
            setFont(fonts[2]);

        for (int r = 0; r < listeners.size(); r++)
            ((MatrixListener) listeners.get(r)).onViewReplaced(this);

    }

    public void setBorderWidth(int bw) {
        this.borderWidth = bw;
    }

    private void updateSizes() {

        // Determine the size of the matrix
        width = model.getColumnCount() * cellSize;
        height = model.getRowCount() * cellSize;
        // One extra pixel holds the closing grid line, e.g. 10 columns of 24 pixels need 241
        // pixels.
        final Dimension d = new Dimension(width + 1, height + 1);

        // Set the size
        super.setMinimumSize(d);
        super.setPreferredSize(d);
        super.setMaximumSize(d);

        // Force appropriate font, since repaint will not do this before displaying
        setFont(getCellFont(false));
        repaint();

    }

    public void addListener(MatrixListener lnr) {
        listeners.add(lnr);
    }

    public void removeListener(MatrixListener lnr) {
        listeners.remove(lnr);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
    }

    public Font getCellFont(boolean bold) {

        int index;

        // For example cellSize 14 selects index 1, or 4 when bold.
        if (cellSize >= 16)
            index = 0;
        else if (cellSize >= 12)
            index = 1;
        else
            index = 2;

        if (bold) index += 3;

        return ensureFonts()[index];
    }

    Rectangle getExpandedClip(Graphics g) {

        // Determine the clip rectangle, expanded by a cell width/height on all sides
        Rectangle clip = g.getClipBounds();
        // No clip means the whole component is painted.
        if (clip == null) {
            clip = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else {
            // Growing the clip by one cell on each side lets cells cut by the clip edge still pass
            // the containment test.
            clip.x -= cellSize;
            clip.y -= cellSize;
            clip.width += (2 * cellSize);
            clip.height += (2 * cellSize);
        }

        return clip;
    }

    // =========================================================================

    @Override
    public void paintComponent(Graphics g) {
        paintMatrix(g);
    }

    private void paintMatrix(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        Paint originalPaint = g2.getPaint();

        g2.setPaint(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        // Determine the clip rectangle, expanded by a cell width/height on all sides
        Rectangle clip = getExpandedClip(g);
        clip.x -= cellSize;
        clip.y -= cellSize;
        clip.width += (2 * cellSize);
        clip.height += (2 * cellSize);

        // We paint everything in a totally different scheme than usual. Paint phases are
        // spread across all cells. So for example, we paint all backgrounds in all cells
        // first, then all grid lines and so on for each cell individually. This ensures
        // that the grid lines don't obscure any background fills.
        paintCellBackgrounds(g2, clip);
        paintGrid(g2, clip);
        paintCells(g2, clip);
        paintSelection(g2, clip);

        g2.setPaint(originalPaint);

    }

    protected void paintCellBackgrounds(Graphics2D g, Rectangle clip) {

        for (int i = 0; i < model.getLevelCount(); i++) {
            CellSpan item = model.getItem(i);
            if (item.getFillColor() == null) continue;

            g.setPaint(item.getFillColor());
            g.fillRect(cellSize * item.left, cellSize * item.top, cellSize
                    * (item.right - item.left), cellSize * (item.bottom - item.top));

        }
    }

    protected void paintGrid(Graphics2D g, Rectangle clip) {

        if (!hasGrid()) return;

        g.setPaint(getGridColor());

        // Paint vertical lines
        for (int z = 0; z <= model.getColumnCount(); z++)
            g.drawLine(cellSize * z, 0, cellSize * z, height);

        // Paint horizontal lines
        for (int z = 0; z <= model.getRowCount(); z++)
            g.drawLine(0, cellSize * z, width, cellSize * z);

        // Paint partitions
        for (int i = 0; i < model.getLevelCount(); i++) {
            CellSpan item = model.getItem(i);
            if (item.getBorderColor() == null) continue;

            g.setPaint(item.getBorderColor());

            g.drawLine(0, cellSize * item.top, width, cellSize * item.top);
            g.drawLine(0, cellSize * item.bottom, width, cellSize * item.bottom);
            g.drawLine(cellSize * item.left, 0, cellSize * item.left, height);
            g.drawLine(cellSize * item.right, 0, cellSize * item.right, height);

        }

    }

    protected void paintCells(Graphics2D g, Rectangle clip) {

        final boolean detailed = isDetailed();
        // Cells above 300 pixels are inset by one pixel on every side.
        final int d = cellSize > 300 ? 1 : 0;
        final Rectangle cellRect = new Rectangle(0, 0, cellSize - 2 * d, cellSize - 2 * d);

        // display the cells - include diagonals for squares, only if detailed
        for (int i = 0; i < model.getColumnCount(); i++) {
            cellRect.x = cellSize * i + d;

            for (int j = 0; j < model.getRowCount(); j++) {
                cellRect.y = cellSize * j + d;

                // If the cell is not within the clip region, don't bother about it
                if (!clip.contains(cellRect)) continue;

                // Check if this is the selected cell
                final boolean isSelectedCell = selected.column == i && selected.row == j;

                // Check is this is a "diagonal" cell
                final boolean isDiagonalCell = j == i && model.isSquare();

                // Get the user value for the cell. Preclude diagonal cells.
                Object val = isDiagonalCell ? null : model.getCellValue(j, i);

                // Check if this is a "free" cell
                if (isSelectedCell) {
                    g.setPaint(selectionColor);
                    g.fill(cellRect);
                } else if (isDiagonalCell) {
                    g.setPaint(gridColor);
                    g.fill(cellRect);
                } else if (val != null && !detailed) {
                    g.setPaint(Color.DARK_GRAY);
                    g.fill(cellRect);
                }

                // Draw the value, if any, but only if detailed drawing is indicated
                if (val != null && detailed) {

                    // Runs exactly once; the break ends the block after one render.
                    while (true) {
                        cellRenderer.decorateCell(this, val, isSelectedCell, g, cellRect);
                        Component comp = cellRenderer.getCellComponent(this, val,
                                isSelectedCell);
                        rendererPane.paintComponent(g, comp, this, cellRect.x,
                                cellRect.y, cellRect.width, cellRect.height, true);
                        break;
                    }

                }

            }
        }

    }

    protected void paintSelection(Graphics2D g, Rectangle clip) {

        // Nothing is drawn when the selection is empty or outside the model.
        if (selected.isWithin(model)) {

            // outline the matrix to show selection
            g.setPaint(selectionColor);

            // Draws lines across the whole matrix at the selected row and column, forming a cross
            // through the selected cell.
            int sqTop = cellSize * selected.row;
            int sqBot = sqTop + cellSize;
            g.drawLine(0, sqTop, width, sqTop);
            g.drawLine(0, sqBot, width, sqBot);

            int sqLeft = cellSize * selected.column;
            int sqRight = sqLeft + cellSize;
            g.drawLine(sqLeft, 0, sqLeft, height);
            g.drawLine(sqRight, 0, sqRight, height);

        }

    }

    // =========================================================================
    // implementation

    /**
     * Finds the index of the cell that corresponds the given mouse event's coordinates so
     * that it can form part of a selection.
     */
    public CellPosition getCellAt(MouseEvent me) {
        return cellAt(me.getX(), me.getY());
    }

    /**
     * Provides an easier means to mapping a location to a cell, ignoring border widths
     * and bounds.
     */
    public CellPosition cellAt(int x, int y) {
        // Integer division maps a pixel to its cell; with 24 pixel cells x = 50 gives column 2.
        // Result may lie outside the model.
        return new CellPosition(y / cellSize, x / cellSize);
    }

    /**
     * Returns a copy of the currently selected item
     */
    public CellPosition getSelected() {
        // Returns a copy, so callers cannot change the selection without setSelected.
        return selected == CellPosition.NONE ? null : selected.copy();
    }

    /**
     * Provides an easier means of selecting a given cell, ignoring row/col
     * specifications.
     */
    public void select(int row, int col) {
        setSelected(new CellPosition(row, col));
    }

    /**
     * Sets the currently selected cell. A cell outside the bounds of the actual matrix
     * clears the selection.
     */
    public void setSelected(CellPosition cell) {
        // Any null or out-of-range cell clears the selection instead of failing.
        if (cell == null || !cell.isWithin(model)) cell = CellPosition.NONE;
        // Listeners are told only when the selection actually changes.
        if (selected.equals(cell)) return;
        selected = cell;

        repaint();
        scrollToSelection();

        for (int r = 0; r < listeners.size(); r++)
            ((MatrixListener) listeners.get(r)).onCellsChanged(this);
    }

    public boolean moveSelection(int rdelta, int cdelta) {

        // Nothing moves when there is no selection.
        CellPosition current = getSelected();
        if (current != null) {
            CellPosition shifted = current.offset(rdelta, cdelta);
            // A move past an edge is refused and reports false, leaving the selection where it
            // was.
            if (shifted.isWithin(model)) {
                setSelected(shifted);
                return true;
            }
        }

        return false;
    }

    public void mousePressed(MouseEvent me) {
        // Focus is taken on press so arrow keys work right after a click.
        grabFocus();
    }

    /**
     * Implements selection toggling and focus acquisition.
     */
    public void mouseClicked(MouseEvent me) {
        if (!SwingUtilities.isLeftMouseButton(me)) return;

        final CellPosition cell = getCellAt(me);
        // Clicks outside the model area are ignored.
        if (cell == null || !cell.isWithin(model)) return;

        // A control-click on the selected cell clears the selection, any other click
        // selects the clicked cell
        boolean toggle = ((me.getModifiers() & MouseEvent.CTRL_DOWN_MASK) != 0)
                || ((me.getModifiers() & MouseEvent.CTRL_MASK) != 0);
        if (toggle && selected.equals(cell))
            setSelected((CellPosition) null);
        else
            setSelected(cell);

    }

    /**
     * Needed to complete the MouseListener implementation but not used
     */
    public void mouseEntered(MouseEvent me) {
    }

    /**
     * Needed to complete the MouseListener implementation but not used
     */
    public void mouseExited(MouseEvent me) {
    }

    /**
     * Needed to complete the MouseListener implementation but not used
     */
    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Needed to complete the KeyListener implementation and used to implement arrow key
     * selection
     */
    public void keyPressed(KeyEvent ke) {

        if (ke.getKeyCode() == KeyEvent.VK_LEFT)
            moveSelection(0, -1);
        else if (ke.getKeyCode() == KeyEvent.VK_RIGHT)
            moveSelection(0, 1);
        else if (ke.getKeyCode() == KeyEvent.VK_UP)
            moveSelection(-1, 0);
        else if (ke.getKeyCode() == KeyEvent.VK_DOWN)
            moveSelection(1, 0);
        else
            return;

        // Only handled arrow keys are consumed, so other keys reach other listeners.
        ke.consume();
    }

    /**
     * Needed to complete the KeyListener implementation but not used
     */
    public void keyReleased(KeyEvent ke) {
    }

    /**
     * Needed to complete the KeyListener implementation but not used
     */
    public void keyTyped(KeyEvent ke) {
    }

    /**
     * The matrix must be focusable to accept keyboard navigation.
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * Scrolls the selected cell, if any, into the visible region.
     */
    public void scrollToSelection() {
        CellPosition sel = getSelected();
        if (sel != null) scrollToCell(sel.row, sel.column);
    }

    public void scrollToCell(int row, int col) {
        scrollRectToVisible(new Rectangle(cellSize * col, cellSize * row, cellSize,
                cellSize));
    }

    // =========================================================================
    // Scrollable methods

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
            int direction) {
        return cellSize;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation,
            int direction) {
        // Pages by whole cells, at least one; e.g. 100 visible pixels with 24 pixel cells scroll
        // 96.
        return Math.max(cellSize, visibleRect.height / cellSize * cellSize);
    }

    /**
     * The view keeps its own size, so the scroll pane scrolls instead of squeezing it.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }
}
