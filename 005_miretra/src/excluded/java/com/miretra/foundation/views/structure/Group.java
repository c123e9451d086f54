package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;

/**
 * <p>Title: Group</p>
 * <p>Description: A named group of nodes, identified by a separator-delimited
 * path. Subclasses define the kind of group.</p>
 */
public abstract class Group {

  /**
   * By default compare the objects including the node instance.  Can be switched on/off
   * for testing purposes!
   */
  public static boolean compareByNode = true;

  
  /**
   * When compareByNode is set, the owning node is part of equality.
   */
  protected final Item node;
  protected final char separator;

  protected String name;
  protected String parentName;
  
  public Group(Item node, String name, String parentName, char separator) {
    this.node = node;
    this.name = name;
    this.parentName = parentName;
    this.separator = separator;
  }
  
  @Override
  public final int hashCode() {
    // The hash uses the name only, so it stays consistent when compareByNode is switched off.
    return name.hashCode();
  }
  
  
  @Override
  public boolean equals(Object obj) {
    if(obj == null || !(obj instanceof Group))
      return false;
    
    Group g = (Group)obj;
    // Groups with the same name differ by node, and by their expandable and nestable flags, unless
    // compareByNode is off.
    return (!compareByNode || node == g.node)
      && isExpandable() == g.isExpandable()
      && isNestable() == g.isNestable()
      && name.equals(g.name);
  }

  /**
   * Returns the full path of the name of this group. For instance, "a.b.c"
   */
  public final String getName() {
    return name;
  }
  
  /**
   * Returns the parent name given at construction, which may be null
   */
  public final String getParentName() {
    return parentName;
  }
  
  /**
   * Returns the parent path for this name, by parsing the name for the last separator and taking the string 
   * up to that point. If there is no separator in the name, this returns null
   */
  public final String getParentPath() {
    // "a.b.c" gives "a.b".
    int sepPos = name.lastIndexOf(separator);

    return sepPos == -1
      //if no separator, null
      ? null
        //get up to and excluding last separator
      : name.substring(0, sepPos);
  }
  
  @Override
  public String toString() {
    return getName();
  }
  
  public boolean isFolder() {
    return false;  
  }

  /**
   * Returns the final section of the name of this node, by returning all the 
   * characters to the right of the last separator. If there is no separator, the full 
   * name is returned.
   */
  public String getShortName() {
    // "a.b.c" gives "c".
    int sepPos = name.lastIndexOf(separator);

    return sepPos == -1
      // if no separator, return full name
      ? name 
      // ...otherwise return characters right of rightmost separator
      : name.substring(sepPos + 1);
  }
  
  public abstract boolean isExpandable();
  public abstract boolean isNestable();
  
  public abstract String getTypeName();
  public abstract String getTypeLabel();


}
