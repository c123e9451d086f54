package com.miretra.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.GcPolicy;
import com.miretra.util.observer.ObservableFlag;
import com.miretra.util.pattern.ReplacementSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class representing a model entry for
 * simplified access of the model, settings, and views.
 */
abstract public class ModelHolder extends ObservableFlag {

  public ModelHolder(boolean pHasModel, LanguagePack pLangPack){
    super(pHasModel);
    langPack = pLangPack;

    memoryHandler = new OutOfMemoryHandler(pLangPack);
  }

  /**
   * A full name that can be presented to the user.
   */
  abstract public String getFullName();

  /**
   * A presentable short name.
   */
  abstract public String getShortName();

  /**
   * Creates the full model.
   */
  abstract protected XBaseModel createModel(Job pTask);

  /**
   * Builds the graph during analysis on demand. No graph is retained by this class.
   */
  abstract public Graph buildGraph(XBDicer _dicer);

  /**
   * Returns the settings of the project.
   */
  abstract public ModelSettings getSettings();

  /**
   * Tells if the model holder is stale.
   */
  abstract public boolean isStale();

  /**
   * Get a project proxy
   */
  abstract public ProjectProxy getProxy();

  /**
   * Returns the location of the model.
   */
  abstract public String getLocation();

  /**
   * Returns the language pack of the project.
   */
  public final LanguagePack getLanguagePack() {
    return langPack;
  }

  /**
   * Returns the full model, or <code>null</code> if it is not loaded.
   */
  public final XBaseModel getModel() {
      return model;
  }

  /**
   * Builds the model with createModel when it has not been built yet, keeps it and returns it.
   */
  public final XBaseModel loadModel(Job pTask) {
      if (model == null)
          model = createModel(pTask);
      return model;
  }

  /**
   * Tells if there are changes, taking open views into account.
   */
  public final boolean hasChanges() {
    return hasDirtyViews(true);
  }

  /**
   * Tells if the model is dirty => "Unsaved changes" warning message should be issued before closing this model
   */
  public final boolean hasDirtyViews(boolean pAnyViews) {
    // When ready is set, changes are always reported. Otherwise only an empty view tree counts as
    // a change, and only when pAnyViews is set.
    if (!ready) {

      // not ready, check the views
      if (pAnyViews) {

        for(Iterator it = views.values().iterator(); it.hasNext();) {
          HierarchyModel tree = (HierarchyModel)it.next();
          if (tree.getRoot().getChildCount() == 0)
            return true;
        }
      }

      // no views, no changes
      return false;
    } else
      return true;
  }

  /**
   * Marks the project as modified (or not).
   */
  public final void setModified(boolean pTrue) {
    ready = pTrue;
  }

  /**
   * Tells if the project is marked as modified.
   */
  public final boolean isModified() {
    return ready;
  }

  /**
   * Marks the architecture as changed (or not) for the repository; an architecture check sets it
   * when it finds violations.
   */
  public final void setArchitectureDirty(boolean pTrue) {
    architectureDirty = pTrue;
  }

  /**
   * Tells if there is something to publish to the repository: the project is marked as modified,
   * or its architecture is.
   */
  public final boolean isPublishable() {
    return ready || architectureDirty;
  }

  /**
   * The transformations of the settings, or <code>null</code> if they cannot be read.
   */
  public final ReplacementSet getTransformations2() {

    try {

      return new ReplacementSet(getSettings().getTransformations());

    } catch(Exception e){
      HeadwayLogger.logStackTrace(e);
      return null;
    }
  }

  /**
   * Disposes of the model and the views if the mode requires a reload.
   */
  final public void destroyModel(int pMode) {
    // Mode 0 destroys any loaded model, and mode 1 destroys only a full model. Other modes, or no
    // model, leave everything in place.
    if(!(model != null && (pMode == 0 || !model.hasFileTracker() && pMode == 1))) {
      return;
    }
    HeadwayLogger.info("[INFO] Destroying before model reload");
    //try to free up some memory by disposing off the graph, view trees etc.
    // 1. graph
    if (model.graph != null) {
      try {
        // Disposal failures are logged so that the model and views are still released.
        model.graph.purge();
      } catch (Exception e) {
        HeadwayLogger.warning(e.getMessage());
      }
    }
    model = null;
    // 2. views
    try {
      for(Iterator it = views.values().iterator(); it.hasNext();) {
        ((HierarchyModel)it.next()).dispose();
      }
    } catch(Exception e) {
      HeadwayLogger.logStackTrace(e);
    }
    views.clear();
  }

  /**
   * The view of the language pack's default view definition
   */
  public final HierarchyModel getRootView() {
    return getView(langPack.getDefaultView());
  }

  /**
   * @return the view built for the definition, or <code>null</code> if
   * it has not been built yet
   */
  public final HierarchyModel getView(ModelProvider pView) {
    // The lookup is by ViewDefinition key, so it depends on that class's equals and hashCode.
    return views.get(pView);
  }

  public final void removeView(ModelProvider pView) {
    if(getView(pView) != null) {
      views.remove(pView);
    }
  }

  /**
   * dispose of all views in this project, except for the one view.
   * @param keepViewTree - the view to keep. Pass in null to dispose all views
   */
  public final void clearViewsExcept(HierarchyModel keepViewTree) {
    try {
      for(Iterator it = views.values().iterator(); it.hasNext();) {
        HierarchyModel viewTree = (HierarchyModel)it.next();
        // The kept tree is not disposed, but it is still removed from the map along with the
        // others.
        if (viewTree != keepViewTree)
          viewTree.dispose();
      }
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    }
    views.clear();
  }

  public final HierarchyModel[] getViews() {
    Collection vs = views.values();
    HierarchyModel[] answer = new HierarchyModel[vs.size()];
    vs.toArray(answer);
    return answer;
  }

  /**
   * True when a node of any of the model's views has been hidden (and not yet unhidden).
   */
  public final boolean hasHiddenItems() {
    HierarchyModel[] vs = getViews();
    for (int i = 0; i < vs.length; i++) {
      if (vs[i] != null && vs[i].getRoot() != null && containsHidden(vs[i].getRoot()))
        return true;
    }
    return false;
  }

  private static boolean containsHidden(HiNode pNode) {
    if (pNode.isHidden())
      return true;
    List<HiNode> children = pNode.getChildNodes();
    for (int i = 0; i < children.size(); i++) {
      if (containsHidden(children.get(i)))
        return true;
    }
    return false;
  }

  public final void putView(ModelProvider pView, HierarchyModel pSVF) {
    try {
      // Any earlier tree for the same definition is disposed before it is replaced.
      HierarchyModel prevViewTree = getView(pView);
      if(prevViewTree != null)
        prevViewTree.dispose();
    }catch(Exception e){
      HeadwayLogger.logStackTrace(e);
    }
    views.put(pView, pSVF);
  }

  private GcPolicy memoryHandler;

  private final LanguagePack langPack;

  // model built by createModel
  XBaseModel model = null;

  // list of ModelLoadListener
  final List<ModelLoadListener> listeners = new ArrayList<>();

  // maps view definition -> view tree
  final Map<ModelProvider, HierarchyModel> views = new HashMap<>();

  private boolean ready = false;

  // set when the architecture has changed for the repository
  private boolean architectureDirty = false;
}
