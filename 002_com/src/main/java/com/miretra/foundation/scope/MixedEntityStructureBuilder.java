/*
 * Builds the folder structure but reuses existing entities as containers. Before the folder pass
 * it indexes the root's children that can have children by their full path. Any path lookup that
 * hits that index returns the entity instead of creating a folder. The index lives only for one
 * build call.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates scope tree with mixed nodes. Re-uses existing entities in the model to create
 * a hierarchy within nodes themselves.
 */
public class MixedEntityStructureBuilder extends FolderStructureBuilder {
    /**
     * Null outside build; a non-null value at the start of build stops a second build.
     */
    private Map nodesByKey = null;
    public MixedEntityStructureBuilder(NamingStrategy strategy) {
        super(strategy, null);
    }

  @Override
  public void build(HierarchyModel hiView) {
      indexEntities(hiView);
        super.build(hiView);
        // Reached only when super.build returns normally; after an exception the map stays set and
        // this instance rejects further builds.
        nodesByKey = null; // gc
    } 

    private void indexEntities(HierarchyModel hiView) {
        if (nodesByKey != null) throw new IllegalStateException("Probably synchronization error on MixedEntityStructureBuilder (instance should not be re-used)!");
        nodesByKey = new HashMap();
        NodeIterator iterator = hiView.root.iterateChildren();
        while (iterator.hasNext()) {
            HiNode next = iterator.next();
            if (next.canHaveChildren()) {
                // Only direct root children present before the folder pass are indexed, and a
                // later duplicate path replaces an earlier one.
                nodesByKey.put(next.getPathName(true), next);
            }
        }
    }

    @Override
    protected HiNode resolvePath(HiNode parent, String key, boolean create, KeyFactory keyFactory, Object alt) {
      // Example: key "a.b" with an indexed entity "a.b" returns that entity, so nodes of package
      // "a.b" nest inside it.
      HiNode result = (HiNode) nodesByKey.get(key);
      if (result != null) return result;
      return super.resolvePath(parent, key, create, keyFactory, alt);
    }
}
