/*
 * Builds packages as the parent class does, then wraps each package in a meta-package entity with
 * the same path. Meta-package keys allow entities but are not containers. buildMetaPackages then
 * replaces each meta-package whose sole child is a container entity with that child. Finally
 * processChildren merges the single-entity chains that remain.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.Graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A PackageStructureBuilder that creates meta-packages.
 */
public class MetaPackageBuilder extends PackageStructureBuilder {

  private final KeyFactory keyFactory;

  private final String metaName;

  public MetaPackageBuilder(PathResolver resolver) {
    this(resolver, null, null, null);
  }

  public MetaPackageBuilder(PathResolver resolver, String rootName,
      String packageLabel, String metaName) {

    super(resolver, rootName, packageLabel);

    this.metaName = metaName != null ? metaName : "meta-package";

    // attachNode uses this factory, so meta-package keys come from here while package keys still
    // come from createKey.
    keyFactory = new KeyFactory() {
      public PathKey createKey(HierarchyNode parent, String simpleName) {
        return new MetaPackageKey(parent, simpleName);
      }
    };

  }

  @Override
  public void buildStructure(Graph filter, Graph view) {

    super.buildStructure(filter, view);
    
    // move meta-packages to the correct level
    buildMetaPackages(view);
    
    // now process nested packages
    processChildren(view.root);
    
  }

  @Override
  protected void attachNode(HierarchyNode child, HierarchyNode desiredParent) {
    // The package's short label is its key path. For package "a.b", this finds or creates
    // meta-packages a.b and a, nests them, and moves the package into a.b. A meta key and a
    // package key with the same path differ in isContainer, so they are distinct.
    HierarchyNode actualParent = findOrCreateNode(desiredParent, child
        .getShortLabel(false), true, keyFactory);
    reparent(child, actualParent);
  }

  /**
   * Returning false makes PackageKey.getSimpleName give only the last segment, so package "a.b" is
   * labelled "b" inside its meta-package.
   */
  @Override
  protected boolean usesFullPath() {
    return false;
  }

  public MetaPackageKey createMetaKey(HierarchyNode parent, String simpleName) {
    return new MetaPackageKey(parent, simpleName);
  }

  /**
   * Replace each collected node with its sole entity child.
   */
  private void buildMetaPackages(Graph tree) {

    List packageNodes = new ArrayList();
    collectPackages(tree.root, packageNodes);
 
    // getSoleEntity cannot return null here, because collectPackages only adds nodes that have a
    // sole container entity.
    for (Iterator it = packageNodes.iterator(); it.hasNext();) {
      HierarchyNode packageNode = (HierarchyNode) it.next();

      EntityNode entityNode = getSoleEntity(packageNode);
      reparent(entityNode, packageNode.getParent2());
      // Forcing makes isDisplayable return true. Without it, a package moved directly under
      // another meta-package would be hidden.
      entityNode.markForced();
      packageNode.detach();
    }
  }

  /**
   * Collect any entity nodes whose only child is a container entity.
   */
  private void collectPackages(HierarchyNode ancestor, List packageNodes) {

    if (ancestor instanceof EntityNode) {

      EntityNode sole = getSoleEntity(ancestor);

      // A match stops the descent, so nested candidates below a collected node are not collected
      // separately.
      if (sole != null && sole.getKey().isContainer()) {
        // add ancestor
        packageNodes.add(ancestor);

        // no need to search deeper
        return;
      }
    }

    // search children for packages, but skip graph-backed nodes
    NodeIterator children = ancestor.childIterator();
    while (children.hasNext()) {
      HierarchyNode desc = children.next();
      // Graph-backed view nodes are leaves of the structure, so the search does not enter them.
      if (!(desc instanceof GraphBackedNode))
        collectPackages(desc, packageNodes);
    }
  }
  
  protected class MetaPackageKey extends PathKey {
    MetaPackageKey(HierarchyNode node, String path) {
      super(node, path, resolver.getSeparator());
    }

    @Override
    public boolean isContainer() {
      return false;
    }

    @Override
    public boolean allowsEntities() {
      return true;
    }

    @Override
    public String getKind() {
      return metaName;
    }
  }
}
