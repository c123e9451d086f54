package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Moves the horizontal zoom bar when the wheel turns with shift held down.
 */
class ZoomWheelListener implements MouseWheelListener {
    ZoomWheelListener(DiagramViewBase _owner) {
        owner = _owner;
    }
    
    final DiagramViewBase owner;
    
    public void mouseWheelMoved(MouseWheelEvent e) {
        
        // Only shift plus the wheel zooms; plain wheel turns are left to other listeners.
        if (e.isShiftDown()) {
            // Each wheel notch moves the horizontal zoom bar by one unit, in the direction of the
            // rotation.
            owner.zoomControl.getHorizontalBar().setValue(
                owner.zoomControl.getHorizontalBar().getValue() + e.getWheelRotation());
        }
        
    }
}
