/*
 * A selection group whose buttons 0 and 1 mirror the current model's show-as-module setting. Of
 * its lifecycle callbacks only onProjectUnloaded acts; BrowserController.fireProjectLoaded calls
 * it after a model loads.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.frames.PerspectiveFrame;

public class ShowAsModuleSelector extends SelectionGroup implements
    ProjectLifecycleListener {

  public ShowAsModuleSelector(SelectionListener sl) {
    super(sl);
  }

  @Override
  public void onProjectLoaded(ModelHolder holder) {

  }

  @Override
  public void onProjectUnloaded(ModelHolder holder) {
    // A local project not yet saved to a file takes its default from the language pack's isSafe; a
    // failure leaves the setting as it was.
    if (holder instanceof LocalProject &&
        ((LocalProject) holder).getFile() == null) {
      try {
        holder.getSettings().setShowAsModule(holder.getLanguagePack().isSafe());
      }
      catch (Exception e) {
      }
    }

    // Button 0 is selected for "not a module" and button 1 for "module"; any error, such as a
    // missing button or settings, is ignored.
    try {
      if (!holder.getSettings().isShowAsModule()) {
        this.getButton(0).setSelected(true);
      }
      else {
        this.getButton(1).setSelected(true);
      }
    }
    catch (Exception e) {
    }
  }

  @Override
  public void onProjectUpdated(ModelHolder holder, DepotEntry snapshot) {

  }

  @Override
  public void onProjectSaved(ModelHolder holder) {

  }

  @Override
  public void onHiViewOpened(ModelHolder holder) {

  }

  @Override
  public void onBroadcast(PerspectiveFrame to) {

  }

  @Override
  public void onHiViewClosed(ModelHolder holder) {

  }

  @Override
  public void onHiViewRefactored(ModelHolder holder) {

  }

}
