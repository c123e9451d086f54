/*
 * Applies a finished mappings task to the windowlet. With a result view, it sets the title to the
 * filter's label for the task's cell plus a result count, installs the view's root as the tree and
 * hides the overlay message. Without one, it shows an empty tree and "(none)".
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.cancel.CancellableThread;

import java.text.NumberFormat;

import javax.swing.tree.DefaultTreeModel;

class TreeUpdateSuccess extends CancellableThread {

  final NodeMappingsWindowlet windowlet;
  private final MappingsUpdateTask task;

  TreeUpdateSuccess(NodeMappingsWindowlet windowlet, MappingsUpdateTask task) {
    this.windowlet = windowlet;
    this.task = task;
  }

  @Override
  public void execute() {
    if (task.resultView != null) {

      // The count is formatted for the default locale; for example, 1234 results give " (1,234)"
      // in an English locale.
      String countLabel = " (" + NumberFormat.getInstance().format(task.result.size()) + ")";
      String title = windowlet.layeringRuntime.getLabelFor(task.layering) + countLabel;

      // A non-empty result under an all-diagrams filter gets its title in red.
      if (task.result.size() > 0 && windowlet.layeringRuntime.isAllDiagrams())
        title = "<html><font color=\"#C00000\">" + title + "</font>";

      windowlet.setTitle2(title);

      windowlet.setTree(new DefaultTreeModel(
          task.resultView.getRootNode()));
      windowlet.treePanel.hideMessage();
    } else {
      windowlet.setTree(new DefaultTreeModel(null));
      windowlet.treePanel.showMessage("(none)");

     
    }
}

}
