/*
 * Frames the matrix view with a footer that reports what the mouse is over and controls the cell
 * size. Two info labels track the pointer over the matrix and over the row headers. A slider and
 * the editor keep each other's cell size in step through a change listener and the editor's sync
 * callback. An optional highlighter renders the hovered node in place of its plain text.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.ElementalNode;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.p.Matrix;
import com.miretra.widgets.matrix.MatrixListener;
import com.miretra.widgets.p.MatrixTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MatrixPanel extends JPanel {
  public final GraphController view;
  public final Matrix editor;
  private final JButton fitButton;
  private LabelRenderer highlighter;
  public MatrixPanel(GraphController view) {
    super(new BorderLayout());
    this.view = view;
    this.editor = view.getEditor();
    // Set before the slider is built, which takes its starting value from the editor's cell size.
    view.getView().setCellSize(40);
    CellSizeSlider cellSize = new CellSizeSlider();
    JPanel cellSizePanel = new JPanel(new BorderLayout());
    cellSizePanel.add(new JLabel("Cell size: "), BorderLayout.WEST);
    cellSizePanel.add(cellSize, BorderLayout.CENTER);
    fitButton = new JButton("Fit");
    fitButton.addActionListener(view.getView().getFitAction());
    // getController() throws IllegalStateException when the view has no controller, so the view
    // must already be linked to one.
    SummaryLabel summary = new SummaryLabel(view.getController());
    Box vertical = Box.createVerticalBox();
    vertical.add(Box.createGlue());
    vertical.add(new CellInfoLabel(true));
    vertical.add(new CellInfoLabel(false));
    JPanel horizontal = new JPanel(new FlowLayout());
    horizontal.add(fitButton);
    horizontal.add(cellSizePanel);
    horizontal.add(summary);
    JPanel footer = new JPanel(new BorderLayout());
    footer.add(vertical, BorderLayout.WEST);
    footer.add(horizontal, BorderLayout.EAST);
    footer.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    add(view.getComponent(), BorderLayout.CENTER);
    add(footer, BorderLayout.SOUTH);
  }
  public LabelRenderer getHighlighter() {
    return highlighter;
  }
  public void setHighlighter(LabelRenderer highlighter) {
    this.highlighter = highlighter;
  }
  // ***********************************************************************************************
  /**
   * Shows the node, and the edge weight if any, under the mouse in the matrix
   * or in the row headers.
   */
  private class CellInfoLabel extends JLabel implements MouseListener, MouseMotionListener {
    /**
     * True for the label that follows the matrix area through the column table, false for the one
     * that follows the row headers; both also listen to the editor itself.
     */
    final boolean matrixArea;
    CellInfoLabel(boolean matrixArea) {
      this.matrixArea = matrixArea;
      editor.addMouseListener(this);
      editor.addMouseMotionListener(this);
      MatrixTable tab = matrixArea ? editor.getColumnTable() : editor.getRowTable();
      tab.addMouseListener(this);
      tab.addMouseMotionListener(this);
      setText(null);
    }
    public void mouseMoved(MouseEvent e) {
      try {
        ElementalNode n = null;
        InferredEdge edge = null; 
        GraphMatrix matrix    = (GraphMatrix) editor.getModel();
        // Below the column header the pointer maps to a cell by integer division: with cell size
        // 40, a point at x 130, y 85 gives column 3, row 2, and the node shown is that column's.
        if(matrixArea && e.getY()>=editor.getColumnTable().getHeaderSize()) {
          int col = e.getX()/editor.getCellSize();
          int row = e.getY()/editor.getCellSize();
          n = matrix.cells[col].node;
          edge = (InferredEdge) matrix.getEdge(row, col);
        }
        else if(!matrixArea && e.getX()>=editor.getRowTable().getHeaderSize()) {
          int row = e.getY()/editor.getCellSize();
          n = matrix.cells[row].node; 
          edge = null;          
        }
        
        // Any exception in lookup or rendering, including a null node reaching toString when
        // neither area applies, ends in the catch, which blanks the label.
        if(highlighter!=null) {
          highlighter.render(this, n, false);
        }
        else {
          setText(n.toString());
        }
        
        if(n!=null && edge!=null) {            
          // getText() already carries the HTML prefix, so the weight goes through super.setText to
          // avoid wrapping it twice. The number is grouped by the default locale, for example 1234
          // shows as 1,234 in English.
          StringBuffer buffer = new StringBuffer(getText());
          String value = NumberFormat.getIntegerInstance().format(edge.getWeight());
          buffer.append(" uses [").append(value).append("]");
          super.setText(buffer.toString());
        }
      } catch (Exception ex) {
        setText(null);
      }
    }
    public void mouseExited(MouseEvent e) {
      setText(null);
    }
    public void setText(String text) {
      // A single space rather than empty text keeps the label from collapsing, and any icon is
      // cleared.
      if (text == null) {
        super.setText(" ");
        setIcon(null);
      } else {
        super.setText("<html><small>" + text); 
      }
    }
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
  }
  // ***********************************************************************************************
  private class CellSizeSlider extends JSlider implements ChangeListener, MatrixListener {
    CellSizeSlider() {
      // The range runs from 1 to the pane's maximum cell size; minor ticks of 1 let snapping stop
      // at every integer size.
      super(1, MatrixPanel.this.view.getView().getMaxCellSize(), MatrixPanel.this.view.getEditor().getCellSize());
      setSnapToTicks(true);
      setMajorTickSpacing(4);
      setMinorTickSpacing(1);
      setPreferredSize(new Dimension(108, getPreferredSize().height));
      // Registration makes Swing ask the overridden getToolTipText, since no tooltip text is ever
      // set.
      ToolTipManager.sharedInstance().registerComponent(this);
      addChangeListener(this);
      MatrixPanel.this.view.getEditor().addListener(this);
    }
    public String getToolTipText() {
      return "Current size: " + getValue();
    }
    public void stateChanged(ChangeEvent e) {
      MatrixPanel.this.view.getEditor().setCellSize(getValue());
    }
    public void syncFromEditor(Matrix editor) {
      // If the value changes, setValue fires stateChanged, which writes the size back to the
      // editor.
      setValue(editor.getCellSize());
    }
    public void onEditorRemoved(Matrix editor) {}
    public void onEditorSelected(Matrix editor) {}
  }
}
