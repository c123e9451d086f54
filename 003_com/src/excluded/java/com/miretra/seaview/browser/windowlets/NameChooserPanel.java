/*
 * Shows the real and transformed names of a source element in a two-column table. setSourceElement
 * collects the attached ElementName values from the nodes of the element's graph and makes them
 * the table rows, and each NameColumn reads one of the two names from a row.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.naming.ElementName;
import com.miretra.foundation.naming.SourceElement;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.SelectableList;

import java.util.ArrayList;
import java.util.List;

public class NameChooserPanel extends SelectableList {

	private final ColumnTableModel model = new ColumnTableModel(true);

	public NameChooserPanel() {

		super(true);

		model.addColumn(new NameColumn(true, "Real name"));
		model.addColumn(new NameColumn(false, "Transformed name"));

		setModel(model);

	}

	public void setSourceElement(SourceElement sourceElement) {

		List<ElementName> names = new ArrayList<ElementName>();

		// A null element leaves the list empty, which clears the table.
		if (sourceElement != null) {

			// collect the attached names of the element's nodes
			NodeIterator iter = sourceElement.graph.nodes();
			while (iter.hasNext()) {
				Node n = iter.next();
				if (n.value instanceof ElementName) {
					ElementName name = (ElementName) n.value;
					if (name.isAttached())
						names.add(name);
				}
			}

		}

		model.setRows(names);

	}

	public static class NameColumn extends ColumnSpec {

		/**
		 * true selects the real name, false the transformed name.
		 */
		final boolean realName;

		public NameColumn(boolean _realName, String header) {
			realName = _realName;
			setName(header);
			setWidth(300);
			setColumnClass(String.class);
		}

		@Override
		public Object getValue(Object row) {
			// Rows must be ElementName values, as setSourceElement supplies.
			ElementName name = (ElementName) row;
			return realName ? name.getRealName() : name.getTransformedName();
		}

	}

}
