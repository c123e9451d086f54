/*
 * Table that lists the named elements of a model's graph in three columns: display name, plain
 * name and separator. The columns are fixed when the table is built, and each loadItems call then
 * replaces every row at once.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.xb.NamedElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.widgets.table.DataTableModel;
import com.miretra.widgets.table.DataTable;

import java.util.ArrayList;
import java.util.List;

public class TransformedItemsPanel extends DataTable {

	private final DataTableModel model;

	/**
	 * Builds the table with the real name, transformed name and clash columns.
	 */
	public TransformedItemsPanel() {
		super(true);
		model = new DataTableModel(true);

		model.addColumn(new NameColumn(true, "Real name"));
		model.addColumn(new NameColumn(false, "Transformed name"));
		model.addColumn(new ClashColumn(this));

		setModel(model);
	}


	public void loadItems(XBaseModel baseModel) {
		List<NamedElement> items = new ArrayList<NamedElement>();

		// A null model leaves the list empty, so setRows clears the table. Only nodes whose item
		// is a NamedElement with a name are kept, in the order the graph iterator gives them.
		if(baseModel != null){
			NodeIterator nc = baseModel.graph.nodeIterator();

			while (nc.hasNext()) {
				Node n = nc.next();
				if (n.item instanceof NamedElement
						&& ((NamedElement) n.item).hasName()) {
					NamedElement xe = (NamedElement) n.item;
					items.add(xe);
				}


			}
		}

		model.setRows(items);
	}

}
