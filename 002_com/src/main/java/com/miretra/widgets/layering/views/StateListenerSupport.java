/*
 * Keeps an ordered list of state listeners without duplicates, and notifies each of them in
 * registration order when refresh is hit for a canvas.
 */
package com.miretra.widgets.layering.views;

import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.util.ArrayList;

public class StateListenerSupport {

    private final ArrayList listeners = new ArrayList();

    public void addListener(ILWStateListener listener) {
        // Adding a listener twice is ignored, so each listener is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ILWStateListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    protected void fireRefreshHit(DiagramCanvas item) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ILWStateListener) listeners.get(i)).refreshHit(item);
        }
    }
}
