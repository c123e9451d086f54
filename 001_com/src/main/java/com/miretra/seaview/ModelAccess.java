/*
 * Declares how callers reach a loaded model and what is built on it (views keyed by their
 * definition, code-map graphs, flags, dirty state, settings as JSON and the language pack) without
 * tying them to a concrete holder.
 */
package com.miretra.seaview;

import com.miretra.foundation.codemap.CodeMapService;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBaseModel;

import javax.json.JsonObject;

public interface ModelAccess {

  public boolean containsView(ModelProvider pViewDefinition);

  public HierarchyModel getView(ModelProvider pView);

  public XBaseModel getModel();

  public boolean hasFlag(int pFlag);

  public boolean isDirty();

  public CodeMapService getGraph();

  public void setGraph(CodeMapService pGraph, boolean pSyntheticNodes);

  public CodeMapService getGraphOf(boolean pSyntheticNodes);

  public JsonObject getSettingsJson();

  public CodeMapService getGraphAt(int index);

  public LanguagePack getLanguagePack2();

  public ModelHolder checkJavaVersion();
}
