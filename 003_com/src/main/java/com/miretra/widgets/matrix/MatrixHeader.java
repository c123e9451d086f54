/*
 * Paints one edge of the matrix: a label for each row or column, picked by the horizontal flag,
 * plus an optional band of span boxes taken from the model's levels. Painting draws the span
 * band's separators, then the grid lines, and, only when the view is detailed, the spans and the
 * labels. Each label and span is a component stamped through one CellRendererPane at a translated
 * and possibly rotated origin. The header listens to its view and revalidates on data changes,
 * turns left clicks into selections on the view, and forwards key presses to the view once it has
 * focus.
 */
package com.miretra.widgets.matrix;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class MatrixHeader extends JComponent implements MatrixListener, MouseListener, KeyListener {

  public final MatrixView view;
  protected final CellRendererPane rendererPane;
  protected final boolean horizontal;
  private ItemRenderer cellRenderer = new StyledCellRenderer();
  private HeaderFactory headerRenderer = new DefaultHeaderRenderer();
  /**
   * Pixel size across the header. setThickness clamps it to at least 60, so setThickness(40)
   * stores 60.
   */
  private int thickness = 150;
  private boolean headerVisible;

  public MatrixHeader(MatrixView view, boolean horizontal) {

    this.view = view;
    this.horizontal = horizontal;
    this.rendererPane = new CellRendererPane();

    view.addListener(this);
    addMouseListener(this);
    addKeyListener(this);

    setDoubleBuffered(true);

    ToolTipManager.sharedInstance().registerComponent(this);

  }

  public Dimension getPreferredSize() {
    return horizontal ? new Dimension(view.getPixelWidth(), thickness) : new Dimension(thickness, view.getPixelHeight());
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public int getThickness() {
    return thickness;
  }

  public void setThickness(int thickness) {

    thickness = Math.max(60, thickness);
    if (thickness != this.thickness) {
      this.thickness = thickness;
      // Layout is redone only when the clamped value actually differs from the stored one.
      revalidate();
    }

  }

  public int getHeaderSize() {
    // The span band is one cell wide, and only when it is shown and the model has at least one
    // level; a result of 0 makes paintHeader skip separators and spans.
    return headerVisible && view.getModel().getLevelCount() > 0 ? view.getCellSize() : 0;
  }

  public ItemRenderer getCellRenderer() {
    return cellRenderer;
  }

  public void setCellRenderer(ItemRenderer cellRenderer) {
    this.cellRenderer = cellRenderer;
  }

  public HeaderFactory getHeaderRenderer() {
    return headerRenderer;
  }

  public void setHeaderRenderer(HeaderFactory headerRenderer) {
    this.headerRenderer = headerRenderer;
  }

  public boolean isHeaderVisible() {
    return headerVisible;
  }

  public void setHeaderVisible(boolean headerVisible) {
    this.headerVisible = headerVisible;
    repaint();
  }

  public int getCellCount() {
    return horizontal ? view.getModel().getColumnCount() : view.getModel().getRowCount();
  }

  public Object getCellValue(int n) {
    return horizontal ? view.getModel().getColumnLabel(n) : view.getModel().getRowLabel(n);
  }

  public void paintComponent(Graphics graphics) {

    paintHeader(graphics);

  }

  private void paintHeader(Graphics graphics) {

    int width = getWidth(), height = getHeight();
    int orthSize = horizontal ? height : width;
    MatrixModel2 m = view.getModel();

    Graphics2D g2 = (Graphics2D) graphics;
    Paint oldpaint = g2.getPaint();
    // -2 never matches: drawGridLines compares it with n and n - 1, which are never below -1, so
    // no line is highlighted without a selection.
    int highlight = -2;
    CellPosition selected = view.getSelected();
    if (selected != null) {
      highlight = horizontal ? selected.column : selected.row;
    }

    Rectangle clip = view.getExpandedClip(graphics);
    int scale = view.getCellSize();
    int span = getHeaderSize();

    //draw line separating headers if size is visible
    if (span > 0) {
      drawSeparators(g2, width, height, scale, span);
    }

    drawGridLines(g2, width, height, scale, span, highlight);

    if (view.isDetailed()) {

      if (span > 0) {
        drawSpans(g2, clip, scale);
      }

      // Labels fill what is left across the header after the span band.
      drawCells(g2, clip, orthSize - span, scale, span, highlight);

    }

    g2.setPaint(oldpaint);

  }

  /**
   * Only the cell's leading edge is tested, inclusive at both ends. With scale 10 and a clip at x
   * 25, width 30, cells 3 to 5 (edges 30, 40, 50) count as in view.
   */
  private boolean isInView(Rectangle clip, int n, int scale) {
    int pos = n * scale;
    return horizontal ? pos >= clip.x && pos <= clip.x + clip.width :
        pos >= clip.y && pos <= clip.y + clip.height;
  }

  private void drawGridLines(Graphics2D g2, int width, int height, int scale, int span, int highlightNumber) {

    int pos;

    // The loop runs to n == count to draw the closing edge. Interior lines appear only when cells
    // are wider than the view's border width; the closing line is always drawn.
    for (int n = 0; n <= getCellCount(); n++) {

      if (n == getCellCount() || (scale > view.getBorderWidth())) {

        pos = scale * n;

        // Both edges of the selected cell take the selection colour: a highlight of 3 colours the
        // lines at n = 3 and n = 4.
        if (highlightNumber == n || highlightNumber == n - 1) {
          g2.setPaint(view.getSelectionColor());
        } else {
          g2.setPaint(view.getGridColor());
        }

        if (horizontal) {
          g2.drawLine(pos, span, pos, width);
        } else {
          g2.drawLine(span, pos, height, pos);
        }

      }

    }

  }

  private void drawCells(Graphics2D g2, Rectangle clip, int length, int scale, int span, int highlightNumber) {

    // Horizontal headers rotate each label by a quarter turn so the text runs across the header.
    GraphicsTransform transform = new GraphicsTransform();

    if (horizontal) {
      transform.angle = Math.PI / 2;
    }

    Object value;
    int cellStart, orthStart = horizontal ? 1 : 0; //rotated cells extend back from their origin
    Component renderer;

    for (int n = 0; n < getCellCount(); n++) {

      if (isInView(clip, n, scale)) {

        value = getCellValue(n);

        // The focus flag is always false; a label is marked selected when it is the selected row
        // or column.
        renderer = cellRenderer.getCellComponent(this, value, n == highlightNumber, false);

        // With scale 20, cell 2 of a horizontal header gets its origin at x = 60; after rotation
        // the label covers x 40 to 60.
        cellStart = (n + orthStart) * scale;

        transform.setOffset(span, cellStart, horizontal);
        transform.apply(g2);

        rendererPane.paintComponent(g2, renderer, this, 0, 0, length, scale, true);

        transform.restore(g2);

      }

    }

  }

  /**
   * Here the vertical header rotates its spans, so orthOffset moves the origin one cell across to
   * where the rotated box begins, placing it inside the span band.
   */
  private void drawSpans(Graphics2D g2, Rectangle clip, int scale) {

    GraphicsTransform transform = new GraphicsTransform();

    if (!horizontal) {
      transform.angle = Math.PI / 2;
    }

    Component spanComponent;
    int start, length, orthOffset = horizontal ? 0 : scale;

    for (int n = 0; n < view.getModel().getLevelCount(); n++) {

      CellSpan cell = view.getModel().getItem(n);

      // A span is painted when either of its end edges is in the clip, or when it covers the clip.
      int clipStart = horizontal ? clip.x : clip.y;
      if (isInView(clip, cell.getLeft(), scale) || isInView(clip, cell.getRight(), scale)
          || (clipStart >= cell.getLeft() * scale && clipStart <= cell.getRight() * scale)) {

        start = cell.getLeft() * scale;
        // Span edges are in cell units, so a span from 2 to 5 at scale 10 starts at pixel 20 and
        // is 30 pixels long.
        length = (cell.getRight() - cell.getLeft()) * scale;

        spanComponent = headerRenderer.create(this, cell);

        transform.setOffset(start, orthOffset, !horizontal);
        transform.apply(g2);
        // A one-pixel margin is left on every side of the span's box.
        rendererPane.paintComponent(g2, spanComponent, this, 1, 1, length - 2, scale - 2, true);
        transform.restore(g2);

      }

    }

  }

  /**
   * One line bounds the span band, then short ticks across it mark each span's top and bottom and
   * the end of the last row.
   */
  private void drawSeparators(Graphics2D g2, int width, int height, int scale, int span) {

    g2.setPaint(view.getGridColor());

    if (horizontal) {
      g2.drawLine(0, span, scale * getCellCount(), span);
    } else {
      g2.drawLine(span, 0, span, scale * getCellCount());
    }

    for (int n = 0; n < view.getModel().getLevelCount(); n++) {
      CellSpan cell = view.getModel().getItem(n);
      drawSeparator(g2, width, height, scale, span, cell.getTop());
      drawSeparator(g2, width, height, scale, span, cell.getBottom());
    }

    drawSeparator(g2, width, height, scale, span, view.getModel().getRowCount());

  }

  /**
   * general purpose code for drawing either ortho gridline
   */
  private int drawSeparator(Graphics2D g2, int width, int height, int scale, int span, int n) {

    int pos = scale * n;

    if (horizontal) {
      g2.drawLine(pos, 0, pos, span);
    } else {
      g2.drawLine(0, pos, span, pos);
    }

    return pos;

  }

  // MatrixListener
  public void onViewReplaced(MatrixView view) {
    refresh();
  }

  /**
   * Data and view changes can alter the cell count and so the preferred size; cell changes only
   * need a repaint.
   */
  public void onDataChanged(MatrixView view) {
    refresh();
  }

  public void onCellsChanged(MatrixView view) {
    repaint();
  }

  private void refresh() {
    revalidate();
    repaint();
  }

  // MouseListener
  public void mousePressed(MouseEvent ev) {
    // Taking focus lets later key presses reach keyPressed, which hands them to the view.
    grabFocus();
  }

  public void mouseClicked(MouseEvent ev) {
    // A single click keeps the other coordinate of the current selection; a double click selects
    // the diagonal cell. Later clicks of a multi-click sequence are ignored.
    if (SwingUtilities.isLeftMouseButton(ev) && ev.getClickCount() <= 2) {
      selectCell(ev, ev.getClickCount() == 2);
    }
  }

  /**
   * With cell size 10, a click at x = 35 on a horizontal header gives column 3. A current
   * selection of (5, 1) then becomes (5, 3) on a single click and (3, 3) on a double click. Clicks
   * inside the span band are ignored.
   */
  private void selectCell(MouseEvent ev, boolean range) {

    int column, row;

    if (horizontal) {

      if (ev.getY() < getHeaderSize()) {
        return;
      }

      column = ev.getX() / view.getCellSize();
      row = !range && view.getSelected() != null ? view.getSelected().row : column;

    } else {

      if (ev.getX() < getHeaderSize()) {
        return;
      }

      row = ev.getY() / view.getCellSize();
      column = !range && view.getSelected() != null ? view.getSelected().column : row;

    }

    //select cell
    CellPosition cell = new CellPosition(row, column);
    // Positions outside the model are dropped, such as a click past the last cell or a diagonal
    // cell beyond the other dimension's count.
    if (cell.isWithin(view.getModel())) {
      view.setSelected(cell);
    }

  }

  public void mouseEntered(MouseEvent ev) {
  }

  public void mouseExited(MouseEvent ev) {
  }

  public void mouseReleased(MouseEvent ev) {
  }

  // KeyListener
  public void keyPressed(KeyEvent ev) {
    view.keyPressed(ev);
  }

  public void keyReleased(KeyEvent ev) {
  }

  public void keyTyped(KeyEvent ev) {
  }

  /**
   * Always focusable, so the key listener can receive events.
   */
  public boolean isFocusable() {
    return true;
  }

  /**
   * Only points inside the span band get a tooltip. Spans are matched as half-open ranges, so a
   * span from 2 to 5 covers cells 2, 3 and 4, and the first match in model order wins. Null means
   * no tooltip.
   */
  public String getToolTipText(MouseEvent ev) {

    if (horizontal && ev.getY() < getHeaderSize()) {

      int column = ev.getX() / view.getCellSize();
      for (int n = 0; n < view.getModel().getLevelCount(); n++) {
        CellSpan span = view.getModel().getItem(n);
        if (column >= span.getLeft() && column < span.getRight()) {
          return span.getLabel();
        }
      }

    } else if (!horizontal && ev.getX() < getHeaderSize()) {

      int row = ev.getY() / view.getCellSize();
      for (int n = 0; n < view.getModel().getLevelCount(); n++) {
        CellSpan span = view.getModel().getItem(n);
        if (row >= span.getTop() && row < span.getBottom()) {
          return span.getLabel();
        }
      }

    }

    return null;

  }

  /**
   * apply translates and then rotates; restore undoes the two in reverse order, returning the
   * Graphics2D to its earlier transform. Each apply must be paired with a restore before the next
   * cell is drawn.
   */
  private class GraphicsTransform {

    int offsetX, offsetY;
    double angle;

    void setOffset(int length, int orthPos, boolean horiz) {

      if (horiz) {
        offsetX = orthPos;
        offsetY = length;
      } else {
        offsetX = length;
        offsetY = orthPos;
      }

    }

    void apply(Graphics2D g2) {
      g2.translate(offsetX, offsetY);
      if (angle != 0) {
        g2.rotate(angle);
      }
    }

    void restore(Graphics2D g2) {
      if (angle != 0) {
        g2.rotate(-angle);
      }
      g2.translate(-offsetX, -offsetY);
    }

    public String toString() {
      return "Transform x=" + offsetX + " y=" + offsetY + " theta=" + angle;
    }

  }

}
