/*
 * A layering runtime over the given model and shortcut flag that counts as loaded exactly when its
 * loader reports loaded.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.LayeringModel;

class EdgeLayeringTask extends com.miretra.foundation.layering.runtime.LSRuntime
{
    EdgeLayeringTask(LayeringLoader loader, LayeringModel lsm, boolean shortcutsCount)
    {
        super(lsm, shortcutsCount);
        this.loader = loader;
    }


    @Override
    public boolean isLoaded()
    {
        return loader.isLoaded();
    }


    final LayeringLoader loader;
}
