/*
 * Shows one tab per restructuring view from the browser's restructuring context, with toolbar
 * actions to create a view and to remove the selected one. The tabs are always rebuilt from
 * scratch: prepareView detaches from codemap edits, removes every tab and disables both actions,
 * and updateView repopulates the tabs, reattaches and enables the actions again. Codemap edits,
 * project comparison and project updates all trigger this rebuild. Both actions notify the
 * restructuring context and fire a CodemapRefreshEvent when setting the active view caused no
 * refresh.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.restructure.RestructuringView;
import com.miretra.foundation.restructure.ViewList;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.widgets.actions.ManagedAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JTabbedPane;

import org.jdom.Element;

/**
 * Windowlet that allows the user to define and manipulate alternate structures for the
 * codemap.
 */

public class RestructuringsWindowlet
	extends AbstractWindowlet
	implements EditListener, ProjectListener {

	// =====================================================================================
	// Instance Data

	protected final JTabbedPane tabs;
	/**
	 * Both actions start disabled and become usable only once updateView has filled the tabs.
	 */
	protected final ManagedAction createViewAction;
	protected final ManagedAction removeViewAction;
	/**
	 * Index of the tab selected before the last rebuild, used when no view is active; it stays 0
	 * until a tab has been selected.
	 */
	private int lastTabIndex = 0;

	// =====================================================================================
	// Constructor

	public RestructuringsWindowlet(Browser browser, Element el) {
		super(browser, el);
		// Project events are needed so that projectCompared and projectUpdated can rebuild the
		// tabs.
		browser.getProjectListeners().addListener(this);
		tabs = new JTabbedPane();

		createViewAction = new CreateViewAction();
		toolBar.add(browserContext.getWidgetFactory().getComponentFactory().createToolBarButton(createViewAction.getAction()));

		removeViewAction = new RemoveViewAction();
		toolBar.add(browserContext.getWidgetFactory().getComponentFactory().createToolBarButton(removeViewAction.getAction()));

		createViewAction.setEnabled(false);
		removeViewAction.setEnabled(false);

	}

	// =====================================================================================
	// Methods

	@Override
	public String getDefaultTitle() {
		return "Views";
	}

	@Override
	public Component getContent() {
		return tabs;
	}

	@Override
	protected void updateView(Graph filter) {
		// Clears the previous tabs and the edit listener first, so repeated calls never duplicate
		// tabs or listener registrations.
		prepareView(filter);
		ViewList model = browserContext.getRestructuringContext().getViews();
		browserContext.getCodemap().getEditSupport().addEditListener(this);
		ViewEditor selectedTab = null;

		for (int n = 0; n < model.getViewCount(); n++) {
			RestructuringView view = model.getView(n);
			ViewEditor viewEditor = new ViewEditor(host, browserContext.getRestructuringContext(), view);
			tabs.addTab(view.getName(), viewEditor);
			// The tab of an active view is selected; if several views are active, the last one
			// wins.
			if (view.isActive()) { selectedTab = viewEditor; }
    }

		if (selectedTab != null) {
			tabs.setSelectedComponent(selectedTab);
		} else 	if (lastTabIndex >= 0 && lastTabIndex < tabs.getTabCount()) {
			tabs.setSelectedComponent(tabs.getComponentAt(lastTabIndex)) ;
		}

		createViewAction.setEnabled(true);
		// Removing needs at least one view, while creating is always possible once the view is
		// populated.
		if (model.getViewCount() == 0) {
			removeViewAction.setEnabled(false);
		} else {
			removeViewAction.setEnabled(true);
		}
	}

	@Override
	protected void prepareView(Graph filter) {
		// Codemap edit support may be absent, hence the check before detaching.
		if (this.browserContext.getCodemap().getEditSupport() != null) {
			browserContext.getCodemap().getEditSupport().removeEditListener(this);
		}
		// The index is saved before removeAll, which clears the selection.
		if (tabs.getSelectedIndex() > -1) {
			lastTabIndex = tabs.getSelectedIndex();
		}
		tabs.removeAll();
		createViewAction.setEnabled(false);
		removeViewAction.setEnabled(false);
	}

	@Override
	protected void handleModelChange(Graph filter, ModelChange mc) {
		repaintContent(filter, mc);
  }

	@Override
	protected void refreshModel(Graph filter) {
		prepareView(filter);
		updateView(filter);
	}

	@Override
	public HiSelection getHiSelection() { return null; }


  @Override
  public void navigated(BrowserEvent evt) {}

	/**
	 * Any edit rebuilds all tabs; the layer argument is unused, which lets the project callbacks
	 * pass null.
	 */
	public void editPerformed(AbstractLayer oLayer) {
		prepareView(null);
		updateView(null);
	}

	// ================================================================================================
	// Project Listeners

 	public void projectOpened(ProjectModel projModel) {}

	public void projectLoaded(ProjectModel projModel) {}

	public void projectCompared(ProjectModel projModel, Snapshot secondarySnapshot) {
		editPerformed(null);
	}

	public void projectDecorated(ProjectModel projModel) {}

	public void projectUnloaded(ProjectModel projModel) {}

	public void projectUpdated(ProjectModel projModel) {
		editPerformed(null);
	}

	public void projectClosed(ProjectModel projModel) {}


	// =====================================================================================
	// Actions

	private class CreateViewAction extends ManagedAction {

		CreateViewAction() {
			super(browserContext.getWidgetFactory().getActionFactory().createAction("Create view", "diagram-new.gif"));
		}
		@Override
		public final void perform(Action eve) {
			// Disabled right away; updateView enables it again when the tabs are rebuilt.
			setEnabled(false);
			RestructuringView view =
				browserContext.getRestructuringContext().getViews().createView(null);
			// setActiveView reports whether a refresh resulted, and the codemap is asked to
			// refresh with a CodemapRefreshEvent only when it did not.
			boolean refreshed =
				browserContext.getRestructuringContext().getViews().setActiveView(view);
			browserContext.getRestructuringContext().fireViewsChanged(refreshed);
			if (!refreshed) {
				host.fireEvent(new CodemapRefreshEvent(this));
			}
		}

	}

	private class RemoveViewAction extends ManagedAction {

		RemoveViewAction() {
			super(browserContext.getWidgetFactory().getActionFactory().createAction("Remove view", "diagram-delete.gif"));
		}
		@Override
		public void perform(Action eve) {

			// The tab index is used as the view index, which depends on updateView adding the tabs
			// in ViewList order. An active view is deactivated before it is removed, and nothing
			// happens when no tab is selected.
			int selectedIndex = tabs.getSelectedIndex();

			if (selectedIndex > -1) {
				setEnabled(false);
				RestructuringView view =
					browserContext.getRestructuringContext().getViews().getView(selectedIndex);
				boolean refreshed = false;
				if (view.isActive()) {
					refreshed =
						browserContext.getRestructuringContext().getViews().setActiveView(null);
				}
				browserContext.getRestructuringContext().getViews().removeView(view);
				browserContext.getRestructuringContext().fireViewsChanged(refreshed);
				if (!refreshed) {
					host.fireEvent(new CodemapRefreshEvent(this));
				}
			}
		}
	}
}
