/*
 * Builds the toolbar controls for choosing and managing restructuring plans: a label, a combo of
 * plans drawn by ActionListCellRenderer, a popup-arrow button and a share toggle. The button's
 * main action creates a list, and its menu holds rename, delete, clear, remove-obsolete,
 * duplicate, expand, consolidate and show-actions entries. Each action and task object is given
 * this panel and works through its package-visible controller, combo and share button. Lifecycle
 * callbacks queue RefreshActionListsTask or ClearActionListsTask on the Swing event thread, and a
 * combo choice queues SelectActionListTask. The controls start disabled, and
 * RefreshActionListsTask turns them on.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.windowlets.StandardActionSet;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.util.HostUtils;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.AppToolBar;
import com.miretra.widgets.FlatToggleButton;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.action.PopupArrowButton;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Toolbar controls for selecting and managing action lists, including the
 * "share" button
 * 
 */
public class ActionListPanel implements ProjectLifecycleListener, Optionable, ActionListener {

	/**
	 * Package-visible so the action and task classes can reach the model outline, current model
	 * and application through it.
	 */
	final BrowserController controller;

	/**
	 * Holds the RestructuringPlan objects themselves, and its selected item is the plan every menu
	 * action works on.
	 */
	final JComboBox actionListCombo;

	private final ButtonAction newAction;

	private final ButtonAction duplicateAction;

	private final ButtonAction duplicateExpandAction;

	private final ButtonAction consolidateAction;

	private final ButtonAction deleteAction;

	private final ButtonAction clearAction;

	private final ButtonAction removeObsoleteAction;

	private final ButtonAction renameAction;

	/**
	 * Package-visible so RefreshActionListsTask, SelectActionListTask and ShareActionListAction
	 * can set its selected state from whether the enabled plan is active.
	 */
	final FlatToggleButton shareButton;

	private final PopupArrowButton selectMenuButton;

	private final JLabel actionListLabel;

