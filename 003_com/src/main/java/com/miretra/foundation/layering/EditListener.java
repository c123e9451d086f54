package com.miretra.foundation.layering;

/**
 * Classes which implement this interface are notified when a LayeringModel is edited. Listeners must be registered
 * with the model by calling the
 * {@link com.miretra.foundation.layering.LayeringModel#addListener(EditListener) addListener} method of the
 * model.
 */
public interface EditListener {

    /**
     * Called to notify the EditListener that its associated layering model has been edited.
     *
     * @param layer The layer that was used to edit the model.
     */
    public void editPerformed(AbstractLayer layer);
}
