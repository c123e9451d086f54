/*
 * TablePopupHandler for search results that adds no behaviour and only passes on its
 * PopupMenuBuilder.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.widgets.popup.PopupMenuBuilder;
import com.miretra.widgets.popup.TablePopupHandler;

class ResultSorter extends TablePopupHandler {
	public ResultSorter(PopupMenuBuilder builder) {
		super(builder);
	}
}
