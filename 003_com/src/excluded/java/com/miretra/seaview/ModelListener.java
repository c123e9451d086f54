/*
 * Callbacks run when a project model is loaded or closed.
 */
package com.miretra.seaview;

public interface ModelListener {

  void modelLoaded(ProjectModel model);
  void modelClosed(ProjectModel model);
  
}
