package com.miretra.foundation.xb;

/**
 * Element that can carry a user specified name.
 */

public abstract class NamedElement extends ElementState {

  public String getDisplayName() {
    return getLabel(false);
  }

  public abstract String getLabel(boolean includePackage);

  /**
   * @return true if this can have a custom name
   */
  public abstract boolean isEditable();

  /**
   * @param s Changes the presentation of the String, for instance to set the
   *          name of this node in the graph.
   */
  public String decorate(String s) {
    return s;
  }

  /**
   * @return True if user specified name set.
   */
  public final boolean hasName() {
    return name != null;
  }

  /**
   * @return The name of this node.
   */
  public final String getName() {
    // When no user name is set, this falls back to the display name, which is the label without
    // its package.
    return name != null ? name : getDisplayName();
  }

  /**
   * @param name Sets the name of this node.
   */
  public final void setName(String name) {
    // Setting a name always resets the separator to '-'. To keep a different separator, call
    // setSeparator after setName. Passing null clears the user name; any other name passes
    // through decorate.
    this.name = name != null ? decorate(name) : null;
    this.separator = '-';
  }

  private String name;

  /**
   * @return the separator
   */
  public final char getSeparator() {
    return separator;
  }

  /**
   * @param separator Character to use as separator.
   */
  public final void setSeparator(char separator) {
    this.separator = separator;
  }

  private char separator = '-';

}
