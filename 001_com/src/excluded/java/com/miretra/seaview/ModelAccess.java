package com.miretra.seaview;

import com.miretra.foundation.codemap.CodeMap;
import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.xb.XSItemNode;

import javax.json.JsonObject;

/**
 * Read access to a loaded model, its views, graphs and settings. The graph accessors take a flag
 * for whether synthetic nodes are included.
 */
public interface ModelAccess {

  public boolean containsView(ViewDefinition pViewDefinition);

  public ViewTree getView(ViewDefinition pView);

  public XSItemNode getModel();

  public boolean hasFlag(int pFlag);

  public boolean isDirty();

  public CodeMap getGraph();

  public void setGraph(CodeMap pGraph, boolean pSyntheticNodes);

  public CodeMap getGraphOf(boolean pSyntheticNodes);

  public JsonObject getSettingsJson();

  public CodeMap getGraphAt(int index);

  public LanguagePack getLanguagePack2();

  public ModelHolder checkJavaVersion();
}
