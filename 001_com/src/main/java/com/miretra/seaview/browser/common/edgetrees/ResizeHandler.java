package com.miretra.seaview.browser.common.edgetrees;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Drops the cached trees-and-table split pane when the panel is resized while another mode shows,
 * so the next switch to mode 2 builds it again with fresh proportions.
 */
class ResizeHandler extends ComponentAdapter {

    final CompositePanel panel;

    ResizeHandler(CompositePanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        // While mode 2 shows, the pane stays; only a cached pane that is not showing is dropped.
        if (panel.mode != 2) {
            panel.components[2] = null;
        }
    }

}
