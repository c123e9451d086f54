/*
 * An identity token numbered from a static counter, where equality and hashing depend only on that
 * number.
 */
package com.miretra.foundation.partition;

public class Group {

  private static int counter = 0;

  /**
   * Synchronization stops concurrent calls from sharing a number, and the first group gets 1.
   */
  public static synchronized Group create() {
    return new Group(++counter);
  }

  private final int groupId;

  private Group(int i) {
    this.groupId = i;
  }

  @Override
  public int hashCode() {
    return groupId;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    else if (obj == null || !(obj instanceof Group))
      return false;

    return this.groupId == ((Group) obj).groupId;
  }

  @Override
  public String toString() {
    return "Group<" + groupId + ">";
  }

}
