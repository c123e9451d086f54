package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layout.GraphSource;

/**
 * Provides the integration point for regions where a graph view can be hosted.
 */
public interface GraphHost {

    void refresh();
    void showElement(HiNode element);
    /**
     * Returns the source of the graph shown in this host; the hosted diagram views reach the host
     * only through these calls.
     */
    GraphSource getGraphSource();
    void activate();

}
