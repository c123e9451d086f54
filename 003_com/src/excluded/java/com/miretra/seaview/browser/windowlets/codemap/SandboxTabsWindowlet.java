/*
 * Shows one Swing tab per entry held by the manager returned from byte_.b4().hR(), plus a trailing
 * tab with the add icon that creates a new entry when it is selected. A single split pane (the
 * code map on the left, and the overview and detail panes on the right) is moved into whichever
 * tab is selected, so every tab shares the same views. The change listener drives selection, entry
 * creation and deferred deletion, and is detached around programmatic tab changes so those changes
 * do not run it again. projectOpened rebuilds the tabs from the manager, and the popup actions
 * edit both the manager and the tabs in step.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.aj;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class SandboxTabsWindowlet extends com.miretra.seaview.browser.windowlets.o
      implements com.miretra.seaview.browser.u, com.miretra.util.j.f {
   private final JTabbedPane tabs = new TabbedPane();
   private final JSplitPane splitPane = new JSplitPane();
   /**
    * The tab panel that currently holds splitPane, or null before any tab has received it.
    */
   private JComponent currentPanel = null;
   /**
    * The index of the selected entry tab, or -1 when none is set.
    */
   private int selectedTab = -1;
   private final ab overviewPane;
   private final com.miretra.seaview.browser.windowlets.codemap.b codeMapPane;
   private final m detailPane;
   private final ImageIcon tickIcon;
   private final ImageIcon addIcon;
   /**
    * The index of a tab waiting to be removed once the selection has left it, or -1 when no
    * removal is pending.
    */
   private int pendingRemoval = -1;
   private JSplitPane rightSplit;
   private javax.swing.event.ChangeListener tabChangeListener = new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
         selectTab(tabs.getSelectedIndex());
      }

      private void selectTab(int tabIx) {
         final com.miretra.foundation.a.n manager = SandboxTabsWindowlet.this.byte_.b4().hR();
         boolean hadContent = false;

         com.miretra.foundation.a.w tab;

         // Indices at or past manager.a() are treated as the add tab. For example, with three
         // entries the tabs are 0 to 2 and the add tab is 3, so selecting 3 takes this branch.
         if (tabIx >= manager.a()) {

            // the 'add' tab has been selected
            // the new one is inserted
            // we dont know the name, go with the default

            if (pendingRemoval > -1 && manager.a() == 1) {
               // This case is reached when the only entry is deleted: Delete moves the selection
               // from 0 to the add tab at 1. The entry is removed first, and the add tab slides to
               // 0, so tabIx becomes 0. That tab then becomes the new entry, and a fresh add tab
               // is appended at 1. Whether the removed entry had content is kept in hadContent.
               hadContent = manager.a(pendingRemoval).int_().size() > 0;
               manager.a(manager.a(pendingRemoval));
               tabs.removeChangeListener(tabChangeListener);
               tabs.remove(pendingRemoval);
               tabs.addChangeListener(tabChangeListener);
               pendingRemoval = -1;
               tabIx--;
            }

            // The object returned by try_() becomes the new entry, and its goto_() value becomes
            // the title of the former add tab.
            tab = SandboxTabsWindowlet.this.byte_.b4().hR().try_();
            tabs.setTitleAt(tabIx, tab.goto_());
            tabs.setIconAt(tabIx, null);
            JPanel newPanel = new JPanel(new BorderLayout());
            tabs.addTab(null, addIcon, newPanel);
         } else {
            tab = manager.a(tabIx);
         }

         // There is only one splitPane, so it is taken from the previous panel and placed in the
         // newly selected one.
         tabs.removeChangeListener(tabChangeListener);
         if (currentPanel != null) currentPanel.remove(splitPane);
         currentPanel = (JComponent)tabs.getSelectedComponent();
         currentPanel.add(splitPane, BorderLayout.CENTER);
         selectedTab = tabIx;
         tabs.addChangeListener(tabChangeListener);

         // Final copies are made so the Runnable below can capture them.
         final boolean flag = hadContent;
         final com.miretra.foundation.a.w tabF = tab;

         // Runs after the current selection event has finished, so the pending removal happens
         // only once the selection has moved off the deleted tab.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               // A deleted sole entry that had content counts as content through flag.
               boolean hasContent = manager.do__2(tabF) || flag;

               // even if it does not have an explicit selection
               // it could still have content
               if (!hasContent) hasContent = tabF.int_().size() > 0;

               SandboxTabsWindowlet.this.byte_.b4().D(hasContent);
               if (!hasContent) {
                  case_.a(new z(this));
               }

               // This handles deletion when other entries remain. For example, deleting tab 0
               // first selects tab 1; after tab 0 is removed, selectedTab drops from 1 to 0.
               // Deleting tab 2 selects tab 1, which stays at 1.
               if (pendingRemoval > -1) {
                  if (selectedTab >= pendingRemoval) selectedTab--;

                  manager.a(manager.a(pendingRemoval));
                  tabs.removeChangeListener(tabChangeListener);
                  tabs.remove(pendingRemoval);
                  tabs.addChangeListener(tabChangeListener);
                  pendingRemoval = -1;
               }
            }
         });

      }
   };

   public SandboxTabsWindowlet(final com.miretra.seaview.browser.w wlContext,
         Element wlNode) throws com.miretra.util.xml.a.b {
      super(wlContext, wlNode);

      wlContext.char_().if_(this);

      // The tick marks entries whose for_() is true, and the add icon marks the trailing creation
      // tab.
      final com.miretra.widgets.u.h hGui = this.byte_.bV().do_();
      this.tickIcon = hGui.a("green-tick.gif").do_();
      this.addIcon = hGui.a("tab-add.gif").do_();
      this.tabs.addMouseListener(new TabMouseAdapter());

      overviewPane = new ab(wlContext, wlNode);
      codeMapPane = new com.miretra.seaview.browser.windowlets.codemap.b(wlContext, wlNode);
      detailPane = new m(wlContext, wlNode, overviewPane);
      // A height of 32767 leaves height effectively unbounded, so only the code map width is
      // limited, to 250 to 400 pixels.
      codeMapPane.getContent().setMinimumSize(new Dimension(250, 32767));
      codeMapPane.getContent().setMaximumSize(new Dimension(400, 32767));

      splitPane.setOneTouchExpandable(false);
      splitPane.setDividerLocation(250);
      codeMapPane.hD().a(splitPane);
      splitPane.setDividerSize(8);
      splitPane.setContinuousLayout(true);
      splitPane.setLeftComponent(codeMapPane.getContent());

      rightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, overviewPane.getContent(), detailPane.getContent());
      // A weight of 1.0 gives all extra width to the overview pane, so the detail pane keeps its
      // size.
      rightSplit.setResizeWeight(1.0);
      rightSplit.setDividerSize(8);
      detailPane.ce().a(rightSplit);
      detailPane.getContent().setMaximumSize(new Dimension(250, 32767));
      detailPane.getContent().setMinimumSize(new Dimension(12, 32767));
      splitPane.setRightComponent(rightSplit);

      this.else_.if_();
      // The menu listener is handed to else_, which TabMouseAdapter later asks for a popup.
      this.else_.if__2(new TabMenuListener());
   }

   protected void for__2(com.miretra.foundation.e.q aNode) {

   }

   protected void int__2(com.miretra.foundation.e.q aNode) {

   }

   protected void do__4(com.miretra.foundation.e.q node, com.miretra.seaview.browser.d hint) {

   }

   protected void new__2(com.miretra.foundation.e.q node) {

   }

   public aj getHiSelection() {
      return overviewPane.getHiSelection();
   }

   public void navigated(com.miretra.seaview.browser.m treeDef) {

   }

   public Component getContent() {
      return this.tabs;
   }

   public String getDefaultTitle() {
      return null;
   }

   public void projectOpened(com.miretra.seaview.h project) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            // The listener is detached during the rebuild, because the first addTab into an empty
            // JTabbedPane selects it and fires a change that would otherwise run selectTab.
            tabs.removeChangeListener(tabChangeListener);
            tabs.removeAll();
            currentPanel = null;
            selectedTab = -1;
            final com.miretra.foundation.a.n manager = byte_.b4().hR();
            byte_.b4().goto_(
                  byte_.b4().hS());
            // This guarantees at least one entry before the tabs are built.
            if (manager.a() == 0) byte_.b4().hR().try_();
            for (int i = 0; i < manager.a(); ++i) {
               com.miretra.foundation.a.w tab = manager.a(i);
               JComponent panel = new JPanel(new BorderLayout());
               tabs.addTab(tab.goto_(), panel);

               // The entry whose a() is true receives the shared split pane and becomes the
               // selected tab.
               if (tab.a()) {
                  // the shared split pane goes into the selected tab
                  panel.add(splitPane, BorderLayout.CENTER);
                  currentPanel = panel;
                  selectedTab = i;
               }

               if (tab.for_()) tabs.setIconAt(i, tickIcon);
            }

            JPanel newPanel = new JPanel(new BorderLayout());
            tabs.addTab(null, addIcon, newPanel);

            // If no entry was flagged, currentPanel stays null and the split pane is not placed
            // until the next selection change.
            if (currentPanel != null)
               tabs.setSelectedComponent(currentPanel);

            // The listener is reattached only after the add tab and the selection are in place.
            tabs.addChangeListener(tabChangeListener);
         }
      });
   }

   public void projectLoaded(com.miretra.seaview.h project) {

   }

   public void projectCompared(com.miretra.seaview.h project, Snapshot snapshot) {

   }

   public void projectDecorated(com.miretra.seaview.h project) {

   }

   public void projectUnloaded(com.miretra.seaview.h project) {

   }

   public void projectUpdated(com.miretra.seaview.h project) {

   }

   public void projectClosed(com.miretra.seaview.h project) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            // The listener stays detached until the next projectOpened reattaches it.
            tabs.removeChangeListener(tabChangeListener);
            tabs.removeAll();
         }
      });
   }

   public void save(com.miretra.util.j.h moniter) {
      // Each pane saves its own state, and restore calls the same panes in the same order.
      overviewPane.save(moniter);
      codeMapPane.try__2(moniter);
      detailPane.int__3(moniter);
   }

   public void restore(com.miretra.util.j.h moniter) {
      overviewPane.restore(moniter);
      codeMapPane.byte__2(moniter);
      detailPane.for__4(moniter);
   }

   private class TabMenuListener implements com.miretra.widgets.g.c {
      public void a(JPopupMenu menu, com.miretra.widgets.g.f g) {
         // Items are added only when an entry tab is selected, not the add tab.
         if (tabs.getSelectedIndex() < byte_.b4().hR().a()) {
            menu.add(new RenameAction().au());
            menu.add(new ToDoAction().au());
            menu.add(new DeleteAction().au());
            menu.add(new DuplicateAction().au());
         }
      }

      private class RenameAction extends com.miretra.widgets.j.q {
         public RenameAction() {
            super(byte_.bV().a().a("Rename", "rename.gif"));
         }

         public void a(Action a) {
            int tabIx = tabs.getSelectedIndex();
            com.miretra.foundation.a.w tab = byte_.b4().hR().a(tabIx);
            String newName = JOptionPane.showInputDialog(
                  case_.char_().bV().if_(), "New name", tab.goto_());
            // A null result means the dialog was cancelled, and the name is left unchanged.
            if (newName != null) {
               tab.a(newName);
               tabs.setTitleAt(tabIx, newName);
               byte_.b4().D(false);
            }
         }
      }

      private class ToDoAction extends com.miretra.widgets.j.q {
         public ToDoAction() {
            super(byte_.bV().a().a("To do", "todo.gif"));
         }

         public void a(Action a) {
            int tabIx = tabs.getSelectedIndex();
            com.miretra.foundation.a.n manager = byte_.b4().hR();
            // The entry's for_() flag is flipped, and then the icons of all entry tabs are
            // refreshed, not only the selected one.
            manager.a(manager.a(tabIx), !manager.a(
                  tabIx).for_());

            for (int i = 0; i < manager.a(); ++i) {
               if (manager.a(i).for_())
                  tabs.setIconAt(i, tickIcon);
               else if (tabs.getTitleAt(i) != null)
                  tabs.setIconAt(i, null);
            }

            byte_.b4().D(false);
         }
      }

      private class DuplicateAction extends com.miretra.widgets.j.q {
         public DuplicateAction() {
            super(byte_.bV().a().a("Duplicate", "copy.gif"));
         }

         public void a(Action a) {
            int tabIx = tabs.getSelectedIndex();
            com.miretra.foundation.a.w tab = byte_.b4().hR().a(tabIx);
            // The copy is built from tab.else_() of the selected entry.
            com.miretra.foundation.a.w newtab = byte_.b4().hR().if_(
                  tab.else_());
            byte_.b4().D(false);
            JPanel panel = new JPanel(new BorderLayout());
            // After the copy is added, manager.a() - 1 is the index just before the add tab. For
            // example, with three entries the copy goes to index 3 and the add tab moves to 4.
            tabs.insertTab(newtab.goto_(), null, panel, null,
                  byte_.b4().hR().a() - 1);
         }
      }

      private class DeleteAction extends com.miretra.widgets.j.q {
         DeleteAction() {
            super(byte_.bV().a().a("Delete", "delete.gif"));
         }

         public void a(Action action) {
            int tabIx = tabs.getSelectedIndex();

            // getSelectedIndex returns -1 when no tab is selected.
            if (tabIx > -1) {
               case_(false);

               // the tab is removed once the selection has moved away from it
               pendingRemoval = tabIx;
               // The selection moves to the previous tab, or to tab 1 when the first tab is
               // deleted.
               tabs.setSelectedIndex(tabIx == 0 ? 1 : tabIx - 1);
               byte_.b4().D(false);
            }
         }
      }
   }

   private class TabbedPane extends JTabbedPane {
      protected void fireStateChanged() {
         super.fireStateChanged();
      }
   }

   private class TabMouseAdapter extends MouseAdapter {
      public void mousePressed(final MouseEvent e) {
         // Only a single press of a button other than the primary one opens the tab menu.
         if (e.getButton() != MouseEvent.BUTTON1 &&
               e.getClickCount() == 1) {
            final com.miretra.widgets.g.f gp = else_.a(e);
            final JPopupMenu popup = else_.a(gp);

            if (popup != null) {
               // The Thread is only passed to invokeLater as a Runnable, so show runs on the event
               // dispatch thread at the click point shifted by gp's offsets.
               Thread t = new Thread() {
                  public void run() {
                     popup.show(e.getComponent(),
                           e.getX() + gp.do_(),
                           e.getY() + gp.a());
                  }
               };
               t.setPriority(Thread.NORM_PRIORITY);
               SwingUtilities.invokeLater(t);
            }
         }
      }
   }
}
