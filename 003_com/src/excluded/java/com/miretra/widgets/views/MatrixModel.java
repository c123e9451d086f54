package com.miretra.widgets.views;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.HierarchicalLayering;
import com.miretra.foundation.graph.layering.Layering;
import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.HGEntity;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionEdgeImpl;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.controller.Colors;
import com.miretra.widgets.matrix.CellSpan;
import com.miretra.widgets.matrix.MatrixModel2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A hyperGraph partition contained within the nodes of an
 * {@link AsIsPartitioner}
 */
public class MatrixModel implements MatrixModel2, Comparator {

	/**
	 * Shared empty model: no root, no entries and no spans, so every count is 0.
	 */
	static public final MatrixModel EMPTY = new MatrixModel();

	public final MatrixEntry[] entries;

	/**
	 * The source graph partitioner
	 */
	private final AsIsPartitioner root;

	/**
	 * Spans for the partitioned sub-groups of the top-level groups
	 */
	private final List rows = new ArrayList();

	/**
	 * Construct the empty model
	 */
	private MatrixModel() {

		root = null;
		entries = new MatrixEntry[0];

	}

	/**
	 * Constructor, extracts the partition relationship map from a partitioned
	 * H/G
	 */
	public MatrixModel(AsIsPartitioner root) {

		this.root = root;

		List list = new ArrayList();

		// Each leaf entity gets a level in root equal to its position in list. The rest of the
		// class relies on that level being its matrix index.
		collectEntries(list, root.getRootNode(), true);

		// Must be allocated before any MatrixEntry is built, because each entry sizes its cell
		// array from entries.length.
		entries = new MatrixEntry[list.size()];

		for (int i = 0; i < entries.length; i++) {

			HGEntity e1 = (HGEntity) list.get(i);

			entries[i] = new MatrixEntry(e1);

		}

		// Levels already equal list positions, so the sort keeps this order and entries[i] has
		// level i.
		Arrays.sort(entries, this);

		for (int a = 0; a < entries.length; a++) {

			EdgeIterator li = entries[a].item.edgeIterator(1);

			while (li.hasNext()) {

				PartitionEdgeImpl l1 = (PartitionEdgeImpl) li.next();

				HGEntity from = (HGEntity) l1.from;

				// The cell index is the from end's level. That end must be a leaf collected under
				// the same root, or its level is not a valid column.
				entries[a].cells[from.getLevel(root)] = l1;

			}

		}

	}

	/**
	 * Collect L1 entries into <code>list</code> by examining
	 * <code>m1</code>s children. Also add spans whenever a partitioned
	 * sub-group is found, if <code>rows</code> is set
	 */
	private void collectEntries(List list, PartitionNode m1, boolean rows) {

		//layer the graph enclosed by m1

		Graph pg = m1.getGraph();
		// Layering fixes the initial order: entities come out layer by layer, then in node order
		// within each layer.
		Layering layers = new HierarchicalLayering(pg);

		//traverse the nodes of m1 in a layered fashion, so that a preliminary sort order is imposed

		for (int a = 0; a < layers.layerCount(); a++) {

			Layering.Layer layer = layers.layer(a);

			for (int b = 0; b < layer.size(); b++) {

				InferredNode p1 = (InferredNode) layer.node(b).getValue();

				PartitionNode m2 = p1.getHGNode().getGroup();

				if (m2 != null) {

					// [begin, end) is the index range filled by this group, used for both rows and
					// columns. It forms a square block on the diagonal; for example, entries 3 to
					// 7 give the span 3..8. An empty group gives begin == end.
					int begin = list.size();

					collectEntries(list, m2, false);
					int end = list.size();

					CellSpan j1 = new CellSpan(begin, end, begin, end);
					j1.setLabel(m2.toString());
					j1.setFillColor(Colors.colorFor(m2, true));

					// Only groups directly under the root node are kept as spans. Recursive calls
					// pass false, so nested group spans are built and dropped.
					if (rows)
						this.rows.add(j1);

				} else {

					HGEntity e1 = p1.getHGNode().getHiNode().getEntity();
					// The level is set before the add, so it equals the entity's index, e.g. 0 for
					// the first entity collected.
					e1.setLevel(root, list.size());

					list.add(e1);

				}

			}

		}

	}

	// low-level matrix implementation methods

	public int getColumnCount() {

		return entries.length;

	}

	public int getRowCount() {

		return entries.length;

	}

	public Object getRowHeader(int i) {

		return entries[i].item;

	}

	public Object getColumnHeader(int i) {

		return entries[i].item;

	}

	public boolean isSpanned() {

		return false;

	}

	public Object getValueAt(int row, int column) {

		return entries[row].cells[column];

	}

	public String getLabelAt(int row, int column) {

		Edge r1 = entries[row].cells[column];

		// An empty cell has no label. Otherwise the label is the edge weight as text.
		return r1 == null ? null : String.valueOf(r1.getWeight());

	}

	public int getSpanCount() {

		return rows.size();

	}

	public CellSpan getSpan(int a) {

		return (CellSpan) rows.get(a);

	}

	/**
	 * compares two entries to put them in L1 group order. Assumes all L1
	 * entries have a root
	 * 
	 * @return the difference of the two entries' levels in the root partitioner
	 */
	public int compare(Object o, Object o1) {

		// Levels are small non-negative indexes, so the subtraction cannot overflow.
		return ((MatrixEntry) o).item.getLevel(root)
				- ((MatrixEntry) o1).item.getLevel(root);

	}

	/**
	 * A row/column element consisting of a hyperGraph entity and an array of
	 * cells holding the edge from the item corresponding to the cell's index,
	 * if any
	 */
	public class MatrixEntry {

		public final MatrixModel owner = MatrixModel.this;

		public final HGEntity item;

		public final PartitionEdgeImpl[] cells;

		/**
		 * Constructor, sets HG element and initializes cell array
		 */
		MatrixEntry(HGEntity item) {

			this.item = item;
			// Reads the outer entries field, which the constructor has already sized to the final
			// entry count.
			cells = new PartitionEdgeImpl[entries.length];

		}

	}

}
