/*
 * Installs a freshly built matrix as the grid model on the event thread, then syncs the grid's
 * selection with the diagram.
 */
package com.miretra.widgets.matrix;

class BuildMatrixRunnable implements Runnable {

	final Matrix matrix;

	final MatrixBuildTask task;

	
	BuildMatrixRunnable(MatrixBuildTask task, Matrix matrix) {

		super();
		
		this.task = task;
		this.matrix = matrix;
		
	}

	
	@Override
	public void run() {
		
		task.owner.selectionModel.setModel(this.matrix);

		task.owner.syncSelection();

	}
	
}
