/*
 * Lists the edges of a partition node as table rows, one dependency per row, for the inherited
 * table machinery. The optional column set shows the source endpoint, a usage label, the target
 * endpoint and a marker for feedback edges. Each column reads its cell value from the row's edge
 * object.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.controller.Colors;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.TextCellRenderer;

import java.util.Collection;

import javax.swing.table.DefaultTableCellRenderer;

public class DependenciesView extends AbstractTableView {
	
	public DependenciesView(GraphController controller, boolean columns) {
		
		super(controller);
		
		// When columns is false, no columns are added and setModel is not called here, so the
		// caller must add columns and set the model itself.
		if (columns) {
			
			tableModel.addColumn(new EndpointColumn((byte) 0));
			
			tableModel.addColumn(new UsageColumn());
			
			tableModel.addColumn(new EndpointColumn((byte) 1));
			
			tableModel.addColumn(new FeedbackColumn());
			
			table.setModel(tableModel);
			
		}		
			
	}
	
	@Override
	protected Collection collectItems(PartitionNode m1) {
		
		// Each row object is an edge of the node's graph, which the columns below cast to Edge or
		// InferredEdge.
		return m1.getGraph().getEdges();
		
	}
	
	public class EndpointColumn extends ColumnSpec {
		
		final public byte direction;
		
		public EndpointColumn(byte direction) {
			
			this.direction = direction;
			
			// Direction 0 is the source end and any other value is the target end; the same byte
			// is passed to endpoint() to fetch the cell value.
			setName(direction == 0 ? "From" : "To");
			
			setWidth(400);
			
			setRenderer(new DefaultTableCellRenderer());
			
		}
		
		@Override
		public Object getValue(Object obj) {
			
			return ((Edge)obj).endpoint(direction);
			
		}
		
	}
	
	public class UsageColumn extends ColumnSpec {
		
		public UsageColumn() {
			
			setName("Usage");			
			setWidth(100);
			setMaxWidth(100);
			setRenderer(new DefaultTableCellRenderer());
			
		}
		
		@Override
		public Object getValue(Object obj) {
			
			// This default label is returned whenever the source element is not a hierarchy node.
			String s = "uses";
			
			InferredEdge c1 = (InferredEdge)obj;
			
			// label the dependency by its relation type when the source element is a hierarchy node
			Object z = c1.getPartitionAt((byte) 0).getHGNode().getHiNode().getElement().value;
			
			if(z instanceof HierarchyNode) {
				
				Settings s2 = ((HierarchyNode)z).getTree().relations.getSettings();
				// The relation type of this edge is looked up in the hierarchy tree's relation
				// settings and then mapped to its display label.
				s = s2.labelFor(s2.typeOf(c1));
				
			}
			
			return s;
			
		}
		
	}

	public class FeedbackColumn extends ColumnSpec {
		
		public FeedbackColumn() {
			
			setName(" ");			
			TextCellRenderer cr = new TextCellRenderer();
			cr.setText("(mfs)");
			cr.setForeground(Colors.colorFor(1, false));
			setRenderer(cr);
			// The column is exactly as wide as the renderer's "(mfs)" text plus 10 pixels of
			// padding.
			setFixedWidth(cr.getPreferredSize().width + 10);
			setTooltip("Minimum Feedback Set");
			
			//sort in descending order
			getSorter().setAscending(false);			
			
		}
		
		@Override
		public Object getValue(Object obj) {
			
			// Only feedback edges get a value; all other edges yield null, which getText below
			// turns into null text.
			return ((InferredEdge)obj).isFeedback() ? Boolean.TRUE : null;
			
		}
		
		@Override
		public String getText(Object value) {
			
			return value == null ? null : "<html>This dependency is a member of the <i>MFS</i> (Minimum Feedback Set)<br>If all the dependencies in the MFS were removed, the graph would no longer be tangled.<br>Note however that there are other sets of dependencies, the removal of which would <br>achieve the same result";
			
		}
		
	}	

}
