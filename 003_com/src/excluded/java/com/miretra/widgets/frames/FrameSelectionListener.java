package com.miretra.widgets.frames;

/**
 * Listener to changes in the selected frame
 */
public interface FrameSelectionListener {

    /**
     * frame may be null when a perspective has no selectable frame.
     */
    public void onFrameSelected(SelectableFrame frame);

}
