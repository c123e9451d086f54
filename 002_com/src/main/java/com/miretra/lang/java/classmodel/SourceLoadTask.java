/*
 * Runs on a background thread to render one source reference to HTML for the pane, reusing the
 * current loader's text when the pane reports no load is needed, then asks the pane to scroll to
 * the reference's line.
 */
package com.miretra.lang.java.classmodel;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.path.PathEntry;

/**
 * Task that generates the HTML text for a source view on some local source.
 *
 */
class SourceLoadTask extends CancellableThread {

    final PathEntry sourceRef;
    String loadedText;
    final JavaSourcePane outerPane;

    SourceLoadTask(JavaSourcePane pane, PathEntry sourceRef) {
        super(pane);
        this.outerPane = pane;
        this.sourceRef = sourceRef;
    }

    public void execute() {

        if (sourceRef != null) {

            if (outerPane.needsLoad(sourceRef))
                loadedText = outerPane.toHtml(sourceRef);
            else
                loadedText = outerPane.loader.loadedText;

            outerPane.scrollToLine(sourceRef.getLine());

        }
    }
    
}
