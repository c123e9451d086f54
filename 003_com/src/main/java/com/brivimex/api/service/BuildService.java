package com.brivimex.api.service;

import com.brivimex.api.handlers.repository.GetMeasureNodesHandler;
import com.brivimex.api.model.ModelViewProvider;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.app.ApplicationBase;

import javax.json.Json;
import javax.json.JsonObject;

/**
 * Holds the model that commands run on without a window (the headless command file runner) and
 * gives its views to the commands. A level id is the index of a view definition of the model's
 * language pack; a view id is the index of a built view of the model.
 */
public class BuildService implements ModelViewProvider {

    private final ApplicationBase application;

    private ModelHolder model;

    /** The view made current by setModelView; null for the model's default view */
    private HierarchyModel current;

    protected BuildService(ApplicationBase application) {
        this.application = application;
    }

    public static BuildService create(ApplicationBase application) {
        return new BuildService(application);
    }

    /** Sets the model the commands run on */
    public void setModel(ModelHolder model) {
        this.model = model;
        // Cleared so that a view of the previous model is never served for the new one.
        this.current = null;
    }

    @Override
    public ApplicationBase getApplication() {
        return application;
    }

    @Override
    public ClientHelper getClientHelper() {
        return ClientHelperFactory.create();
    }

    @Override
    public boolean accepts(ViewElement elm) {
        return getElementView(elm) != null;
    }

    @Override
    public HiNode getElementView(ViewElement elm) {
        HierarchyModel view = getModelView();
        return view != null ? view.getNodeFor(elm, false) : null;
    }

    @Override
    public XBaseModel getXbModel() {
        return model != null ? model.getModel() : null;
    }

    @Override
    public boolean supportsLevel(int lid) {
        // A pack with 3 view definitions accepts ids 0, 1 and 2. With no model every id is
        // refused.
        return model != null && lid >= 0 && lid < model.getLanguagePack().getAllViews().length;
    }

    /** Nobody sees the views of this service */
    @Override
    public boolean isInteractive() {
        return false;
    }

    /** Makes the view current; doAll also keeps it as the model's view of its definition */
    @Override
    public void setModelView(HierarchyModel modelView, boolean doAll) {
        current = modelView;
        // A null view only clears current, and getModelView then falls back to the holder's root
        // view.
        if (doAll && model != null && modelView != null)
            model.putView(modelView.getProvider(), modelView);
    }

    @Override
    public HierarchyModel getModelView() {
        if (current != null)
            return current;
        // May still be null when the holder has no root view.
        return model != null ? model.getRootView() : null;
    }

    /**
     * Makes a new view of the model by the language pack's default definition; with
     * includeDescendants the view is kept as the model's view of that definition. doLOC (line
     * counts) is not used: the view definitions take no such choice.
     */
    @Override
    public HierarchyModel createModelView(boolean doLOC, boolean includeDescendants) {
        if (model == null)
            return null;
        // Used here only to load the model when the holder has none yet; the view it returns is
        // not used.
        if (model.getModel() == null)
            GetMeasureNodesHandler.loadRootView(model);
        ModelProvider provider = model.getLanguagePack().getDefaultView();
        HierarchyModel view = provider.createModel(model.getModel(), null, model.getSettings());
        if (includeDescendants)
            model.putView(provider, view);
        return view;
    }

    @Override
    public HierarchyModel findModelView(int mvid) {
        if (model == null)
            return null;
        HierarchyModel[] views = model.getViews();
        // An id out of range gives null rather than an exception.
        return mvid >= 0 && mvid < views.length ? views[mvid] : null;
    }

    @Override
    public ModelHolder getBrowserModel() {
        return model;
    }

    @Override
    public JsonObject toJson() {
        // With no model the keys are still present: "model" is "" and "views" is 0.
        return Json.createObjectBuilder()
                .add("model", model != null ? model.getFullName() : "")
                .add("loaded", model != null && model.getModel() != null)
                .add("views", model != null ? model.getViews().length : 0)
                .add("interactive", isInteractive())
                .build();
    }
}
