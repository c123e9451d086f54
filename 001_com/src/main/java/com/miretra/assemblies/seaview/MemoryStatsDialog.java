/*
 * Non-modal dialog that tracks memory use over time. Its table rows are MemorySnapshot objects,
 * with columns for the label, memory used, the change since the baseline and since the previous
 * snapshot, and two live node counts. Building the dialog takes the baseline snapshot and
 * registers the dialog with the browser controller as its memory tracker. The model-change
 * callback adds a snapshot before a project closes, and the state-change callback adds one after.
 * The toolbar offers an interim snapshot and a profiler memory dump.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserStateListener;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.BorderLayout;
import java.text.NumberFormat;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class MemoryStatsDialog extends JDialog implements BrowserStateListener {

  final DataTable memoryTable;
  final DataTableModel memoryModel;

  /**
   * Snapshots in creation order: element 0 is the baseline and the top is the latest; each
   * MemorySnapshot pushes itself.
   */
  final Stack snapshots = new Stack();

  /**
   * Read by each snapshot for total and free memory.
   */
  final Runtime runtime;

  public MemoryStatsDialog(BrowserController c) {

    super(c.getApplication().getFrame(), "Memory Stats", false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    memoryModel = new DataTableModel(false);
    memoryModel.addColumn(new EventColumn(this));
    memoryModel.addColumn(new MemoryColumn(this));
    memoryModel.addColumn(new BaselineColumn(this));
    memoryModel.addColumn(new PreviousColumn(this));

    memoryModel.addColumn(new NodeColumn(this, "#HiNode", HiNode.liveNodeCount));
    memoryModel.addColumn(new NodeColumn(this, "#Node", Node.counter));

    memoryTable = new DataTable(false);
    memoryTable.setModel(memoryModel);

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(createButton("Take interim snapshot", new InterimSnapshotAction(this)));
    toolBar.addSeparator();
    toolBar.add(createButton("Save memory snapshot...", new SaveSnapshotAction(this)));

    // Maximum heap in whole megabytes after integer division, formatted with the locale's
    // grouping.
    String maxMB = NumberFormat.getInstance().format(Runtime.getRuntime().maxMemory() / (1024 * 1024));

    JLabel dlgInfo = new JLabel("Info: Maximum available memory is approx " + maxMB + " MB");
    dlgInfo.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    // lay dialog out
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(memoryTable.createScrollPane(), BorderLayout.CENTER);
    getContentPane().add(dlgInfo, BorderLayout.SOUTH);

    setBounds(200, 200, 600, 400);

    // Must be set before the baseline below, which reads runtime together with the model and
    // table.
    runtime = Runtime.getRuntime();

    new MemorySnapshot(this, "Baseline");

    c.setMemTracker(this);

  }

  /**
   * Makes the adapter the handler of a labelled CommandAction, so the button takes its text from
   * the action.
   */
  private JButton createButton(String label, ActionAdapter a) {
    ActionFactory b = new ActionFactory();
    CommandAction action = b.createAction(label);
    action.setHandler(a);
    return new JButton(action);
  }




  @Override
  public void onModelChanged(ModelHolder m) {
    new MemorySnapshot(this, "About to close project (" + m.getFullName() + ")");
  }

  @Override
  public void onStateChanged() {
    new MemorySnapshot(this, "Finished closing project");
  }



}
