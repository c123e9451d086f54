package com.miretra.a.classpath;

import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A list of PathEntry objects that can be used to represent a
 * classpath for a Project. The order of the list
 * dictates the order in which the list is written to the
 * project file.
 */
public class PathList {

  /** A list of PathEntries, in the same order at they appear in the projectfile */
  private final List<PathEntry> entries = new ArrayList<PathEntry>();

  /**
   * Add a local file to the end of the list of entries.
   */
  public void addFile(File f) {
    entries.add(new FilePathEntry(f));
  }

  /**
   * Add a text path to the end of the list of entries as a local path.
   */
  public void addPath(String path) {
    entries.add(new FilePathEntry(path));
  }

  /**
   * Change an existing entry at the specified index in the list
   * to become a local file.
   */
  public void setFileAt(int idx, File f) {
    // Replaces, never appends. idx must already exist, or List.set throws
    // IndexOutOfBoundsException.
    entries.set(idx, new FilePathEntry(f));
  }

  /**
   * Get the actual list of entries
   */
  public List<PathEntry> getEntries() {
    // This is the live list: changes made through it change this PathList and what writeToXml
    // writes.
    return entries;
  }

  /**
   * Get the number of entries in the list
   */
  public int size() {
    return entries.size();
  }

  public PathEntry getEntry(int i) {
    return entries.get(i);
  }

  /**
   * Remove all existing entries and copy the entries from the
   * other list in order to represent an identical path list.
   */
  public void replaceAll(PathList other) {
    entries.clear();
    // Entries are shared with other, not copied. A null other leaves this list empty.
    if (other != null)
      entries.addAll(other.getEntries());
  }

  /**
   * Return true if the list contains the value or if any
   * PathEntry in this list matches the value.
   */
  public boolean matches(Object value) {
    // contains uses equals, which PathEntry does not override, so this finds the same instance.
    // The loop then asks each entry whether it matches.
    if (entries.contains(value))
      return true;
    for (int i = 0; i < entries.size(); ++i)
      if (entries.get(i).matches(value))
        return true;
    return false;
  }

  /**
   * Return true if the value is a PathList and both PathLists contain
   * the same entries in the same order
   */
  @Override
  public boolean equals(Object value) {
    if (value instanceof PathList) { 
      PathList list = (PathList) value;
      if (entries.size() == list.entries.size()) {
        for (int i = 0; i < entries.size(); ++i) {
          PathEntry thisEntry = entries.get(i);
          // Entries are compared pairwise in order using the other list's matches, not equals.
          if (!list.getEntry(i).matches(thisEntry))
            return false;
        }
        return true;
      }
    } 
    return false;
  }

  /**
   * Replace the current list of entries with the entries read from
   * XML in the project file.
   * 
   * @return false if the element is null, otherwise true
   */
  @SuppressWarnings("unchecked")
  public boolean readFromXml(Element pathListElm) {
    // Clear the current list of entries, it is about to be replaced
    entries.clear();
    // Each element representing a pathentry has a type
    if (pathListElm != null) {
      List<Element> entryElms = pathListElm.getChildren("pathentry");
      for (Element entryElm : entryElms) {
        String path = XmlUtil.requireChild(entryElm, "path").getValue();
        String type = XmlUtil.requireChild(entryElm, "type").getValue();
        // Add the new pathentry of the appropriate type to our collection
        if ("file".equals(type)) {
          // Entries with any other type are dropped, so a later writeToXml omits them.
          entries.add(new FilePathEntry(path));
        } else if ("url".equals(type)) {
          entries.add(new UrlPathEntry(path));
        }
      }
      return true;
    }
    // The list was cleared before the null check, so a null element leaves it empty and returns
    // false.
    return false;
  }

  /**
   * Write the list as a series of pathentry elements.
   */
  public void writeToXml(Element pathListElm) {
    // Writes in list order with the child names readFromXml expects, so a read followed by a write
    // keeps the order of known entries.
    for (int i = 0; i < this.entries.size(); i++) {
      PathEntry pathEntry = this.entries.get(i);
      Element pathEntryElm = XmlUtil.addChild(pathListElm, "pathentry");
      XmlUtil.setChildValue(pathEntryElm, "type", pathEntry.getType());
      XmlUtil.setChildValue(pathEntryElm, "path", pathEntry.getPath());
    }
  }

  /**
   * Resolve a "file" name to an entry in the classpath list.
   */
  public PathEntry resolve(String fileName, int kind, Character pathSeparatorChar, PrintStream logger, String loggerPrefix) {
    // Search the list of classpath entries in order
    for (int i = 0; i < size(); i++) {
      // The first entry in list order whose resolveChild returns non-null wins, as on a classpath.
      PathEntry pe = getEntry(i);
      PathEntry entry = PathList.resolveIn(pe, fileName, kind, pathSeparatorChar, logger, loggerPrefix);
      if (entry != null) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Resolve a "file" name to a child of a certain PathEntry 
   */
  public static PathEntry resolveIn(PathEntry pe, String fileName, int kind, Character nestedPathSeparatorChar, PrintStream logger, String loggerPrefix) {
    return pe.resolveChild(fileName, kind, nestedPathSeparatorChar);
  }
}
