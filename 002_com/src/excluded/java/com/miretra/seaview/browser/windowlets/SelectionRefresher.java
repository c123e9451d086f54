/*
 * Selection listener that refreshes a windowlet when a tree or list selection changes. The
 * provider passed in must also be a Windowlet. On each refresh the target is reset, and in sync
 * mode it then shows the currently selected node, if there is one.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.ContentsProvider;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Delegates tree/list selection change events to a <code>Windowlet</code>.
 */
public class SelectionRefresher
    implements ListSelectionListener, TreeSelectionListener {

  public final ContentsProvider tree;
  private final Windowlet target;

  private final boolean sync;

  public SelectionRefresher(ContentsProvider tree, boolean sync) {
    this.tree = tree;
    // The same object serves as both contents provider and refresh target; a provider that is not
    // a Windowlet fails this cast.
    this.target = (Windowlet) tree;

    this.sync = sync;
  }

  /**
   * The reset always happens first, so with sync off or no selection, the target is left empty.
   */
  public void refresh() {
    target.reset();

    if (sync) {
      Contents contents = tree.getContents();
      if (contents != null) {
        HiNode n = contents.getSelectedNode();
        if (n != null) {
          target.showNode(n);
        }
      }
    }
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    refresh();
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Events that fire while the list selection is still adjusting are skipped, so each completed
    // change triggers one refresh.
    if (!e.getValueIsAdjusting())
      refresh();
  }

}
