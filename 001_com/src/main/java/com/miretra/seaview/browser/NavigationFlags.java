package com.miretra.seaview.browser;

/**
 * Describes the type of navigation.
 * 
 */
public class NavigationFlags {

  private final int flags;

  /**
   * Generic factory method.
   */
  public static NavigationFlags create(boolean isSecondary,
      boolean isSupplemental) {
    // Bits: 1 primary, 2 secondary, 4 supplemental. create never sets the primary bit:
    // create(true, true) gives 6, and create(false, false) gives 0, for which every query returns
    // false.
    int flags = isSecondary ? IS_SECONDARY : 0;
    if (isSupplemental) {
      flags |= IS_SUPPLEMENTAL;
    }
    return new NavigationFlags(flags);
  }

  /**
   * Construct from the bitset.
   */
  public NavigationFlags(int flags) {
    this.flags = flags;
  }

  private static final int IS_PRIMARY = 1;

  private static final int IS_SECONDARY = 2;

  private static final int IS_SUPPLEMENTAL = 4;

  private boolean hasFlag(int flag) {
    return (flags & flag) == flag;
  }

  /**
   * Check if the event is a regular navigation event.
   * 
   * @return boolean
   */
  public boolean isPrimary() {
    return hasFlag(IS_PRIMARY);
  }

  /**
   * Secondary or supplemental event (as opposed to "regular" or primary)
   * 
   * @return boolean
   */
  public boolean isAnySecondary() {
    return isSecondary() || isSupplemental();
  }

  /**
   * Secondary selection.
   * 
   * @return boolean
   */
  public boolean isSecondary() {
    return hasFlag(IS_SECONDARY);
  }

  /**
   * Supplemental selection.
   * 
   * @return boolean
   */
  public boolean isSupplemental() {
    return hasFlag(IS_SUPPLEMENTAL);
  }

}
