package com.miretra.foundation.hiView;

/**
 * A named item that represents a folder.
 */

public class FolderItem extends NamedItem {

  /**
   * Compared in {@link #equals} when {@link NamedItem#strictNodeMatch} is set.
   */
  final LabelStyle options = LabelStyle.create();

  /**
   * Creates a folder item whose name is qualified by the parent name, if there is one.
   */
  public FolderItem(HiViewNode view, String parentName, String name, char separator) {
    // With a parent, the name is parentName plus the separator plus name, e.g. "a" and "b" with
    // '.' give "a.b"; a null parent keeps the bare name.
    super(view, parentName != null ? parentName + separator + name : name, null, separator);
  }

  @Override
  public boolean isExpandable() {
    return true;
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  @Override
  public String getTypeLabel() {
    return "folder";
  }

  @Override
  public String getTypeLabelPlural() {
    return "folder";
  }

  @Override
  public boolean isFolder() {
    return true;
  }

  @Override
  public final boolean equals(Object o) {
    if (super.equals(o)) {

      // Label options only matter when strict matching is on; otherwise two folders with the same
      // name and owner-independent traits are equal.
      if (strictNodeMatch) {
        if (o instanceof FolderItem) {
          if (!options.equals(((FolderItem) o).options)) {
            return false;
          }
        }
      }

      return true;
    }
    return false;
  }

}
