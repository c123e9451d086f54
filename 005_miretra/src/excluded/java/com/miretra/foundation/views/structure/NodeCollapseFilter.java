/*
 * Matches any child whose parent is a collapsed group node with at least one entity child;
 * hasEntityChild also requires an expandable group.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemFilter;

public class NodeCollapseFilter extends ItemFilter {

  @Override
  protected boolean matches(Item parent, Item child) {
    if (parent instanceof GroupNode && !parent.isExpanded() && ((GroupNode)parent).hasEntityChild())
      return true;
    
    return false;
  }
  
}
