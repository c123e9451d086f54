/*
 * Keeps a two-button view-mode group in step with the project that gets opened; of all the project
 * callbacks, only projectOpened does anything. It selects button 0 for a non-flat view and button
 * 1 for a flat view, after first giving a project file that has no file yet the default view
 * options.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.Project;

public class ViewModeListener extends com.miretra.widgets.action.ActionButtonGroup implements com.miretra.seaview.browser.ProjectListener {

   public ViewModeListener(com.miretra.widgets.action.SelectionTarget selTarget){
      super(selTarget);
   }

   public void projectClosed(Project selNode) {
   }

   public void projectOpened(Project root) {
      // a project without a file yet starts with the default view options
      if (root instanceof com.miretra.seaview.ProjectFile && ((com.miretra.seaview.ProjectFile) root).getFile() == null) {
         // Any failure while copying the defaults is ignored, so the button selection below still
         // runs.
         try {
            root.getViewOptions().copyFrom(root.getPreferences().getDefaultViewOptions());
         } catch (Exception e) {
         }
      }

      try {
         if (root.getViewOptions().isFlat() == false) {
            getButton(0).setSelected(true);
         } else {
            getButton(1).setSelected(true);
         } 
      } catch (Exception e) {
      }
      
      

   }

   public void snapshotLoaded(Project dcn, com.miretra.seaview.Snapshot snapshot) {
   }

   public void projectModified(Project dcn) {
   }

   public void projectSaved(Project dcn) {

   }

   public void projectActivated(Project container) {

   }

   public void projectDeactivated(Project container) {

   }

   public void perspectiveChanged(com.miretra.widgets.frames.PerspectiveFrame perspectiveFrame) {
   }
}
