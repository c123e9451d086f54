/*
 * Shows one sandbox's actions in a table and offers link labels that edit, copy or switch it. The
 * constructor fills an ActionTableModel from the sandbox's actions and the context's truncated
 * flag, puts it in a scrolling NavigableTable, and places the links from buildButtonPanel beneath.
 * Each link is an inner AbstractAction that works on the shared sandbox and context, takes its
 * enabled state from the context's editability and, for most, the sandbox's active flag, and
 * reports changes through context.setDirty. Activation goes through the context's sandbox list,
 * and some paths also send a SandboxRefreshAction to the controller. Double-clicking a row
 * navigates to that action's target.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.sandbox.Sandbox;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.Navigation;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SandboxContext;
import com.miretra.seaview.browser.windowlets.codemap.SandboxRefreshAction;
import com.miretra.widgets.actions.LinkLabel;
import com.miretra.widgets.tables.ActionTableModel;
import com.miretra.widgets.tables.NavigableTable;
import com.miretra.widgets.tables.TableScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Simple panel for viewing and editing a sandbox.
 */
public class SandboxPanel extends JPanel {

	public final RegionalController controller;
	
	public final SandboxContext context;
	
	public final Sandbox sandbox;
	
	public final ActionTableModel tableModel;
	
	public final NavigableTable table;

