package com.miretra.foundation.views.structure;

/**
 * <p>Title: GroupId</p>
 * <p>Description: Simple id generator, for nominal uniqueness only. Used to
 * keep otherwise equal folder groups apart.</p>
 */
public class GroupId {
  
  /**
   * This static counter is shared by all ids. It is guarded by synchronized create and would wrap
   * after Integer.MAX_VALUE.
   */
  private static int counter = 0;
  
  private final int id;
  
  public static synchronized GroupId create() {
    counter++;
    return new GroupId(counter);
  }
  
  private GroupId(int id) {
    this.id = id;
  }
  
  @Override
  public int hashCode() {
    // Equality and hash both depend only on the numeric id.
    return id;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    
    if (obj == null || !(obj instanceof GroupId))
      return false;
    
    GroupId other = (GroupId)obj;
    return id == other.id;
  }
  
  @Override
  public String toString() {
    return "Group<" + id + ">";
  }

}
