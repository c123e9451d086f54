/*
 * Click handler that calls applyCollapsed(true) on its TitledPanel for every click, so it sets
 * rather than toggles.
 */
package com.miretra.widgets.titledpanel;

import com.miretra.widgets.ClickAdapter;

import java.awt.event.MouseEvent;

class TitleClickCollapser extends ClickAdapter {
	
	final TitledPanel panel;

	TitleClickCollapser(TitledPanel panel) {
		this.panel = panel;
	}
				
	@Override
	public void mouseClicked(MouseEvent ev) {

		panel.applyCollapsed(true);

	}
}
