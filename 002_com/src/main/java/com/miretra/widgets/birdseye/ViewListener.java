/*
 * Callback that CanvasResizeHandler invokes after it refits the camera view.
 */
package com.miretra.widgets.birdseye;

public interface ViewListener {

    void onViewChanged();
}
