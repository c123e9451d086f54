/*
 * Panel that shows the scanned Maven modules in a sortable table with group id, artifact id,
 * packaging and build-file columns.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.Project;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

public class DetailsPanel extends JPanel {

	private SortableTable projectTable;

	public DetailsPanel() {

		super(new BorderLayout());
		this.projectTable = new SortableTable(false);
		this.add(this.projectTable.getComponent(), BorderLayout.CENTER);
	}

	public void setProjects(List<Project> projects) {

		// A new model is built on each call and replaces the previous one; the columns appear in
		// the order they are added here.
		SortableTableModel tableModel = new SortableTableModel(true);
        tableModel.addColumn(new GroupIdColumn());
        tableModel.addColumn(new ArtifactIdColumn());
        tableModel.addColumn(new PackagingColumn());
        tableModel.addColumn(new BuildFileColumn());
        tableModel.setRows(projects);
        this.projectTable.setModel(tableModel);
	}

}
