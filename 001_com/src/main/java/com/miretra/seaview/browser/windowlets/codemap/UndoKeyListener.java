package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import com.miretra.seaview.browser.windowlets.StandardActionSet;

/**
 * A key listener that triggers the codemap undo action when the delete or
 * backspace key is pressed
 * 
 */
class UndoKeyListener extends KeyAdapter {

	/**
	 * Either the action set or the codemap-undo action may be missing. Then the key does nothing.
	 */
	final StandardActionSet actions;
	final CodemapActionsWindowlet windowlet;

	/**
	 * Constructor
	 */
	UndoKeyListener(CodemapActionsWindowlet windowlet, StandardActionSet actions) {
		super();
		this.windowlet = windowlet;
		this.actions = actions;
	}

	/**
	 * Both Delete and Backspace trigger the undo.
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		if (e.getKeyCode() == KeyEvent.VK_DELETE
				|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {

			// Any exception from firing the undo is swallowed, so the key event never propagates
			// an error.
			try {

				if (actions != null
						&& actions.getAction("codemap-undo") != null)
					actions.getAction("codemap-undo")
							.perform();

			} catch (Exception ex) {
			}

		}

	}

}
