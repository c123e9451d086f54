package com.miretra.seaview.repository;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.AbstractRepository;
import com.miretra.seaview.Depot;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.ServerProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel prompting user to select a repository project.
 * 
 *
 */
public abstract class DepotChooserPanel extends WizardPage 
  implements ChangeListener, ListSelectionListener {
  
  
  public static final int TOP_ROW = 1;
  
  public static final int MIDDLE_ROW = 2;
  
  public static final int BOTTOM_ROW = 3;
  
  /**
   * The application context
   */  
  private final ClientContext context;
  
  private final RepositorySelector repositorySelector;
  
  protected final DepotList projectList;
  
  protected final JScrollPane projectScroll;
  
  private final JComboBox snapshotCombo;
  
  private final Box form;

  public DepotChooserPanel(ClientContext context) {
    this(context, null);
  }
  
  /**
   * This panel works only in the client. Any other context is rejected before any field is set.
   */
  public DepotChooserPanel(ClientContext context, BaseAction connectAction) {

    // no point working away if we're invoked outside the client
    if (! context.isClient()) {
      throw new RuntimeException("This panel only works for the client environment!");
    }
    
    this.context = context;
            
    // create the repository selector
    repositorySelector = new RepositorySelector(
      context, connectAction
    );

    // form project list    
    projectList = new DepotList(context);
    projectScroll = projectList.getScrollPane();

    // form snapshot combo
    snapshotCombo = new JComboBox();
    // Index 0 is the "(most recent)" placeholder. getSelectedSnapshot treats only an index greater
    // than 0 as a real snapshot label.
    snapshotCombo.addItem("(most recent)");
    // The width is capped at 200 pixels while the combo's natural height is kept. Preferred size
    // is set to the same value so layouts do not stretch it.
    snapshotCombo.setMaximumSize(
      new Dimension(200, snapshotCombo.getPreferredSize().height)
    );
    snapshotCombo.setPreferredSize(snapshotCombo.getMaximumSize());

    // all widgets ready, add to screen
    form = Box.createVerticalBox();

    // allow indent
    if (getIndent() > 0) {
      // The empty border adds space on the left only, getIndent() pixels wide.
      form.setBorder(BorderFactory.createEmptyBorder(0, getIndent(), 0, 0));
    }
    
    // repository selector at top
    addRow(form, new Object[] { "Repository: ", null }, 3);
    addRow(form, new Object[] { repositorySelector }, 3);
        
    addRow(form, new Object[] { "Projects: ", null }, 3);
    addRow(form, new Object[] { projectList.getScrollPane() }, 10);
    
    // allow selection of snapshot as well
    if (hasSnapshotRow()) {
      addRow(
        form, new Object[] { null, "Snapshot: ", snapshotCombo }, 
        0
      );
    } 

    setLayout(new BorderLayout());
    add(form, BorderLayout.CENTER);

    
    // A listener for project list
    projectList.getSelectionModel().addListSelectionListener(this);        
    
    // connect to whatever was selected last
    connect(context.getOptions().getSection("recents").getString("last-project"));
    
    // listen out for changes to the repository combo
    repositorySelector.addChangeListener(this);            
    
    // double-click on a project triggers the default action
    projectList.addMouseListener(new MouseAdapter() {
      // Only a double-click on a Depot row, while the list is enabled, triggers the wizard's
      // default action. Single clicks just select.
      @Override
      public void mouseClicked(MouseEvent e) {if (projectList.isEnabled()) { switch (e.getClickCount()) {
          case (2): {
            if (projectList.getObjectAt(e) instanceof Depot) {              
              wizard.performDefaultAction();
            }            
            break;
          }          
        }
      }}
    });
        
  }
  
  /** Override to add indent to panel */
  protected int getIndent() {
    return 0;
  }


  /**
   * Override to return <code>true</code> if you need to display a list of project versions.
   * @return <code>false</code> by default
   */
  protected boolean hasSnapshotRow() {
    return false;
  }

  
  @Override
  public void pageEntered(Object obj) {
    // ignore
  }
  
  
  @Override
  public String getValidationMessage() {
    if (projectList.getSelectedDepot() == null) {
      return "Please select a repository project";
    } else {
      return null;
    }
  }
  
  
  @Override
  public boolean commit(Object obj) {
    // remember this project next time
    if (getSelectedSnapshot() != null) {
      // The "recents"/"last-project" key is the one the constructor reads, so the next panel
      // reconnects to this depot.
      context.getOptions().getSection("recents").put(
          "last-project", projectList.getSelectedSnapshot().getDepot().getName());
    }
    
    return true;
  }
  
  
  /**
   * Get the repository that is connected currently.
   */
  public AbstractRepository getRepositoryRoot() {
    return projectList.getConnectedDepot();
  }
  
  
  /**
   * Note: this returns null if no project is selected
   */
  public Depot getSelectedDepot() {
    return projectList.getSelectedDepot();
  }


  /**
   * Note: this returns null if no snapshot is selected.
   */
  public Snapshot getSelectedSnapshot() {

    // The baseline is the selected depot's first (most recent) snapshot, or null when nothing is
    // selected.
    Snapshot baseline = projectList.getSelectedSnapshot();

    // honour temporal selector if applicable
    if (hasSnapshotRow() && snapshotCombo.getSelectedIndex() > 0) {
      // find the snapshot
      String label = (String) snapshotCombo.getSelectedItem();
      // A label not found in the depot leaves the baseline in place.
      Depot depot = projectList.getSelectedDepot();
      
      if (depot != null) {
        Snapshot snapshot = depot.findSnapshotByLabel(label);
        
        if (snapshot != null) {
          if (snapshot != baseline) {
            baseline = snapshot;
          }
        }
      }
    }
    return baseline;
  }

  
  
  /**
   * Autoselect a repository. Simply call this method to connect to the repository
   * specified.
   * @param repoInfo Any repository that was persisted from a previous session.
   */
  public void autoSelect(ServerProxy repoInfo) {
    // Failures are only logged, and the panel keeps its previous state.
    try {
      if (repoInfo != null) {
        
        // set connector
        repositorySelector.removeChangeListener(this);
        // The listener is detached while selecting so the change does not call connect(null),
        // which would discard the named depot.
        try {
          repositorySelector.select(repoInfo.repository);
        } finally {
          repositorySelector.addChangeListener(this);
        }
          
        // connect to named depot
        connect(repoInfo.depotName);
      } 
      
    } catch (Exception ex) {
      // non critical
      HeadwayLogger.info("Non-critical error on autoselect in DepotChooserPanel. Stack trace follows");
      HeadwayLogger.logStackTrace(ex);
    }
  }
  

  // called when the repository selection changes
  public void stateChanged(ChangeEvent e) {
    // A new repository is connected without a depot name, so DepotList selects the first depot.
    connect(null);
  }
  
  
  public void valueChanged(ListSelectionEvent e) {    
    // Every selection change rebuilds the snapshot combo, which resets it to "(most recent)".
    refreshSnapshots();
    
    // enable selection of snapshot if appropriate
    updateValidation();
  }
  
  
  private void refreshSnapshots() {
    
    // rebuild combo
    snapshotCombo.removeAllItems();
    snapshotCombo.addItem("(most recent)");
    
    Depot depot = getSelectedDepot();
    
    if (depot != null) {
      // Combo indices are one higher than depot snapshot indices because of the placeholder at 0.
      // Depot snapshot 0 appears at combo index 1.
      for (int i=0; i < depot.getNumSnapshots(); i++) {
        snapshotCombo.addItem(depot.getSnapshotAt(i).getLabel());
      }
    }    
  }


  private void connect(String name) {
    
    // projectList.connect only starts a background task. The second update therefore sees the
    // "Connecting..." state, not the result.
    updateValidation();
    
    // query connector
    OpenSourceRepository conn = repositorySelector.getSelectedRepository();

    // connect to depot list
    projectList.connect(conn, name);
    
    updateValidation();    
  }
    
  /**
   * The selector, scroll pane, list and header are toggled together. The snapshot combo is left as
   * it is.
   */
  public void setPanelEnabled(final boolean enabled) {
    repositorySelector.setEnabled(enabled);
    projectScroll.setEnabled(enabled);
    projectList.setEnabled(enabled);
    projectList.getTableHeader().setEnabled(enabled);
  }

  
 
}
