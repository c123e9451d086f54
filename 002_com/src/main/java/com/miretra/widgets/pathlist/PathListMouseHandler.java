package com.miretra.widgets.pathlist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A left double-click on a row edits that entry.
 */
class PathListMouseHandler extends MouseAdapter {

	final PathListPanel owner;

	PathListMouseHandler(PathListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// only interested in left mouse button double-clicks:
		if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
			return;

		// -1 only for an empty list; a click below the last row still edits that row.
		int index = owner.list.locationToIndex(e.getPoint());
		if (index < 0) return;

		owner.editItem(index);

	}

}
