/*
 * Hosts the code map workbench inside a tabbed pane, with one tab per sandbox plus a trailing tab
 * whose only content is an add icon. A single split pane holds the accordion tree on the left and
 * the diagram and detail views on the right. That split pane is moved into whichever tab is
 * selected, so every tab shares the same views. Opening a project rebuilds the tabs from the
 * sandbox list, and the change listener keeps the selected tab, the active sandbox and the tab set
 * in step. Tab popup actions change the sandbox list and adjust the tabs to match. The tree and
 * navigation callbacks do nothing, while state saving, restoring and highlight selection are
 * passed to the child windowlets.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.sandbox.Sandbox;
import com.miretra.foundation.sandbox.SandboxList;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.NavigationNode;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodemapDiagramViewerWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodemapInvertedSelectionAction;
import com.miretra.util.state.Restorable;
import com.miretra.util.state.StateStore;
import com.miretra.util.xml.config.ConfigurationException;
import com.miretra.widgets.SimpleSplitPane;
import com.miretra.widgets.actions.SimpleAction;
import com.miretra.widgets.icons.IconSet;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.popup.PopupLocation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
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
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class CodemapTabbedWindowlet extends AbstractWindowlet implements ProjectListener, Restorable {

	private final JTabbedPane tabbedPane = new ChangeNotifyingTabbedPane();

	private final JSplitPane splitPane = new SimpleSplitPane();

	/**
	 * Tab panel that currently holds the shared split pane; it is null before a project opens and
	 * right after a rebuild starts.
	 */
	private JComponent currentPanel = null;

	/**
	 * Index of the tab holding the split pane. The deferred deletion step decrements it when a tab
	 * before it is removed.
	 */
	private int selectedTab = -1;

	private final CodemapDiagramViewerWindowlet diagramWindowlet;

	private final AccordionWindowlet treeWindowlet;

	private final CodemapDetailWindowlet detailWindowlet;

	private final ImageIcon checkIcon;

	private final ImageIcon addIcon;

	/**
	 * Index of a tab marked for deletion by DeleteAction, or -1. The change listener removes both
	 * the sandbox and the tab after the selection has moved away.
	 */
	private int deletedIndex = -1;

	private JSplitPane rightSplitPane;

	/**
	 * Every programmatic change to the tabs below first detaches this listener and then reattaches
	 * it, so that adding or removing tabs does not re-enter selectTab.
	 */
	private ChangeListener tabChangeListener = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			selectTab(tabbedPane.getSelectedIndex());
		}

		private void selectTab(int selectedIndex) {

			boolean newTabMade = false;

			final SandboxList tabs = context.getSandboxModel().getSandboxes();

			if (tabs == null) return;

			final Sandbox chosenTab;
			// An index at or beyond the sandbox count can only be the trailing add tab, so
			// choosing it creates a new sandbox.
			if (selectedIndex >= tabs.getCount()) {

				if (deletedIndex > -1 && tabs.getCount() == 1) {

					//previous tab was deleted (assume), and not yet removed from the screen

					newTabMade = tabs.get(deletedIndex).getItems().size() > 0;

					// Example: with sandboxes A and the add tab, deleting A selects index 1, which
					// is the add tab. A is removed at once, the index drops to 0, and the add tab
					// then becomes the new sandbox's tab.
					tabs.remove(tabs.get(deletedIndex));

					tabbedPane.removeChangeListener(tabChangeListener);

					tabbedPane.remove(deletedIndex);

					tabbedPane.addChangeListener(tabChangeListener);

					deletedIndex = -1;

					selectedIndex--;

				}

				// The add tab is turned into the new sandbox's tab in place by retitling it and
				// clearing its icon. A fresh add tab is then appended, so the add tab always stays
				// last.
				chosenTab = context.getSandboxModel().getSandboxes().addNew();

				tabbedPane.setTitleAt(selectedIndex, chosenTab.getName());

				tabbedPane.setIconAt(selectedIndex, null);

				final JPanel addPanel = new JPanel(new BorderLayout());

				tabbedPane.addTab(null, addIcon, addPanel);


			} else {

				chosenTab = tabs.get(selectedIndex);

			}

			final boolean finalNewTab = newTabMade;

			tabbedPane.removeChangeListener(tabChangeListener);

			if (currentPanel != null) {

				currentPanel.remove(splitPane);

			}

			// The split pane is moved out of the previous panel and into the selected one, because
			// a Swing component can have only one parent.
			currentPanel = (JComponent) tabbedPane.getSelectedComponent();

			currentPanel.add(splitPane, BorderLayout.CENTER);

			selectedTab = selectedIndex;

			tabbedPane.addChangeListener(tabChangeListener);

			// Activation, change notification and any pending deletion are deferred to a later
			// event so that the selection and the split pane move finish first.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					// A change counts as real if activation changed the active sandbox, or if the
					// replacing new tab came after a deleted sandbox that had items. Failing that,
					// a sandbox that is not yet applied or any hidden items also count as a
					// change.
					boolean changed = tabs.activate(chosenTab) || finalNewTab;

					if (!changed) {

						changed = !chosenTab.isApplied() || controller.getHost().getVisibility().hasHiddenItems();

					}

					context.getSandboxModel().fireChanged(changed);

					if (!changed) {

						controller.perform(new CodemapInvertedSelectionAction(this));

					}

					if (deletedIndex > -1) {

						// Example: with tabs A, B and C, deleting A selects B at index 1. Removing
						// index 0 shifts B to index 0, so selectedTab becomes 0. Deleting C at
						// index 2 selects index 1, which is lower than 2, so selectedTab is left
						// unchanged.
						if (selectedTab >= deletedIndex)
							selectedTab--;

						tabs.remove(tabs.get(deletedIndex));

						tabbedPane.removeChangeListener(tabChangeListener);

						tabbedPane.remove(deletedIndex);

						tabbedPane.addChangeListener(tabChangeListener);

						deletedIndex = -1;

					}

				}


			});

		}

	};

	public CodemapTabbedWindowlet(final RegionalController controller, final Element inf) throws ConfigurationException {

		super(controller, inf);

		controller.getHost().addProjectListener(this);

		final IconSet icons = context.getResources().getIcons();

		// The tick icon marks sandboxes flagged as to-do, and the add icon labels the trailing tab
		// that creates a new sandbox.
		checkIcon = icons.getIcon("green-tick.gif").getImageIcon();

		addIcon = icons.getIcon("tab-add.gif").getImageIcon();

		tabbedPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		tabbedPane.addMouseListener(new PopupMouseAdapter());

		tabbedPane.setFocusable(false);

		tabbedPane.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, -3, 0, -3));

		this.diagramWindowlet = new CodemapDiagramViewerWindowlet(controller, inf);

		// The tree and detail windowlets are both given the diagram windowlet, so all three views
		// work on the same diagram.
		this.treeWindowlet = new AccordionWindowlet(controller, inf, diagramWindowlet);

		this.detailWindowlet = new CodemapDetailWindowlet(controller, inf, diagramWindowlet);

		this.treeWindowlet.getContent().setMinimumSize(new Dimension(12, Short.MAX_VALUE));

		this.treeWindowlet.getContent().setPreferredSize(new Dimension(250, Short.MAX_VALUE));

		this.treeWindowlet.getContent().setMaximumSize(new Dimension(400, Short.MAX_VALUE));

		splitPane.setOneTouchExpandable(false);

		splitPane.setDividerLocation(250);

		treeWindowlet.getAccordion().attach(splitPane);

		splitPane.setContinuousLayout(false);

		splitPane.setLeftComponent(treeWindowlet.getContent());

		// The right side splits the diagram and the detail view. A resize weight of 1 gives all
		// extra width to the diagram, so the detail pane keeps its size.
		rightSplitPane = new SimpleSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, diagramWindowlet.getContent(), detailWindowlet.getContent());
		rightSplitPane.setResizeWeight(1);
		detailWindowlet.getCollapser().attach(rightSplitPane);

		this.detailWindowlet.getContent().setMaximumSize(new Dimension(250, Short.MAX_VALUE));

		this.detailWindowlet.getContent().setMinimumSize(new Dimension(12, Short.MAX_VALUE));

		splitPane.setRightComponent(rightSplitPane);

		// The inherited contributors are replaced, so right-clicking a tab shows only the sandbox
		// actions.
		popupManager.clearContributors();

		popupManager.addContributor(new TabPopupBuilder());

	}

	private class TabPopupBuilder implements PopupContributor {

		public void contribute(JPopupMenu popup, PopupLocation info) {

			// Actions are offered only for sandbox tabs; the trailing add tab, whose index equals
			// the count, gets no entries.
			if (tabbedPane.getSelectedIndex() < context.getSandboxModel().getSandboxes().getCount()) {

			popup.add(new RenameAction().getAction());

			popup.add(new ToDoAction().getAction());

			popup.add(new DeleteAction().getAction());

			popup.add(new DuplicateAction().getAction());

			popup.add(new ConsolidateAction().getAction());

			}

		}

		private class ToDoAction extends SimpleAction {

			public ToDoAction() {

				super(context.getResources().getActionFactory().create("To do", "todo.gif"));

			}

			@Override
			public void perform(Action a) {

				int selectedIndex = tabbedPane.getSelectedIndex();

				SandboxList tabs = context.getSandboxModel().getSandboxes();

				// The selected sandbox's to-do flag is flipped, and then the icons of all sandbox
				// tabs are redrawn from the list.
				tabs.setToDo(tabs.get(selectedIndex), !tabs.get(selectedIndex).isToDo());

				for (int i=0; i<tabs.getCount(); i++) {

					if (tabs.get(i).isToDo()) {

						tabbedPane.setIconAt(i, checkIcon);

					} else if (tabbedPane.getTitleAt(i) != null){

						tabbedPane.setIconAt(i, null);

					}

				}

				context.getSandboxModel().fireChanged(false);

			}

		}

		private class ConsolidateAction extends SimpleAction {

			public ConsolidateAction() {

				super(context.getResources().getActionFactory().create("Consolidate", "arrow-join.png"));

			}

			@Override
			public void perform(Action a) {

				// Consolidation is refused while any items are hidden, and a warning is shown
				// instead.
				if (context.getVisibility().hasHiddenItems()) {

					JOptionPane.showMessageDialog(controller.getHost().getWindow().getComponent(), "You must unhide all items before consolidation.", "Consolidate", JOptionPane.WARNING_MESSAGE);

					return;

				}

				int selectedIndex = tabbedPane.getSelectedIndex();

				Sandbox oldTab = context.getSandboxModel().getSandboxes().get(selectedIndex);

				// The consolidated copy is appended to the sandbox list. It is then given a tab at
				// count - 1, just before the add tab: with three sandboxes, the add tab sits at 3,
				// the new tab goes to 3 and the add tab moves to 4.
				Sandbox newTab = context.getSandboxModel().getSandboxes().add(oldTab.consolidate(context.getSandboxModel().getItemTree()));

				context.getSandboxModel().fireChanged(false);

				JPanel panel = new JPanel(new BorderLayout());

				tabbedPane.insertTab(newTab.getName(), null, panel, null, context.getSandboxModel().getSandboxes().getCount() - 1);

			}

		}

		private class FlattenAction extends SimpleAction {

			public FlattenAction() {

				super(context.getResources().getActionFactory().create("Flatten", "flatten.gif"));

			}

			@Override
			public void perform(Action a) {

				int selectedIndex = tabbedPane.getSelectedIndex();

				Sandbox oldTab = context.getSandboxModel().getSandboxes().get(selectedIndex);

				// This works like DuplicateAction, except that the copy is made with the true
				// flag.
				Sandbox newTab = context.getSandboxModel().getSandboxes().add(oldTab.copy(true));

				context.getSandboxModel().fireChanged(false);

				JPanel panel = new JPanel(new BorderLayout());

				tabbedPane.insertTab(newTab.getName(), null, panel, null, context.getSandboxModel().getSandboxes().getCount() - 1);

			}

		}

		private class DuplicateAction extends SimpleAction {

			public DuplicateAction() {

				super(context.getResources().getActionFactory().create("Duplicate", "copy.gif"));

			}

			@Override
			public void perform(Action a) {

				int selectedIndex = tabbedPane.getSelectedIndex();

				Sandbox oldTab = context.getSandboxModel().getSandboxes().get(selectedIndex);

				Sandbox newTab = context.getSandboxModel().getSandboxes().add(oldTab.copy(false));

				context.getSandboxModel().fireChanged(false);

				JPanel panel = new JPanel(new BorderLayout());

				tabbedPane.insertTab(newTab.getName(), null, panel, null, context.getSandboxModel().getSandboxes().getCount() - 1);

			}

		}

		private class RenameAction extends SimpleAction {

			public RenameAction() {

				super(context.getResources().getActionFactory().create("Rename", "rename.gif"));

			}

			@Override
			public void perform(Action a) {

				int selectedIndex = tabbedPane.getSelectedIndex();

				Sandbox tab = context.getSandboxModel().getSandboxes().get(selectedIndex);

				String name = JOptionPane.showInputDialog(controller.getHost().getWindow().getComponent(), "New name", tab.getName());

				// A cancelled dialog returns null, and the name is left as it was.
				if (name != null) {

					tab.setName(name);

					tabbedPane.setTitleAt(selectedIndex, name);

					context.getSandboxModel().fireChanged(false);

				}

			}

		}

		private class DeleteAction extends SimpleAction {

			DeleteAction() {

				super(context.getResources().getActionFactory().create("Delete", "delete.gif"));

			}

			@Override
			public void perform(Action a) {

				int selectedIndex = tabbedPane.getSelectedIndex();

				if (selectedIndex > -1) {

					setActionEnabled(false);

					// Nothing is removed here. Moving the selection to a neighbour fires the
					// change listener, which deletes the marked sandbox and tab, either right away
					// when it hits the add tab or in its deferred step.
					deletedIndex = selectedIndex;

					// The first tab hands the selection to index 1; any other tab hands it to the
					// tab on its left.
					tabbedPane.setSelectedIndex(selectedIndex == 0 ? 1 : selectedIndex - 1);

					context.getSandboxModel().fireChanged(false);

				}

			}

		}

	}

	@Override
	protected void treeOpened(final ItemTree ir) {
		// nothing here

	}

	@Override
	protected void treeClosed(final ItemTree ir) {
		// nothing here

	}

	@Override
	protected void treeChanged(ItemTree ir, ModelChange context) {
		// nothing here

	}

	@Override
	protected void treeReloaded(final ItemTree itemTree) {
		// nothing here

	}

	@Override
	public HighlightSelection getHiSelection() {
		// Highlighting comes from the diagram view, since that is where selections are drawn.
		return diagramWindowlet.getHiSelection();
	}

	public void navigated(final NavigationNode node) {
		// nothing here

	}

	public java.awt.Component getContent() {
		return tabbedPane;
	}

	public String getDefaultTitle() {
		return null;
	}

	public void projectOpened(final Project project) {

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				tabbedPane.removeChangeListener(tabChangeListener);

				tabbedPane.removeAll();

				currentPanel = null;

				final SandboxList tabs = context.getSandboxModel().getSandboxes();

				// The empty-list check below guarantees at least one sandbox tab, so
				// getComponentAt(0) further on always finds a panel.
				context.getSandboxModel().setItemTree(context.getSandboxModel().getItemTree());

				if (tabs.getCount() == 0) {

					//no tabs!

					context.getSandboxModel().getSandboxes().addNew();

				}

				for (int i = 0; i < tabs.getCount(); i++) {

					final Sandbox tab = tabs.get(i);

					final JComponent panel = new JPanel(new BorderLayout());

					tabbedPane.addTab(tab.getName(), panel);

					if (tab.isActive()) {

						panel.add(splitPane, BorderLayout.CENTER);

						currentPanel = panel;

						selectedTab = i;

					}

					if (tab.isToDo()) {

						tabbedPane.setIconAt(i, checkIcon);

					}

				}

				// When no sandbox is active, the first tab takes the split pane.
				if (currentPanel == null) {

					currentPanel = (JComponent) tabbedPane.getComponentAt(0);

					currentPanel.add(splitPane, BorderLayout.CENTER);

					selectedTab = 0;

				}

				final JPanel addPanel = new JPanel(new BorderLayout());

				tabbedPane.addTab(null, addIcon, addPanel);

				if (currentPanel != null) tabbedPane.setSelectedComponent(currentPanel);

				// The listener is reattached only after the tabs and the selection are settled, so
				// building the tabs does not trigger sandbox activation.
				tabbedPane.addChangeListener(tabChangeListener);

			}

		});

	}

	public void projectLoaded(Project p) {

	}

	public void projectCompared(Project p, Snapshot s) {

	}

	public void projectDecorated(Project p) {

	}

	public void projectUnloaded(Project p) {

	}

	public void projectUpdated(Project project) {

	}

	public void projectPerspectiveChanged(final Perspective perspective) {

	}

	public void projectClosed(Project p) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tabbedPane.removeChangeListener(tabChangeListener);
				tabbedPane.removeAll();
			}

		});
	}

	@Override
	public void save(StateStore s) {

		// The diagram state is saved and restored in the same order as the tree and detail states.
		diagramWindowlet.save(s);

		this.treeWindowlet.saveState(s);

		this.detailWindowlet.saveState(s);

	}

	@Override
	public void restore(StateStore s) {

		diagramWindowlet.restore(s);

		this.treeWindowlet.restoreState(s);

		this.detailWindowlet.restoreState(s);

	}

	private class ChangeNotifyingTabbedPane extends JTabbedPane {

		@Override
		protected void fireStateChanged() {
			super.fireStateChanged();
		}

	}

	private class PopupMouseAdapter extends MouseAdapter {

		public void mousePressed(final java.awt.event.MouseEvent e) {

			// Any button other than the primary one, on a single click, opens the tab popup.
			if (e.getButton() != MouseEvent.BUTTON1 && e.getClickCount() == 1) {

				final PopupLocation ptInfo = popupManager.getLocation(e);

				final JPopupMenu popup = popupManager.createPopup(ptInfo);

				if (popup != null) {

					Thread t = new Thread() {
						public void run() {
							// The popup is placed at the click point shifted by the location's
							// offsets.
							popup.show(e.getComponent(), e.getX() + ptInfo.getOffsetX(), e.getY() + ptInfo.getOffsetY());
						}
					};

					t.setPriority(Thread.NORM_PRIORITY);

					SwingUtilities.invokeLater(t);

				}

			}

		}

	}

}
