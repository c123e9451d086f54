/*
 * Turns a source selection into an external viewer process. It registers with the browser as a
 * project listener and with the source viewers as a visibility listener. Each setTarget stores the
 * selection and calls launchViewer, which acts only while visible is true. launchViewer reads the
 * path and arguments from the "source-viewers" preference section and opens the configuration
 * dialog if either is blank. If the selection carries an error, it shows that error; otherwise it
 * builds the command list and hands it to a ProcessLaunchTask. Closing a project drops the stored
 * target.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.util.properties.Options;
import com.miretra.util.source.SourceLocation;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ExternalViewerLauncher implements ProjectListener, ViewerVisibilityListener {
      
   public ExternalViewerLauncher(ExternalViewerAction owner) {
   
      this.owner = owner;
      this.target = null;
      this.visible = false;
      
      owner.browser.addProjectListener(this);
      owner.browser.getSourceViewers().addVisibilityListener(this);      
   }
   
   final ExternalViewerAction owner;
   
   private SourceSelection target;
   
   /**
    * Package-visible so ExternalViewerAction can set it directly: execute sets it to true, and
    * setAutoStart sets it to any value.
    */
   boolean visible;
      
   @Override
   public void setVisible(boolean b) {
      this.visible = b;      
   }

   public boolean isVisible() {
      return visible;
   }
   

   /**
    * @see ViewerVisibilityListener#setTarget(SourceSelection)
    */
   @Override
   public void setTarget(SourceSelection target) {      
      this.target = target;      
      launchViewer();
   }      

   /**
    * Invoke the viewer to view the selected source. Nothing will happen if {@link #visible} is false.
    */   
   public void launchViewer() {
            
      // Checks run in a fixed order: not visible, no target, missing configuration, selection
      // error. Only the last two give the user any feedback.
      if(!isVisible()){
         return;
      }
      
      if(target == null) return;
      
      Options o = owner.browser.getApplication().getPreferences().getSection("source-viewers");
      
      String path = o.getString(ExternalViewerAction.PATH_KEY);
      String args = o.getString(ExternalViewerAction.ARGS_KEY);
      
      // Whitespace-only values count as missing. In that case the configuration dialog opens and
      // nothing is launched.
      if(path==null || path.trim().length()==0 
            || args==null || args.trim().length()==0) {                     
         owner.browser.getWorkbench().getDialogs().get("src_cmdline_config").show();
         return;
      }
                        
      SourceLocation si = target.getSourceLocation();
      
      if(target.getErrorMessage() != null) {
         
         owner.showError(target.getErrorMessage(), target.getErrorKey());
         
         return;
      }
            
      ArrayList al = new ArrayList();
            
      al.add(path);
                     
      StringTokenizer tokens = new StringTokenizer(args, " ");
      
      while(tokens.hasMoreTokens()) {
         
         String tok = tokens.nextToken();
      
         tok = ExternalViewerAction.replaceAll(tok, ExternalViewerAction.FILE_TOKEN, si.getFilePath());
         tok = ExternalViewerAction.replaceAll(tok, ExternalViewerAction.LINE_TOKEN, si.getLine()+"");
         
         al.add(tok);
      
      }
                  
      ProcessLaunchTask task = new ProcessLaunchTask(this, al);
      task.run();
      
   }


   // --------------------- ProjectListener ---------------------------   
   @Override
   public void projectOpened(Project p) {}

   @Override
   public void projectLoaded(Project p) {}
   
   @Override
   public void snapshotSelected(Project p, Snapshot s) {}

   @Override
   public void projectSaved(Project p) {}

   @Override
   public void projectClosing(Project p) {}

   @Override
   public void projectModified(Project p) {}

   @Override
   public void projectClosed(Project p) {
      // Clearing the target makes launchViewer do nothing until a new selection arrives through
      // setTarget.
      target = null;
   }
   
   @Override
   public void perspectiveChanged(PerspectiveFrame f) {}
   // -------------------------------------

   
}
