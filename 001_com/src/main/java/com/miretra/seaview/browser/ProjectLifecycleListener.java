/*
 * Callbacks for observers of a project's life cycle: a ModelHolder being loaded, unloaded, updated
 * or saved, its hiview being opened, closed or refactored, and broadcasts from a perspective
 * frame.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.frames.PerspectiveFrame;

public interface ProjectLifecycleListener {
  void onProjectLoaded(ModelHolder mh);

  void onProjectUnloaded(ModelHolder mh);

  void onProjectUpdated(ModelHolder mh, DepotEntry selectedProject);

  void onProjectSaved(ModelHolder mh);

  void onHiViewOpened(ModelHolder mh);

  void onHiViewClosed(ModelHolder mh);

  void onHiViewRefactored(ModelHolder mh);

  void onBroadcast(PerspectiveFrame source);
}
