/*
 * Builds the diagram from the wizard's Layouter off the calling thread. It then queues either
 * DiagramReadyTask with the result or CreateErrorTask with the exception for the Swing event
 * thread. The wizard dialog is disposed in finally, so it closes whether creation succeeded or
 * threw.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import javax.swing.SwingUtilities;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.util.thread.CancellableThread;

class CreateDiagramThread extends CancellableThread {

	final Layouter selection;
	final LayeringRuntime diagrams;
	final CreateDiagramWizard dialog;
	final CreateDiagramAction owner;

	CreateDiagramThread(
		final CreateDiagramAction owner,
		final Layouter selection,
		final LayeringRuntime diagrams,
		final CreateDiagramWizard dialog) {

		super();
		this.owner = owner;
		this.selection = selection;
		this.diagrams = diagrams;
		this.dialog = dialog;
	}

	protected void execute() {

		try {

			Diagram model = selection.createBreakoutPage(diagrams);
			SwingUtilities.invokeLater(new DiagramReadyTask(this, model));

		} catch (Exception exc) {

			SwingUtilities.invokeLater(new CreateErrorTask(this, exc));

		} finally {

			// close the wizard dialog
			dialog.dispose();

		}

	}
}
