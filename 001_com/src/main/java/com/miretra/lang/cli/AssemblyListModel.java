/*
 * Swing list model whose rows are the entries of a Classpath. The panel's actions call move,
 * removeSelected, replaceEntry and addFiles to edit the entries. Each edit ends with refresh so
 * the JList redraws. These methods read the selection from the owner's list and write it back, so
 * they need that list to exist.
 */
package com.miretra.lang.cli;

import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.lang.cli.classpath.ClasspathEntry;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractListModel;

class AssemblyListModel extends AbstractListModel {

  /**
   * Starts as a new Classpath built from Classpath.EMPTY, and the panel's setAssemblyList can swap
   * it for another.
   */
  Classpath entries = new Classpath(Classpath.EMPTY);
  final AssemblyListPanel owner;

  AssemblyListModel(AssemblyListPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public int getSize() {
    return entries.size();
  }

  public ClasspathEntry getEntry(int i) {
    return entries.getEntry(i);
  }

  @Override
  public Object getElementAt(int i) {
    return getEntry(i);
  }

  /**
   * Moves the one selected entry a single step by removing it and inserting it again, then moves
   * the selection with it. For example, selected index 2 moving up goes to index 1. The move
   * actions enable this only for a one-row selection that is not at that end.
   */
  void move(boolean up) {
    int currentIndex = owner.list.getSelectedIndex();
    int newIndex = up ? currentIndex - 1 : currentIndex + 1;

    ClasspathEntry entry = getEntry(currentIndex);
    entries.remove(entry);
    entries.insert(newIndex, entry);

    refresh();
    owner.list.setSelectedIndex(newIndex);
  }

  void removeSelected() {
    Object selected[] = owner.list.getSelectedValues();
    for (int i = 0; i < selected.length; i++) {
      entries.remove(selected[i]);
    }

    refresh();
    owner.list.getSelectionModel().clearSelection();
  }

  /**
   * Does nothing when the file is already listed, so the list stays free of duplicates.
   */
  void replaceEntry(int index, File newEntry) {
    if (!entries.contains(newEntry)) {
      entries.remove(entries.getEntry(index));
      entries.insert(index, newEntry);
      refresh();
    }
  }

  /**
   * Adds only files not yet present, then selects the last count rows. For example, 3 new files
   * that bring the size to 8 select rows 5 to 7.
   */
  void addFiles(Collection files) {
    int count = 0;
    Iterator it = files.iterator();
    while (it.hasNext()) {
      File file = (File) it.next();
      if (!entries.contains(file)) {
        entries.add((Object) file);
        count++;
      }
    }
    if (count > 0) {
      refresh();
      owner.list.getSelectionModel().setSelectionInterval(getSize() - count, getSize() - 1);
    }
  }

  void refresh() {
    fireContentsChanged(this, 0, getSize());
  }

}
