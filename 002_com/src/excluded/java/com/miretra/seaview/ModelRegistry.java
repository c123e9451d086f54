package com.miretra.seaview;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.base.AbstractRegistry;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.task.MemoryHandler;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages "loading" of models for Seaview projects, including
 * population with {@link ModelProvider} instances.
 */
public abstract class ModelRegistry extends AbstractRegistry {

    //	the language pack in use
    private final Application languagePack;
    
    //	model load listeners
    final List loadListeners = new ArrayList();
    
    //	memory handler
    private MemoryHandler memoryHandler;

    //	the current base model
    XBaseModel currentModel = null;
    
    //	map of providers to (populated) models
    private final Map models = new HashMap();
    
    //	true if loaded
    private boolean loaded = false;
    
    public ModelRegistry(boolean editable, Application languagePack) {
        super(editable);   
        this.languagePack = languagePack;
        // Each registry gets its own memory handler, bound to the same language pack.
        this.memoryHandler = new OutOfMemoryHandler(languagePack);
    }

    /**
     * Returns the display name for this registry.
     */
    public abstract String getName();
    
    /**
     * Returns the description of this registry.
     */
    public abstract String getDescription();     
    
    /**
     * Returns the underlying model.
     */
    protected abstract XBaseModel buildModel(Task task);
    
    /**
     * Returns the Seaview model.
     */
    public abstract SeaviewModel getSeaviewModel();
    
    /**
     * Indicates whether models on this registry are readonly.
     */
    public abstract boolean isReadOnly();
    
    /**
     * Returns the root proxy.
     */
    public abstract ProjectProxy getRoot();
    
    /**
     * Returns the language pack.
     */
    public final Application getLanguagePack() {
        return languagePack;
    }
    
    /**
     * Returns the base model.
     */
    public final XBaseModel getCurrentModel() {
        return currentModel;
    }
    
    /**
     * Shortcut for {@link #isLoaded(boolean)} (with <tt>true</tt>).
     */
    public final boolean isLoaded() {
        return isLoaded(true);
    }
    
    /**
     * Indicates if this registry is loaded. Once the loaded flag is set, the
     * return is <code>true</code>. Otherwise, if <code>checkModels</code> is
     * set, <code>true</code> is returned if any registered model is populated.
     */
    public final boolean isLoaded(boolean checkModels) {
        // The explicit flag wins. Otherwise, with checkModels, one populated model is enough. An
        // empty map gives false.
        if (!loaded) {
            if (checkModels) {
                for (Iterator it = models.values().iterator(); it.hasNext();) {
                    HierarchyModel model = (HierarchyModel)it.next();
                    if (model.isPopulated()) return true;
                }
            }
            return false;
        }  else {
            return true;
        }
    }
    
    /**
     * Sets the loaded flag explicitly.
     */
    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Returns a replace pattern set built from the Seaview model. Returns
     * null if an error occurs.
     * 
     * @return a new filter
     */
    public final ReplacementSet createModelSnapshot() {
        try {
            // Any failure is logged and turned into null, so callers must check for null before
            // using the result.
            return new ReplacementSet(getSeaviewModel().getTags());
        } catch (Exception ex) {
            HeadwayLogger.logStackTrace(ex);
            return null;
        }
    }

    /**
     * Disposes and clears all current models. With mode 0 the base model is
     * discarded; with mode 1 it is discarded only if it has no file tracker.
     * 
     * @param mode the {@link LoadModelTask} load mode
     */
    public final void clearModels(int mode) {        
        
        // Every provider model is disposed and the map emptied, whatever the mode. Only the base
        // model depends on the mode.
        for (Iterator it = models.values().iterator(); it.hasNext();) {
            HierarchyModel model = (HierarchyModel)it.next();
            model.dispose();
        }
        models.clear();
        
        //  check on the base model
        if (currentModel != null) {
            // Mode 0 always discards the base model. Mode 1 discards it only if it has no file
            // tracker. Any other mode keeps it.
            if (mode == 0
                || (!currentModel.hasFileTracker() && mode == 1)) {
                
                HeadwayLogger.info("[INFO] Destroying before model reload");

                //  release the graph of the old base model
                if (currentModel.graph != null) {
                    // The graph is destroyed before the reference is dropped.
                    currentModel.graph.destroy();
                }   
                
                currentModel = null;
            }
        }
    }
    
    /**
     * Shortcut for <code>getModel(languagePack.getSelectedProvider())</code>
     */
    public final HierarchyModel getSelectedModel() {
        // Returns null when no model is registered for the selected provider.
        return getModel(languagePack.getSelectedProvider());
    }
    
    /**
     * Returns the populated model for a provider. 
     */
    public final HierarchyModel getModel(ModelProvider provider) {
        // Null when no model was put for this provider.
        return (HierarchyModel)models.get(provider);
    }
    
    /**
     * Removes the populated model for a provider. This does not involve
     * disposal of the model.
     */
    public final void removeModel(ModelProvider provider) {
        // The caller now owns the removed model and is responsible for disposing it.
        if (getModel(provider) != null) models.remove(provider);
    }
    
    /**
     * Disposes all current models except the given model, then clears them all
     */
    public final void retainOnly(HierarchyModel find) {
        for (Iterator it = models.values().iterator(); it.hasNext();) {
            HierarchyModel model = (HierarchyModel)it.next();
            // The kept model is not disposed, but it is still removed from the map. Call putModel
            // to register it again.
            if (model != find) model.dispose();
        }
        models.clear();
    }
    
    public final HierarchyModel[] getAllModels() {
        // The array is a copy, so later map changes do not affect it. Its order follows the
        // HashMap and is not specified.
        Collection values = models.values();
        HierarchyModel[] toReturn = new HierarchyModel[values.size()];
        values.toArray(toReturn);
        return toReturn;
    }
    
    /**
     * Attachs an populated instance of the given model to the relevant
     * provider, disposing any previous one
     */
    public final void putModel(ModelProvider provider, HierarchyModel model) {
        HierarchyModel old = getModel(provider);
        // Any model already registered for the provider is disposed before being replaced.
        if (old != null) old.dispose();
        models.put(provider, model);
    }
}
