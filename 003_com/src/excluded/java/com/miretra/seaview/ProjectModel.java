package com.miretra.seaview;

import com.miretra.common.artifact.Artifact;
import com.miretra.common.loader.Cache;
import com.miretra.common.loader.DefaultCache;
import com.miretra.common.loader.MemoryPolicy;
import com.miretra.common.loader.Task;
import com.miretra.common.rules.RulesContext;
import com.miretra.foundation.filter.View;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.GraphBuilder;
import com.miretra.foundation.model.LayeredModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A project: its loaded model together with the views built from it.
 */
public abstract class ProjectModel extends Artifact {

    private final ProjectContext context;

    //	listeners
    private final List listeners = new ArrayList();

    /**
     * Starts as a DefaultCache built with false; setCache may replace it at any time, so callers
     * should not hold on to the first instance.
     */
    private Cache cache = new DefaultCache(false);

    private MemoryPolicy memoryPolicy;

    //	the loaded model
    private LayeredModel loadedModel = null;
    
    //	the views, keyed by ViewSpec
    private final Map views = new HashMap();

    //  whether or not project is "modified"
    private boolean modified = false;

    public abstract String getDisplayName();

    /**
     * get a short name for UI displays
     */
    public abstract String getShortName();
    
    /**
     * Loads the project's model; called by {@link LoadModelTask} when no model
     * is loaded yet.
     *
     * @return the loaded model
     */
    protected abstract LayeredModel loadModel(Task task) throws Exception;

    public abstract Graph getGraph(GraphBuilder builder) throws Exception;
    public abstract ProjectSettings getSettings() throws Exception;
    public abstract boolean isLiteView();
    
    public abstract ProjectProxy getProxy();

    public final ProjectContext getContext() {
        return context;
    }

    public ProjectModel(boolean cached, ProjectContext context) {
        super(cached);
        this.context = context;
        // Every project starts with a handler that reads its limit from the context and only
        // reports failures; setMemoryPolicy replaces it.
        memoryPolicy = new MemoryErrorHandler(context);
    }

    /**
     * Get the loaded model, or null if none is loaded.
     */
    public final LayeredModel getModel() {
        return loadedModel;
    }

    /**
     * Add a project listener.
     */
    public final void addListener(ModelListener lis) {
        listeners.add(lis);
    }

    /**
     * Remove a project listener.
     */
    public final void removeListener(ModelListener lis) {
        listeners.remove(lis);
    }

    public final boolean isModified() {
        return modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }
        
    public final RulesContext createSettingsContext() {
        try {
            return new RulesContext(getSettings().getRules());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Cache getCache() {
        return cache;
    }

    public final void setCache(Cache cache) {
        this.cache = cache;
    }

    /**
     * Gets the handler which will be used to handle out of memory warnings.
     */
    public final MemoryPolicy getMemoryPolicy() {
        return memoryPolicy;
    }

    public final void setMemoryPolicy(MemoryPolicy policy) {
        this.memoryPolicy = policy;
    }

    /**
     * Clear the views, and optionally discard the loaded model.
     */
    public final void reset(boolean flushCache) {
        // Views are always dropped, even when the model is kept, so later view lookups return null
        // until views are put again.
        views.clear();
        if (flushCache) {
            // Clearing the model makes the next LoadModelTask call loadModel again and notify
            // listeners again.
            loadedModel = null;
        }
    }
    
    /**
     * Unloads the views and model in order to free up memory 
     */
    public final void unload() {
        // Each view is released before the map is cleared; after clear() the views could no longer
        // be reached to release them.
        for (Iterator i = views.values().iterator(); i.hasNext();) {
            View view = (View) i.next();
            view.release(); 
        }
        
        views.clear();
        
        // Model storage is freed only when both the model and its storage exist, so unload is
        // harmless on a project that was never loaded.
        if (loadedModel != null && loadedModel.storage != null) {
            loadedModel.storage.free();
        }
        
        loadedModel = null;        
    }   

    public final View getDefaultView() {
        // Returns null when no view has been put under the context's diagram view builder.
        return getView(context.getDiagramViewBuilder());
    }

    /**
     * Get the view stored for the given spec, or null if there is none.
     */
    public final View getView(ViewSpec creator) {
        return (View)views.get(creator);
    }

    public final void removeView(ViewSpec creator) {
        views.remove(creator);
    }

    public final void clearViews() {
        views.clear();
    }
    
    public final View[] getViews() {
        // Order follows the HashMap, so it is not insertion order and may change as views are
        // added.
        Collection values = views.values();
        View[] array = new View[values.size()];
        values.toArray(array);
        return array;
    }
    
    public final void putView(ViewSpec creator, View view) {
        views.put(creator, view);
    }
    
    public class LoadModelTask extends Task {

        public LoadModelTask() {
            super("Load model", true, true);
        }

        @Override
        protected final Object execute() throws Exception {
            // Loading and listener notification happen once per model; later runs reuse
            // loadedModel and only reapply rules.
            if (loadedModel == null) {
                loadedModel = loadModel(this);
                // Listeners see the new model before rules are applied to it.
                for (int i = 0; i < listeners.size(); i++) {
                    ((ModelListener) listeners.get(i)).modelLoaded(ProjectModel.this);
                }
            }
            
            // Rules are applied on every run, including runs that reuse an already loaded model;
            // when settings fail, the context is null and rules are skipped.
            RulesContext context = createSettingsContext();
            if (context != null) loadedModel.applyRules(context, this);
            
            // If loadModel returned null, applyRules throws here whenever a rules context exists.
            return loadedModel;
            
        }
        
    }

}