	public SandboxPanel(RegionalController controller, SandboxContext context, Sandbox sandbox) {
		
		this.controller = controller;
		this.context = context;
		this.sandbox = sandbox;
		
		this.tableModel = new ActionTableModel();
		// The table lists the sandbox's actions, and the model's truncated flag comes from the
		// context.
		this.tableModel.setItems(sandbox.getActions());
		this.tableModel.setTruncated(context.isTruncated());

		this.table = new NavigableTable(tableModel);
		
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// The default handling runs first, then the row is checked for a double click.
				onRowClicked(e);
			}
		});
		
		this.setLayout(new BorderLayout());
		this.setBackground(Color.white);
		
		this.add(new TableScrollPane(table), BorderLayout.CENTER);
		this.add(buildButtonPanel(), BorderLayout.SOUTH);
		
	}
	
	protected JPanel buildButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(new LinkLabel(new ActivateAction(), 
				"Activate sandbox (inactive only)"));
		buttonPanel.add(new LinkLabel(new DeactivateAction(), 
				"Deactivate sandbox (active only)"));
		buttonPanel.add(new LinkLabel(new RenameAction(), 
				"Rename sandbox"));		
		buttonPanel.add(new LinkLabel(new DuplicateAction(), 
				"Duplicate sandbox"));		
		buttonPanel.add(new LinkLabel(new ConsolidateAction(), 
				"Copy as consolidated sandbox"));
		buttonPanel.add(new LinkLabel(new TrimAction(), 
				"Remove inactive (greyed out) actions"));
		buttonPanel.add(new LinkLabel(new RemoveSelectedAction(), 
				"Remove selected actions (inactive only)"));
		buttonPanel.add(new LinkLabel(new ClearAction(), 
				"Clear all actions (inactive only)"));
		return buttonPanel;		
	}
	
	private void onRowClicked(MouseEvent e) {
		
		if (e.getClickCount() == 2 && table.getSelectedRowCount() > 0) {
			
			// In a multi-row selection only the row that getSelectedRow reports is used.
			Item item = this.tableModel.getItem(table.getSelectedRow()).getTarget();
			
			// Targets that are null or not navigable are ignored.
			if (item != null && item.isNavigable())
				controller.navigateTo(new Navigation(table, item));
		}
	}
	
	private void activate() {
		// Activates this sandbox; an activation that changed nothing still counts if the sandbox
		// holds at least one action.
		boolean expectedState = this.context.getSandboxes().activate(this.sandbox);
		
		// For example, if activate returns false and the sandbox holds three actions,
		// setDirty(true) is called and no refresh is sent; for an empty sandbox setDirty(false) is
		// called and a refresh follows.
		if (!expectedState) {
			expectedState = this.sandbox.getActions().size() > 0;
		}
		
		this.context.setDirty(expectedState);

		if (!expectedState)
			controller.handleAction(new SandboxRefreshAction(this));
	}
	
	private void deactivate() {
		// Activating null leaves no sandbox active.
		boolean expectedState = this.context.getSandboxes().activate(null);
		
		// A refresh is sent only when activating null returned false.
		this.context.setDirty(expectedState);

		if (!expectedState)
			controller.handleAction(new SandboxRefreshAction(this));
	}
	
	/**
	 * Remove selected actions.
	 */
	private class RemoveSelectedAction extends AbstractAction {
		
		public RemoveSelectedAction() {
			super("Remove");
		}
		
		public void actionPerformed(ActionEvent e) {
			
			int[] selectedRows = table.getSelectedRows();
			
			// Walks the selection from the last row to the first, so a removal that shifts rows
			// down only touches rows already handled.
			for (int i = selectedRows.length - 1; i >= 0; i--) {
				// A failing removal is skipped and the remaining rows are still tried.
				try {
					sandbox.remove(tableModel.getItem(selectedRows[i]));
				} catch (Exception x) {
				}
			}
			
			// Runs whenever rows were selected, even if every removal failed.
			if (selectedRows.length > 0) {
				context.setDirty(false);
			}
		}
		
		@Override
		public boolean isEnabled() {
			// Computed on each call from the current sandbox and context; removal is allowed only
			// while the sandbox is inactive.
			return !sandbox.isActive() && context.isEditable();
		}		
	}
	
	/**
	 * Clear all actions in the sandbox.
	 */
	private class ClearAction extends AbstractAction {
		
		public ClearAction() {
			super("Clear");
		}
		
		public void actionPerformed(ActionEvent e) {
			sandbox.clear();
			context.setDirty(false);
		}
		
		@Override
		public boolean isEnabled() {
			return !sandbox.isActive() && context.isEditable();
		}		
	}
	
	/**
	 * Remove all inactive actions from the sandbox.
	 */
	private class TrimAction extends AbstractAction {
		
		public TrimAction() {
			super("Trim");
		}
		
		public void actionPerformed(ActionEvent e) {
			// Unlike removing or clearing, trimming is enabled only while the sandbox is active,
			// and it also sends a refresh to the controller.
			sandbox.trimInactive();
			context.setDirty(false);
			controller.handleAction(new SandboxRefreshAction(this));
		}
		
		@Override
		public boolean isEnabled() {
			return sandbox.isActive() && context.isEditable();
		}		
	}
	
	private class ConsolidateAction extends AbstractAction {
		
		public ConsolidateAction() {
			super("Consolidate");
		}
		
		public void actionPerformed(ActionEvent e) {
			// The consolidated copy, built toward the context's consolidation target, is added as
			// a new sandbox; this panel keeps showing the original.
			context.getSandboxes().add(sandbox.consolidate(context.getConsolidationTarget()));
			// Among the table-editing actions only consolidation passes true to setDirty.
			context.setDirty(true);
		}
		
		@Override
		public boolean isEnabled() {
			return context.isEditable();
		}		
	}
	
	
	/**
	 * Duplicate the sandbox.
	 */
	private class DuplicateAction extends AbstractAction {
		
		public DuplicateAction() {
			super("Duplicate");
		}
		
		public void actionPerformed(ActionEvent e) {
			// The copy joins the context's sandbox list; this panel still shows the original.
			context.getSandboxes().add(sandbox.duplicate(false));
			context.setDirty(false);
		}
		
		@Override
		public boolean isEnabled() {
			return context.isEditable();
		}		
	}
	
	
	/**
	 * Prompt user for a new name and assign to the sandbox.
	 */
	private class RenameAction extends AbstractAction {
		
		public RenameAction() {
			super("Rename");
		}
		
		public void actionPerformed(ActionEvent e) {
			
			// The dialog sits over the host window and starts with the current name.
			String newName = JOptionPane.showInputDialog(
					controller.getHost().getWindow().getComponent(),
					"New name", 
					sandbox.getName());
			
			// Cancelling returns null, which leaves the name unchanged.
			if (newName != null) { 
				sandbox.setName(newName);
				context.setDirty(false);
			}
		}
		
		@Override
		public boolean isEnabled() {
			return context.isEditable();
		}		
	}
	
	/**
	 * Deactivate a sandbox; only enabled if the sandbox is active.
	 */
	private class DeactivateAction extends AbstractAction {
		
		public DeactivateAction() {
			super("Deactivate");
		}
		
		public void actionPerformed(ActionEvent e) {
			deactivate();
		}
		
		@Override
		public boolean isEnabled() {
			return sandbox.isActive() && context.isEditable();
		}		
	}
	
	/**
	 * Activate a sandbox; only enabled if the sandbox is inactive.
	 */
	private class ActivateAction extends AbstractAction {
		
		public ActivateAction() {
			super("Activate");
		}
		
		public void actionPerformed(ActionEvent e) {
			activate();
		}
		
		@Override
		public boolean isEnabled() {
			return !sandbox.isActive() && context.isEditable();
		}		
	}
}
