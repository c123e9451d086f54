package com.miretra.seaview.browser;

import com.miretra.seaview.Project;

/**
 * Callback for when a view is reset or changes for a project.
 */
public interface ViewCallback {

   void onViewReset();

   void onViewChanged(Project project);
}
