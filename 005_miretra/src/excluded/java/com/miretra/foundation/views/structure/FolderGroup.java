/*
 * Defines a folder group that both expands and nests. Each instance carries its own id, so two
 * folders with the same name stay apart while node comparison is on.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;

public class FolderGroup extends Group {
  
  public static final String FOLDER_TYPE = "folder";
  
  /**
   * Each instance draws a fresh id from GroupId.create, so two folders with equal names and nodes
   * still compare unequal while compareByNode is on.
   */
  final GroupId groupId = GroupId.create();
  
  public FolderGroup(Item node, String name) {
    // The parent name is fixed to null and the separator to '?', so getParentPath and setName
    // split and join names on '?'.
    super(node, name, null, '?');
  }

  /**
   * Keeps the current parent path: with name "a?b", setName("c") gives "a?c". hashCode follows the
   * name, so renaming a group already held in a hashed collection breaks lookups of it.
   */
  public void setName(String name) {
    if (getParentPath() != null)
      this.name = getParentPath() + separator + name;
    else
      this.name = name;
  }

  @Override
  public boolean isExpandable() {
    return true;
  }

  @Override
  public boolean isNestable() {
    return true;
  }

  @Override
  public String getTypeName() {
    return FOLDER_TYPE;
  }
  
  @Override
  public String getTypeLabel() {
    return FOLDER_TYPE;
  }


  @Override
  public boolean isFolder() {
    return true;  
  }
  
  @Override
  public final boolean equals(Object obj) {
    if (super.equals(obj)) {
      if (compareByNode) {
        // A Group that is not a FolderGroup passes on the superclass checks alone; two folders
        // must also share one id.
        if (!(obj instanceof FolderGroup) || groupId.equals(((FolderGroup)obj).groupId))
          return true;
        
        return false;
      }
      
      return true;
    }
    return false;
  }

}
