/*
 * Supplies the path-keyed container node that backs folders created by restructuring. Each
 * instance makes its own Group session, and equals also compares sessions, so two instances with
 * equal paths still differ unless they share a session.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.structure.PathKey;
import com.miretra.foundation.partition.Group;

class TempFolderNode extends PathKey {
  
  final Group session = Group.create();
  
  TempFolderNode(HierarchyNode parent, String path) {
    super(parent,path,'?');
  }

  /**
   * With parent path P, the new path is P, then separator, then the given path; with no parent
   * path it is just the given path.
   */
  public void setPath(String path) {
    if (getParentPath()!=null) {
      super.path = getParentPath()+separator+path;
    }
    else {
      super.path = path;  
    }
    
  }

  public boolean isContainer() {
    return true;
  }

  public boolean allowsEntities() {
    return true;
  }

  public String getKind() {
    return "temp-folder";
  }
  
  public final boolean equals(Object other) {
    if (!super.equals(other)) {
      return false;
    }
    
    if (other instanceof TempFolderNode) {
      if (!session.equals(((TempFolderNode)other).session)) {
        return false;
      }
    }
    
    return true;
  }
  

}
