package com.miretra.lang.java.classmodel;

import com.miretra.util.cancel.CancellableThread;

// shows a load error in the pane.
class PaneErrorTask extends CancellableThread {

    final JavaSourcePane pane;

    PaneErrorTask(JavaSourcePane tab) {
        pane = tab;
    }

    /**
     * Unblocks the pane first, as PaneUpdateTask does, then shows the error.
     */
    public void execute() {

        // make editable again
        pane.container.setBlocked(false);        
        
        pane.container.showMessage("<html>Error loading source for " +
                    pane.loader.sourceRef.toString());
    }
}
