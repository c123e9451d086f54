package com.miretra.seaview;

/**
 * Declares a listener for model load events.
 */
public interface ModelLoadListener {

    /**
     * Invoked by the {@link LoadModelTask} after the base model has been built.
     * 
     * @param registry current model registry
     */
    public void onModelLoaded(ModelHolder registry);
    
}
