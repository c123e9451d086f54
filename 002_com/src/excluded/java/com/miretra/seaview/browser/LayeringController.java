/*
 * Keeps a layering runtime in step with the open project and routes the edits made on it. On open
 * it takes the runtime from the project settings, becomes its edit handler and attaches a model
 * listener. On closing it flushes the runtime, and on close it releases and drops it. edit marks
 * the project modified. A non-leaf node is applied directly, while a leaf node is wrapped in a
 * LayeringUpdateJob and run by a LayeringEditTask. When such a job finishes, jobFinished checks
 * that it still belongs to the current runtime and, on success, schedules a LayeringUpdateTask on
 * the event thread.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.events.ModelChangeListener;
import com.miretra.foundation.layering.LayeringEditHandler;
import com.miretra.foundation.layering.ModelSynchronizer;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.util.events.Listener;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.frames.PerspectiveFrame;

public class LayeringController extends ModelSynchronizer implements LayeringEditHandler, ProjectListener, JobListener {

   public LayeringController(BrowserController browser) {

      this.browser = browser;
      browser.addProjectListener((ProjectListener)this);
      // Registering with the job runner is what lets jobFinished see LayeringUpdateJob
      // completions.
      browser.getWorkbench().getJobRunner().addJobListener(this);
      browser.addListener((Listener)this);
      
   }

   final BrowserController browser;

   protected final ModelChangeListener modelListener = new ModelChangeListener();

   
   // ------------ from ProjectListener ---------------------
   @Override
   public void projectOpened(Project project) {

      try {
         // The runtime is read from browser.getProject(), not from the argument. Any failure,
         // including a layering system of another type, is logged and leaves model as it was.
         setRuntime((LayeringRuntime) browser.getProject().getSettings().getLayeringSystem());
      } catch(Exception e) {
         HeadwayLogger.info("Error retrieving layering system from settings. Stack trace follows");
         HeadwayLogger.logStackTrace(e);         
      }

   }

   @Override
   public void projectLoaded(Project p) {
     
   }
   
   /**
    * Replaces model, then registers this controller as edit handler and adds modelListener on the
    * new runtime.
    */
   public void setRuntime(LayeringRuntime runtime) {
      
      model=runtime;
      
      model.setEditHandler(this);
      model.addModelListener(modelListener);
      
   }
   
   @Override
   public void projectSaved(Project p) {}

   @Override
   public void snapshotSelected(Project p, Snapshot s) {}

   @Override
   public void projectModified(Project p) {}
   
   @Override
   public void perspectiveChanged(PerspectiveFrame f) {}

   @Override
   public void projectClosing(Project p) { 
      
      // model may still be null here if projectOpened failed to obtain a runtime.
      if(model != null) {
         model.flush();
      }   
      
   }
   
   @Override
   public void projectClosed(Project p) {
     
      if(model != null) {
         model.release(true);
      }
      
      // With model cleared, jobFinished ignores any job created against the released runtime.
      model = null;
      
   }
   // -----------------------------------------
   

   private LayeringEditTask editTask = null;

   @Override
   public String edit(com.miretra.foundation.layering.LayeringNode node) {
   
      // The project is marked modified before the node kind is checked, so both branches count as
      // a change.
      browser.getProject().setModified(true);
      
      if(node.isLeaf()) {
         
         LayeringUpdateJob job = new LayeringUpdateJob(this, node);
         
         // Only one edit task runs at a time. While the previous one is still running, the new job
         // is not started or queued, so that edit is dropped.
         if(editTask == null || editTask.isDone()) {
            editTask = new LayeringEditTask(this, job);
            editTask.start();  
         }
         
         // Leaf edits return null at once; their outcome arrives later through jobFinished.
         return null;            
         
      } else
         return model.apply(node);
      
   }
   
   @Override
   public void jobStarted(Job job) {}

   
   @Override
   public void jobFinished(Job task, boolean succeeded) {
      
      // Other jobs on the shared runner are ignored.
      if(task instanceof LayeringUpdateJob) {
         
         LayeringUpdateJob op = (LayeringUpdateJob)task;
         
         // Compares identity with the runtime captured when the job was built. A job created
         // before the runtime changed or was cleared is logged and dropped.
         if(op.runtime == model) {
            
            if(succeeded) {
               
               EdtUtils.runOnEdt(new LayeringUpdateTask(this, op));                  
               
            } else {
               HeadwayLogger.info("[LayeringManager] Op job failed (not sure what to do)");
            }
            
         } else {
            HeadwayLogger.info("[LayeringManager] Got an op job finished but for different runtime. Will ignore");
         }
         
      }
      
   }

}
