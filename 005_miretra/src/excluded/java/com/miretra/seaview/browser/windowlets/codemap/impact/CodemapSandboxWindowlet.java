/*
 * Presents the sandbox list as tabs, one per sandbox, with toolbar buttons that create or remove a
 * sandbox. Each time the tabs are needed, populate rebuilds them from scratch: reset records the
 * selected tab, empties the pane and disables both buttons, then a SandboxPanel is added for every
 * sandbox in list order. Opening the tree registers this windowlet as an edit listener, and
 * closing it unregisters it. Layering edits, tree reloads and project compare or update events all
 * repopulate the tabs without registering the listener again. The create and remove actions change
 * the sandbox list and fire a change on the sandbox model.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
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
import com.miretra.seaview.browser.windowlets.codemap.CodemapInvertedSelectionAction;
import com.miretra.widgets.actions.SimpleAction;
import com.miretra.widgets.perspective.Perspective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdom.Element;

public class CodemapSandboxWindowlet extends AbstractWindowlet implements EditListener, ProjectListener {

	protected final JPanel panel;

	protected final JTabbedPane tabs;

	protected final SimpleAction createSandboxAction;

	protected final SimpleAction removeSandboxAction;

	/**
	 * Tab index that was selected before the last reset; populate reselects it when no sandbox is
	 * active. It is kept only while it stays within the new tab count.
	 */
	private int lastSelectedIndex = 0;

	public CodemapSandboxWindowlet(RegionalController controller, Element inf) {

		super(controller, inf);

		controller.getHost().addProjectListener(this);

		this.panel = new JPanel(new BorderLayout());

		panel.setBackground(Color.white);

		panel.setOpaque(true);

		this.tabs = new JTabbedPane();

		this.tabs.setFocusable(false);

		this.tabs.setVisible(false);

		panel.add(tabs, BorderLayout.CENTER);

		this.createSandboxAction = new CreateSandboxAction();

		toolbarItems.add(context.getResources().getButtonFactory().createButton(createSandboxAction.getAction()));

		this.removeSandboxAction = new RemoveSandboxAction();

		toolbarItems.add(context.getResources().getButtonFactory().createButton(removeSandboxAction.getAction()));

		this.createSandboxAction.setActionEnabled(false);

		this.removeSandboxAction.setActionEnabled(false);

	}

	public String getDefaultTitle() {
		return "Actions";
	}

	public Component getContent() {
		return panel;
	}

	@Override
	protected void treeOpened(ItemTree ir) {

		populate(ir, true);

	}

	/**
	 * The listenOn flag is passed through to reset, so only the open and close paths add or remove
	 * the edit listener. Reloads and edits pass false, which leaves the existing registration in
	 * place.
	 */
	private void populate(final ItemTree ir, boolean listenOn) {

		reset(ir, listenOn);

		final SandboxList v = context.getSandboxModel().getSandboxes();

		if (listenOn) context.getLayering().getEditor().addEditListener(this);

		// The tree is stored on the sandbox model so that editPerformed can later repopulate from
		// it without being handed a tree.
		context.getSandboxModel().setItemTree(ir);

		SandboxPanel activePanel = null;

		for (int i = 0; i < v.getCount(); i++) {

			Sandbox sandbox = v.get(i);

			SandboxPanel sandboxPanel = new SandboxPanel(controller, context.getSandboxModel(), sandbox);

			// Tabs are added in the same order as the sandbox list, so a tab index doubles as a
			// sandbox index; RemoveSandboxAction relies on this.
			tabs.addTab(sandbox.getName(), sandboxPanel);

			if (sandbox.isActive()) {

				activePanel = sandboxPanel;

			}

		}

		// The pane stays hidden when there are no sandboxes, leaving only the white background
		// panel visible.
		if (tabs.getTabCount() > 0) tabs.setVisible(true);

		if (activePanel != null) {

			tabs.setSelectedComponent(activePanel);

		} else if (lastSelectedIndex >= 0 && lastSelectedIndex < tabs.getTabCount()) {

			tabs.setSelectedComponent(tabs.getComponentAt(lastSelectedIndex));

		}

		createSandboxAction.setActionEnabled(ir.isEditable());

		// Removal needs at least one sandbox and an editable tree, while creation needs only an
		// editable tree.
		if (v.getCount() == 0) {

			removeSandboxAction.setActionEnabled(false);

		} else {

			removeSandboxAction.setActionEnabled(ir.isEditable());

		}

	}

	@Override
	protected void treeClosed(ItemTree ir) {

		reset(ir, true);

	}

	private void reset(ItemTree ir, boolean listenOn) {

		if (listenOn && context.getLayering().getEditor() != null) context.getLayering().getEditor().removeEditListener(this);

		// An index of -1 means no tab is selected, and it is not saved, so the previously
		// remembered index survives an empty pane.
		if (tabs.getSelectedIndex() > -1) {

			this.lastSelectedIndex = tabs.getSelectedIndex();

		}

		tabs.removeAll();

		tabs.setVisible(false);

		createSandboxAction.setActionEnabled(false);

		removeSandboxAction.setActionEnabled(false);

	}

	@Override
	protected void treeChanged(ItemTree ir, ModelChange context) {

		handleTreeChange(ir, context);

	}

	@Override
	protected void treeReloaded(final ItemTree ir) {

		populate(ir, false);

	}

	@Override
	public HighlightSelection getHiSelection() {
		return null;
	}

	public void navigated(NavigationNode node) {

	}

	public void editPerformed(LayerAction la) {

		// The LayerAction is ignored, so passing null, as the project callbacks below do, is fine.
		populate(context.getSandboxModel().getItemTree(), false);

	}

	public void projectOpened(Project project) {

	}

	public void projectLoaded(Project project) {

	}

	public void projectCompared(Project project, Snapshot oldSnapshot) {

		editPerformed(null);

	}

	public void projectDecorated(Project project) {

	}

	public void projectUnloaded(Project project) {

	}

	public void projectUpdated(Project project) {

		editPerformed(null);

	}

	public void projectPerspectiveChanged(Perspective newPerspective) {

	}

	public void projectClosed(Project project) {

	}

	private class CreateSandboxAction extends SimpleAction {

		CreateSandboxAction() {

			super(context.getResources().getActionFactory().create("Create sandbox", "diagram-new.gif"));

		}

		@Override
		public final void perform(Action a) {

			// The button is disabled while the action runs, and only populate turns it back on.
			setActionEnabled(false);

			final Sandbox sandbox = context.getSandboxModel().getSandboxes().createSandbox(null);

			// If activation reports no change, the inverted selection action below runs instead of
			// relying on the change event alone.
			final boolean performed = context.getSandboxModel().getSandboxes().activate(sandbox);

			context.getSandboxModel().fireChanged(performed);

			if (!performed) {

				controller.perform(new CodemapInvertedSelectionAction(this));

			}

		}

	}

	private class RemoveSandboxAction extends SimpleAction {

		RemoveSandboxAction() {

			super(context.getResources().getActionFactory().create("Remove sandbox", "diagram-delete.gif"));

		}

		@Override
		public void perform(Action a) {

			int sel = tabs.getSelectedIndex();

			if (sel > -1) {

				this.setActionEnabled(false);

				// The tab index is used directly as the sandbox index, which holds because
				// populate adds tabs in list order.
				final Sandbox newActive = context.getSandboxModel().getSandboxes().get(sel);

				boolean performed = false;

				// An active sandbox is deactivated with activate(null) before removal, and the
				// result of that call decides whether the inverted selection action runs.
				if (newActive.isActive()) {

					performed = context.getSandboxModel().getSandboxes().activate(null);

				}

				context.getSandboxModel().getSandboxes().remove(newActive);

				context.getSandboxModel().fireChanged(performed);

				if (!performed) {

					controller.perform(new CodemapInvertedSelectionAction(this));

				}

			}

		}

	}

}
