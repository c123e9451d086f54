/*
 * Scroll pane that hosts a MatrixView, puts its two headers along the top and left edges, and puts
 * an overview inside a resizable corner panel. The corner size feeds back into the header
 * thicknesses through HeaderSizeSync, and the lower-right corner holds two triangles that page the
 * viewport backwards or forwards. View events resync the scroll increments and, when fit-to-view
 * is on, recompute the cell size so the whole matrix fits the viewport, capped at maxZoom.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.EdgeResizer;
import com.miretra.widgets.WidgetSetup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MatrixPanel extends JScrollPane implements MatrixListener {

  private final MatrixView view;
  private final JPanel cornerPanel;
  private final OverviewPanel overview;
  /**
   * Upper bound on the cell size that updateZoom may choose.
   */
  private int maxZoom = 100;
  /**
   * When set, every data change reruns updateZoom.
   */
  private boolean fitToView = false;

  public MatrixPanel(MatrixView view) {

    super(view);

    this.view = view;
    this.overview = new OverviewPanel(view, getViewport());
    this.overview.setMinimumSize(new Dimension(100, 100));
    this.overview.setMaximumSize(new Dimension(500, 500));

    JPanel overviewHolder = new JPanel(new BorderLayout());
    overviewHolder.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    overviewHolder.add(overview, BorderLayout.CENTER);
    overviewHolder.setBackground(Color.WHITE);
    overviewHolder.setOpaque(true);

    cornerPanel = new JPanel(new BorderLayout());
    cornerPanel.setBackground(Color.WHITE);
    cornerPanel.setOpaque(true);
    cornerPanel.setBorder(WidgetSetup.createDefaultBorder());
    cornerPanel.add(overviewHolder, BorderLayout.CENTER);

    setCorner(UPPER_LEFT_CORNER, cornerPanel);
    setCorner(LOWER_RIGHT_CORNER, new ScrollCorner());

    // The view's row header is placed above the matrix and its column header down the left side.
    setColumnHeaderView(view.getRowHeader());
    setRowHeaderView(view.getColumnHeader());

    view.addListener(this);

    // The instance is not stored; its requestResize override turns corner sizes into header
    // thicknesses.
    new HeaderSizeSync();

  }

  public final MatrixView getView() {
    return view;
  }

  public final OverviewPanel getOverview() {
    return overview;
  }

  public final int getMaxZoom() {
    return maxZoom;
  }

  public final void setMaxZoom(int maxZoom) {
    this.maxZoom = maxZoom;
  }

  public boolean isFitToView() {
    return fitToView;
  }

  public void setFitToView(boolean fit) {
    this.fitToView = fit;
  }

  public void onViewReplaced(MatrixView view) {
    syncScrollBars();
  }

  public void onDataChanged(MatrixView view) {
    syncScrollBars();
    if (fitToView) {
      updateZoom();
    }
  }

  public void onCellsChanged(MatrixView view) {
    overview.repaint();
  }

  private void syncScrollBars() {

    // Setting the same view again makes the viewport pick up a replaced or resized view before the
    // increments are read.
    setViewportView(view);
    overview.repaint();

    try {

      Rectangle rect = getViewport().getViewRect();
      getVerticalScrollBar().setUnitIncrement(view.getScrollableUnitIncrement(rect, SwingConstants.VERTICAL, 1));
      getVerticalScrollBar().setBlockIncrement(view.getScrollableBlockIncrement(rect, SwingConstants.VERTICAL, 1));

      getHorizontalScrollBar().setUnitIncrement(view.getScrollableUnitIncrement(rect, SwingConstants.HORIZONTAL, 1));
      getHorizontalScrollBar().setBlockIncrement(view.getScrollableBlockIncrement(rect, SwingConstants.HORIZONTAL, 1));

    } catch (Exception e) {
      // increments are left unchanged on failure
    }

  }

  public ActionListener createAutoFitListener() {
    return new AutoFitListener();
  }

  public void updateZoom() {

    // Both counts must be positive, or the divisions below would divide by zero.
    if (view.getModel().getRowCount() > 0 && view.getModel().getColumnCount() > 0) {

      Dimension visible = computeVisibleSize(getViewport(), false);
      if (visible == null) {
        return;
      }

      // A 800 by 600 viewport with 40 columns and 100 rows gives min(20, 6) = 6; results are then
      // clamped to the range 1 to maxZoom.
      int fitZoom = Math.min(
              visible.width / view.getModel().getColumnCount(),
              visible.height / view.getModel().getRowCount());

      if (fitZoom < 1) {
        fitZoom = 1;
      } else if (fitZoom > maxZoom) {
        fitZoom = maxZoom;
      }

      view.setCellSize(fitZoom);

    }

  }

  /**
  * gets visible size of components, either using part of ancestor's view port
  * if this scroll pane hasn't been laid out yet
  */
  private Dimension computeVisibleSize(Component component, boolean innerSize) {

    // When a component has no width, or no height while it has a parent, the size is taken from
    // its parent instead, minus the two header thicknesses. A 0-wide viewport in a 900 by 700
    // parent with headers of 150 gives 750 by 550. Reaching a null ancestor returns null.
    if (component != null) {

      Dimension dim = component.getSize();

      if (dim.width == 0 || (dim.height == 0 && component.getParent() != null)) {
        dim = computeVisibleSize(component.getParent(), true);
      } else if (innerSize) {
        dim.width -= view.getColumnHeader().getThickness();
        dim.height -= view.getRowHeader().getThickness();
      }

      return dim;

    } else {
      return null;
    }

  }

  /**
   * Any action event fires a fresh fit of the cell size to the viewport.
   */
  private class AutoFitListener implements ActionListener {

    public void actionPerformed(ActionEvent ev) {
      updateZoom();
    }

  }

  /**
  * resizes the headers when the corner panel is resized
  */
  private class HeaderSizeSync extends EdgeResizer {

    HeaderSizeSync() {
      super(cornerPanel, 3);
      setResizable(true);
    }

    @Override
    protected void requestResize(Dimension newsize) {

      // Corner height sets the row header's thickness and corner width the column header's; both
      // are clamped to at least 60 by setThickness.
      view.getRowHeader().setThickness(newsize.height);
      view.getColumnHeader().setThickness(newsize.width);

    }

  }

  /**
   * Two black triangles: the top-left one pages the viewport back and the bottom-right one pages
   * it forward.
   */
  private class ScrollCorner extends JComponent implements MouseListener {

    Polygon left, right;


    ScrollCorner() {
      addMouseListener(this);
    }

    public void paintComponent(Graphics g) {

      int w = getWidth(), h = getHeight();
      int maxW = w * 2 / 3;
      int maxH = h * 2 / 3;

      // Polygons are rebuilt on every paint to match the current size; until the first paint they
      // are null and clicks do nothing.
      left = new Polygon();
      left.addPoint(1, 1);
      left.addPoint(1, maxH - 1);
      left.addPoint(maxW - 1, 1);

      right = new Polygon();
      right.addPoint(w - 1, h - 1);
      right.addPoint(w - maxH + 1, h - 1);
      right.addPoint(w - 1, h - maxH + 1);

      Graphics2D g2 = (Graphics2D) g;
      g2.setPaint(Color.BLACK);
      g2.fill(left);
      g2.fill(right);

    }

    public void mouseClicked(MouseEvent ev) {

      if (ev.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(ev)) {

        if (left != null && left.contains(ev.getPoint())) {

          // Moves back one full viewport on both axes, stopping at 0: a view rect at x 500, width
          // 300 moves to 200, and one at x 100 moves to 0.
          Rectangle visible = getViewport().getViewRect();
          int x = Math.max(visible.x - visible.width, 0);
          int y = Math.max(visible.y - visible.height, 0);

          getViewport().setViewPosition(new Point(x, y));

        } else if (right != null && right.contains(ev.getPoint())) {

          Dimension fullSize = view.getPreferredSize();
          Rectangle visible = getViewport().getViewRect();
          int maxWidth = fullSize.width - visible.width;
          int maxHeight = fullSize.height - visible.height;
          // Moves forward one viewport but no further than the end of the view: full width 1000,
          // visible width 300 at x 600 gives min(900, 700) = 700.
          int x = Math.min(visible.x + visible.width, maxWidth);
          int y = Math.min(visible.y + visible.height, maxHeight);

          getViewport().setViewPosition(new Point(x, y));

        }

      }

    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
    }

    public void mouseReleased(MouseEvent ev) {
    }

  }

}
