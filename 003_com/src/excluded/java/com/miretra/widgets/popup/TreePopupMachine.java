package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A machine that tracks the appropriate tree paths before the popup event.
 * During the second phase, it applies the selection of the tree node that the
 * popup event occurred near. Subclasses may customise the node object that the
 * popup occurred on.
 */

public class TreePopupMachine extends PopupMachine {

	public TreePopupMachine(MenuItemSet menus) {
		super(menus);
	}

	@Override
	protected final void prepare(final PopupContext popupContext) {
		MouseEvent popupEvent = popupContext.getEvent();
		JTree tree = ((JTree) popupEvent.getComponent());
		TreePath found = tree.getPathForLocation(popupEvent.getX(), popupEvent
				.getY());
		// Clicks beside any node leave target and selected null, so no selection is applied but
		// the menu is still built.
		if (found != null) {
			popupContext.setTarget(found);
			popupContext.setSelected(getNodeObject(found));
			// This needs a positive fixed row height; zero makes the modulo throw
			// ArithmeticException.
			popupContext.setOffsetY(paddingToMultiple(popupEvent.getY(), tree
					.getRowHeight()));
		}
	}

	@Override
	protected void applySelection(final PopupContext popupContext) {
		TreePath found = (TreePath) popupContext.getTarget();
		if (found != null) {
			JTree tree = ((JTree) popupContext.getEvent().getComponent());
			// Keeps an existing multi-selection when the clicked path is already in it.
			if (!tree.getSelectionModel().isPathSelected(found))
				tree.setSelectionPath(found);
		}
	}

	/**
	 * The default implementation just returns the last path component, which is
	 * the default specification of which object to use. This method may be
	 * customised to return a different object for the same path.
	 */
	protected Object getNodeObject(TreePath path) {
		return path.getLastPathComponent();
	}

}
