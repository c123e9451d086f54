/*
 * Wraps a matrix component in a scroll pane with the matrix's column and row headers, a live
 * overview in the upper-left corner and a paging button in the lower-right corner. The pane
 * registers itself as a matrix listener. Cell-size and model changes re-seat the view, repaint the
 * overview and reset the scroll increments from the matrix's scrollable sizes, while selection
 * changes only repaint the overview. fitCellSize picks the largest square cell that lets every
 * column and row fit the measured viewport, bounded by 1 and maxCellSize, and it runs after each
 * model change when autoFit is on.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class MatrixScrollPane extends JScrollPane implements MatrixListener {
    
    final MatrixComponent matrix;
    final JPanel cornerPanel;
    private final OverviewPanel overview;
    
    /**
     * Upper bound in pixels for the cell size chosen by fitCellSize.
     */
    private int maxCellSize = 100;
    
    /**
     * When true, every model change is followed by fitCellSize.
     */
    private boolean autoFit = false;
    
    
    public MatrixScrollPane(MatrixComponent matrix) {
        super(matrix);
        this.matrix = matrix;
        this.overview = new OverviewPanel(matrix, getViewport());
        overview.setMinimumSize(new Dimension(100, 100));
        overview.setMaximumSize(new Dimension(500, 500));
        JPanel overviewPanel = new JPanel(new BorderLayout());
        overviewPanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        overviewPanel.add(overview, BorderLayout.CENTER);
        overviewPanel.setBackground(Color.WHITE);
        overviewPanel.setOpaque(true);
        cornerPanel = new JPanel(new BorderLayout());
        cornerPanel.setBackground(Color.WHITE);
        cornerPanel.setOpaque(true);
        cornerPanel.setBorder(DialogHelper.createBorder());
        cornerPanel.add(overviewPanel, BorderLayout.CENTER);
        setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, cornerPanel);
        setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, new CornerScrollButton(this));
        setColumnHeaderView(matrix.getColumnHeader());
        setRowHeaderView(matrix.getRowHeader());
               
        matrix.addMatrixListener(this);
        // The tracker is not kept in a field; it keeps the header sizes in step with the corner
        // panel's size.
        new ResizeTracker(this);
    }
    
    public final int getMaxCellSize() {
        return maxCellSize;
    }
    
    public final void setMaxCellSize(final int v) {
        maxCellSize = v;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * @see MatrixListener#cellSizeChanged(MatrixComponent)
     */
    @Override
    public void cellSizeChanged(MatrixComponent matrix) {
        refresh();
    }

    /**
     * @see MatrixListener#modelChanged(MatrixComponent)
     */
    @Override
    public void modelChanged(MatrixComponent matrix) {
        // Refresh runs before any fitting, and fitting happens only when autoFit is set.
        refresh();
        if (autoFit) {
            fitCellSize();
        }        
    }
    
    /**
     * @see MatrixListener#selectionChanged(MatrixComponent)
     */
    @Override
    public void selectionChanged(MatrixComponent matrix) {
        overview.repaint();
    }
    
    private void refresh() {
        // Re-installs the matrix as the viewport view so the viewport revalidates against the
        // matrix's current size.
        setViewportView(matrix);
        overview.repaint();
        // Any exception while computing increments is swallowed, and the previous increments stay
        // in place.
        try {
            Rectangle r = getViewport().getViewRect();
            getVerticalScrollBar().setUnitIncrement(matrix.getScrollableUnitIncrement(r, JScrollBar.VERTICAL, 1));
            getVerticalScrollBar().setBlockIncrement(matrix.getScrollableBlockIncrement(r, JScrollBar.VERTICAL, 1));
            getHorizontalScrollBar().setUnitIncrement(matrix.getScrollableUnitIncrement(r, JScrollBar.HORIZONTAL, 1));
            getHorizontalScrollBar().setBlockIncrement(matrix.getScrollableBlockIncrement(r, JScrollBar.HORIZONTAL, 1));
        } catch (Exception ex) {
            // ignore exception;
        }
        
    }
    
    public ActionListener getFitAction() {
        return new FitActionListener(this);
    }
          
    
    public void fitCellSize() {
        // An empty model leaves the cell size unchanged, which also keeps the divisions below from
        // dividing by zero.
        if (matrix.getModel().getRowCount() > 0 && matrix.getModel().getColumnCount() > 0) {
            Dimension d = measureViewport(getViewport(), false);
            if (d == null) {
                // no size available;
                return;
            }
            // Example: a 600 by 400 viewport with 30 columns and 10 rows gives min(20, 40) = 20.
            int size = Math.min(d.width / matrix.getModel().getColumnCount(), d.height / matrix.getModel().getRowCount());
            if (size < 1) {
                size = 1;
            } else if (size > maxCellSize) {
                size = maxCellSize;
            }
            matrix.setCellSize(size);
         }
    }
    
    /**
     * Walks up the parent chain until it finds a component with a non-zero width, and with a
     * non-zero height unless it has no parent. A size taken from an ancestor is reduced by the row
     * header width and the column header height, because the ancestor also holds the headers.
     * Returns null if no component up the chain qualifies.
     */
    private Dimension measureViewport(Component cmp, boolean correctForHeaders) {
        if (cmp != null) {
            Dimension d = cmp.getSize();
            if (d.width == 0 || (d.height == 0 && cmp.getParent() != null)) {
                // not yet layed out, check parent
                d = measureViewport(cmp.getParent(), true);
            } else if (correctForHeaders) {
                d.width -= matrix.getRowHeader().getHeaderSize();
                d.height -= matrix.getColumnHeader().getHeaderSize();
            }
            return d;
        } else {
            return null;
        }
    }
    

}
