/*
 * Cancellable search for the cells that match the windowlet's selected mapping. The constructor
 * captures the model, the selected cell and the selected layering. execute searches below the
 * layering selection and builds a tree view of the matches, rooted just above their common
 * ancestor. It leaves the matches in result and resultView.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.seaview.browser.common.TreeNodeCache;
import com.miretra.util.cancel.CancellableThread;

class MappingsUpdateTask extends CancellableThread {

  final HierarchyModel source;
  final LSRCell layering;
  final RuntimeLayering mapping;
  NodeSet result;
  TreeNodeCache resultView;

  final NodeMappingsWindowlet windowlet;

  MappingsUpdateTask(NodeMappingsWindowlet windowlet) {

    super(windowlet);

    this.windowlet = windowlet;

    this.source = windowlet.regionalController.getModel();
    this.layering = windowlet.selectedMapping;
    this.mapping = windowlet.selectedItem;

  }

  @Override
  protected void execute() {

    // we use the root of the current store, if the controller selection is null.
    if (windowlet.layeringSelection == null) {

      // The default is written back to the windowlet, so later tasks reuse the store root.
      windowlet.layeringSelection = source.getNodeFor(windowlet.controller.getWorkspace().getStore().getRootKey(), true);

    }

    result = windowlet.layeringRuntime.searchCells(windowlet.layeringSelection, mapping, layering);

    // On an empty result, resultView stays null.
    if (result.size() > 0) {

      HiNode ancestor = result.getCommonAncestor();

      // If the ancestor is itself a match, the root moves up one level so that the match is shown
      // under it; for matches {A, A/B}, the root becomes A's parent.
      if (result.contains(ancestor)) {

        ancestor = ancestor.getParent2();

      }

      if (ancestor == null) {

        // At the top of the hierarchy there is no parent, so the model's collapsed root is used.
        ancestor = source.getCollapsedRoot();

      }

      resultView = new TreeNodeCache(ancestor, NodeMappingsWindowlet.defaultLabel, null);

      // Only the matching nodes and the paths to them are placed in the cache under that root.
      resultView.ensureNodes(result);

    }

  }

}
