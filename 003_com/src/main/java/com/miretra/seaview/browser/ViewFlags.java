/*
 * Immutable bit set of view levels: basic is 1, secondary is 2 and tertiary is 4. of() never sets
 * the basic bit, so of(true, false) holds 2 and isBasic() is false. hasAdvanced() is true when
 * either of the two upper bits is set.
 */
package com.miretra.seaview.browser;

public class ViewFlags {

  public static final int FLAG_BASIC = 1;
  public static final int FLAG_SECONDARY = 1 << 1;
  public static final int FLAG_TERTIARY = 1 << 2;
  private final int flags;


  public static ViewFlags basic() {
    return new ViewFlags( FLAG_BASIC );
  }


  public static ViewFlags of(boolean secondary, boolean tertiary) {
    int flags = secondary ? FLAG_SECONDARY : 0;
    if (tertiary) {
      flags |= FLAG_TERTIARY;
    }
    return new ViewFlags( flags );
  }


  public ViewFlags(int flags) {
    this.flags = flags;
  }


  private boolean hasFlag(int value) {
    return (this.flags & value) == value;
  }


  public boolean isBasic() {
    return this.hasFlag( ViewFlags.FLAG_BASIC );
  }


  public boolean hasAdvanced() {
    return this.isSecondary() || this.isTertiary();
  }


  public boolean isSecondary() {
    return this.hasFlag( ViewFlags.FLAG_SECONDARY );
  }


  public boolean isTertiary() {
    return this.hasFlag( ViewFlags.FLAG_TERTIARY );
  }

}
