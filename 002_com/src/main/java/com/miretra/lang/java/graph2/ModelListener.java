package com.miretra.lang.java.graph2;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.util.source.SourceSet;

/**
 * A way of being notified when the model is ready/parsed.
 */
public interface ModelListener {
    /**
     * Called when the model has been parsed.
     *
     * @param classesCollection any classes that were discovered.
     * @param skipped any classes/files that were skipped on the way.
     */
    void onModelReady(final ClassCollection classesCollection, final SourceSet skipped);
}
