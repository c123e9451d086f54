/*
 * Tracks the browser's view state across project lifecycle events. On open or load it restores
 * view state and the default view from the project settings; on closing or close it clears the
 * default view. hiViewChanged sends the current view to the navigator. resetState marks the
 * project modified, can optionally return the navigator to its base view with the selection
 * cleared, and always refreshes the views.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hiview.HiView;
import com.miretra.foundation.restructuring.views.ViewStateTracker;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.frames.PerspectiveFrame;

public class ViewStateListener extends ViewStateTracker implements ProjectListener {

   
   public ViewStateListener(BrowserController browser) {
      
      super(null, browser.getWorkbench().getConfiguration().getViewOptions(), false);            
      
      this.browser=browser;
      browser.addProjectListener(this);
      
   }
   
   private final BrowserController browser;
   
   
   // ------------- ProjectListener ---------------
   @Override
   public void projectOpened(Project p) {
      
      // Opening and loading do the same work.
      projectLoaded(p);
      
   }
   
   @Override
   public void projectLoaded(Project p) {
      
      try {
         // State is restored from the argument p, but the default view is read from
         // browser.getProject(). Any exception sets defaultView to null, while whatever the
         // restore had already applied stays in place.
         viewState.restore(p.getSettings().getViewSettings());   
         defaultView=browser.getProject().getSettings().getDefaultView();
      } catch(Exception e) {
         defaultView=null;
      }
      
   }

   @Override
   public void projectSaved(Project p) {}

   @Override
   public void snapshotSelected(Project p, Snapshot s) {}

  @Override
  public void projectModified(Project p) {}
   
   @Override
   public void perspectiveChanged(PerspectiveFrame f) {}

   /**
    * Closing already clears the default view, so close finds it null.
    */
   @Override
   public void projectClosing(Project p) { projectClosed(p); }
   
   @Override
   public void projectClosed(Project p) {
      defaultView=null;
   }   
      // -------------------------------------
      
   @Override
   public void hiViewChanged(HiView hv) { 
      
      browser.getNavigator().show(currentView);
            
   }

   // ------------------   
     
   public void resetState(boolean resetLastView) {
          
      browser.getProject().setModified(true);
      
      if(resetLastView) {      
         // The navigator is moved to its base view before the focus and project selection are
         // cleared and before it is reset.
         browser.getNavigator().show(browser.getNavigator().getBaseView());         
         browser.getSelection().setFocus(null);      
         browser.getSelection().setProject((Project)null);
         browser.getNavigator().reset();         
      }
      
      browser.refreshViews();
      
   }

   
}
