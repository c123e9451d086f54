package com.miretra.widgets.pathlist;

import com.miretra.util.path.PathList;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractListModel;

/**
 * List model that exposes a PathList's entries to the panel's JList and edits them for the
 * actions, reading the current selection from the owner's list. Each edit that changes the entries
 * calls notifyChanged; moves, removals and additions then reset the selection, which makes the
 * actions re-evaluate their enabled state.
 */
class PathListModel extends AbstractListModel {

	final PathList items = new PathList();
	final PathListPanel owner;


	PathListModel(PathListPanel owner) {
		this.owner = owner;
	}


	@Override
	public int getSize() {
		return items.getEntries().size();
	}


	@Override
	public Object getElementAt(int index) {
		return items.getEntries().get(index);
	}


	void moveSelected(boolean up) {
		int selectedIndex = owner.list.getSelectedIndex();
		// The actions enable this only when the neighbour exists, so the new index stays in range,
		// e.g. row 2 moving up lands at 1.
		int newIndex = up ? selectedIndex - 1 : selectedIndex + 1;
		Object o = getElementAt(selectedIndex);
		items.getEntries().remove(selectedIndex);
		items.getEntries().add(newIndex, o);
		notifyChanged();
		owner.list.setSelectedIndex(newIndex);
	}


	void removeSelected() {
		// Removes by value, so earlier removals cannot shift the positions of later ones.
		Object[] values = owner.list.getSelectedValues();
		for (int i = 0; i < values.length; i++) {
			items.getEntries().remove(values[i]);
		}
		notifyChanged();
		owner.list.getSelectionModel().clearSelection();
	}


	void replaceAt(int index, File file) {
		// don't add if already exists
		if (!items.contains(file)) {
			items.set(index, file);
			notifyChanged();
		}
	}


	void addFiles(Collection files) {
		int added = 0;
		for (Iterator i = files.iterator(); i.hasNext();) {
			File file = (File) i.next();

			// don't add if already exists
			if (!items.contains(file)) {
				items.add(file);
				added++;
			}
		}

		if (added > 0) {
			notifyChanged();
			// Selects the last added rows, e.g. 5 entries after adding 2 gives rows 3 to 4.
			owner.list.getSelectionModel().setSelectionInterval(getSize() - added, getSize() - 1); // select the new ones
		}
	}


	void notifyChanged() {
		fireContentsChanged(this, 0, getSize());
	}

}
