/*
 * A non-modal dialog that records heap usage at chosen moments as rows in a table. Each
 * MemorySample runs garbage collection, measures used memory, works out its difference from the
 * first (baseline) sample and from the one before it, and captures the current values of the
 * counter columns. It then pushes itself onto the samples stack and refreshes the table. Samples
 * are taken on construction, when the browser calls projectClosing or projectClosed (this dialog
 * registers itself as the memory tracker), and from the toolbar button. Each column reads one
 * field of a sample.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.graph.Node;
import com.miretra.seaview.Project;
import com.miretra.seaview.browser.MemoryTracker;
import com.miretra.seaview.browser.ProjectBrowser;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class MemoryStatsDialog extends JDialog implements MemoryTracker {

  private final com.miretra.widgets.table.ObjectTable table;
  private final com.miretra.widgets.table.ObjectTableModel model;

  /**
   * Samples in creation order: element 0 is the baseline and peek() is the latest. The same stack
   * is handed to the model as its rows.
   */
  private final Stack samples = new Stack();

  public MemoryStatsDialog(ProjectBrowser browser) {

    // Owned by the application frame; the false flag makes the dialog non-modal.
    super(browser.getApp().getFrame(), "Memory Stats", false);

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    model = new com.miretra.widgets.table.ObjectTableModel(false);
    model.addColumn(new EventColumn());
    model.addColumn(new MemoryColumn());
    model.addColumn(new BaselineMemoryColumn());
    model.addColumn(new PreviousMemoryColumn());

    // Counter columns read their counter at the moment a sample is taken, not when the table is
    // painted.
    model.addColumn(new CounterColumn("#HiNode", Item.liveCounter));
    model.addColumn(new CounterColumn("#Node", Node.instanceCounter));

    table = new com.miretra.widgets.table.ObjectTable(false);
    table.setModel(model);

    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.add(createButton("Take interim snapshot", new InterimSnapshotAction()));
    toolbar.addSeparator();
    toolbar.add(createButton("Save memory snapshot...", new SaveSnapshotAction()));

    // maxMemory is in bytes and the integer division truncates to whole MB; for example, 536870912
    // bytes gives 512.
    String maxMem = NumberFormat.getInstance().format(Runtime.getRuntime().maxMemory() / (1024 * 1024));
    JLabel tip = new JLabel("Info: Maximum available memory is approx " + maxMem + " MB");
    tip.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    //auto-layout
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(table.getScrollPane(), BorderLayout.CENTER);
    getContentPane().add(tip, BorderLayout.SOUTH);

    //arse it about for size
    setBounds(200, 200, 600, 400);

    //make first sample
    runtime = Runtime.getRuntime();
    // runtime must be assigned before this line because MemorySample reads it.
    new MemorySample("Baseline");

    // After this, the browser reports project closing events to this dialog.
    browser.setMemoryTracker(this);

  } // MemoryStatsDialog

  private JButton createButton(String loc, com.miretra.widgets.actions.BaseAction handler) {
    // The action is looked up by the key loc, and the handler supplies its behaviour.
    com.miretra.widgets.actions.HandlerAction sa = new com.miretra.widgets.actions.ActionFactory().createAction(loc);
    sa.setHandler(handler);
    return new JButton(sa);
  }

  @Override
  public void projectClosing(Project item) {
    // The row label includes the display name of the project being closed.
    new MemorySample("About to close project (" + item.getDisplayName() + ")");
  }

  @Override
  public void projectClosed() {
    new MemorySample("Finished closing project");
  }

  private class MemorySample {

    final String label;
    final long usedMemory;
    final long deltaFromBaseline;
    final long deltaFromPrevious;

    final Map statValues = new HashMap();

    MemorySample(String label) {

      this.label = label;

      //run gc 3 times, pausing after each
      for (int i = 0; i < 3; i++) {
        // Collection runs three times with 100 ms pauses so the heap can settle before measuring;
        // System.gc is only a request to the JVM.
        System.gc();
        try {
          // Interruption and other exceptions from the pause are ignored, and the loop simply
          // continues.
          Thread.sleep(100);
        } catch (Exception ex) {
        }
      }

      // Used memory is total minus free; for example, 256 MB total with 56 MB free gives 200 MB.
      this.usedMemory = runtime.totalMemory() - runtime.freeMemory();

      //discover delta from baseline
      MemorySample baseline = samples.size() > 0 ? (MemorySample) samples.get(0) : null;
      // For the first sample the stack is empty, so both deltas are 0. For example, with a
      // baseline of 100 MB, a previous sample of 150 MB and 180 MB now, the deltas are +80 and
      // +30.
      this.deltaFromBaseline = baseline == null ? 0 : usedMemory - baseline.usedMemory;
      // peek runs before this sample is added, so "previous" is the last existing sample and not
      // this one.
      MemorySample previous = (samples.size() > 0 ? (MemorySample) samples.peek() : null);
      this.deltaFromPrevious = previous == null ? 0 : usedMemory - previous.usedMemory;

      //copy in stats for current state of monitored statistics
      for (int i = 0; i < model.getNumColumns(); i++) {
        // Only CounterColumn values are captured, keyed by the column instance that later reads
        // them back.
        if (model.getColumnAt(i) instanceof CounterColumn) {
          CounterColumn cc = (CounterColumn) model.getColumnAt(i);
          // The counter's value is copied now, so later changes do not alter this row.
          statValues.put(cc, new Integer(cc.statistic.value));
        }
      }

      //add myself to model, and bring myself to user's attention
      samples.add(this);
      // The sample is added only after its deltas are computed, so it never compares against
      // itself; the whole stack becomes the row list.
      model.setRows(samples);
      // Scrolls so that the newest row, the last one, is visible.
      table.scrollRectToVisible(table.getCellRect(samples.size() - 1, 0, true));
    }

  } // MemorySample

  private abstract class StatsColumn extends com.miretra.widgets.table.ObjectColumn {
    StatsColumn(String name) {
      setHeader(name);
    }

    @Override
    public final Object getCellValue(Object rowObject) {
      // Every row is a MemorySample, since rows only ever come from the samples stack.
      return getValue((MemorySample) rowObject);
    }

    protected abstract Object getValue(MemorySample rowObject);
  }

  private class EventColumn extends StatsColumn {

    EventColumn() {
      super("Event");
      setColumnClass(String.class);
      setPreferredWidth(300);
      setRenderer(new DefaultTableCellRenderer());
    }

    @Override
    public Object getValue(MemorySample rowObject) {
      return rowObject.label;
    }

  }

  private class CounterColumn extends StatsColumn {

    final com.miretra.util.Counter statistic;

    CounterColumn(String label, com.miretra.util.Counter statistic) {
      super(label);
      this.statistic = statistic;
      setColumnClass(Number.class);
      setPreferredWidth(150);
      setRenderer(new com.miretra.widgets.table.NumberRenderer(NumberFormat.getInstance()));
    }

    protected void storeValue(MemorySample sample) {

      sample.statValues.put(this, new Integer(statistic.value));

    }

    @Override
    protected Object getValue(MemorySample rowObject) {

      // Returns the value captured when the sample was taken, or null if this sample holds no
      // entry for this column.
      return rowObject.statValues.get(this);

    }

  }

  /**
   * Column showing a memory value of a sample in megabytes.
   */
  private abstract class MemoryColumnBase extends StatsColumn {

    MemoryColumnBase(String label) {
      super(label);
      setColumnClass(Number.class);
      setPreferredWidth(150);
      NumberFormat nf = NumberFormat.getNumberInstance();
      // Fixing the minimum and maximum fraction digits at 2 always shows two decimals.
      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);
      setRenderer(new com.miretra.widgets.table.NumberRenderer(nf));
    }

    @Override
    public final Object getValue(MemorySample rowObject) {
      // Converts bytes to MB as a float; 209715200 shows as 200.00, and a shrinking heap gives a
      // negative delta.
      return new Float((float) sampleValue(rowObject) / (1024 * 1024));
    }

    protected abstract long sampleValue(MemorySample rowObject);

  }

  private class MemoryColumn extends MemoryColumnBase {

    MemoryColumn() {
      super("Memory (MB)");
    }

    @Override
    protected long sampleValue(MemorySample rowObject) {
      return rowObject.usedMemory;
    }
  }

  private class BaselineMemoryColumn extends MemoryColumnBase {

    BaselineMemoryColumn() {
      super("~Baseline");
    }

    @Override
    protected long sampleValue(MemorySample rowObject) {
      return rowObject.deltaFromBaseline;
    }
  }

  private class PreviousMemoryColumn extends MemoryColumnBase {

    PreviousMemoryColumn() {
      super("~Previous");
    }

    @Override
    protected long sampleValue(MemorySample rowObject) {
      return rowObject.deltaFromPrevious;
    }
  }

  private class InterimSnapshotAction extends com.miretra.widgets.actions.BaseAction {

    @Override
    public void perform(Action sender) {
      new MemorySample("Interim snapshot");
    }

  }

  private class SaveSnapshotAction extends com.miretra.widgets.actions.BaseAction {

    /**
     * Creates a memory snapshot using the profiler's controller API, if it is
     * on the class path.
     */
    @Override
    public void perform(Action sender) {

      String message;
      int icon;

      try {
        // The profiler's controller class is loaded by name, so this compiles and runs without it;
        // if it is absent, ClassNotFoundException ends up in the catch below.
        Class factory = Class.forName("com.yourkit.api.Controller");
        Method m = factory.getMethod("captureMemorySnapshot");
        // Needs a public no-argument constructor on the controller class.
        Object controller = factory.newInstance();

        // The reflective call returns the name of the saved snapshot file, which is shown to the
        // user.
        String filename = (String) m.invoke(controller);

        icon = JOptionPane.INFORMATION_MESSAGE;
        message = "<html>The memory snapshot file has been saved to " + filename;
      } catch (Exception ex) {
        icon = JOptionPane.ERROR_MESSAGE;
        message = "<html>Unable to create and/or save memory snapshot" +
          "<p>This is because <ol>" +
          "<li>The yjp-controller-api-redist.jar is not on your class path, or " +
          "<li>The application is not running in profile mode, or" +
          "<li>Something else went wrong..." +
          "</ol>" +
          "Whichever, please note that this is a backdoor feature and not really supported ;-)";
      }

      // The dialog is modal and is placed over this stats dialog.
      JOptionPane.showMessageDialog(MemoryStatsDialog.this, message, "Save memory snapshot", icon);

    } //perform

  } //save snapshot action

  /**
   * This is final and assigned in the constructor before the baseline sample is taken.
   */
  private final Runtime runtime;

}