	public ActionListPanel(BrowserController controller, AppToolBar toolBar) {
		actionListLabel = new JLabel("Action list:");
		actionListCombo = new JComboBox();
		this.controller = controller;

		controller.addLifecycleListener(this);

		// Configure action list combo box
		actionListCombo.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
		// Preferred and maximum size are both 300 by 20, so the toolbar neither shrinks nor
		// stretches the combo.
		actionListCombo.setPreferredSize(new Dimension(300, 20));
		actionListCombo.setMaximumSize(new Dimension(300, 20));

		actionListCombo.setFocusable(false);
		// This panel is the combo's only action listener. Tasks that refill the combo remove it
		// and add it back, so filling the list never counts as a user's choice.
		actionListCombo.addActionListener(this);
		actionListCombo.setEnabled(false);
		actionListCombo.setBackground(Color.white);
		actionListCombo.addMouseListener(new ActionListTooltipListener(this));

		actionListCombo.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, -3, 0, -3));

		final ActionListCellRenderer renderer = new ActionListCellRenderer(this);

		actionListCombo.setRenderer(renderer);

		toolBar.add(actionListLabel);
		toolBar.add(actionListCombo);

		// Popup menu of action list operations
		JPopupMenu selectionPopupMenu = new JPopupMenu();
		// This action is not added to the popup menu; it becomes the popup-arrow button's main
		// action instead.
		newAction = new NewActionListAction(this);
		selectionPopupMenu.add((renameAction = new RenameActionListAction(this)).getAction());
		selectionPopupMenu.add((deleteAction = new DeleteActionListAction(this)).getAction());
		selectionPopupMenu.addSeparator();
		selectionPopupMenu.add((clearAction = new ClearActionListAction(this)).getAction());
		selectionPopupMenu.add((removeObsoleteAction = new RemoveObsoleteActionsAction(this)).getAction());
		selectionPopupMenu.add((duplicateAction = new DuplicateActionListAction(this)).getAction());
		selectionPopupMenu.add((duplicateExpandAction = new DuplicateExpandActionListAction(this)).getAction());
		selectionPopupMenu.add((consolidateAction = new ConsolidateActionListAction(this)).getAction());
		selectionPopupMenu.addSeparator();
		// The settings provider is cast to StandardActionSet, so any other kind of provider makes
		// this constructor throw ClassCastException.
		StandardActionSet actions = (StandardActionSet) controller.getSettings().getProvider();
		selectionPopupMenu.add(actions.getAction("codemap-show-actions"));

		selectMenuButton = new PopupArrowButton(newAction.getAction(), selectionPopupMenu, "Select...");

		toolBar.add(selectMenuButton);

		// add the "share" button, which indicates whether the action list is
		// shared
		toolBar.add(new JLabel(" "));
		toolBar.add(shareButton = new FlatToggleButton(new ShareActionListAction(this).getAction()));

		// Clears the text the button took from the share action, so the button carries no text
		// label.
		shareButton.setText("");
		shareButton.setRequestFocusEnabled(false);
		shareButton.setFocusPainted(false);

		// On OS X the button is made opaque and drawn without a border

		if (HostUtils.getInstance().isMACosx()) {
			shareButton.setOpaque(true);
			shareButton.setBorderPainted(false);
		}

		// Start off with all controls disabled
		setControlsEnabled(false);
	}

	/**
	 * Fires on each selection change, including calls to setSelectedItem while this listener is
	 * attached, as NewActionListAction makes. Choosing the plan that is already enabled does
	 * nothing. The real work is deferred with invokeLater, so it runs after the combo finishes
	 * handling its event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		RestructuringPlan selectedSet = (RestructuringPlan) actionListCombo.getSelectedItem();

		// If the current selection is already the enabled set, nothing to do
		if (controller.getModelOutline().getSetList().getEnabledSet() == selectedSet) {
			return;
		}

		SwingUtilities.invokeLater(new SelectActionListTask(this, selectedSet));
	}

	@Override
	public void onProjectLoaded(ModelHolder model) {
		// The rebuild is deferred with invokeLater, so the combo is refilled on the event thread
		// after this callback returns.
		SwingUtilities.invokeLater(new RefreshActionListsTask(this));
	}

	@Override
	public void onHiViewRefactored(ModelHolder model) {
	}

	@Override
	public void onProjectUpdated(ModelHolder model, DepotEntry depotEntry) {
	}

	/**
	 * The controller's unload (BrowserController maps it to this callback): the lists are cleared.
	 */
	@Override
	public void onHiViewOpened(ModelHolder model) {
		SwingUtilities.invokeLater(new ClearActionListsTask(this));
	}

	@Override
	public void onProjectSaved(ModelHolder model) {
	}

	/**
	 * The controller's update (BrowserController maps it here): the lists (a new one, the enabled
	 * one's action count) are shown again.
	 */
	@Override
	public void onHiViewClosed(ModelHolder model) {
		SwingUtilities.invokeLater(new RefreshActionListsTask(this));
	}

	@Override
	public void onBroadcast(PerspectiveFrame perspectiveFrame) {
	}

	/**
	 * Switches the label, combo, popup button, share button and the actions of all eight list
	 * operations together. Every list action therefore follows one state.
	 */
	void setControlsEnabled(boolean enabled) {
		actionListLabel.setEnabled(enabled);
		selectMenuButton.setEnabled(enabled);
		actionListCombo.setEnabled(enabled);
		newAction.getAction().setEnabled(enabled);
		deleteAction.getAction().setEnabled(enabled);
		renameAction.getAction().setEnabled(enabled);
		duplicateAction.getAction().setEnabled(enabled);
		clearAction.getAction().setEnabled(enabled);
		removeObsoleteAction.getAction().setEnabled(enabled);
		duplicateExpandAction.getAction().setEnabled(enabled);
		consolidateAction.getAction().setEnabled(enabled);
		shareButton.setEnabled(enabled);
	}

	/**
	 * The controller's load (BrowserController maps it to this callback): the loaded model's lists
	 * are shown.
	 */
	@Override
	public void onProjectUnloaded(ModelHolder model) {
		SwingUtilities.invokeLater(new RefreshActionListsTask(this));
	}

	@Override
	public void save(Options options) {
	}

	@Override
	public void restore(Options options) {
	}

}
