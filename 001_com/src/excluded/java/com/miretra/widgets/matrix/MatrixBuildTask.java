/*
 * Builds a Matrix from a model on a background cancellable thread, then hands it to the event
 * thread through BuildMatrixRunnable.
 */
package com.miretra.widgets.matrix;

import com.miretra.foundation.model.Model;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.thread.ThreadMonitor;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class MatrixBuildTask extends CancellableThread {

	final Model model;
	final MatrixView owner;

	MatrixBuildTask(MatrixView owner, ThreadMonitor monitor, Model model) {

		super(monitor);
		
		this.owner = owner;
		this.model = model;

	}

	@Override
	protected void execute() throws InterruptedException, InvocationTargetException {
			
		reportStatus("Generating matrix...");
		
		Matrix matrix = new Matrix(this.model);
		
		// invokeAndWait blocks this thread until the grid holds the new matrix, so the task ends
		// only after the view is updated.
		SwingUtilities.invokeAndWait(new BuildMatrixRunnable(this, matrix));
	
	}

}
