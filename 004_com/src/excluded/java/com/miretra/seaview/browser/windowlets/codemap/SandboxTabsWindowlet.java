/*
 * Presents sandbox entries as tabs in a JTabbedPane whose tabs mirror the list returned by
 * byte_.b9().id(), plus one trailing icon-only tab that creates a new entry when selected. One
 * component tree is built once in the constructor: mainSplit, with the map panel on the left and a
 * nested split of list and detail panels on the right. It is moved into whichever tab panel is
 * selected, so pane tab i must stay aligned with list entry i. projectOpened rebuilds the tabs,
 * the change listener moves the split and refreshes the model, and popup actions rename, flag,
 * delete, duplicate or consolidate the selected entry. Deletion is two-step: the index is parked
 * in closingTabIndex and removed once the selection has left that tab.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.a.ae;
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

/**
 * Shows the sandbox views in a JTabbedPane. The shared split pane is moved into
 * whichever tab is selected, and a trailing tab adds a new sandbox.
 */
public class SandboxTabsWindowlet extends com.miretra.seaview.browser.windowlets.c
		implements com.miretra.seaview.browser.u, com.miretra.util.j.f {

	private final JTabbedPane tabbedPane = new SandboxTabbedPane();

	private final JSplitPane mainSplit = new JSplitPane();

	/**
	 * The tab panel that currently holds mainSplit, or null before any tab has it; kept so the
	 * split can be taken out before it is added to another tab.
	 */
	private JComponent selectedTabPanel = null;

	/**
	 * Index of the tab holding mainSplit, or -1; shifted down when an earlier tab is removed.
	 */
	private int selectedTabIndex = -1;

	private final ab listPanel;

	private final b mapPanel;

	private final m detailPanel;

	private final ImageIcon tickIcon;

	private final ImageIcon addTabIcon;

	/**
	 * Index of a tab marked by DeleteAction, or -1 when no deletion is pending; reset once the
	 * change listener removes that tab.
	 */
	private int closingTabIndex = -1;

	private JSplitPane rightSplit;

	public SandboxTabsWindowlet(com.miretra.seaview.browser.w app, Element windowletDef)
			throws com.miretra.util.xml.a.b {
		super(app, windowletDef);

		app.case_().if_(this);

		com.miretra.widgets.u.h res = byte_.b0().do_();
		tickIcon = res.a("green-tick.gif").do_();
		addTabIcon = res.a("tab-add.gif").do_();

		tabbedPane.addMouseListener(new PopupMouseAdapter());

		listPanel = new ab(app, windowletDef);
		mapPanel = new b(app, windowletDef, listPanel);
		detailPanel = new m(app, windowletDef, listPanel);
		
		// The map panel may shrink to 12 pixels or grow to 400; its preferred 250 matches the
		// initial divider location set below.
		mapPanel.getContent().setMinimumSize(new Dimension(12, Short.MAX_VALUE));
		mapPanel.getContent().setPreferredSize(new Dimension(250, Short.MAX_VALUE));
		mapPanel.getContent().setMaximumSize(new Dimension(400, Short.MAX_VALUE));

		// main split
		mainSplit.setOneTouchExpandable(false);
		mainSplit.setDividerLocation(250);
		mapPanel.h1().a(mainSplit);
		mainSplit.setDividerSize(8);
		mainSplit.setContinuousLayout(false);
		mainSplit.setLeftComponent(mapPanel.getContent());

		rightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, listPanel.getContent(), detailPanel.getContent());
		// A resize weight of 1 gives all extra width to the list panel, so the detail panel keeps
		// its size when the window widens.
		rightSplit.setResizeWeight(1);
		rightSplit.setDividerSize(8);

		// pane properties
		detailPanel.cj().a(rightSplit);

		detailPanel.getContent()
				.setMaximumSize(new Dimension(250, Short.MAX_VALUE));
		detailPanel.getContent()
				.setMinimumSize(new Dimension(12, Short.MAX_VALUE));

		mainSplit.setRightComponent(rightSplit);

		// TabPopupListener is registered with else_, whose a(hit) builds the menu that
		// PopupMouseAdapter later shows.
		else_.if_();
		else_.if__2(new TabPopupListener());
		
	}

	/**
	 * These node callbacks and the project hooks below with empty bodies take no action in this
	 * windowlet.
	 */
	protected void int__2(com.miretra.foundation.e.r node) {

	}

	protected void new__2(com.miretra.foundation.e.r node) {

	}

	protected void do__3(com.miretra.foundation.e.r node, com.miretra.seaview.browser.d accessor) {

	}

	protected void try_(com.miretra.foundation.e.r node) {

	}

	public aj getHiSelection() {
		return listPanel.getHiSelection();
	}

	public void navigated(com.miretra.seaview.browser.m navigation) {

	}

	public Component getContent() {
		return tabbedPane;
	}

	public String getDefaultTitle() {
		return null;
	}

	public void projectOpened(com.miretra.seaview.h project) {
		// Runs on the event thread. The change listener is detached first so removeAll and addTab
		// do not call updateSelectedTab while the pane and the list disagree.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				tabbedPane.removeChangeListener(tabChangeListener);
				tabbedPane.removeAll();
				selectedTabPanel = null;
				selectedTabIndex = -1;

				com.miretra.foundation.a.t allTabs = byte_.b9().id();
				byte_.b9().void_(byte_.b9().ie());

				// When the list has no entries, try_() is called on it; the add tab path below
				// uses the same call to create a new entry.
				if (allTabs.a() == 0)
					byte_.b9().id().try_();

				for (int i = 0; i < allTabs.a(); i++) {
					ae sharedComps = allTabs.a(i);

					JComponent newPanel = new JPanel(new BorderLayout());
					tabbedPane.addTab(sharedComps.b(), newPanel);

					// The entry whose a() is true receives mainSplit and becomes the selection.
					// Adding the split to a new panel takes it from its old parent, so if several
					// entries report true, the last one keeps it.
					if (sharedComps.a()) {
						newPanel.add(mainSplit, BorderLayout.CENTER);
						selectedTabPanel = newPanel;
						selectedTabIndex = i;
					}
					if (sharedComps.for_())
						tabbedPane.setIconAt(i, tickIcon);
				}

				JPanel layout = new JPanel(new BorderLayout());
				// The add tab has a null title and sits at index equal to the list size, which is
				// how updateSelectedTab recognises it.
				tabbedPane.addTab(null, addTabIcon, layout);

				// If no entry was flagged, the pane keeps its default selection and mainSplit
				// stays out of every tab until the selection changes.
				if (selectedTabPanel != null)
					tabbedPane.setSelectedComponent(selectedTabPanel);

				tabbedPane.addChangeListener(tabChangeListener);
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
				// selectedTabPanel is not cleared here; projectOpened resets it before rebuilding.
				tabbedPane.removeChangeListener(tabChangeListener);
				tabbedPane.removeAll();
			}
		});
	}

	public void save(com.miretra.util.j.h savedSettings) {
		listPanel.save(savedSettings);
		mapPanel.try__3(savedSettings);
		detailPanel.int__3(savedSettings);
	}

	public void restore(com.miretra.util.j.h savedSettings) {
		listPanel.restore(savedSettings);
		mapPanel.byte__3(savedSettings);
		detailPanel.for__4(savedSettings);
	}

	private ChangeListener tabChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			updateSelectedTab(tabbedPane.getSelectedIndex());
		}

		private void updateSelectedTab(int selectedIndex) {
			final com.miretra.foundation.a.t sandboxTabs=byte_.b9().id();
			// With no list, the selection change is ignored and mainSplit stays in its current
			// tab.
			if (sandboxTabs==null)
				return;
			final ae sandboxTab;
			boolean tabRemoved;
		
			// Because pane tabs 0..n-1 mirror entries 0..n-1, an index of n or more can only be
			// the add tab.
			if (selectedIndex >= sandboxTabs.a()) {
				// reached the new tab
				if (closingTabIndex > -1 && sandboxTabs.a()==1) {
					// Records whether the dropped entry's int_() collection was non-empty; this
					// later forces initialisation.
					tabRemoved=sandboxTabs.a(closingTabIndex).int_().size() > 0;
					sandboxTabs.a(sandboxTabs.a(closingTabIndex));
					tabbedPane.removeChangeListener(tabChangeListener);
					tabbedPane.remove(closingTabIndex);
					tabbedPane.addChangeListener(tabChangeListener);
					closingTabIndex = -1;
					selectedIndex--;
				} else
					tabRemoved=false;
				
				// The add tab itself becomes the new entry, taking its title and losing its icon,
				// and a fresh add tab is appended so the add tab stays last.
				sandboxTab=byte_.b9().id().try_();
				tabbedPane.setTitleAt(selectedIndex, sandboxTab.b());
				tabbedPane.setIconAt(selectedIndex, null);
				JPanel layout = new JPanel(new BorderLayout());
				tabbedPane.addTab(null, addTabIcon, layout);				
			} else {
				sandboxTab = sandboxTabs.a(selectedIndex);
				tabRemoved=false;
			}

			// move the shared split pane into the selected tab
			tabbedPane.removeChangeListener(tabChangeListener);
			if (selectedTabPanel != null)
				selectedTabPanel.remove(mainSplit);
			selectedTabPanel = (JComponent) tabbedPane.getSelectedComponent();
			// The cast and the BorderLayout constraint rely on every tab being a JPanel with a
			// BorderLayout.
			selectedTabPanel.add(mainSplit, BorderLayout.CENTER);
			selectedTabIndex = selectedIndex;
			tabbedPane.addChangeListener(tabChangeListener);

			// Deferred to a later event so the model update runs after the pane has finished
			// switching tabs.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// update model data and status of the selected tab
					boolean initialise=sandboxTabs.do_(sandboxTab) || tabRemoved;
					if (!initialise)
						initialise=!sandboxTab.char_() || case_.case_().bS().c();
					byte_.b9().G(initialise);
					if (!initialise) {
						// can't initialise the data yet, so queue this request
						case_.a(new z(this));
					}
					if (closingTabIndex > -1) {
						// updating is complete - remove the 'ghost' tab
						if (selectedTabIndex >= closingTabIndex)
							selectedTabIndex--;
						sandboxTabs.a(sandboxTabs.a(closingTabIndex));
						// stop listening while removing, so the selection is not handled again
						tabbedPane.removeChangeListener(tabChangeListener);
						tabbedPane.remove(closingTabIndex);
						tabbedPane.addChangeListener(tabChangeListener);
						closingTabIndex = -1;
					}																			
				}
			});			
		}
	};

	private class PopupMouseAdapter extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			// Only a single press of a non-left button opens a menu; the hit object from
			// else_.a(e) supplies x and y offsets added to the click point.
			if ((e.getButton() != MouseEvent.BUTTON1) && (e.getClickCount() == 1)) {
				final com.miretra.widgets.g.f h = else_.a(e);
				final JPopupMenu p = else_.a(h);
				if (p != null) {
					Thread showPopup = new Thread() {
						public void run() {
							p.show(e.getComponent(), e.getX() + h.do_(), e.getY() + h.a());
						}
					};
					showPopup.setPriority(Thread.NORM_PRIORITY);
					SwingUtilities.invokeLater(showPopup);
				}
			}
		}
	}

	private class TabPopupListener implements com.miretra.widgets.g.c {
		public void a(JPopupMenu popupMenu, com.miretra.widgets.g.f hit) {

			// add fixed settings
			int selectedIndex = tabbedPane.getSelectedIndex();
			// Items are added only when the selected index is below the list size, so the add tab
			// gets an empty menu. Each action works on the pane's selected tab.
			if (selectedIndex < byte_.b9().id().a()) {
				// existing tab has been selected
				popupMenu.add(new RenameAction().av());
				popupMenu.add(new ToDoAction().av());
				popupMenu.add(new DeleteAction().av());
				popupMenu.add(new DuplicateAction().av());
				popupMenu.add(new ConsolidateAction().av());
			}

		}

		private class ToDoAction extends com.miretra.widgets.j.q {

			public ToDoAction() {
				super(byte_.b0().a().a("To do", "todo.gif"));
			}

			@Override
			public void a(Action action) {
				int selectedIndex = tabbedPane.getSelectedIndex();
				com.miretra.foundation.a.t sandboxTabs = byte_.b9().id();
				// Flips the entry's for_() flag through a(entry, flag), then resets every entry
				// tab's icon to match.
				sandboxTabs.a(sandboxTabs.a(selectedIndex), !sandboxTabs.a(selectedIndex).for_());
				// refresh the 'to do' icons of all tabs

				for (int i=0; i<sandboxTabs.a();i++) {
					if (sandboxTabs.a(i).for_())
						tabbedPane.setIconAt(i, tickIcon);
					else if (tabbedPane.getTitleAt(i) != null) {
						tabbedPane.setIconAt(i, null);
					}
				}
				byte_.b9().G(false);

			}

		}

		private class ConsolidateAction extends com.miretra.widgets.j.q {

			public ConsolidateAction() {
				super(byte_.b0().a().a("Consolidate", "arrow-join.png"));
			}

			@Override
			public void a(Action action) {
				// Consolidation is refused while byte_.bS().c() is true, the state the warning
				// describes as hidden items.
				if (byte_.bS().c()) {
					JOptionPane.showMessageDialog(case_.case_().b0()
							.if_(),
							"You must unhide all items before consolidation.", "Consolidate",
							JOptionPane.WARNING_MESSAGE);
				} else {
					int selectedIndex = tabbedPane.getSelectedIndex();
					ae sandboxTab = byte_.b9().id()
							.a(selectedIndex);
				 	ae consolidatedTab = byte_.b9().id()
					 		.if_(sandboxTab.do__2(byte_.b9().ie()));
					byte_.b9().G(false);
					JPanel layout = new JPanel(new BorderLayout());
					// Inserting at the list size minus one keeps the trailing add tab last.
					// Example: entries growing from three to four put the new tab at 3, pushing
					// the add tab to 4.
					tabbedPane.insertTab(consolidatedTab.b(), null, layout, null,
							byte_.b9().id().a() - 1);		
				}
			}
		}

		private class FlattenAction extends com.miretra.widgets.j.q {

			public FlattenAction() {
				super(byte_.b0().a().a("Flatten", "flatten.gif"));
			}

			@Override
			public void a(Action action) {
				int selectedIndex = tabbedPane.getSelectedIndex();
				ae sandboxTab = byte_.b9().id()
						.a(selectedIndex);
				// Same steps as DuplicateAction, except if__2 receives true rather than false.
				ae flattendTab = byte_.b9().id()
						.if_(sandboxTab.if__2(true));
				byte_.b9().G(false);
				JPanel layout = new JPanel(new BorderLayout());
				tabbedPane.insertTab(flattendTab.b(), null, layout, null,
						byte_.b9().id().a() - 1);		
			}
		}

		private class DuplicateAction extends com.miretra.widgets.j.q {

			public DuplicateAction() {
				super(byte_.b0().a().a("Duplicate", "copy.gif"));
			}

			@Override
			public void a(Action action) {
				int selectedIndex = tabbedPane.getSelectedIndex();
				ae sandboxTab = byte_.b9().id().a(selectedIndex);
				ae duplicateTab = byte_.b9().id().if_(sandboxTab.if__2(false));
				byte_.b9().G(false);
				JPanel layout = new JPanel(new BorderLayout());
				tabbedPane.insertTab(duplicateTab.b(), null, layout, null,
						byte_.b9().id().a() - 1);

			}
		}

		private class RenameAction extends com.miretra.widgets.j.q {

			public RenameAction() {
				super(byte_.b0().a().a("Rename", "rename.gif"));
			}

			@Override
			public void a(Action action) {
				int selectedIndex = tabbedPane.getSelectedIndex();
				ae sandboxTab = byte_.b9().id().a(selectedIndex);
				String name = JOptionPane.showInputDialog(case_.case_().b0()
						.if_(), "New name", sandboxTab.b());
				// Cancelling the dialog returns null and leaves the name as it was; an empty
				// string is still applied.
				if (name != null) {
					sandboxTab.a(name);
					tabbedPane.setTitleAt(selectedIndex, name);
					byte_.b9().G(false);
				}

			}
		}

		private class DeleteAction extends com.miretra.widgets.j.q {

			DeleteAction() {
				super(byte_.b0().a().a("Delete", "delete.gif"));
			}

			@Override
			public void a(Action action) {
				int selectedIndex = tabbedPane.getSelectedIndex();
				if (selectedIndex > -1) {

					case_(false);

					// mark the tab for removal and move the selection off it;
					// the change listener then removes it
					closingTabIndex = selectedIndex;
					// Example: deleting tab 0 selects tab 1 and deleting tab 2 selects tab 1. The
					// selection change makes the listener finish the removal.
					tabbedPane.setSelectedIndex(selectedIndex == 0 ? 1 : selectedIndex - 1);
					byte_.b9().G(false);
				}
			}
		}
	}
	
	/**
	 * The override only delegates to JTabbedPane, so selection events reach tabChangeListener as
	 * usual.
	 */
	private class SandboxTabbedPane extends JTabbedPane {

		@Override
		protected void fireStateChanged() {
			super.fireStateChanged();
		}

	}

}
