package com.miretra.foundation.structure;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Arranges nodes into a package hierarchy. Nodes without a parent path are
 * placed in a default package.
 */
public class PackageStructureBuilder extends StructureBuilder {

  private final String rootName;

  private final String packageLabel;

  public PackageStructureBuilder(PathResolver resolver) {
    this(resolver, null, null);
  }

  public PackageStructureBuilder(PathResolver resolver, String rootName,
      String packageLabel) {
    super(resolver);
    // The root name is the default package for nodes with no parent path.
    this.rootName = rootName != null ? rootName : "(default)";
    this.packageLabel = packageLabel != null ? packageLabel : "package";
  }

  @Override
  public void buildStructure(Graph filter, Graph view) {

    // find the package for each node
    List packageNodes = new ArrayList();

    for (Iterator it = new ArrayList(view.root.getChildren()).iterator(); it
          .hasNext();) {
      GraphBackedNode node = (GraphBackedNode) it.next();
      packageNodes.add(node);

      String parentPath = resolveName(filter, node);

      // default package to move to
      if (parentPath == null) {
        parentPath = rootName;
      }

      HierarchyNode existingPackage = resolver.getNode(node);

      // The whole parent path names one package; no intermediate levels are created.
      HierarchyNode actualPackage = findOrCreateNode(existingPackage, parentPath, false, this);
      reparent(node, actualPackage);

      // hook for subclasses if they want to do anything with the package
      attachNode(actualPackage, existingPackage);
    }

  }

  protected void attachNode(HierarchyNode child, HierarchyNode desiredParent) {
    // sub-classes may have their own way of handling this
  }

  protected boolean usesFullPath() {
    return true;
  }

  public PathKey createKey(HierarchyNode parent, String simpleName) {
    return new PackageKey(parent, simpleName);
  }

  protected class PackageKey extends PathKey {
    PackageKey(HierarchyNode node, String path) {
      super(node, path, resolver.getSeparator());
    }

    @Override
    public boolean isContainer() {
      return true;
    }

    @Override
    public boolean allowsEntities() {
      return false;
    }

    @Override
    public String getSimpleName() {
      // With full paths a package is labelled "a.b", not "b".
      return usesFullPath() ? getPath() : super.getSimpleName();
    }

    @Override
    public String getKind() {
      return packageLabel;
    }

  }

}
