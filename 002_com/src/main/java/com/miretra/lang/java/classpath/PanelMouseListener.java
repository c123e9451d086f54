package com.miretra.lang.java.classpath;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on an entry of the classpath list edits it, as the Edit button does.
 */
class PanelMouseListener extends MouseAdapter {
	
	final ClasspathPanel panel;
	
	PanelMouseListener(ClasspathPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) {
		
		// A single click only selects; a double click edits.
		if (evt.getClickCount() == 2) {
			// locationToIndex gives -1 only for an empty list; a click below the last entry edits
			// that entry.
			int index = panel.list.locationToIndex(evt.getPoint());
			if (index >= 0) {
				panel.editEntry(index);
			}
		}
		
	}
	
}
