package com.miretra.seaview.browser.common.search;

import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupSource;

/**
 * Popup menu to offer actions to be performed on the result set.
 */
class SearchResultPopup extends PopupHandler {
    /**
     * The TablePanel passed in carries the composition and selection contributors.
     */
    public SearchResultPopup(PopupSource table) {
        super(table);
    }
}
