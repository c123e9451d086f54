package com.miretra.util.source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The source directories of a project, in the order they were added, each held once.
 */
public class SourceSet {

  private final List paths = new ArrayList();

  public SourceSet() {
  }

  /**
   * Adds a source directory; one already held is not added again.
   */
  public void add(String path) {
    // Null is ignored. Duplicates are found by equals, so "src" and "src/" are both kept.
    if (path != null && !paths.contains(path)) {
      paths.add(path);
    }
  }

  /**
   * Adds each of the source directory paths, in order, as add does.
   */
  public void addAll(Collection paths) {
    for (Iterator i = paths.iterator(); i.hasNext();) {
      // A non-String element throws ClassCastException. Null elements are skipped.
      add((String) i.next());
    }
  }

  /**
   * The live list of source directory paths.
   */
  public List getPaths() {
    // Additions through this list skip the duplicate check in add.
    return paths;
  }

  public String toString() {
    return paths.toString();
  }
}
