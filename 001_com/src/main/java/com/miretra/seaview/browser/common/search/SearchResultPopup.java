package com.miretra.seaview.browser.common.search;

import com.miretra.widgets.popup.PopupMenuBuilder;
import com.miretra.widgets.popup.TablePopupHandler;

/**
 * Popup menu to offer actions to be performed on the result set.
 */
class SearchResultPopup extends TablePopupHandler {
    /**
     * The TablePanel passed in carries the composition and selection contributors.
     */
    public SearchResultPopup(PopupMenuBuilder builder) {
        super(builder);
    }
}
