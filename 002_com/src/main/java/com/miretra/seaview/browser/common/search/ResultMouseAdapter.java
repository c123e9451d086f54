/*
 * Forwards each mouse click on the search results to the owning SearchDialog's handleResultClick,
 * after MouseAdapter's default handling.
 */
package com.miretra.seaview.browser.common.search;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResultMouseAdapter extends MouseAdapter {
	final SearchDialog dialog;

	ResultMouseAdapter(SearchDialog searchDialog) {
		dialog = searchDialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		dialog.handleResultClick(e);
	}
}
