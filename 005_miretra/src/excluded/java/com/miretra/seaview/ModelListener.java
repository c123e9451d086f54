package com.miretra.seaview;

/**
 * Listener notified of model lifecycle events.
 */
public interface ModelListener {

/**
 * Called once by Project.ModelLoadTask, right after the model is built and before the
 * transformations are applied.
 */
public void onModelCreated(Project model);

public void onModelClosed(Project model);

}
