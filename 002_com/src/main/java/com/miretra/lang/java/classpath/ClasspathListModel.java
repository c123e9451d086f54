/*
 * Swing list model over a ClassCollection that the panel can swap wholesale; each edit changes the
 * collection, fires a whole-list change through refresh, then sets the list selection.
 */
package com.miretra.lang.java.classpath;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractListModel;

class ClasspathListModel extends AbstractListModel {
	
	ClassCollection entries = ClassCollection.createEmpty();
	
	final ClasspathPanel panel;
	
	ClasspathListModel (ClasspathPanel panel){
		this.panel = panel;
	}
	
	@Override
	public int getSize() {
		return entries.size();
	}

	public ClassPathEntry getEntry(int index) {
		return entries.get(index);
	}

	/**
	 * Moves the one selected entry by removing and reinserting it next door; e.g. selected 2, up:
	 * it goes to index 1, which is then selected.
	 */
	void move(boolean up) {
		
		int selectedIndex = panel.list.getSelectedIndex();
		int index = up ? selectedIndex - 1 : selectedIndex + 1;
		
		ClassPathEntry entry = getEntry(selectedIndex);
		entries.remove(entry);
		entries.insert(index, entry);

		refresh();
		
		panel.list.setSelectedIndex(index);
		
	}
	
	void removeSelected() {
		
		Object[] values = panel.list.getSelectedValues();
		
		for (int i = 0; i < values.length; i++) {
			entries.remove(values[i]);
		}
		
		refresh();

		panel.list.getSelectionModel().clearSelection();
		
	}
	
	void replaceEntry(int index, File newEntry) {
		
		// A file already in the list leaves the list unchanged and fires no event.
		if (!entries.contains(newEntry)) {
			
			entries.remove(entries.get(index));
			entries.insert(index, newEntry);
			refresh();			
			
		}
		
	}
	
	void addFiles(Collection files) {
		int n = 0;
		for (Iterator it = files.iterator(); it.hasNext();) {			
			File file = (File)it.next();
			if (!entries.contains(file)) {
				entries.add((Object) file);
				n++;
			}
		}
		
		if (n > 0) {
			
			refresh();
			// The new files were appended, so the last n rows are theirs; e.g. size 5 after adding
			// 2 selects rows 3 to 4.
			panel.list.getSelectionModel().setSelectionInterval(getSize() - n, getSize() - 1);
			
		}
		
	}
	
	void refresh() {
		
		// Covers the whole list so removals and reorders also repaint.
		fireContentsChanged(this, 0, this.getSize());
		
	}
	
	@Override
	public Object getElementAt(int index) {
		return getEntry(index);
	}
	
}
