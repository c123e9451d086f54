package com.miretra.seaview.repository;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.AbstractRepository;
import com.miretra.seaview.Depot;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.table.SimpleTable;
import com.miretra.widgets.table.TableUtils;

import javax.swing.ListSelectionModel;

/**
 * Table listing the projects (depots) of a repository.
 *
 */
public class DepotList extends SimpleTable {
  
  public final ClientContext context;

  private final DepotTableModel model;
  private AbstractRepository currentDepot;
  private ConnectTask connectTask;


  public DepotList(ClientContext context) {
    super(true);
    
    this.context = context;
    
    this.model = new DepotTableModel(context);
    setModel(model);
    
    // With single selection, the lead index is the one selected row.
    getSelectionModel().setSelectionMode(
      ListSelectionModel.SINGLE_SELECTION
    );
        
  }

  
  /**
   * Connect this list to the given repository and select the named depot
   * @param os Repository to connect to
   * @param depotName Selected depot name
   */
  public void connect(final OpenSourceRepository os, final String depotName) {

    // The message stays until the task installs the repository or an error message.
    model.setMessage("Connecting...");

    // kill any previous attempt
    if (connectTask != null) {
      // A superseded task checks for cancellation once open() returns, and then applies nothing.
      connectTask.cancel();
    }
        
    connectTask = new ConnectTask(os, depotName);
    connectTask.start();
  }
  

  /** 
   * Note: this returns null if no project is selected.
   */
  public Depot getSelectedDepot() {
    
    // An empty model, including the message-only state, yields null.
    if (model.getEntryCount() > 0) {
      // idx is -1 if no selection...
      int idx = getSelectionModel().getLeadSelectionIndex();
      return (idx == -1) ? null : (Depot)model.getEntryAt(idx);
    } else {
      return null;
    }
  }


  /** 
   * Returns the first (most recent) snapshot of the selected project, or null
   * if no project is selected.
   */
  public Snapshot getSelectedSnapshot() {
    Depot depot = getSelectedDepot();
    // Index 0 is taken as the most recent snapshot.
    return (depot != null)
      ? depot.getSnapshotAt(0)
      : null;
  }
  

  /** 
   * Get the connected repository, or null if the last connect failed.
   */
  public AbstractRepository getConnectedDepot() {
    // This is written by the connect thread. It stays null until a connect succeeds, and again
    // after a failure.
    return currentDepot;
  }

  
  /**
   * Inner cancellable thread that actually connects to the repository.
   */
  private class ConnectTask extends CancellableThread {

    final OpenSourceRepository connector;
    final String depotName;
    
    
    ConnectTask(OpenSourceRepository connector, String depotName) {
      this.connector = connector;
      this.depotName = depotName;
    }
    

    @Override
    protected void execute() throws Exception {

      
      try {

        // open the data store
        final AbstractRepository repository = connector.open(
          DepotList.this.context.product
        );

        // A cancelled connect leaves the model, the selection and currentDepot untouched.
        if (isCancelled()) {
          return;
        }
        
        // execute on EDT
        SwingThreads.runOnEdt(new CancellableThread() {
          @Override
          protected void execute() {
            
            model.setRepository(repository);
            
            // select one if we can
            if (repository.getDepotCount() > 0) {
              
              // The default is the first depot. The named depot is used only if it is found, so an
              // unknown name falls back to index 0.
              int idx = 0;
              
              if (depotName != null) {
                Depot depot = repository.findDepot(depotName);
                
                if (depot != null) {
                  idx = repository.indexOfDepot(depot);
                }
              }
              
              getSelectionModel().setSelectionInterval(idx, idx);
              TableUtils.scrollToRow(DepotList.this, idx);
            }
          }
        });
        

        // cache for later...
        currentDepot = repository;
        
      } catch (Exception ex) {

        // A cancelled connect leaves the model and currentDepot untouched on failure too.
        if (isCancelled()) {
          return;
        }

        SwingThreads.runOnEdt(new CancellableThread() {
          @Override
          protected void execute() {

            model.setMessage("Unable to connect to repository!");
          }
        });
        
        // After a failure, getConnectedDepot returns null rather than the previous repository.
        currentDepot = null;
        HeadwayLogger.warning(ex.getMessage());
      }    

    }
  }    

}
