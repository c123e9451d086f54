package com.miretra.lang.java.classmodel;

/**
 * Scrolls the pane's editor to the anchor the converter wrote before a line; runs on the event
 * thread.
 */
class ScrollToLineTask implements Runnable {

    /**
     * The line is fixed when the task is made; scrolling to another line needs a new task.
     */
    final JavaSourcePane pane;
    final int javaLine;

    ScrollToLineTask(JavaSourcePane pane, int javaLine) {
        this.pane = pane;
        this.javaLine = javaLine;
    }

    @Override
    public void run() {
        // Scrolls to the anchor that lineAnchor names for this line.
        pane.editor.scrollToReference(pane.lineAnchor(javaLine));
    }
}
