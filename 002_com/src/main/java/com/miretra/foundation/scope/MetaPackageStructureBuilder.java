/*
 * Extends the package structure with meta-packages. After the package pass, each node is moved
 * under a node named by its own label, built with meta-package keys. Scope nodes whose single
 * scope child holds a container key are then collapsed by lifting that child into their place.
 * Collection finishes before any node moves, so the tree is not changed while it is walked.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetaPackageStructureBuilder extends PackageBuilder {
    private final KeyFactory relationFactory;

  final String meta;

  public MetaPackageStructureBuilder(NamingStrategy strategy) {
        // With no meta name given, meta becomes "meta-package".
        this(strategy, null, null, null);
    }

    private MetaPackageStructureBuilder(NamingStrategy strategy, String absoluteLabel, String label, String meta) {
        super(strategy, absoluteLabel, label);        
      this.meta = meta!=null ? meta : "meta-package" ;
        relationFactory = new MetaPackageEdgeFactory(this);
    }

    @Override
    public void build(HierarchyModel hiView) {
        super.build(hiView);
      processMetaPackages(hiView);
      // Runs last, after the meta-packages have been collapsed.
      processChildren(hiView.root);
    }

    @Override
    protected void afterAssign(HiNode node, HiNode parent, Object currentPath) {
        // The node's label, without the full path, names the path under its assigned parent;
        // missing segments get MetaPackageEdge keys.
        moveUnder(node, resolvePath(parent, node.getLabel(false), true, relationFactory, currentPath));
    }

    @Override
    protected boolean showFullPath() { return false; }

    public MetaPackageEdge createMetaEdge(HiNode node, String modifier) {
        return new MetaPackageEdge(this, node, modifier);
    }

    protected void processMetaPackages(HierarchyModel hiView) {
        List metaPackages = new ArrayList();
        collectMetaNodes(hiView.root, metaPackages);
        for (Iterator iterator = metaPackages.iterator(); iterator.hasNext();) {
            HiNode node = (HiNode) iterator.next();
            // Never null here, since collectMetaNodes only collects nodes with a sole scope child.
            ScopeNode pkg = soleScopeChild(node);

            // pkg(java-class): A
            // /\
            // pkg(meta-package): A
            // /\
            // folder: A

          moveUnder(pkg, node.getParent2());
            
          pkg.markForced();
          // Removed only after its child has been moved out.
          node.detachFromView();
      }
    }

    private void collectMetaNodes(HiNode node, List result) {
        if (node instanceof ScopeNode) {
            ScopeNode meta = soleScopeChild(node);
            if (meta != null && meta.getScopeKey().isContainerKey()) {
                result.add(node);
                // A match is not searched further, so matches nested inside it are not collected.
                return;
            }
        }

        NodeIterator iterator = node.iterateChildren();

        while (iterator.hasNext()) {
            HiNode child = iterator.next();

            // from outer to inner
            if (child.isLeaf()) {
                // Every leaf is cast to ModelNode; only counted leaves are searched.
                ModelNode entityNode = (ModelNode) child;
                if (entityNode.isCounted()) collectMetaNodes(child, result);
            } else {
                collectMetaNodes(child, result);
            }
        }
    }
}
