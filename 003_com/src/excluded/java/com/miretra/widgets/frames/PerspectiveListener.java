package com.miretra.widgets.frames;

/**
 * Listener to perspective (view) switched event. Descendent of FrameSelectionListener
 * because a perpective switch also causes a change in frame selection
 */
public interface PerspectiveListener extends FrameSelectionListener {

    /**
     * from is null on the first switch.
     */
    public void onPerspectiveSwitched(PerspectiveFrame from,PerspectiveFrame to);

}
