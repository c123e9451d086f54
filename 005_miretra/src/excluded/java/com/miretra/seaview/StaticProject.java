/*
 * Serves a ViewRequest supplied at construction as the project's model instead of building one:
 * buildModel hands back that same instance on every call and ignores the job. Graph, settings and
 * proxy lookups throw UnsupportedOperationException, so callers must not ask this project for
 * them.
 */
package com.miretra.seaview;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbSyntax;
import com.miretra.util.NameUtil;
import com.miretra.util.job.Job;

/**
 * Project implementation that wraps a given, already built model.
 *
 */
public class StaticProject extends Project {

  private final ViewRequest model3;


  public StaticProject(ProjectContext context, ViewRequest model3) {
    super(false, context);
    
    this.model3 = model3;
  }
  
  
  @Override
  public String getDisplayName() {
    return NameUtil.nameOf(this);
  }

  @Override
  public String getShortName() {
    // we don't know anything better
    return getDisplayName();
  }


  @Override
  protected ViewRequest buildModel(Job datum) throws Exception {
    return model3;
  }


  @Override
  public Graph2 getGraph(XbSyntax org) {
    throw new UnsupportedOperationException();
  }


  @Override
  public ProjectSettings getSettings() throws Exception {
    throw new UnsupportedOperationException();
  }


  @Override
  public ProjectProxy getProxy() {
    throw new UnsupportedOperationException();
  }


  @Override
  public boolean isLiteView() {
    // Requires the wrapped model and its builder to be non-null, since the lite flag is read
    // straight from them.
    return model3.builder.isLite();
  }

}
