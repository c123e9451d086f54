/*
 * Keeps a growing list of memory snapshots and shows them in a non-modal table dialog. Each
 * Snapshot2, when constructed, forces garbage collection and measures used heap. It then computes
 * deltas against the first snapshot and the latest earlier one, and records a counter value for
 * every NodeCountColumn. Finally it appends itself to the shared stack and hands the whole stack
 * to the table model. Snapshots are taken once in the constructor as the baseline, again by the
 * toolbar button, and before and after each project close through the listener callbacks. The
 * column classes each turn one snapshot into one cell value.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.ProjectCloseListener;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.UiFactory;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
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
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog used to track and display memory statistics.
 */
public class MemoryStatsDialog extends JDialog implements ProjectCloseListener
{
	/**
	 * List/table with the snapshots.
	 */
	private final com.miretra.widgets.table2.SelectableList table;

	/**
	 * Reference to the model for <tt>table</tt>.
	 */
	private final com.miretra.widgets.table2.ColumnTableModel model;

	/**
	 * Every snapshot taken so far, oldest first, which also serves as the table's row list;
	 * element 0 is the baseline made by the constructor and the top is the newest.
	 */
	private final Stack<Snapshot2> snapshots = new Stack<Snapshot2>();

	/**
	 * Read by Snapshot2 to measure heap use, so it must be assigned before the first snapshot is
	 * constructed.
	 */
	private final Runtime runtime;

	/**
	 * Creates, but does not open, the dialog.
	 * 
	 * @param bv the browser
	 */
	public MemoryStatsDialog(com.miretra.seaview.browser.Browser bv)
	{
		super(bv.getApplication().getFrame(), "Memory Stats", false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		model = new com.miretra.widgets.table2.ColumnTableModel(false);
		model.addColumn(new EventColumn());
		model.addColumn(new MemoryColumn());
		model.addColumn(new BaselineColumn());
		model.addColumn(new PreviousColumn());
		// Each counter column stores the counter's value at the moment a snapshot is taken, so
		// rows show the count at that event rather than a live figure.
		model.addColumn(new NodeCountColumn("#HiNode", HierarchyNode.liveCount));
		model.addColumn(new NodeCountColumn("#Node", Node.liveCount));

		table = new com.miretra.widgets.table2.SelectableList(false);
		table.setModel(model);

		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(createToolButton("Take interim snapshot", new InterimSnapshotAction()));

		tb.addSeparator();
		tb.add(createToolButton("Save memory snapshot...", new SaveSnapshotAction()));

		// Integer division truncates to whole megabytes: a limit of 536,870,912 bytes shows as
		// 512.
		String maxMem = NumberFormat.getInstance().format(Runtime.getRuntime().maxMemory() / 1024 / 1024);
		JLabel info = new JLabel("Info: Maximum available memory is approx " + maxMem + " MB");
		info.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tb, BorderLayout.NORTH);
		getContentPane().add(table.getScrollPane(), BorderLayout.CENTER);
		getContentPane().add(info, BorderLayout.SOUTH);

		setBounds(200, 200, 600, 400);

		runtime = Runtime.getRuntime();

		// The baseline must be taken after model, table and runtime are assigned, because
		// Snapshot2 reads all three; both of its deltas are 0 because the stack is still empty.
		new Snapshot2("Baseline");

		// Registering here makes beforeClose and afterClose add a row before and after each
		// project close.
		bv.addProjectCloseListener(this);
	}

	private JButton createToolButton(String label, ActionHandler action)
	{
		HandledAction buttonAction = new UiFactory().createAction(label);
		buttonAction.setHandler(action);

		return new JButton(buttonAction);
	}

	/**
	 * Takes a snapshot before the project is closed.
	 */
	public void beforeClose(ProjectModel proj)
	{
		new Snapshot2("About to close project (" + proj.getDisplayName() + ")");
	}

	/**
	 * Takes a snapshot after the project has been closed.
	 */
	public void afterClose()
	{
		new Snapshot2("Finished closing project");
	}

	private class SaveSnapshotAction extends ActionHandler
	{
		@Override
		public void perform(Action a)
		{
			String message;
			int messageType;

			try
			{
				// The profiler controller is looked up by name and invoked by reflection, so there
				// is no compile-time dependency on it; any failure, including the class being
				// absent, lands in the catch and shows the error message instead.
				Class controllerImpl = Class.forName("com.yourkit.api.Controller");
				Method capturingMethod = controllerImpl.getMethod("captureMemorySnapshot");

				Object controller = controllerImpl.newInstance();

				String filename = (String) capturingMethod.invoke(controller);

				message = "<html>The memory snapshot file has been saved to " + filename;
				messageType = JOptionPane.INFORMATION_MESSAGE;
			}
			catch (Exception ex)
			{
				message = "<html>Unable to create and/or save memory snapshot<p>This is because <ol>" + "<li>The yjp-controller-api-redist.jar is not on your class path, or <li>The application is not running in profile mode, or<li>Something else went wrong...</ol>" + "Whichever, please note that this is a backdoor feature and not really supported ;-)";
				messageType = JOptionPane.ERROR_MESSAGE;
			}

			JOptionPane.showMessageDialog(MemoryStatsDialog.this, message, "Save memory snapshot", messageType);
		}
	}

	private class PreviousColumn extends MegabyteColumn
	{
		PreviousColumn()
		{
			super("~Previous");
		}

