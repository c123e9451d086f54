package com.miretra.foundation.layering;

/**
 * <p>A ModelEditor applies modifications made through a layer to a LayeringModel.</p>
 */
public interface ModelEditor {

    /**
     * <p>Applies the changes that have been made to the specified layer to the
     * model that owns it.</p>
     */
    public void edit(AbstractLayer layer);

}
