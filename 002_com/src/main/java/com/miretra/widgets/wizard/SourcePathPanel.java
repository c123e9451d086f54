/*
 * Wizard page that edits a list of source directories held in a ValueHolder. init copies the
 * holder's value into the path list, and commitTo writes the list's items back and always reports
 * success. checkSettings returns null, so the page never reports an error. Each add, remove or
 * content change in the list triggers checkValidity.
 */
package com.miretra.widgets.wizard;

import java.awt.BorderLayout;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.miretra.widgets.pathlist.PathListPanel;

public class SourcePathPanel extends WizardPanel implements ListDataListener {
	protected final PathListPanel list;

	public SourcePathPanel() {
		list = new SourcePathListPanel(this);
		list.addListDataListener(this);

		setLayout(new BorderLayout());

		add(list, BorderLayout.CENTER);
	}

	public String getTitle() {
		return "Source files";
	}

	public String getDescription() {
		return "Optionally specify one or more directories containing the source files for your project (only required for source viewing).";
	}

	public String getPropertyKey() {
		return "project-sourcepathlist";
	}

	@Override
	public void init(Object value) {
		// Any value other than a ValueHolder fails here with a ClassCastException.
		ValueHolder holder = (ValueHolder) value;

		list.setItems(holder.getValue());
	}

	@Override
	public String checkSettings() {
		return null;
	}

	@Override
	public boolean commitTo(Object rootValue) {
		ValueHolder holder = (ValueHolder) rootValue;
		holder.setValue(list.getItems());
		return true;
	}

	public void contentsChanged(ListDataEvent e) {
		checkValidity();
	}

	public void intervalAdded(ListDataEvent e) {
		checkValidity();
	}

	public void intervalRemoved(ListDataEvent e) {
		checkValidity();
	}
}
