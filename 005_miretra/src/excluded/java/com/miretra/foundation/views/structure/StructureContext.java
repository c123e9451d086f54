package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;

/**
 * Defines the hooks a structure builder calls: an entity's group name, the root group name and
 * separator, where to place groups, and a per-build state read by getGroupingMode.
 */
public interface StructureContext {
  public String getNodeGroupName(EntityItem entity);
  public String getRootGroupName();
  public char getSeparator();
  
  public Item findNode(EntityItem entity, String grpName, Object state);
  public int getGroupingMode(Object state);
  
  public Object createState();
}
