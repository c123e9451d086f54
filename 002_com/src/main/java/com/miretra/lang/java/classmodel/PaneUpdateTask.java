package com.miretra.lang.java.classmodel;

import com.miretra.util.cancel.CancellableThread;

// shows the loaded text in the pane once the loader has finished.
class PaneUpdateTask extends CancellableThread {

    final JavaSourcePane pane;

    PaneUpdateTask(JavaSourcePane tab) {
        pane = tab;
    }

    public void execute() {

        // some kind of error probably.
        if (pane.loader == null || pane.loader.loadedText == null) {
            // With no loader, building this message throws, and the message is cleared instead.
            try {
                pane.container.showMessage("<html>Source not found for " + 
                        pane.loader.sourceRef.toString());
            } catch (Exception ignored) {
                pane.container.showMessage("");
            }
        } else {

            // Text is set before scrolling. scrollToLine queues the scroll, so it runs after this
            // update.
            pane.editor.setText(pane.loader.loadedText);

            // go back to default start position
            pane.editor.moveCaretPosition(0);

            if (pane.loader.sourceRef != null){
                pane.scrollToLine(pane.loader.sourceRef.getLine());
            }

            pane.container.setBusy(false, null);
            // the text replaces a message shown before it (Source file not found)
            pane.container.hideMessage();
        }

        // make editable again...        
        pane.container.setBlocked(false);
    }

}
