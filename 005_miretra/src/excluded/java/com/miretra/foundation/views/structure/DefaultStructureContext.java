/*
 * Supplies the fallback structure context: no view state, grouping mode 0, and every entity placed
 * under its tree's root. Group names are cut from full names at the '.' separator.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;

public class DefaultStructureContext implements StructureContext {

  public Object createState() {
    return null;
  }

  public int getGroupingMode(Object state) {
    return 0;
  }

  public Item findNode(EntityItem entity, String groupName, Object state) {
    return entity.getTree().root;
  }

  public String getNodeGroupName(EntityItem entity) {
    String name = entity.getFullName(false);
    int sepPos = name.lastIndexOf(getSeparator());
    
    // For a full name "a.b.C" this returns "a.b". A name with no '.' gives null, which means the
    // entity has no group.
    return sepPos == -1? null : name.substring(0, sepPos);
  }

  public String getRootGroupName() {
    return null;
  }

  public char getSeparator() {
    return '.';
  }

}
