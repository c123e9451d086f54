/*
 * Shows the current model as a dependency matrix and keeps its selection in step with the diagram
 * view. Each model load cancels running tasks and starts a MatrixBuildTask, whose result reaches
 * the grid on the event thread. A grid selection becomes a node or relation that is sent to the
 * diagram. A diagram selection from elsewhere is mapped back to a grid cell by syncSelection,
 * which detaches the grid listener while it writes so the change does not echo back.
 */
package com.miretra.widgets.matrix;

import com.miretra.foundation.model.Model;
import com.miretra.foundation.model.Node;
import com.miretra.foundation.model.RelationSpec;
import com.miretra.foundation.model.RelationSpecs;
import com.miretra.foundation.model.Spec;
import com.miretra.foundation.model.SpecSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.thread.TaskRunner;
import com.miretra.util.thread.ThreadMonitor;
import com.miretra.widgets.grid.Grid;
import com.miretra.widgets.grid.GridHighlighter;
import com.miretra.widgets.grid.GridListener;
import com.miretra.widgets.grid.GridModel;
import com.miretra.widgets.grid.GridSelection;
import com.miretra.widgets.progress.ProgressPanel;
import com.miretra.widgets.views.AbstractView;
import com.miretra.widgets.views.DiagramView;
import com.miretra.widgets.views.SelectionEvent;
import com.miretra.widgets.views.ViewContext;

import java.awt.Component;

public class MatrixView extends AbstractView implements ThreadMonitor, GridListener {

	/**
	 * This is the shared grid: MatrixPanel, its labels and slider, BuildMatrixRunnable and this
	 * view all read or change it.
	 */
	final Grid selectionModel = new Grid();

	///////////////////////////////////////////////////////////////////////////
	
	private final GridHighlighter highlighter;
	
	private final ProgressPanel panel;
	private final TaskRunner taskRunner;

	///////////////////////////////////////////////////////////////////////////
	
	public MatrixView(ViewContext parent) {

		super(parent);
		
		selectionModel.setCellRenderer(new MatrixCellRenderer());
		
		// The highlighter wraps the grid and is the component the progress panel displays.
		highlighter = new GridHighlighter(selectionModel);
		
		selectionModel.addGridListener(this);
		
		taskRunner = new TaskRunner();
		
		this.setIncludeDescendants(true);
		
		panel = new ProgressPanel(this);
		panel.add(highlighter);
		
	}

	
	///////////////////////////////////////////////////////////////////////////


	@Override
	public Component getComponent() {		
		return panel;		
	}
	
	
	public GridHighlighter getHighlighter() {
		return highlighter;
	}
	
	
	public Grid getSelection() {
		return selectionModel;
	}
	

	@Override
	public void cellSizeChanged(Grid source) { }
	
	
	@Override
	public void gridModelChanged(Grid source) { }
	
	
	/**
	 * Fires when the matrix selection changes, and shows the selection on the diagram.
	 */
	@Override
	public void gridSelectionChanged(Grid source) {

		DiagramView target = getDiagram();
		
		if (target != null) {

			SpecSet spec = new SpecSet();

			// An empty SpecSet still goes to the diagram when the model is not a Matrix, nothing
			// is selected, or the cell holds no relation.
			if (source.getModel() instanceof Matrix) {

				GridSelection cell = source.getSelection();

				if (cell != null) {

					Matrix matrix = (Matrix) source.getModel();
					MatrixRow row = matrix.rows[cell.row];

					// does the selection correspond to a cell or header?
					if (cell.row == cell.column) {

						spec.add(row.header);

					} else {

						RelationSpec relation = matrix.rows[cell.row].cells[cell.column];

						if (relation != null)
							spec.add(relation);

					}

				}

			}

			// tell diagram view to select dependencies
			target.select(this,spec);

		}

	}


	@Override
	public void threadStarted(CancellableThread t) { }	
	@Override
	public void statusChanged(CancellableThread t, String txt) { }	
	@Override
	public void threadCancelled(CancellableThread t) {		
		HeadwayLogger.info("Thread cancelled " + t.getName());	
	}
	
	/**
	 * Failures are logged with their stack trace and nothing else.
	 */
	@Override
	public void threadFailed(CancellableThread t, Throwable rootCause) {		
		HeadwayLogger.info("An error was encountered calculating matrix. Probably not critical. " + rootCause);
		HeadwayLogger.logStackTrace(rootCause);
	}

	
	@Override
	public void threadFinished(CancellableThread target) {	
		
		if (target.isCancelled())	
			return;
	}
	
	
	
	@Override
	protected void modelLoaded(Model newModel) {

		// Cancelling first stops earlier builds still running for a previous model.
		taskRunner.cancelAll();
		
		// start a new calculation
		MatrixBuildTask task = new MatrixBuildTask(this, panel, newModel);					
		taskRunner.start(task);
		
	}


	@Override
	protected void modelDisposed(Model disposedModel) {
		
		selectionModel.setModel((GridModel)null);
		
	}


	@Override
	public void diagramChanged(DiagramView v) {
		
		if (v != null) {
			
			// The previous highlighting state is saved so it is restored whatever it was, rather
			// than simply switched back on.
			boolean enabled = highlighter.isHighlighting();
			
			highlighter.setHighlighting(false);	// disable highlighting while synching selection
			super.diagramChanged(v);	// sync selection
			highlighter.setHighlighting(enabled);
			
		}

	}


	@Override
	public void selectionChanged(SelectionEvent s) {
						
		// gridSelectionChanged sends selections with this view as source, so skipping them avoids
		// re-syncing from the view's own change.
		if (s.getSource() != this)
			syncSelection();
		
	}


	final void syncSelection() {
		
		//  Don't let our own selection changes trigger this
		
		GridSelection selection = null;	 // null for no selection

		// Any other spec type, or none, leaves selection null and clears the grid selection.
		Spec diagramSpec = getDiagram().getSelection().getSpec();
		
		if (diagramSpec instanceof RelationSpec) { // select cell
									
			Node entityOldRow = (Node) ((RelationSpec)diagramSpec).from;
			Node entityOldCol = (Node) ((RelationSpec)diagramSpec).to;
						
			selection = new GridSelection(indexOf(entityOldCol),indexOf(entityOldRow));		
			
		} else if (diagramSpec instanceof Node) {  // select header
						
			// A node at index 3 becomes the diagonal cell (3,3), which gridSelectionChanged maps
			// back to that node's header.
			int idx = indexOf((Node)diagramSpec);
			selection = new GridSelection(idx,idx);
			
		}

		// select the new cell - unregister as listener to avoid looping.  Then
		// reset as listener.
		
		selectionModel.removeGridListener(this);
		selectionModel.setSelection(selection);
		selectionModel.addGridListener(this);

		if (selection != null)
			selectionModel.ensureSelectionVisible();
		
	}
	
	
	private int indexOf(Node node) {
					
		return node.indexIn(getNodeList());
	
	}	
	
	
	@Override
	public RelationSpecs getRelationSpecs() {

		// With no diagram, the relation specs are computed from a null model.
		return computeRelationSpecs(getDiagram() == null? null: getDiagram().getModel(false));		
		
	}

	
}
