/*
 * Shows the attached partition as a dependency matrix and keeps the matrix selection and the
 * context's shared selection in step in both directions. On attach it builds a MatrixModel from
 * the partitioner and selects the cell that matches the current context selection. A selected cell
 * in the matrix is turned into an entity or an edge and published to the context. Selections from
 * other views are mapped back to a cell through each entity's level, which equals its row index in
 * the model.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.HGEntity;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.NodeSet;
import com.miretra.foundation.partition.PartitionEdge;
import com.miretra.foundation.partition.PartitionEdgeImpl;
import com.miretra.widgets.controller.AbstractView;
import com.miretra.widgets.controller.GraphChangeEvent;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.SelectionChangeEvent;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.matrix.MatrixListener;
import com.miretra.widgets.matrix.MatrixModel2;
import com.miretra.widgets.matrix.MatrixPanel;

import java.awt.Component;

/**
 * A view that shows the current graph context as a dependency matrix
 */
public class MatrixView extends AbstractView implements MatrixListener {

	private final com.miretra.widgets.matrix.MatrixView model;

	private final MatrixPanel table;
	
	private boolean suppressRefresh = false;

	public MatrixView(GraphController controller) {
		
		super(controller);

		model = new com.miretra.widgets.matrix.MatrixView();
		model.setCellRenderer(new ValueCellRenderer());

		table = new MatrixPanel(model);

		model.addListener(this);

		// Without this, AbstractView.graphOf returns null and the context would be partitioned
		// with a null partitioner.
		setAttached(true);

	}

	@Override
	public Component getComponent() {

		return table;

	}

	public MatrixPanel getTable() {

		return table;

	}

	public com.miretra.widgets.matrix.MatrixView getModel() {

		return model;

	}

	public void onViewReplaced(com.miretra.widgets.matrix.MatrixView e1) {
	}

	public void onDataChanged(com.miretra.widgets.matrix.MatrixView e1) {
	}

	public void onCellsChanged(com.miretra.widgets.matrix.MatrixView e1) {
		

		GraphChangeEvent ctx = getContext();
		
		if (ctx != null) {

			// An empty set is published when no cell is selected, when an empty cell is selected,
			// or when the model is of another type, and this clears the shared selection.
			NodeSet selection = new NodeSet();

			if (e1.getModel() instanceof MatrixModel) {
				
				//get the location of the selected cell, if any, as defined by the view

				CellPosition p = e1.getSelected();

				if (p != null) {

					MatrixModel mm = (MatrixModel) e1.getModel();

					MatrixModel.MatrixEntry entry = mm.entries[p.row];

					// Diagonal cells stand for the item itself. Any other cell holds the edge into
					// the row's item from the column's item, because MatrixModel fills cells at
					// the source's level; an edge from level 2 to level 5 sits at row 5, column 2.
					if (p.row == p.column) {

						//item cell selected

						selection.add(entry.item);

					}

					else {

						//cell between two items selected

						PartitionEdgeImpl edge = mm.entries[p.row].cells[p.column];

						if (edge != null) {

							selection.add(edge);

						}

					}

				}

			}

			//update the global selection

			ctx.updateSelection(this, selection);
			
		}

	}

	@Override
	protected void onNodeAttached(AsIsPartitioner t) {
		

		// The model is rebuilt from scratch on every attach, which also assigns fresh levels to
		// each entity.
		model.setModel(new MatrixModel(t));

		updateFromNode();

	}

	@Override
	protected void onNodeDetached(AsIsPartitioner t) {
		
		model.setModel((MatrixModel2) null);
		
	}

	@Override
	public void refreshContext(GraphChangeEvent i1) {

		if (i1 != null) {

			// Fit-to-view is switched off during the detach and reattach and restored afterwards,
			// so the rebuild does not run in fit mode.
			boolean preserveSize = table.isFitToView();
			table.setFitToView(false);
			
			super.refreshContext(i1);
		
			table.setFitToView(preserveSize);

		}
		
	}

	public void onViewEvent(SelectionChangeEvent d1) {
		
		//when another view changes the selection we want to scroll to it

		if (d1.getSource() != this) {

			updateFromNode();

		}

	}

	private void updateFromNode() {

		CellPosition p = null;

		// Edges map to the cell at (target level, source level) and entities map to the diagonal.
		// Any other selection leaves p null, which clears the matrix selection.
		PartitionEdge l1 = getContext().getSelection().getSingle();

		if (l1 instanceof PartitionEdgeImpl) {
			
			HGEntity from = (HGEntity) ((PartitionEdgeImpl) l1).from;
			HGEntity to = (HGEntity) ((PartitionEdgeImpl) l1).to;
			
			p = new CellPosition(levelOf(to), levelOf(from));

		}

		else if (l1 instanceof HGEntity) {

			HGEntity e1 = (HGEntity) l1;

			int depth = levelOf(e1);

			p = new CellPosition(depth, depth);

		}

		// The listener is removed while the selection is set, so the change does not reach
		// onCellsChanged and get republished as this view's own selection.
		model.removeListener(this);
		model.setSelected(p);
		model.addListener(this);

		// scroll to the selected cell
		
		if (p != null)
			model.scrollToSelection();

	}

	private int levelOf(HGEntity e1) {

		// Levels are relative to the currently attached partitioner, which is the same root that
		// MatrixModel used when it set them.
		return e1.getLevel(this.getNode());

	}

	@Override
	public InferredEdge getSelectedCell() {

		// The search uses the context's partitioning rather than the attached node; with no
		// context, findCellFor yields null.
		return findCellFor(getContext() == null ? null : getContext()
				.getPartitioning(false));

	}

}
