/*
 * Creates the Group for a name under a root item; builders pass the factory into resolveGroup to
 * choose the kind of group built.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;

public interface GroupFactory {
  public Group createGroup(Item root, String groupName);
}