		@Override
		protected long sizeOf(Snapshot2 s)
		{
			return s.deltaFromPrevious;
		}
	}

	private class BaselineColumn extends MegabyteColumn
	{
		BaselineColumn()
		{
			super("~Baseline");
		}

		@Override
		protected long sizeOf(Snapshot2 s)
		{
			return s.deltaFromBaseline;
		}
	}

	private class MemoryColumn extends MegabyteColumn
	{
		MemoryColumn()
		{
			super("Memory (MB)");
		}

		@Override
		protected long sizeOf(Snapshot2 s)
		{
			return s.usedMemory;
		}
	}

	private abstract class MegabyteColumn extends SnapshotColumn
	{
		MegabyteColumn(String s)
		{
			super(s);
			setColumnClass(Number.class);
			setWidth(150);
			NumberFormat format = DecimalFormat.getInstance();
			format.setMaximumFractionDigits(2);
			format.setMinimumFractionDigits(2);
			setRenderer(new com.miretra.widgets.table2.NumberCellRenderer(format));
		}

		@Override
		public final Object valueOf(Snapshot2 s)
		{
			// Bytes become megabytes as a float: 3,145,728 bytes gives 3.0, shown as 3.00 by the
			// two-digit formatter; negative deltas stay negative.
			return new Float((float) sizeOf(s) / 1024 / 1024);
		}

		protected abstract long sizeOf(Snapshot2 s);
	}

	private class NodeCountColumn extends SnapshotColumn
	{
		final com.miretra.util.InstanceCounter key;

		NodeCountColumn(String name, com.miretra.util.InstanceCounter key)
		{
			super(name);
			this.key = key;
			setColumnClass(Number.class);
			setWidth(150);
			setRenderer(new com.miretra.widgets.table2.NumberCellRenderer(NumberFormat.getInstance()));
		}

		protected void recordValue(Snapshot2 snapshot)
		{
			snapshot.valuesByColumn.put(this, new Integer(key.count));
		}

		@Override
		protected Object valueOf(Snapshot2 snapshot)
		{
			// Returns the count stored when the snapshot was built, keyed by this column object,
			// or null if the map holds no entry for it.
			return snapshot.valuesByColumn.get(this);
		}
	}

	private class EventColumn extends SnapshotColumn
	{
		EventColumn()
		{
			super("Event");
			setColumnClass(String.class);
			setWidth(300);
			setRenderer(new DefaultTableCellRenderer());
		}

		@Override
		public Object valueOf(Snapshot2 s)
		{
			return s.label;
		}
	}

	private abstract class SnapshotColumn extends com.miretra.widgets.table2.ColumnSpec
	{
		SnapshotColumn(String name)
		{
			setName(name);
		}

		@Override
		public final Object getValue(Object dataItem)
		{
			// Rows arrive untyped from the model, and they are Snapshot2 objects because
			// model.setRows is only ever given the snapshots stack.
			return valueOf((Snapshot2) dataItem);
		}

		protected abstract Object valueOf(Snapshot2 s);
	}

	private class Snapshot2
	{
		final String label;

		final long usedMemory;

		final long deltaFromBaseline;

		final long deltaFromPrevious;

		final Map<Object, Integer> valuesByColumn = new HashMap<Object, Integer>();

		Snapshot2(String label)
		{
			this.label = label;

			// Three rounds of garbage collection with a 100 ms pause each, so every snapshot
			// blocks the calling thread for at least 300 ms; an interrupted sleep is ignored and
			// the loop carries on.
			for (int i = 0; i < 3; i++)
			{
				System.gc();

				// sleep a bit, and try again...

				try
				{
					Thread.sleep(100);
				}
				catch (Exception ex)
				{
				}
			}

			// Used heap is the memory allocated to the JVM minus the free part, in bytes.
			usedMemory = runtime.totalMemory() - runtime.freeMemory();

			// These lookups run before this snapshot is pushed, so element 0 is the baseline and
			// the top is the previous snapshot; if the baseline used 50 MB and this one uses 80
			// MB, deltaFromBaseline is 30 MB.
			Snapshot2 health = snapshots.size() > 0 ? (Snapshot2) snapshots.get(0) : null;
			deltaFromBaseline = health == null ? 0 : usedMemory - health.usedMemory;

			Snapshot2 lastSnapshot = snapshots.size() > 0 ? (Snapshot2) snapshots.peek() : null;
			deltaFromPrevious = lastSnapshot == null ? 0 : usedMemory - lastSnapshot.usedMemory;

			// record any node counts...

			for (int i = 0; i < model.columnSpecCount(); i++)
			{
				// Values are keyed by the column object itself, which is how
				// NodeCountColumn.valueOf finds its own entry later.
				if (model.getColumn(i) instanceof NodeCountColumn)
				{
					NodeCountColumn ncc = (NodeCountColumn) model.getColumn(i);
					valuesByColumn.put(ncc, new Integer(ncc.key.count));
				}
			}

			snapshots.add(this);
			// The whole stack is handed to the model again, then the view scrolls to the newest,
			// last row.
			model.setRows(snapshots);
			table.scrollRectToVisible(table.getCellRect(snapshots.size() - 1, 0, true));
		}
	}

	private class InterimSnapshotAction extends ActionHandler
	{
		@Override
		public void perform(Action a)
		{
			new Snapshot2("Interim snapshot");
		}
	}
}
