/*
 * Builds entity structure like its parent builder, but first indexes the output tree's top-level
 * containers by full name. A group name that matches an existing container then reuses that
 * container instead of getting a new group node. The index lives only for one build call and is
 * cleared afterwards.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;

import java.util.HashMap;
import java.util.Map;

public class MixedEntityStructureBuilder extends EntityStructureBuilder {

  private Map containersByName = null;
  
  public MixedEntityStructureBuilder(StructureContext vc) {
    super(vc, null);
  }

  public MixedEntityStructureBuilder(StructureContext vc, String defaultName) {
    super(vc, defaultName);
  }

  @Override
  public void build(ItemTree inputTree, ItemTree outputTree) {
    indexContainers(outputTree);
    super.build(inputTree, outputTree);
    containersByName = null;
  }
  
  private void indexContainers(ItemTree tree) {
    // A non-null index here means another build is running on this instance, or an earlier build
    // threw before clearing the index, so the call is refused.
    if (containersByName != null)
      throw new IllegalStateException("Probably synchronization error on MixedEntityStructureBuilder " +
      		"(instance should not be re-used)!");
    
    containersByName = new HashMap();
    // iterate over root children
    for (ItemIterator it = tree.root.childIterator(); it.hasNext(); ) {
      Item next = (Item) it.next();

      if (next.isContainer())
        containersByName.put(next.getFullName(true), next);
    }
    
  }
  
  @Override
  protected Item resolveGroup(Item root, String name, boolean expandable, GroupFactory groupingFactory, Object viewState) {
    // For example, if the root holds a container whose full name is "a.b", resolving group "a.b"
    // returns that container and creates no group node.
    Item container = (Item)containersByName.get(name);
    
    if (container != null)
      return container;
    else
      return super.resolveGroup(root, name, expandable, groupingFactory, viewState);
  }
}
