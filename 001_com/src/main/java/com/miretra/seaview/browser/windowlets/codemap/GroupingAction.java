/*
 * Toolbar button, also bound to Alt+Shift+O on the codemap view, that flips whether orphans and
 * orphan groups are collapsed in the displayed levelized structure map.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.widgets.FlatToggleButton;
import com.miretra.widgets.actions.ButtonAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class GroupingAction extends ButtonAction {

	final CodemapViewerToolbar parent;

	public GroupingAction(CodemapViewerToolbar toolBar) {
		super(toolBar.browser.getApplication().getActionFactory().createAction("Group orphans and orphan groups",
				"groupOrphans.gif",
		"Auto-group orphans and orphan groups (disconnected groups of items)"));
		this.parent = toolBar;
		getAction().bindAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK),
				toolBar.windowlet.codemapView);
	}

	@Override
	public void performAction(Action action) {
		// The opposite of the current collapsed state is applied through the windowlet. The map is
		// read again afterwards, so the button shows the state the command left, not the one
		// requested.
		LevelizedStructureMap levelizedstructuremap = (LevelizedStructureMap) this.parent.windowlet.codemapView.getDiagram().getModel();
		this.parent.windowlet.applyToggleCommand(!levelizedstructuremap.isCollapsed());
		// component is null when no button has been created, and then only the map changes.
		if (component != null)
			((FlatToggleButton) component).setSelected(levelizedstructuremap.isCollapsed());
	}
}
