/*
 * Registers scopes that select entity nodes by the flags on their keys, a level scope for entity
 * nodes, and a composite design scope. Each private filter is a level scope at
 * EntityNode.ENTITY_LEVEL, and its accepts method casts the node to EntityNode.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.ScopeRegistry;

public abstract class StructureViewFilters extends ScopeRegistry {

  public final NodeFilter design;

  /**
   * A plain level scope at the entity level, with no test on the key.
   */
  public final NodeFilter packages = levelScope("package", EntityNode.ENTITY_LEVEL);

  public final NodeFilter noEntities, nonContainers;

  public final NodeFilter folders;

  public final NodeFilter packageNotMeta;

  public StructureViewFilters(String entLabel, String nonEntLabel) {
    noEntities = addScope(new NoEntitiesFilter(entLabel));
    nonContainers = addScope(new NonContainerFilter(nonEntLabel));
    folders = addScope(new FolderFilter());
    packageNotMeta = addScope(new PackageNotMetaFilter()); 

    // 'design' combines the root and the non-container entities
    design = compositeScope("design", new NodeFilter[] {ROOT, nonContainers});

  }

  private static class NoEntitiesFilter extends LevelScope {
    NoEntitiesFilter(String name) {
      super(name, EntityNode.ENTITY_LEVEL);
    }

    @Override
    protected boolean accepts(HierarchyNode node) {
      // Accepts package entities, whose keys disallow entities; rejects folders and meta-packages.
      return !((EntityNode) node).getKey().allowsEntities();
    }

  }

  private static class NonContainerFilter extends LevelScope {
    NonContainerFilter(String name) {
      super(name, EntityNode.ENTITY_LEVEL);
    }

    @Override
    protected boolean accepts(HierarchyNode node) {
      // Of the folder, package and meta-package keys, only meta-package keys are not containers.
      return !((EntityNode) node).getKey().isContainer();
    }
  }

  private static class FolderFilter extends LevelScope {
    public FolderFilter() {
      super("folder", EntityNode.ENTITY_LEVEL);
    }

    @Override
    protected boolean accepts(HierarchyNode node) {
      EntityNode entNode = (EntityNode) node;
      // Of the three key kinds, only folder keys both allow entities and are containers.
      return entNode.getKey().allowsEntities() &&
          entNode.getKey().isContainer();
    }
  }
  
  private static class PackageNotMetaFilter extends LevelScope {
    public PackageNotMetaFilter() {
      super("package-not-meta", EntityNode.ENTITY_LEVEL);
    }

    @Override
    protected boolean accepts(HierarchyNode node) {
      // Accepts packages and folders, both containers, and excludes meta-packages.
      return ((EntityNode) node).getKey().isContainer();
    }
    
  }
  
  
}
