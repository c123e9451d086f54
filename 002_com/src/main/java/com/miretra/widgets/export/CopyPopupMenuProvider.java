/*
 * Builds "Copy" submenus for tables and trees. addCopyItems adds two table actions or three tree
 * actions depending on the trigger's type, and nothing for other components. It is reached in two
 * ways: through addItems as a PopupContributor, or through addPopupListener, whose mouse listener
 * sends press and release events to showPopupIfTriggered. That method fills a fresh menu and posts
 * its display with SwingUtilities.invokeLater.
 */
package com.miretra.widgets.export;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

/**
 * Adds context popup menu items for things like JTable and JTree.
 */
public class CopyPopupMenuProvider implements PopupContributor {

  /**
   * Tables get "Copy all" and "Copy selected", trees get full-tree, this-tree and selected
   * actions, and any other component leaves parent unchanged.
   */
  public void addCopyItems(JPopupMenu parent, Component trigger) {
    if (trigger instanceof JTable) {

      JMenu copyTable = new javax.swing.JMenu("Copy");
      copyTable.add(new TableCopyAction((JTable) trigger, "Copy all"));
      copyTable.add(new TableCopyAction((JTable) trigger, "Copy selected",
                                        true));
      parent.add(copyTable);
    } else if (trigger instanceof JTree) {
      JMenu copyTree = new javax.swing.JMenu(
        "Copy"
      );

      copyTree.add(new TreeCopyAction((JTree) trigger,
                                      "Copy full tree"));

      copyTree.add(new TreeCopyAction((JTree) trigger, "Copy this tree",
                                        true, false));

      copyTree.add(new TreeCopyAction((JTree) trigger, "Copy selected",
                                        true, true));

      parent.add(copyTree);

    }

  }

  @Override
  public void addItems(JPopupMenu parent, PopupContext context) {
    addCopyItems(parent, context.getComponent());
  }

  /**
   * One listener instance is shared by every component registered through addPopupListener.
   */
  private PopupTriggerListener popupListener = new PopupTriggerListener(this);

  public void addPopupListener(Component comp) {
    comp.addMouseListener(popupListener);
  }

  /**
   * Shows the menu if menu event.
   */
  public void showPopupIfTriggered(MouseEvent event) {
    // Press and release are both routed here because, depending on the platform, the popup trigger
    // arrives on one or the other.
    if (event.isPopupTrigger()) {
      JPopupMenu menu = new JPopupMenu();
      addCopyItems(menu, event.getComponent()); // let delegate fill this
      // The menu is never null here, so for a trigger that is neither table nor tree an empty menu
      // is still posted.
      if (menu != null) {
        // invokeLater only calls this object's run method on the event dispatch thread; the thread
        // itself is never started.
        Thread thread = new PopupShowThread(this, menu, event);
        thread.setPriority(Thread.NORM_PRIORITY);
        SwingUtilities.invokeLater(thread);
      }
    }
  }
}
