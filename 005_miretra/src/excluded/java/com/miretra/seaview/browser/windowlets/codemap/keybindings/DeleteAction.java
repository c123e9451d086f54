/*
 * Binds the Delete key on a diagram canvas to deleting every selected item, by passing the
 * selection to a codemap DeleteAction run through the diagram's operation executor.
 */
package com.miretra.seaview.browser.windowlets.codemap.keybindings;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.layering.cells.DiagramCanvas;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DeleteAction extends LayeringAction {

	public static final KeyStroke deleteKey = KeyStroke.getKeyStroke(
		KeyEvent.VK_DELETE, 0 );

	public static final KeyStroke backspaceKey = KeyStroke.getKeyStroke(
		KeyEvent.VK_BACK_SPACE, 0 );

	public static final String deleteActionName = "DelUsingDelete";

	private RegionalController browser;

	public DeleteAction( DiagramCanvas view, RegionalController browser ) {

		// No layer dispatcher is given, so the inherited diagram field stays null.
		super( null, view );

		this.browser = browser;
	}

	@Override
	public boolean isEnabled() {

		// Enabled only while the selection list exists and holds at least one object; the stored
		// enabled flag is not consulted.
		if ( view.model.getSelectedObjects() != null )
			if ( view.model.getSelectedObjects().size() > 0 )
				return true;

		return false;
	}

	public void actionPerformed( java.awt.event.ActionEvent actionEvent ) {

		// A missing canvas, diagram or operation executor turns the key press into a silent no-op.
		if ( view == null ) return;
		if ( view.getDiagram() == null ) return;
		if ( view.getDiagram().getOperationExecutor() == null ) return;

		// We can have multiple node selections, so have to do this
		// across multiple nodes.
		view.getDiagram().getOperationExecutor().execute( new com.miretra.seaview.browser.windowlets.codemap.actions.DeleteAction( browser, view.getSelectedItems2() ) );
	}
}
