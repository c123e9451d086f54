package com.brivimex.api.model;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.app.ApplicationBase;

import javax.json.JsonObject;

/**
 * Provides the model views that the server's commands work on; the command controllers hand it
 * to their commands (ICommandController.getModelViewProvider). The server that serves the views
 * implements it, and so does the context of a command run without an open model.
 */
public interface ModelViewProvider {

    /** @return the application the commands run in */
    ApplicationBase getApplication();

    /** @return the helper that opens or creates the project file */
    ClientHelper getClientHelper();

    /** @return whether this provider holds a view of the element */
    boolean accepts(ViewElement elm);

    /** @return the view node that shows the element, or null */
    HiNode getElementView(ViewElement elm);

    /** @return the loaded model, or null when none is open */
    XBaseModel getXbModel();

    /** @return whether views of the level with this id can be made */
    boolean supportsLevel(int lid);

    /** @return whether a user sees the views (false when run from the command line) */
    boolean isInteractive();

    /** Makes the view current; doAll also applies it to the other windows */
    void setModelView(HierarchyModel modelView, boolean doAll);

    /** @return the current view, or null */
    HierarchyModel getModelView();

    /** @return a new view of the open model */
    HierarchyModel createModelView(boolean doLOC, boolean includeDescendants);

    /** @return the view with this id, or null */
    HierarchyModel findModelView(int mvid);

    /** @return the open model's holder, or null */
    ModelHolder getBrowserModel();

    /** @return the provider's state as JSON */
    JsonObject toJson();
}
