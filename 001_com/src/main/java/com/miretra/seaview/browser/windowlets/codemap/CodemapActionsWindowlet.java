/*
 * Shows three tabbed tables: the full action list, refactorings, and a map of classes to
 * containers. They are filled from the codemap model in the browser's codemap state, or from the
 * session's action history when no model is held. Selecting an item registers the windowlet as a
 * model listener on the navigator runtime, reloads the tables and enables export;
 * onChange(HierarchyModel) removes the listener, empties the tables and disables export. Model
 * changes and a closed view reload the tables from the outline's current view, while most
 * lifecycle callbacks only refresh the title. Double-clicks on the action list broadcast a
 * GraphRequest for the clicked row's node.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hiView.entries.NodeGroup;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.seaview.browser.windowlets.StandardActionSet;
import com.miretra.widgets.actionlist.ActionListModel;
import com.miretra.widgets.actionlist.ActionTable;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.jdom2.Element;

/**
 * This windowlet displays a list of the edit actions done for a given item or
 * globally.
 *
 */
public class CodemapActionsWindowlet extends com.miretra.seaview.browser.windowlets.Windowlet implements ModelListener,
		ProjectLifecycleListener {

	/**
	 * Whole UI of the windowlet, as returned by getComponent. The tabs are added in this order:
	 * action list, refactorings, map.
	 */
	private JTabbedPane tabs = new JTabbedPane();

	/**
	 * The table we use to display the actions
	 */
	private ActionTable actionTable = new ActionTable();

	/**
	 * The table model we use to display the actions
	 */
	private ActionListModel actionModel = new ActionListModel();

	private ActionTable mapTable = new ActionTable();

	private ActionListModel mapModel = new ActionListModel();

	private ActionTable refactorTable = new ActionTable();

	private ActionListModel refactorModel = new ActionListModel();

	/**
	 * When set, onChange(LayeringNode) replays it through onSelect before reloading; onHide and
	 * onChange(HierarchyModel) clear it.
	 */
	private HierarchyModel pendingSelection;

	private ViewToggleControl exportAction;

	/**
	 * Constructor
	 */
	public CodemapActionsWindowlet(RegionalController controller,
			Element wconfig) {
		super(controller, wconfig);

		// Lifecycle callbacks arrive through onProjectLoaded through onHiViewRefactored. All but
		// onHiViewClosed only update the title.
		controller.getBrowserController().addLifecycleListener(this);

		// Each of the three scroll panes always shows a horizontal scroll bar, whatever the column
		// widths.
		actionTable.getScrollPane().setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		mapTable.getScrollPane().setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		refactorTable.getScrollPane().setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		// Only the action list gets mouse and key listeners; the refactoring and map tables have
		// none.
		actionTable.addMouseListener(new CodemapActionsMouseListener(this));

		// The undo key listener receives the settings provider only when it is a
		// StandardActionSet, and null otherwise.
		StandardActionSet standardactionset = null;
		if (controller.getBrowserController().getSettings().getProvider() instanceof StandardActionSet) {
			standardactionset = (StandardActionSet) controller.getBrowserController().getSettings().getProvider();
		}

		actionTable.addKeyListener(new UndoKeyListener(this,
				standardactionset));

		tabs.addTab("Action list", null, actionTable.getScrollPane(),
		"Complete sequential list of all actions performed to create the model");

		tabs
		.addTab("Refactorings", null, refactorTable.getScrollPane(),
		"List of implementation-level refactoring actions performed on model");

		// The map tab is named from the language pack's first tag name; a first tag of "Package"
		// gives "Package map".
		tabs.addTab(browser.getSettings().getLanguagePack().getTagNames()[0] + " map", null,
				mapTable.getScrollPane(),
		"A map of classes to their logical-level container in the model");

		// The export panel stays inactive until an item is selected. onSelect turns it on and
		// onChange(HierarchyModel) turns it off.
		exportAction = new ExportRestructuringAction(browser);
		getSideBar().add(exportAction.getAction());


	}

	@Override
	public String getTitle() {
		return "Actions";
	}

	@Override
	public Component getComponent() {
		return tabs;
	}

	/**
	 * Re-loads the action tables for the given view
	 */
	private void refreshModels(HierarchyModel cview, boolean clearrs) {
		// The view is stored first, so the codemap state is current for later calls that read it
		// back. Only the pack's map hierarchy joins the model outline (as HiViewCreationTask lets
		// it): the spec viewer's actions windowlet is opened on the spec perspective's view.
		if (cview != null && browser.getSettings().getLanguagePack().isVisible(cview.getProvider()))
			browser.getModelOutline().setView(cview);

		// All three models first get the session's action history, so the tables show it when no
		// codemap model is held. With a model, each is replaced by that model's own list: actions,
		// class mappings or refactorings.
		actionModel.setItems(browser.getSession().getActionHistory());
		mapModel.setItems(browser.getSession().getActionHistory());
		refactorModel.setItems(browser.getSession().getActionHistory());
		if (browser.getCodemapState().getModelHolder().hasModel()) {
			actionModel.setItems(browser.getCodemapState().getModelHolder().getModel().getActions());
			mapModel.setItems(browser.getCodemapState().getModelHolder().getModel().getClassMappings());
			refactorModel.setItems(browser.getCodemapState().getModelHolder().getModel().getRefactorings());
		}

		actionTable.setModel(actionModel);
		mapTable.setModel(mapModel);
		refactorTable.setModel(refactorModel);
	}

	/**
	 * Acts only on a second click with at least one row selected. It reads the first selected
	 * row's item from actionModel and broadcasts a GraphRequest sourced from actionTable, but only
	 * for a node that is non-null and selectable.
	 */
	void handleDoubleClick(MouseEvent mouseevent) {
		if (mouseevent.getClickCount() == 2
				&& actionTable.getSelectedRowCount() > 0) {
			HiNode node = actionModel
			.getItemAt(actionTable.getSelectedRow()).getModelItem();

			if (node != null && node.isSelectable()) {
				regionalController.broadcast(new GraphRequest(
						actionTable, node));
			}
		}
	}

	/**
	 * ModelListener callback, received only while onSelect has registered this windowlet. It
	 * reloads from the outline's current view, not from the given layering node.
	 */
	@Override
	public void onChange(final LayeringNode context) {

		if (pendingSelection != null)
			onSelect(pendingSelection);

		refreshModels(browser.getModelOutline().getView(), false);
		updateTitle();
	}

	@Override
	protected void onSelect(HierarchyModel newItem) {
		// While an item is selected, the windowlet listens to the active model. onChange(HierarchyModel)
		// removes the listener again.
		browser.getModelNavigator().getRuntime().addModelListener(this);
		refreshModels(newItem, true);
		updateTitle();
		exportAction.setActionEnabled(true);
	}

	@Override
	protected void repaintItem(HierarchyModel view,
			com.miretra.seaview.browser.NavigationFlags flags) {

		updateTitle();
	}

	@Override
	protected void onHide(HierarchyModel viewtree) {
		pendingSelection = null;
		updateTitle();
	}

	/**
	 * The runtime can be null here, so the listener is removed only when one exists. Each table
	 * then gets an empty list, which drops the rows of the last selection.
	 */
	@Override
	protected void onChange(HierarchyModel view) {

		if (browser.getModelNavigator().getRuntime() != null)
			browser.getModelNavigator().getRuntime().removeModelListener(this);

		actionModel.setItems(new ArrayList());
		actionTable.setModel(actionModel);

		mapModel.setItems(new ArrayList());
		mapTable.setModel(mapModel);

		refactorModel.setItems(new ArrayList());
		refactorTable.setModel(refactorModel);

		pendingSelection = null;
		updateTitle();

		exportAction.setActionEnabled(false);
	}

	/**
	 * Does nothing until content exists. With a held model the title becomes "<html>Actions for
	 * \"name\"", otherwise plain "Actions".
	 */
	private void updateTitle() {

		if (content != null) {
			if (browser.getCodemapState() != null
					&& browser.getCodemapState().getModelHolder() != null
					&& browser.getCodemapState()
					.getModelHolder().hasModel()) {

				// keep only the tail of long model names
				String s = browser.getCodemapState().getModelHolder().getModel().getName();
				// Names longer than 20 characters keep only their last 20. A 25-character name
				// becomes "..." followed by characters 6 to 25.
				if (s.length() > 20)
					s = "..." + s.substring(s.length() - 20, s.length());

				// The "<html>" prefix makes the Swing title render as HTML.
				updateTitle("<html>" + getTitle()
						+ " for \"" + s + "\"");
			} else {
				updateTitle(getTitle());
			}
		}
	}

	@Override
	public void onNavigate(GraphRequest itemselection) {
	}

	/**
	 * A HiNode is returned as it is and a NodeGroup is unwrapped to its node; any other object,
	 * including null, gives null.
	 */
	public HiNode getSelectedItem() {

		Object selected = getModel();

		if (selected instanceof HiNode)
			return (HiNode) selected;
		else if (selected instanceof NodeGroup)
			return ((NodeGroup)selected).node;
		else
			return null;
	}

	@Override
	public Object getModel() {
		return null;
	}

	@Override
	public ViewRecordList getViewModel() {
		// The selected records are built from the node returned by getSelectedItem.
		return ChildCollection.of(getSelectedItem());
	}

	@Override
	public void onProjectLoaded(
			ModelHolder holder) {
		updateTitle();
	}

	@Override
	public void onProjectUnloaded(
			ModelHolder holder) {

		updateTitle();
	}

	@Override
	public void onProjectUpdated(
			ModelHolder holder, DepotEntry entry) {
		updateTitle();
	}

	@Override
	public void onProjectSaved(
			ModelHolder holder) {
		updateTitle();
	}

	@Override
	public void onHiViewOpened(
			ModelHolder holder) {
		updateTitle();

	}

	/**
	 * Unlike the other lifecycle callbacks, closing a view also reloads the tables from the
	 * outline's current view.
	 */
	@Override
	public void onHiViewClosed(
			ModelHolder holder) {

		refreshModels(browser.getModelOutline().getView(), false);
		updateTitle();
	}

	@Override
	public void onHiViewRefactored(
			ModelHolder holder) {

		updateTitle();
	}

	@Override
	public void onBroadcast(PerspectiveFrame perspectiveframe) {
		updateTitle();
	}

}
