/*
 * Swing panel that shows a list of details in a grouped table filling the whole panel; setItems
 * swaps in a new table model on each call.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.table.GroupedTable;
import com.miretra.widgets.table.GroupedTableModel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

public class DetailsPanel extends JPanel {

	private GroupedTable filterList;

	public DetailsPanel() {
		super(new BorderLayout());
		
		filterList = new GroupedTable(false);

		add(filterList.getComponent(), BorderLayout.CENTER);
	}

	/**
	 * Each call builds a new model with group id, artifact id, packaging and build file columns in
	 * that order, replacing the previous model; the list goes to the model as given.
	 */
	public void setItems(List details) {
		GroupedTableModel model = new GroupedTableModel(true);
		
		model.addColumn(new GroupIdColumn());
		model.addColumn(new ArtifactIdColumn());
		model.addColumn(new PackagingColumn());
		model.addColumn(new BuildFileColumn());

		model.setItems(details);
		
		filterList.setModel(model);
	}

}
