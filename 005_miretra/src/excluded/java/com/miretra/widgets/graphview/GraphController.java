/*
 * Shows the attached hierarchy as a dependency matrix and keeps the matrix selection and the
 * context selection in step. Attaching gives the editor a fresh GraphMatrix and copies the context
 * selection into it. Picking a cell turns it into a node or edge selection on the context, and
 * selection changes from other sources are copied back while this object is off the editor's
 * listener list.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AtomicEntity;
import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.ElementalNode;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.widgets.controller.ControllerBase;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.HighlightedGraph;
import com.miretra.widgets.controller.ViewEvent;
import com.miretra.widgets.matrix.CellIndex;
import com.miretra.widgets.p.Matrix;
import com.miretra.widgets.matrix.MatrixListener;
import com.miretra.widgets.p.MatrixModel;
import com.miretra.widgets.matrix.MatrixPane;

import java.awt.Component;

/**
 * <tt>ControllerBase</tt> for displaying a graph dependency matrix.
 */
public class GraphController extends ControllerBase implements MatrixListener {
  private final Matrix editor;
  private final MatrixPane view;
  private boolean suppressed = false;
  public GraphController(final DisplayState state) {
    super(state);
    this.editor = new Matrix();
    editor.setLabelRenderer(new LabelCellRenderer());
    this.view = new MatrixPane(editor);
    editor.addListener(this);
    // Attached mode makes attach() build the model from the context's selection model.
    setAttached(true);
  }
  public Component getComponent() {
    return view;
  }
  public MatrixPane getView() {
    return view;
  }
  public Matrix getEditor() {
    return editor;
  }
  public void syncFromEditor(Matrix editor) {
  }
  public void onEditorRemoved(Matrix editor) {
  }
  /**
   * Passes the selected matrix cell on to the context as its new selection.
   */
  public void onEditorSelected(Matrix editor) {
    HighlightedGraph hsm = getContext();
    if(hsm==null) {
      return;
    }
    ChangeSet selection = new ChangeSet();
    // A diagonal cell selects that row's node; any other cell selects the edge stored at that row
    // and column, and an empty cell or no selection leaves the set empty.
    if (editor.getModel() instanceof GraphMatrix) {
      CellIndex sel = editor.getSelection();
      if (sel != null) {
        GraphMatrix model = (GraphMatrix) editor.getModel();
        if (sel.row == sel.column) {
          selection.add(model.cells[sel.row].node);
        } else {
          InferredEdge edge = model.cells[sel.row].edges[sel.column];
          if (edge != null) {
            selection.add(edge);
          }
        }
      }
    }
    // The set is sent even when empty, so picking an empty cell also clears the context selection.
    hsm.setSelection(this, selection);
  }
  public void onSourceChanged(ViewEvent event) {
    // Events raised by this view are skipped because the editor already shows that selection.
    if (event.getSource() != this)
      updateSelection();
  }
  private void updateSelection() {
    CellIndex cell = null;
    AtomicEntity selection = getContext().getSelection().getSingle();
    // An edge maps to row = tail index, column = head index; a node maps to its diagonal cell; any
    // other selection leaves cell null, which clears the editor selection.
    if (selection instanceof InferredEdge) {
      ElementalNode fromNode = (ElementalNode) ((InferredEdge) selection).head;
      ElementalNode toNode = (ElementalNode) ((InferredEdge) selection).tail;
      cell = new CellIndex(getIndex(toNode), getIndex(fromNode));
    } else if (selection instanceof ElementalNode) {
      int index = getIndex((ElementalNode) selection);
      cell = new CellIndex(index, index);
    } 
    // Unregistering around setSelection keeps onEditorSelected from pushing the copied selection
    // straight back to the context.
    editor.removeListener(this);
    editor.setSelection(cell);
    editor.addListener(this);
    if (cell != null) {
      editor.fireChanged();
    }
  }
  private int getIndex(ElementalNode node) {
    return node.getIndex(getModel());
  }
  /**
   * Suspends auto-fit of the pane while re-attaching.
   */
  public void reattach(HighlightedGraph sm) {
    if (sm != null) {
      // Auto-fit is off while the model is rebuilt and is restored afterwards; a null argument
      // skips re-attaching.
      boolean autoFit = this.view.isAutoFit();
      this.view.setAutoFit(false);
      super.reattach(sm);
      this.view.setAutoFit(autoFit);
    }
  }
  protected void attachModel(HierarchyView sm) {
    editor.setModel(new GraphMatrix(sm));
    updateSelection();
  }
  protected void detachModel(HierarchyView sm) {
    editor.setModel((MatrixModel) null);
  }
  public Dependency2 getSelectedComponent() {
    // Searches the context's selection view rather than the attached model; with no context the
    // result is null.
    final Dependency2 compo =  findComponentFor(getContext() == null ? null : getContext().getSelectionView(false));  
    return compo;
  }
}
