package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.PackagingHandler;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * Shows one row per packaging occurrence (its packaging and count) in a sortable table; the table
 * is built once and only its model is replaced.
 */
public class ArtifactListPanel extends JPanel {

	private SortableTable artifactTable;

	public ArtifactListPanel() {

		super(new BorderLayout());
		this.artifactTable = new SortableTable(false);
		this.add(this.artifactTable.getComponent(), BorderLayout.CENTER);
	}

	public void setArtifacts(List<PackagingHandler> artifacts) {

		// Each call builds a fresh model, so rows and columns are replaced wholesale. The
		// SortableTable itself is kept, so its component stays in the layout.
		SortableTableModel tableModel = new SortableTableModel(true);
        tableModel.addColumn(new PackagingPathColumn());
        tableModel.addColumn(new OccurrenceColumn());
        tableModel.setRows(artifacts);
        this.artifactTable.setModel(tableModel);
	}

}
