/*
 * Given to invokeLater by the windowlet's onError; its execute empties the windowlet's tree and
 * shows the error's string in the overlay.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.cancel.CancellableThread;

import javax.swing.tree.DefaultTreeModel;

class TreeUpdateFailure extends CancellableThread {

  final NodeMappingsWindowlet windowlet;
  private final Throwable error5;

  TreeUpdateFailure(NodeMappingsWindowlet windowlet, Throwable t) {
    this.windowlet = windowlet;
    this.error5 = t;
  }

  @Override
  public void execute() {

    windowlet.setTree(new DefaultTreeModel(null));
    windowlet.treePanel.showMessage("<html>Refresh failed: " + error5);

  }

}
