package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

/**
 * Popup handler that supplies the current view of an {@link EdgeTreesPanel}.
 */
public class EdgeTableConfig extends PopupHandler {

    final EdgeTreesPanel panel;

    /**
     * @see PopupHandler#PopupHandler(PopupMenuBuilder)
     */
    public EdgeTableConfig(EdgeTreesPanel panel, PopupMenuBuilder builder) {
        super(builder);
        this.panel = panel;
    }

    /**
     * @see PopupHandler#prepare(PopupContext)
     */
    @Override
    protected void prepare(PopupContext target) {
        target.setHandle(panel);
        // The view is read at load time and may be null before the first update finishes.
        target.setValue(panel.getCurrentView());
    }

    /**
     * Nothing is saved.
     */
    @Override
    protected void select(PopupContext target) {
    }

}
