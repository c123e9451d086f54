/*
 * Callbacks that receive a project model, plus an update notice with no arguments.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.ProjectModel;

public interface ProjectListener {

  void onProject(ProjectModel model);

  void onUpdate();

}
