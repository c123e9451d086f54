package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * When the mouse enters the model drop-down this updates the tooltip to show
 * the appropriate display text for the current selection.
 *
 */
class ToolbarTooltipListener extends MouseAdapter {

	final CodemapToolbar toolbar;
	
	ToolbarTooltipListener(CodemapToolbar toolbar) {
		this.toolbar = toolbar;
	}
	
	/**
	 * The tooltip is refreshed on each hover so it matches the current selection. It is cleared
	 * when nothing is selected.
	 */
	public void mouseEntered(MouseEvent mouseEvent) {	
	
		if (toolbar.modelCombo.getSelectedItem() != null) {
			toolbar.modelCombo.setToolTipText("The selected action list is: " + toolbar.modelCombo.getSelectedItem().toString());
		}
		else toolbar.modelCombo.setToolTipText(null);
		
	}

}
