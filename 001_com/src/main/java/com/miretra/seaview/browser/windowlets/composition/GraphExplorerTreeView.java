/*
 * Shows the graph explorer's matrix as a dependency table with an added container column, reports
 * selection changes to the windowlet, and installs the windowlet's popup providers on the table.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.common.columns.ContainerColumn;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;

class GraphExplorerTreeView extends com.miretra.widgets.matrix.DependencyTable {

	final GraphExplorerWindowlet windowlet;

	GraphExplorerTreeView(GraphExplorerWindowlet graphExplorerWindowlet) {
		super(graphExplorerWindowlet.matrix, false);
		this.windowlet = graphExplorerWindowlet;
		this.model.addColumn(new ContainerColumn(
				graphExplorerWindowlet.textRenderer));

		this.table.setModel(this.model);

		this.table.getSelectionModel().addListSelectionListener(
				new WindowletSelectionListener(graphExplorerWindowlet, true));

		graphExplorerWindowlet.providers.installOnTable(table);
	}

}
