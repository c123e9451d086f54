/*
 * Table row that pairs one dependency with the name of the diagram it came from. Rows are ordered
 * by the dependency's string form.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LSRDependencyImpl;

public class ViolationRow implements Comparable { // for sorting

  final LSRDependencyImpl item;
  final String diagramName;

  final ViolationsPanel owner;

  public ViolationRow(ViolationsPanel owner, LSRDependencyImpl dep, String diagramName) {

    this.owner = owner;
    this.item = dep;
    this.diagramName = diagramName;

  }

  @Override
  public String toString() {
    return item.toString();
  }

  @Override
  public int compareTo(Object other) {

    ViolationRow row = (ViolationRow) other;
    int comparison = toString().compareTo(row.toString());
    // The String comparison is reduced to -1, 0 or 1, so "A->B" against "A->C" gives -1. Rows with
    // the same text from different diagrams compare equal, and the stable Collections.sort keeps
    // them in the order they were collected.
    if (comparison > 0) return 1; else if (comparison < 0) return -1; else return 0;

  }

}
