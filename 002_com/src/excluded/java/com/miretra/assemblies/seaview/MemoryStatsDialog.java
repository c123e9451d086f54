/*
 * Non-modal window tracking heap use over time as a table of MemorySnapshot rows, one per event.
 * The constructor builds the columns, the table and a toolbar with interim and profiler snapshot
 * buttons, then records the baseline and registers for view callbacks, which add rows before and
 * after a project closes. The snapshots stack is shared state: each new snapshot reads it for its
 * deltas, pushes itself and resets the model rows from it.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.graph.NodeTypes;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ViewCallback;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.text.NumberFormat;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Displays memory stats etc.
 * <p>
 */
public class MemoryStatsDialog extends JDialog implements ViewCallback {

  final SortableTable table;
  final SortableTableModel model;
  final Stack snapshots = new Stack();
  final Runtime runtime;

  public MemoryStatsDialog(BrowserController controller) {
    super(controller.getApplication().getFrame(), "Memory Stats", false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // Column order sets table order; the count columns must exist before any snapshot, since a
    // snapshot records counts only for columns present when it is taken.
    model = new SortableTableModel(false);
    model.addColumn(new EventColumn(this));
    model.addColumn(new UsedMemoryColumn(this));
    model.addColumn(new BaselineColumn(this));
    model.addColumn(new PreviousColumn(this));
    model.addColumn(new ClassCountColumn(this, "#HiNode", HiNode.liveNodeCount));
    model.addColumn(new ClassCountColumn(this, "#Node", NodeTypes.NODE));

    table = new SortableTable(false);
    table.setModel(model);

    JToolBar bar = new JToolBar();
    bar.setFloatable(false);

    bar.add(createToolButton("Take interim snapshot", new InterimSnapshotAction(this)));
    bar.addSeparator();
    bar.add(createToolButton("Save memory snapshot...", new SaveSnapshotAction(this)));

    // Integer division drops the fraction before formatting, so 3,758,096,384 bytes shows as 3,584
    // MB.
    String maxMem = NumberFormat.getInstance().format(Runtime.getRuntime().maxMemory() / (1024 * 1024));
    JLabel infoLabel = new JLabel("Info: Maximum available memory is approx " + maxMem + " MB");
    infoLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(bar, BorderLayout.NORTH);
    getContentPane().add(table.getComponent(), BorderLayout.CENTER);
    getContentPane().add(infoLabel, BorderLayout.SOUTH);

    setBounds(200, 200, 600, 400);

    // runtime, model and table must all be set before this baseline snapshot, which reads them in
    // its constructor, becomes row 0 and is the reference for every baseline delta.
    runtime = Runtime.getRuntime();
    new MemorySnapshot(this, "Baseline");

    controller.addViewCallback(this);
  }

  private JButton createToolButton(String title, ActionHandler handler) {
    HandledAction action = new ActionFactory().createAction(title);
    action.setHandler(handler);
    return new JButton(action);
  }

  ////////////////////////////
  //ViewCallback
  ////////////////////////////

  @Override
  public void onViewChanged(Project p) {
    // When no other snapshot comes between this and onViewReset, the Finished row's Previous
    // column shows the memory change across closing the project.
    new MemorySnapshot(this, "About to close project (" + p.getName() + ")");
  }

  @Override
  public void onViewReset() {
    new MemorySnapshot(this, "Finished closing project");
  }
}
