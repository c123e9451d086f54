/*
 * Table that lists the text elements in a view request's graph whose text has been customised, one
 * row per element, showing the default text, the current text and the delimiter. loadClashes
 * collects the rows by walking every graph node and then replaces the table's rows. The columns
 * cast each row object straight to XbTextElement, so rows are expected to come from loadClashes.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbTextElement;
import com.miretra.widgets.table.ObjectColumn;
import com.miretra.widgets.table.ObjectTable;
import com.miretra.widgets.table.ObjectTableModel;
import com.miretra.widgets.table.TextCellRenderer;

import java.util.ArrayList;
import java.util.List;

public class NameClashTable extends ObjectTable {

	public NameClashTable() {
		super(true);
		this.model = new ObjectTableModel(true);

		model.addColumn(new NameColumn(true, "Real name"));
		model.addColumn(new NameColumn(false, "Transformed name"));
		model.addColumn(new ClashResolvedColumn());

		setModel(model);
	}

	public void loadClashes(ViewRequest model) {

		// A null request leaves this list empty, so setRows clears the table rather than keeping
		// the previous rows.
		List<XbTextElement> clashes = new ArrayList<XbTextElement>();
		if (model != null) {

			NodeCursor nc = model.graph.getNodes();
			while (nc.hasNext()) {
				Node n = nc.next();
				if (n.content instanceof XbTextElement) {
					XbTextElement xb = (XbTextElement) n.content;
					if (xb.hasCustomText())
						clashes.add(xb);
				}
			}
		}

		// this.model is needed here because the parameter named model shadows the table-model
		// field.
		this.model.setRows(clashes);
	}

	private final ObjectTableModel model;

	public static class NameColumn extends ObjectColumn {

		public NameColumn(boolean rn, String name) {
			realName = rn;
			setName(name);
			setPreferredWidth(300);
			setType(String.class);
		}

		@Override
		public Object getValue(Object data) {
			XbTextElement xbte = (XbTextElement) data;
			// One class serves both name columns: realName true shows getDefaultText, and false
			// shows getText.
			return realName ? xbte.getDefaultText() : xbte.getText();
		}

		final boolean realName;
	}

	private class ClashResolvedColumn extends ObjectColumn {

		ClashResolvedColumn() {
			super.setName("Clash resolved");
			super.setType(String.class);
			super.setWidth(80);
			super.setRenderer(new TextCellRenderer());
		}

		@Override
		public Object getValue(Object data) {
			XbTextElement xbte = (XbTextElement) data;
			return xbte.getDelimiter();
		}
	}
}
