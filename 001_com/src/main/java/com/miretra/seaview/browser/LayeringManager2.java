/*
 * Runs layering updates on the code map and keeps the map's runtime in step with the browser.
 * Requests from refreshNow and applyLayering pass through refresh. Refresh either hands a leaf
 * layering to a background MapOpThread running a LayeringOpJob, or updates the runtime model
 * directly. At most one background job runs at a time, tracked in job. As a job hook of the
 * settings context it shows the busy state while jobs run; as a lifecycle listener it builds a
 * fresh runtime when a project is unloaded and disposes of it when a view opens.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CodemapManager;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.util.observer.FlagListener;
import com.miretra.util.observer.Observable;
import com.miretra.widgets.binding.ButtonBinder;
import com.miretra.widgets.frames.PerspectiveFrame;

public class LayeringManager2 extends CodemapManager implements ProjectLifecycleListener, FlagListener, com.miretra.util.job.JobHook {

  
  final BrowserController controller;
  
  
  /**
   * Non null when a layering op is running
   */
  private MapOpThread job;
  
  
  
  
  
  

  
  public LayeringManager2( BrowserController controller, TangleMetrics tangleClient ) {
    super( 0, -1, tangleClient);

    this.controller = controller;
    
    // Registering as a job hook is what lets onJobStarted and onJobFinished drive setBusy for jobs
    // run through this context.
    controller.getSettings().getContext().addJobHook( this );
    
    controller.addStateListener( this );
    controller.addLifecycleListener( this );
  }
  

  /**
   * The view node selected in the map, or null.
   */
  private HiNode selectedNode;

  /**
   * The map cell selected, or null.
   */
  private LayeringCell selectedItem;

  public HiNode getSelectedNode() {
    return selectedNode;
  }

  /**
   * Selects a view node: the map is focused on it alone; null clears the focus.
   */
  public void setSelectedNode( HiNode node ) {
    selectedNode = node;
    // codemapRuntime is null after onHiViewOpened until a new one is set, and the selection is
    // then only stored.
    if( codemapRuntime != null ) {
      codemapRuntime.focus( node, false );
    }
  }

  public LayeringCell getSelectedItem() {
    return selectedItem;
  }

  /**
   * Selects a map cell: the map is focused on that cell's id alone; null clears the focus.
   */
  public void setSelectedItem( LayeringCell cell ) {
    selectedItem = cell;
    if( codemapRuntime != null ) {
      // Clears any node focus before focusing the cell by id.
      codemapRuntime.focus( null, false );
      if( cell != null ) {
        codemapRuntime.focusById( cell.getId() );
      }
    }
  }

  @Override
  public void onProjectLoaded(ModelHolder project) {
  }


  @Override
  public void onProjectUnloaded(ModelHolder project) {
    
    try {
      // The new runtime is built from the current settings' language pack; if that fails, the old
      // runtime stays and the error is only logged.
      ClientLanguagePack langPack = controller.getSettings().getLanguagePack();
      
      LevelizedStructureMap runtime = new LevelizedStructureMap(langPack, true);      
      setCodemapRuntime(runtime);
      
    } catch( Exception e ) {
      HeadwayLogger.info( "Error retrieving layering system from settings. Stack trace follows" );
      HeadwayLogger.logStackTrace( e );
    }
  }

  
  @Override
  public void onProjectSaved(ModelHolder project) {
  }


  @Override
  public void onProjectUpdated(ModelHolder project, DepotEntry entry) {
  }


  @Override
  public void onHiViewClosed(ModelHolder project) {
  }


  @Override
  public void onHiViewOpened(ModelHolder project) {
    
    // Clears, flags and disposes of the current runtime, in that order, then drops it; the methods
    // that check for null then skip their map work.
    if( codemapRuntime != null ) {
      codemapRuntime.clearState();
      codemapRuntime.setDisposed(true);
      codemapRuntime.dispose();
    }

    codemapRuntime = null;      
  }


  @Override
  public void onBroadcast(PerspectiveFrame src) {
  }


  @Override
  public void onHiViewRefactored(ModelHolder project) {
  }



  
  
  
  
  

  

  
  
  // IMPLEMENTATION: CodemapManager
  
  /**
   * Returns null if no error occurred, otherwise a string describing the error
   */
  @Override
  public String refreshNow( EditContext layering ) {
    // refreshNow passes false, so leaf layerings go to a background job.
    return refresh( layering, false );    
  }
  
  
  
  
  
  
  @Override
  public String applyLayering( LayeringNode layering ) {
    // Passing true means this always updates the model directly and returns its error string.
    return refresh( layering, true );
  }
  
  
  
  
  
  
  
  private String refresh( LayeringNode layering, boolean manualHierarchy  ) {

    // Only an enabled layering needs an active set, and only an editable one marks the current
    // model modified.
    if( layering.isEnabled() ) {

      if( !restructureManager.hasActiveSet() ) {
        return "No active set. Please create or activate one.";
      }
      

      // FLAG VIEW DIRTY
      if( layering.isEditable() ) {
        controller.getCurrentModel().setModified( true );
      }
    }

    // A request that arrives while a job is alive is dropped and reported as no error.
    if( isJobRunning() ) {
      HeadwayLogger.info( "[INFO] Abandoning map op as job already in progress ... " + layering.toString() );
      return null;
    }



    // layering operation which is valid
    if( layering.isLeaf() && !manualHierarchy ) {
      
      // The job captures the current runtime; refresh returns null right away, and the result
      // reaches the map later.
      LayeringOpJob opJob = new LayeringOpJob( this, layering );
      
      job = new MapOpThread( this, opJob );
      job.start();
      
      return null;
      
    } else {
      
      return codemapRuntime.updateModel( layering );
    }
  }
  
  
  
  
  
  
  
  @Override
  public boolean isJobRunning() {
    // isAlive also covers a thread that has ended before onJobFinished cleared the field.
    if( job!=null && job.isAlive() ) {
      return true;  
    }

    return false;
  }
  
  
  
  
  
  @Override
  public void onJobFinished( com.miretra.util.job.Job job, boolean cancelled ) {
    
    if( job instanceof LayeringOpJob ) {
      // Only a LayeringOpJob built against the current runtime is considered; jobs for a replaced
      // runtime fall through.
      if( ((LayeringOpJob) job).runtime == codemapRuntime ) {
        if( !cancelled ) {
          HeadwayLogger.info( "[LayeringManager] Op job failed (not sure what to do)" );
        }
      }
    }

    // Cleared once its own job has finished, whether or not it was cancelled.
    if( this.job != null && this.job.job == job ) {
      this.job = null;
    }

    // Busy is cleared on every finish, whichever job it was.
    setBusy( false );    
  }

  
  
  
  
  

  @Override
  public void onJobStarted( com.miretra.util.job.Job job ) {
    setBusy( true );    
  }

  
  
  
  
  protected void setBusy( boolean busy ) {

    // Without a binder the busy state is simply not shown.
    ButtonBinder context = controller.getSettings().getContext().getBinder();
    if( context != null ) {
      context.setBusy( busy );
    }
  }
  
  
  
  
  
  
  @Override
  public void flagChanged( Observable observed ) {
    
    // Repaints only when the observed flag reads as disabled after a change.
    if( !observed.isEnabled() ) {
      
      if( codemapRuntime != null ) {
        codemapRuntime.repaintMap();
      }
    }
  }


 
  
}
