/*
 * Lists the graph explorer's edges in a linked table whose columns are the two ends, name, count,
 * linked value and location. Table selection is forwarded to the windowlet through
 * WindowletSelectionListener. On each focus change the view reads the table selection and
 * broadcasts a GraphRequest from the windowlet's focus node carrying the selected edge.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.logging.HeadwayLogger;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.common.columns.CountColumn;
import com.miretra.seaview.browser.common.columns.EndColumn;
import com.miretra.seaview.browser.common.columns.LocationColumn;
import com.miretra.seaview.browser.common.columns.NameColumn;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.widgets.explorer.matrix.LinkedTable;
import com.miretra.widgets.explorer.matrix.LinkedValueColumn;

class GraphExplorerTableView extends LinkedTable {

	final GraphExplorerWindowlet windowlet;

	GraphExplorerTableView(GraphExplorerWindowlet windowlet) {
		super(windowlet.matrix, false);
		this.windowlet = windowlet;

		// Columns are added in display order: end 0, name, end 1, count, linked value, then
		// location.
		this.model
				.addColumn(new EndColumn(windowlet.textRenderer, (byte) 0));
		this.model.addColumn(new NameColumn(windowlet.browser));
		this.model.addColumn(new EndColumn(windowlet.textRenderer, (byte) 1));
		this.model.addColumn(new CountColumn(windowlet.browser));

		this.model.addColumn(new LinkedValueColumn(this));

		this.model.addColumn(new LocationColumn(windowlet.browser));

		// The model is set on the table only after all of its columns have been added.
		this.table.setModel(this.model);

		this.table.getSelectionModel().addListSelectionListener(
				new WindowletSelectionListener(windowlet, true));

		// Gives this table the windowlet's popup items, including the selection actions.
		windowlet.providers.installOnTable(this.table);

	}

	//-----------------------------------------------------------
	//linked events
	//-----------------------------------------------------------

	/**
	 * @param value of currently focussed element in whole scope linked table
	 */
	@Override
	public void focusChanged(Object value) {
		super.focusChanged(value);

		int[] rows = this.table.getSelectedRows();

		ViewEdge selected = null;
		// Only a single selected row yields a ViewEdge; no rows or several broadcast null.
		if (rows.length == 1) {
			// Rows of this model are cast to ViewEdge, so they must hold that type.
			selected = (ViewEdge) this.model.getRow(rows[0]);
		}

		// Without a focus node no request can be built, so the focus change is only logged.
		if (windowlet.focusNode != null) {

			// The request names the windowlet and its focus node, with null as the third argument,
			// the edge or null, and false.
			windowlet.regionalController.broadcast(new GraphRequest(windowlet,
					windowlet.focusNode, null, selected, false));
		} else {
			HeadwayLogger
					.info("GraphExplorerWindowlet can't fire navigated cos there is no origin");
		}
	}

}
