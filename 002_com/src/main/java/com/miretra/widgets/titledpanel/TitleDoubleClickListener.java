/*
 * Listens on both the title bar and its label and calls TitledPanel.onDoubleClick only for clicks
 * with a count of two.
 */
package com.miretra.widgets.titledpanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TitleDoubleClickListener extends MouseAdapter {

	final TitledPanel panel;
	
	TitleDoubleClickListener(TitledPanel panel, TitleBar titleBar) {
		this.panel = panel;
		
		titleBar.addMouseListener(this);
		titleBar.getTitleLabel().addMouseListener(this);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 2) {
			panel.onDoubleClick();
		}
	}
	
}
