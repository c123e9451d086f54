/*
 * Builds a dependency graph from the model source in a root directory and adds one table row per
 * load, holding the Delta that graphModel.computeDelta returns. Each GraphLoader computes a delta
 * and then hands the table update to the event thread. The first load runs on the calling thread,
 * and later loads run on new threads, chained while Loop is on. Clicking a cell in the upper table
 * refills the lower table from that row's delta and that column's kind. The toolbar also
 * constructs FileBackup objects over files in the root and edits the static TypeNode.splitPercent.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.bytecode.dependency.DependencyGraph;
import com.miretra.bytecode.dependency.TypeNode;
import com.miretra.a.archive.FileBackup;
import com.miretra.common.source.ModelSource;
import com.miretra.common.source.ModelSourceFactory;
import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.LinkedEdge;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.EnabledCellRenderer;
import com.miretra.widgets.table2.NumberCellRenderer;
import com.miretra.widgets.table2.SelectableList;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ClazzGraphTestFrame extends JFrame {

	final DependencyGraph graphModel;

	/**
	 * Upper table. Each row is a Delta in diffModel, and the selected cell's column decides what
	 * showDetail lists.
	 */
	final SelectableList minusTable;

	final ColumnTableModel diffModel;

	final SelectableList detailTable;

	final File minusFile;

	final File plusFile;

	final File classFile;

	/**
	 * The tables must exist before createSplitPane wraps them. The frame is shown before
	 * writeDiff, so the first row is added to a window already on screen.
	 */
	public ClazzGraphTestFrame(File zipRoot) throws Exception {

		setSize(900, 600);
		WidgetSetup.getOwnerFrame(this);
		setLocation(getLocation().x, 100);
		setTitle("ClazzGraph Test App: " + zipRoot.getAbsolutePath());
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// model
		ModelSource ms = ModelSourceFactory.create(zipRoot);
		this.graphModel = new DependencyGraph(ms, null, true);

		// files
		this.minusFile = new File(zipRoot, "X.minus");
		this.plusFile = new File(zipRoot, "X.plus");
		this.classFile = new File(zipRoot, "X.class");

		// create diff table
		this.diffModel = createDiffModel();
		this.minusTable = new SelectableList(false);
		this.minusTable.setCellSelectionEnabled(true);
		this.minusTable.setModel(this.diffModel);
		this.minusTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showDetail();
			}
		});

		// create detail table
		this.detailTable = new SelectableList(true);

		// assemble content pane
		JPanel content = new JPanel(new BorderLayout());
		content.add(createToolBar(), BorderLayout.NORTH);
		content.add(createSplitPane(), BorderLayout.CENTER);
		setContentPane(content);
		setVisible(true);

		// The first load runs synchronously through startLoad(false), but its row is appended
		// later through invokeLater.
		writeDiff(zipRoot);
	}

	/**
	 * Any exception from the FileBackup constructor or the load ends the method with no message
	 * and no first row.
	 */
	private void writeDiff(File zipRoot) {

		try {
			File dir1 = new File(zipRoot, "X.minus");
			File dir2 = new File(zipRoot, "X.plus");
			File dir3 = new File(zipRoot, "X.class");
			FileBackup fb = new FileBackup(dir2, dir3);
			startLoad(false);
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Kind index 0, 1 and 2 select the added, removed and changed sets. showDetail can list
	 * entries only for the IndexedNodeColumn and IndexedEdgeColumn types. For the last three
	 * columns it sets no rows.
	 */
	private ColumnTableModel createDiffModel() {

		ColumnTableModel diffModel = new ColumnTableModel(false);
		diffModel.addColumn(new IndexedNodeColumn("Nodes added", 0));
		diffModel.addColumn(new IndexedEdgeColumn("Edges added", 0));
		diffModel.addColumn(new IndexedNodeColumn("Nodes removed", 1));
		diffModel.addColumn(new IndexedEdgeColumn("Edges removed", 1));
		diffModel.addColumn(new IndexedNodeColumn("Nodes changed", 2));
		diffModel.addColumn(new NodeCountColumn());
		diffModel.addColumn(new EdgeCountColumn());
		diffModel.addColumn(new DurationColumn());

		return diffModel;
	}

	private JToolBar createToolBar() {

		JButton update = new JButton("Update");
		update.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});

		// Switching Loop off does not stop a running loader. It ends the chain, because each
		// finished load starts another only while loopEnabled is still true.
		final JToggleButton loop = new JToggleButton("Loop");
		loop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loopEnabled = loop.isSelected();
				if (loopEnabled) {
					refresh();
				}
			}
		});

		// Only the FileBackup constructor runs here, because the instance is discarded. A failure
		// is printed, not shown.
		JButton minus = new JButton("X+");
		minus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					new FileBackup(minusFile, classFile);
				} catch (Exception a) {
					a.printStackTrace();
				}
			}
		});

		JButton plus = new JButton("X-");
		plus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					new FileBackup(plusFile, classFile);
				} catch (Exception a) {
					a.printStackTrace();
				}
			}
		});

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(update);
		toolBar.add(loop);
		toolBar.addSeparator();
		toolBar.add(minus);
		toolBar.add(plus);
		toolBar.addSeparator();
		toolBar.add(new JLabel("Change ratio: "));
		toolBar.add(createRatioField());
		toolBar.add(new JLabel("%"));
		toolBar.add(Box.createHorizontalStrut(2000));
		return toolBar;
	}

	/**
	 * Every keystroke writes the parsed value into the static TypeNode.splitPercent, which is
	 * shared by all code that uses that class.
	 */
	private JTextField createRatioField() {

		final JTextField field = new JTextField();
		field.setText(String.valueOf(TypeNode.splitPercent));
		field.setColumns(2);
		field.setMinimumSize(field.getPreferredSize());
		field.getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				updateRatio();
			}

			public void insertUpdate(DocumentEvent e) {
				updateRatio();
			}

			public void removeUpdate(DocumentEvent e) {
				updateRatio();
			}

			private void updateRatio() {
				try {
					String percent = field.getText().trim();

					// Blank text counts as 0. Text such as "12a" makes parseInt throw, and the
					// exception is printed while the previous value stays in place.
					if (percent.length() == 0) {
						TypeNode.splitPercent = 0;
					} else {
						TypeNode.splitPercent = Integer.parseInt(percent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		return field;
	}

	private JSplitPane createSplitPane() {

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setTopComponent(this.minusTable.createScrollPane());
		split.setBottomComponent(this.detailTable.createScrollPane());
		split.setDividerLocation(300);
		return split;
	}

	private boolean loopEnabled;

	private void refresh() {
		startLoad(true);
	}

	/**
	 * The wait cursor is cleared only by the loader's event-thread callback, whichever thread runs
	 * the load.
	 */
	private void startLoad(boolean background) {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (background) {
			new GraphLoader().start();
		} else {
			new GraphLoader().run();
		}
	}

	private class GraphLoader extends Thread {

		public void run() {

			final Delta delta = graphModel.computeDelta(null);

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					// The row list is read, appended to and set back so that the model is updated.
					// For example, after three earlier loads the new row is index 3, and the view
					// scrolls to it.
					List newRows = diffModel.getRows();
					newRows.add(delta);
					diffModel.setRows(newRows);
					minusTable.scrollRectToVisible(minusTable.getCellRect(newRows.size() - 1, 0, true));
					setCursor(Cursor.getDefaultCursor());
					// The next loader starts only after this row is shown, so looped loads never
					// overlap.
					if (loopEnabled)
						new GraphLoader().start();

				}

			});

		}

	} // GraphLoader

	private class EdgeCountColumn extends MetricColumn {

		EdgeCountColumn() {
			super("#Edges all");
		}

		protected long measure(Delta delta) {
			return delta.getEdgesUnchanged();
		}
	}

	private class NodeCountColumn extends MetricColumn {

		NodeCountColumn() {
			super("#Nodes all");
		}

		protected long measure(Delta delta) {
			return delta.getNodesUnchanged();
		}
	}

	private class DurationColumn extends MetricColumn {

		DurationColumn() {
			super("Duration (ms)");
		}

		protected long measure(Delta delta) {
			return delta.getDuration();
		}
	}

	/**
	 * edgeKind 0 or 1 picks added or removed edges. showDetail reads this field to fetch the same
	 * edge set.
	 */
	private class IndexedEdgeColumn extends MetricColumn {

		final int edgeKind;

		IndexedEdgeColumn(String name, int edgeKind) {
			super(name);
			this.edgeKind = edgeKind;
		}

		protected long measure(Delta delta) {
			return delta.getEdgeCount(edgeKind);
		}
	}

	private class IndexedNodeColumn extends MetricColumn {

		final int nodeKind;

		IndexedNodeColumn(String name, int nodeKind) {
			super(name);
			this.nodeKind = nodeKind;
		}

		protected long measure(Delta delta) {
			return delta.getNodeCount(nodeKind);
		}
	}

	/**
	 * Base for every numeric diffModel column. The row object is a Delta, and each subclass
	 * returns one long, which is boxed and formatted with the default NumberFormat.
	 */
	private abstract class MetricColumn extends ColumnSpec {

		MetricColumn(String name) {
			setName(name);
			setColumnClass(Number.class);
			setRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
		}

		public Object getValue(Object data) {
			Delta delta = (Delta)data;
			return new Long(measure(delta));
		}

		protected abstract long measure(Delta delta);
	}

	/**
	 * Shows a node's describe() text. For an edge row it recurses on the edge's getFrom node.
	 * Sorting compares the shown text.
	 */
	private class ToColumn extends ColumnSpec {

		ToColumn() {
			setName("To");
			setRenderer(new EnabledCellRenderer());
		}

		public Object getValue(Object data) {

			if (data instanceof LinkedEdge) {
				GraphNode to = ((LinkedEdge)data).getFrom();
				return getValue(to);
			} else {
				GraphNode gn = (GraphNode)data;
				return gn.describe();
			}
		}

		public Comparable getSortKey(Object data) {
			return getValue(data).toString();
		}
	}

	/**
	 * Second detail column for edge rows, showing the getTo node's text. It sorts by the edge's
	 * own toString, not by that text.
	 */
	private class EdgeToColumn extends ToColumn {

		public Object getValue(Object data) {
			LinkedEdge edge = (LinkedEdge)data;
			GraphNode to = edge.getTo();
			return super.getValue(to);
		}

		public Comparable getSortKey(Object data) {
			return data.toString();
		}
	}

	/**
	 * The selected row picks the Delta, and the selected column picks the set to list: nodes of
	 * the column's kind, or edges of its kind plus an EdgeToColumn. Nothing happens unless both a
	 * row and a column are selected, since an index is -1 when none is.
	 */
	private void showDetail() {

		int row = minusTable.getSelectedRow();
		int col = minusTable.getSelectedColumn();
		if (row >= 0 && col >= 0) {

			Delta delta = (Delta)diffModel.getRow(row);
			ColumnSpec column = diffModel.getColumn(col);
			ColumnTableModel model = new ColumnTableModel(true);
			ToColumn toColumn = new ToColumn();
			// The detail header repeats the clicked header, for example "Edges removed".
			toColumn.setName(column.getName());
			model.addColumn(toColumn);
			if (column instanceof IndexedNodeColumn) {

				int nodeKind = ((IndexedNodeColumn)column).nodeKind;
				model.setRows(delta.getNodes(nodeKind));

			} else if (column instanceof IndexedEdgeColumn) {

				int edgeKind = ((IndexedEdgeColumn)column).edgeKind;
				model.addColumn(new EdgeToColumn());
				model.setRows(delta.getEdges(edgeKind));
			}

			detailTable.setModel(model);

		}

	}

	public static void main(final String[] s) throws Exception {

		// The frame is built on the event thread, so the first synchronous load runs there too.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				try {
					File zipRoot = new File("C:/vss/dev/s101/cgtest/xbin");
					zipRoot = new File("bin");
					new ClazzGraphTestFrame(zipRoot);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
