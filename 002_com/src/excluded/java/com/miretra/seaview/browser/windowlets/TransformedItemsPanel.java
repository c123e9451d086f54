/*
 * Sortable table that lists the named elements of a model's graph with their real and transformed
 * names and a clash column. The constructor adds the three columns before setModel, and
 * loadTransformedItems replaces all rows in one call.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.NamedElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of transformed items, showing real and transformed names.
 */
public class TransformedItemsPanel extends SortableTable {

	private final SortableTableModel model = new SortableTableModel(true);
	
	public TransformedItemsPanel() {
		super(true);
		model.addColumn(new NameColumn(true,"Real name"));
		model.addColumn(new NameColumn(false,"Transformed name"));
		model.addColumn(new ClashColumn(this));
		super.setModel(model);
	}
	
	/**
	 * The parameter hides the field, so the table model is this.model; a null XBaseModel gives an
	 * empty list that clears the table, and only nodes whose data is a NamedElement with hasName
	 * true become rows.
	 */
	public void loadTransformedItems(XBaseModel model) {
		List items = new ArrayList();
		if (model!=null) {
			GraphIterator it = model.graph.getNodes();
			while (it.hasNext()) {
				Node node = it.next();
				if (node.data instanceof NamedElement) {
					if (((NamedElement)node.data).hasName()) {
						items.add(node.data);
					}
				}
			}
		}
		this.model.setRows(items);
	}


}
