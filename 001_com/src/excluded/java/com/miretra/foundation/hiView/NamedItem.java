/*
 * Abstract named item whose qualified name is split on a separator character into parent and short
 * names. Its equality and hash come from the name plus the subclass's type answers.
 */
package com.miretra.foundation.hiView;

/**
 * <code>NamedItem</code> is an item that has a name.
 */
public abstract class NamedItem {

  /**
   * Used for comparison of NamedItems - if true then items are only equal when they belong to
   * the same owner node.
   */
  public static boolean strictNodeMatch = true;

  protected final HiViewNode owner;
  protected final char separator;

  protected String name;

  protected String caption;

  public NamedItem(HiViewNode owner, String qualifiedName, String caption, char separator) {
    this.owner = owner;
    name = qualifiedName;
    this.caption = caption;
    this.separator = separator;
  }

  @Override
  public final int hashCode() {
    return name.hashCode();
  }

  @Override
  public boolean equals(Object obj) {

    if (obj != null && obj instanceof NamedItem) {

      NamedItem node = (NamedItem) obj;

      // With strictNodeMatch set, the owner must be the same instance; the flags, the same type
      // label object and the name must always match.
      return (!strictNodeMatch || owner == node.owner)
          && isExpandable() == node.isExpandable()
          && isContainer() == node.isContainer()
          && getTypeLabel() == node.getTypeLabel()
          && name.equals(node.name);
    }

    return false;
  }

  public final String getName() {
    return name;
  }

  public final String getCaption() {
    return caption;
  }

  public final String getParentName() {
    // Example with separator '.': a.b.c gives parent a.b and short name c, while a name without
    // the separator gives a null parent and itself as short name.
    int i = name.lastIndexOf(separator);
    return i == -1 ? null : name.substring(0, i);
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Returns true for folders
   */
  public boolean isFolder() {
    return false;
  }

  public String getShortName() {
    int i = name.lastIndexOf(separator);
    return i == -1 ? name : name.substring(i + 1);
  }

  public abstract boolean isExpandable();

  public abstract boolean isContainer();

  public abstract String getTypeLabel();

  public abstract String getTypeLabelPlural();

}
