package com.miretra.bytecode.model;

/**
 * <p>
 * Minimal representation of a class field or method.
 * </p>
 *
 */
public abstract class MemberInfo {

  //instance
  private final int accessFlags;
  private final String name;
  /**
   * Each member owns its own mutable set; ReferenceSet.addFromClass merges it into a class-wide
   * set.
   */
  private final ReferenceSet references = new ReferenceSet();

  /**
   * Marker bits kept apart from the bytecode access flags; bit value 1 marks a deprecated member.
   */
  protected int flags = 0;

  public MemberInfo(String name, int accessFlags) {
    this.accessFlags = accessFlags;
    this.name = name;
  }

  /**
   * @return a friendly plain-text description
   */
  public abstract String describe();

  /**
   * If the supplied string contains literal text "Deprecated", set the corresponding flag.
   * @param text a String, which may be null
   */
  protected final void checkDeprecated(String text) {
    // Null text leaves flags unchanged. The match is a case-sensitive substring test, and the bit
    // is only ever set here, never cleared.
    if (text != null)
      if (text.indexOf("Deprecated") > -1)
        flags = flags | 1;
  }

  /**
   * Get the flags associated with this item.
   * @return the flags associated with this item
   */
  public int getFlags() {
    return flags;
  }

  /**
   * Get the bytecode access flags for the member.
   * @return the access flags
   */
  public final int getAccessFlags() {
    return accessFlags;
  }

  /**
   * Get the member name for this entry.
   * @return a String
   */
  public final String getName() {
    return name;
  }

  /**
   * Equivalent to {@link #describe}.
   * @return a String
   */
  public final String toString() {
    return describe();
  }

  public final ReferenceSet getReferences() {
    return references;
  }

}
