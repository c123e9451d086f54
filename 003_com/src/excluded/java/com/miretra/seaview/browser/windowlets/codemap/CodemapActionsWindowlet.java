/*
 * Shows the codemap's restructuring session in three tabbed tables: the sequence of steps, the
 * refactorings, and a map of classes to their containers. Model and project callbacks from the
 * browser reload the three ItemListModels from the session held by context.getCodemap() and
 * retitle the frame after that session. Edits also reload the tables, through an edit listener
 * that modelOpened registers with the editor and modelClosed removes. Double-clicking a step
 * navigates to its node, and Delete or Backspace in the action list runs the codemap-undo action
 * of the registry captured at construction.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.graph.ModelEvent;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.items.NodeItem;
import com.miretra.foundation.layering.EditEvent;
import com.miretra.foundation.layering.EditListener;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.BrowserSelections;
import com.miretra.seaview.browser.NodeSelection;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.common.ActionToolbar;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.widgets.itemlist.ItemListModel;
import com.miretra.widgets.itemlist.ItemListTable;
import com.miretra.widgets.perspective.Perspective;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

import org.jdom.Element;

public class CodemapActionsWindowlet extends BaseWindowlet implements EditListener,
		ProjectListener {

	/**
	 * The main component of this windowlet, a tabbed pane with a table in each
	 * tab
	 */
	private JTabbedPane tabs;

	/**
	 * The model for the action list table
	 */
	private ItemListModel actionListModel;

	/**
	 * The action list table
	 */
	private ItemListTable actionListTable;

	/**
	 * The model for the map table
	 */
	private ItemListModel mapModel;

	/**
	 * The map table
	 */
	private ItemListTable mapTable;
	
	/**
	 * Model and table for the Refactorings tab, filled from the session's getRefactorings().
	 */
	private ItemListModel refactoringsModel;
	private ItemListTable refactoringsTable;

	/**
	 * Records the last navigation event
	 */
	private CodemapNavigationEvent navigationTarget;

	/**
	 * CodemapToolbar in the toolbar panel; it is made active when a model opens and inactive when
	 * it closes.
	 */
	private ActionToolbar toolbar;

	/**
	 * Constructor - constructs the action list, refactorings and map tables,
	 * plus registers this windowlet as a project listener
	 */
	public CodemapActionsWindowlet(BrowserContext browserContext, Element in) {

		// The base constructor must run first because later lines read the inherited context
		// field.
		super(browserContext,in);

		tabs = new JTabbedPane();
		actionListTable = new ItemListTable();
		actionListModel = new ItemListModel();

		mapTable = new ItemListTable();
		mapModel = new ItemListModel();
		
		refactoringsTable = new ItemListTable();
		refactoringsModel = new ItemListModel();

		// Registered here so the project callbacks below can retitle the frame and reload the
		// tables.
		browserContext.getBrowser().addProjectListener(this);

		// All three tables always show a horizontal scroll bar.
		actionListTable.getScrollPane().setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		mapTable.getScrollPane().setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		refactoringsTable.getScrollPane().setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);


		// open nodes double-clicked in the action list
		actionListTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e_1) {
				super.mouseClicked(e_1);
				openClickedNode(e_1);

			}
		});

		// The undo handler is looked up once, here; if the active action source at construction is
		// not an ActionRegistry, Delete and Backspace do nothing for the life of this windowlet.
		final ActionRegistry undoHandler;

		if (browserContext.getBrowser().getWindowManager().getActiveActionSource() instanceof ActionRegistry) {
			undoHandler = (ActionRegistry) browserContext.getBrowser().getWindowManager().getActiveActionSource();

		} else {
			undoHandler = null;
		}

		actionListTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Any exception from looking up or performing codemap-undo is discarded.
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					try {
						if (undoHandler != null && undoHandler.getAction("codemap-undo") != null) {
							undoHandler.getAction("codemap-undo").perform();
						}
					} catch (Exception e1) {
					}
				}
			}
		});

		tabs.addTab("Action list", null, actionListTable.getScrollPane(), "Complete sequential list of all actions performed to create the model");
		tabs.addTab("Refactorings", null, refactoringsTable.getScrollPane(), "List of implementation-level refactoring actions performed on model");
		// The tab title is built from the language's first add-entity string; if that string were
		// "Class", the tab would read "Class map".
		tabs.addTab(context.getConfiguration().getLanguage().getAddEntityStrings()[0] + " map", null, mapTable.getScrollPane(), "A map of classes to their logical-level container in the model");

		toolbar = new CodemapToolbar(context);
		getToolbarPanel().add(toolbar.getComponent());

	}

	public String getDefaultTitle() {
		return "Actions";
	}

	public Component getContent() {
		return tabs;
	}

	/**
	 * Refreshes the table models from the supplied event
	 */
	private void refreshModels(ModelEvent nEvent, boolean forceFlash) {

		// The codemap receives the event before its session is read below.
		context.getCodemap().setEvent(nEvent);

		// The labeler is fetched again on every refresh, so the tables follow the current display
		// settings.
		actionListModel.setLabeler(context.getDisplaySettings().getLabeler());
		mapModel.setLabeler(context.getDisplaySettings().getLabeler());
		refactoringsModel.setLabeler(context.getDisplaySettings().getLabeler());

		
		// Without a session the models keep their previous items, but they are still set on the
		// tables below.
		if (context.getCodemap().getSessionHolder().hasSession()) {
			
			
			actionListModel.setItems(context.getCodemap().getSessionHolder().getSession().getSteps());
			mapModel.setItems(context.getCodemap().getSessionHolder().getSession().getClassMap());
			refactoringsModel.setItems(context.getCodemap().getSessionHolder().getSession().getRefactorings());

		}

		actionListTable.setModel(actionListModel);
		mapTable.setModel(mapModel);
		refactoringsTable.setModel(refactoringsModel);

	}

	/**
	 * Acts only on double clicks while a row is selected; the node comes from the selected row,
	 * not the clicked point. Steps with no node, or with a node that is not navigable, are
	 * ignored.
	 */
	private void openClickedNode(MouseEvent e_1) {
		if (e_1.getClickCount() == 2 && actionListTable.getSelectedRowCount() > 0) {

			Node clickedNode = actionListModel.getItemAt(actionListTable
					.getSelectedRow()).getNode();

			if (clickedNode != null && clickedNode.isNavigable()) {
				navigator
						.navigate(new BrowserEvent(actionListTable,
								clickedNode));
			}

		}

	}

	/**
	 * The tables reload from the codemap's last model event, not from the edit event itself.
	 */
	public void editPerformed(EditEvent e) {

		// re-apply the last navigation, if any
		if (navigationTarget != null)
			navigated(navigationTarget);

		refreshModels(context.getCodemap().getLastEvent(), false);
		updateTitle();

	}

	/**
	 * Edits are listened for only while a model is open; the first refresh of a newly opened model
	 * passes forceFlash as true.
	 */
	protected void modelOpened(ModelEvent e_1) {

		context.getEditing().getEditor().addEditListener(this);
		refreshModels(e_1, true);
		updateTitle();
		toolbar.setActive(true);
	}

	protected void modelChanged(ModelEvent e_1) {

		refreshModels(e_1, false);
		updateTitle();

	}

	/**
	 * A refresh only retitles the frame; the tables keep their items.
	 */
	protected void modelRefreshed(ModelEvent e_1, com.miretra.seaview.browser.RefreshFlags flags) {

		updateTitle();
	}

	/**
	 * Clearing the stored navigation means the next editPerformed re-applies none.
	 */
	protected void modelReset(ModelEvent e) {
		navigationTarget = null;
		updateTitle();

	}

	/**
	 * The editor may already be gone at close, hence the null check. Each model gets a new empty
	 * list, so the tables show nothing until the next model opens.
	 */
	protected void modelClosed(ModelEvent e) {
		if (context.getEditing().getEditor() != null) context.getEditing().getEditor().removeEditListener(this);

		// now throw away our models and tables
		actionListModel.setItems(new ArrayList());
		actionListTable.setModel(actionListModel);

		mapModel.setItems(new ArrayList());
		mapTable.setModel(mapModel);
		
		refactoringsModel.setItems(new ArrayList());
		refactoringsTable.setModel(refactoringsModel);


		navigationTarget = null;
		updateTitle();
		toolbar.setActive(false);

	}

	/**
	 * Does nothing while frame is null. With a session, the name is cut to its last 20 characters:
	 * a 26-character name becomes "..." followed by its final 20 characters, and the frame reads
	 * <html>Actions for "..." plus those characters. Without a codemap, holder or session, the
	 * plain default title is used.
	 */
	private void updateTitle() {
		if (frame != null) {

			if (context.getCodemap() != null && context.getCodemap().getSessionHolder() != null && context.getCodemap().getSessionHolder().hasSession()) {

				String s_1 = context.getCodemap().getSessionHolder().getSession().getName();

				if (s_1.length() > 20) {
					s_1 = "..." + s_1.substring(s_1.length() - 20, s_1.length());
				}

				frame.setTitle("<html>"
						+ getDefaultTitle() + " for \""
						+ s_1 + "\"");

			} else {

				frame.setTitle(getDefaultTitle());
			}
		}
	}

	/**
	 * This windowlet takes no action on navigation events.
	 */
	public void navigated(BrowserEvent e_1) {
	}

	/**
	 * A Node is returned as is, and a NodeItem yields its node; anything else yields null. Because
	 * getSelection below returns null, this always yields null here.
	 */
	public Node getSingleSelectedNode() {
		Object selection = getSelection();

		if (selection instanceof Node)
			return (Node) selection;
		else if (selection instanceof NodeItem)
			return ((NodeItem) selection).node;
		else
			return null;

	}

	public Object getSelection() {
		return null;
	}

	public NodeSelection getHiSelection() {
		return BrowserSelections.fromNode((getSingleSelectedNode()));
	}

	/**
	 * Each project callback retitles the frame; only projectUpdated also reloads the tables.
	 */
	public void projectOpened(Project projectContext) {
		updateTitle();
	}

	public void projectLoaded(Project projectContext) {
		updateTitle();
	}

	public void projectCompared(Project projectContext, Snapshot snapshot) {
		updateTitle();
	}

	public void projectDecorated(Project projectContext) {
		updateTitle();
	}

	public void projectUnloaded(Project projectContext) {
		updateTitle();
	}

	/**
	 * Reloads from the codemap's last event, because a project update carries no model event of
	 * its own.
	 */
	public void projectUpdated(Project projectContext) {
		refreshModels(context.getCodemap().getLastEvent(), false);
		updateTitle();
	}

	public void projectClosed(Project projectContext) {
		updateTitle();
	}

	public void projectPerspectiveChanged(Perspective newPerspective) {
		updateTitle();
	}
}
