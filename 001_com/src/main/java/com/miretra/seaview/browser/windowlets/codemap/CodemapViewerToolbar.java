/*
 * Builds the codemap viewer's sidebar toolbar and its view-menu check items, then keeps them in
 * step with the viewer. The constructor creates every control and wires each action to a handler
 * object, such as DependencyModeAction, AutoGroupAction or CompositionSelectAction, that receives
 * this toolbar and reads its package-visible fields back. When the windowlet is standalone, most
 * controls are still created but left off the toolbar and menu, and the default auto-group
 * strategy is applied at once. The remaining public methods sync the controls from the page
 * settings, display options, codemap and enabled state. This toolbar also supplies the add-to-spec
 * button's tooltip.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.codemap.actions.ClusterModeAction;
import com.miretra.foundation.codemap.actions.GroupingModeAction;
import com.miretra.foundation.codemap.actions.GroupingOption;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.view.filter.GraphNodeFilter;
import com.miretra.foundation.view.filter.RelationRule;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ActionProvider;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.PageSettings;
import com.miretra.seaview.pages.SimpleDiagramUIFactory;
import com.miretra.util.Constants;
import com.miretra.widgets.AppToolBar;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.DropDownButton;
import com.miretra.widgets.actions.NullActionAdapter;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.actions.ToolbarButton;
import com.miretra.widgets.actions.TooltipProvider;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class CodemapViewerToolbar implements TooltipProvider {

	/**
	 * Owning viewer: the source of the browser, sidebar, menu helper actions and codemap view, and
	 * the route by which the action handlers reach the windowlet.
	 */
	final CodemapDiagramViewerWindowlet windowlet;

	protected final BrowserController browser;
	protected final AppToolBar toolBar;

	/**
	 * Each item is created in every mode, even when it is not added to the menu, because
	 * updateFromPage sets the selection of all five.
	 */
	final JCheckBoxMenuItem showNestedItem, showLeafItem, showHiddenItem, showExternalItem, showInheritedItem;

	final AbstractButton groupingButton, edgeButton, labelsButton;

	/**
	 * These drop-downs and buttons exist in every mode, so the enable and sync methods can call
	 * them without null checks, although several are placed on the toolbar only when the windowlet
	 * is not standalone.
	 */
	final DropDownButton autoGroupSelector, compositionSelector, dependencySelector;
	final ToolbarButton fitButton, childGraphButton, showChildGraphButton, addToSpecButton, editSpecButton;

	/**
	 * These are the only auto-group actions stored as fields; in standalone mode the constructor
	 * runs autoGroupDefault's handler directly.
	 */
	final CommandAction autoGroupOption, autoGroupDefault;

	/**
	 * Which dependencies the child graph of the selected item shows: each value is a relation from
	 * the language pack's module or member tree to the model nodes.
	 */
	final SelectionGroup filterSelector;

	/**
	 * Called when the viewer becomes enabled or disabled.
	 */
	public void updateEnabledState(boolean enabled) {

		// showHiddenItem, showInheritedItem and labelsButton are not touched here and keep
		// whatever enabled state they already had.
		showNestedItem.setEnabled(enabled);
		showExternalItem.setEnabled(enabled);
		showLeafItem.setEnabled(enabled);
		groupingButton.setEnabled(enabled);
		edgeButton.setEnabled(enabled);
		dependencySelector.setEnabled(enabled);
		compositionSelector.setEnabled(enabled);
		autoGroupSelector.setEnabled(enabled);
		fitButton.setEnabled(enabled);
		showChildGraphButton.setEnabled(enabled);
		// Child graphs need an "arch" perspective in the browser and a loaded codemap, so this
		// button stays disabled without them even when the viewer is enabled.
		childGraphButton.setEnabled(enabled &&
									browser.getSettings().getWidget("arch") != null &&
									windowlet.codemapView.getDiagram() != null);
		// Same rule as the tooltip: the button is live only when a "spec" perspective exists and
		// canAddToSpec agrees.
		addToSpecButton.setEnabled(enabled &&
								   browser.getSettings().getWidget("spec") != null &&
								   canAddToSpec());
		// Edit-spec follows isEditingAllowed, which needs an enabled edit session with either
		// recorded actions or an undoable filter.
		editSpecButton.setEnabled(enabled &&
								  isEditingAllowed());

	}

	/**
	 * Sets the toolbar's labels toggle from the given display options, once they are restored.
	 */
	public void applyDisplayOptions(SimpleDiagramUIFactory options) {
		labelsButton.setSelected(options.isShowNames());
	}

	/**
	 * Copies the page's six display flags onto the edge button and the five menu check items; only
	 * the selection changes here, not the enabled state.
	 */
	public void updateFromPage(PageSettings page) {

		edgeButton.setSelected(page.isShowEdges());
		showNestedItem.setSelected(page.isShowNested());
		showExternalItem.setSelected(page.isShowExternal());
		showLeafItem.setSelected(page.isShowLeaf());
		showHiddenItem.setSelected(page.isShowHidden());
		showInheritedItem.setSelected(page.isShowInherited());

	}

	/**
	 * Updates the grouping button's selection from the current codemap while the button is temporarily disabled.
	 */
	public void updateHideDependenciesState() {
		// Without a diagram nothing changes, so the button keeps its previous selection.
		if (windowlet.codemapView.getDiagram() != null) {
			// The prior enabled state is remembered so that it is restored exactly after the
			// update, rather than forced on.
			boolean wasEnabled = groupingButton.isEnabled();
			groupingButton.setEnabled(false);
			// The diagram's model must be a LevelizedStructureMap; any other type makes this cast
			// throw ClassCastException.
			groupingButton.setSelected(((LevelizedStructureMap) windowlet.codemapView.getDiagram().getModel()).isCollapsed());
			groupingButton.setEnabled(wasEnabled);
		}
	}

	/**
	 * Controls are appended to the toolbar in the order they are created, so reordering the blocks
	 * below reorders the toolbar; every final component field must be assigned here, whatever mode
	 * the windowlet is in.
	 */
	public CodemapViewerToolbar(CodemapDiagramViewerWindowlet windowlet,
								JMenu menu) {

		browser = windowlet.getBrowser();
		toolBar = windowlet.getSideBar();

		this.windowlet = windowlet;

		AddToSpecAction a_ats = new AddToSpecAction(this);
		addToSpecButton = browser.getApplication().getMenuFactory().createToolButton(a_ats.getAction());
		addToSpecButton.setBorder(new EmptyBorder(getToolBarInsets()));
		// Through getTooltip, this toolbar gives the add-to-spec button text that explains why
		// adding is unavailable, or what adding will do.
		addToSpecButton.setTooltipProvider(this);

		EditSpecAction a_es = new EditSpecAction(this);
		editSpecButton = browser.getApplication().getMenuFactory().createToolButton(a_es.getAction());
		editSpecButton.setBorder(new EmptyBorder(getToolBarInsets()));

		// Only in standalone mode is add-to-spec placed at the head of the toolbar.
		if (windowlet.isStandalone()) {
			toolBar.add(addToSpecButton);
			toolBar.addSeparator();
		}

		// When the windowlet is not standalone, the undo, redo, delete and paste buttons come
		// next, ahead of the dependency controls.
		addUndoRedoButtons();

		//show edges button
		edgeButton = browser.getApplication().getMenuFactory().createButton(windowlet.getMenuHelper().tidyAction.getAction(), true);
		windowlet.getMenuHelper().tidyAction.bindComponent(edgeButton);
		edgeButton.setMargin(new Insets(1, 1, 1, 1));
		toolBar.add(edgeButton);

		//show dependencies
		CommandAction ca_sn = browser.getApplication().getActionFactory().createAction(
			"Hide dependencies", "dependencies-none.gif",
			"Don't show any dependencies");
		// The integer is the mode handed to DependencyModeAction. The titles show the mapping: 0
		// hides dependencies, 2 shows them on the selection, 3 between selected items and 1 shows
		// all. The hide action is the drop-down's face; the other three become its menu items in
		// the order they are added.
		ca_sn.setHandler(new DependencyModeAction(this, ca_sn, 0));
		ca_sn.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_DOWN_MASK), windowlet.codemapView);

		dependencySelector = new DropDownButton(ca_sn, "Show dependencies...");

		dependencySelector.setMargin(new Insets(1, 1, 1, 1));

		toolBar.add(dependencySelector);

		CommandAction ca_od = browser.getApplication().getActionFactory().createAction(
			"Show dependencies on selected", "on-selected.gif",
			"Show only dependencies on/by selected items");
		ca_od.setHandler(new DependencyModeAction(this, ca_od, 2));
		ca_od.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_DOWN_MASK), windowlet.codemapView);
		dependencySelector.addMenuItem(ca_od);

		CommandAction ca_bs = browser.getApplication().getActionFactory().createAction(
			"Show dependencies between selected", "between-selected.gif",
			"Show only dependencies between selected items");
		ca_bs.setHandler(new DependencyModeAction(this, ca_bs, 3));
		ca_bs.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_DOWN_MASK), windowlet.codemapView);
		dependencySelector.addMenuItem(ca_bs);

		CommandAction ca_a = browser.getApplication().getActionFactory().createAction(
			"Show all dependencies", "all-dependencies.gif",
			"Show all dependencies");
		ca_a.setHandler(new DependencyModeAction(this, ca_a, 1));
		ca_a.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_DOWN_MASK), windowlet.codemapView);
		dependencySelector.addMenuItem(ca_a);

		//grouping options
		toolBar.addSeparator();
		GroupingAction a_grouping = new GroupingAction(this);
		groupingButton = browser.getApplication().getMenuFactory().createButton(a_grouping.getAction(), true);
		// Binding ties the grouping button to GroupingAction, and updateHideDependenciesState
		// later sets its selection from the codemap's collapsed flag.
		a_grouping.bindComponent(groupingButton);
		groupingButton.setMargin(new Insets(1, 1, 1, 1));

		if (!windowlet.isStandalone()) {
			toolBar.add(groupingButton);
		}

		// GroupingModeAction.OPTIONS supplies the title, icon, description and strategy of each
		// auto-group choice. Indexes 0 to 5 are read, so the array needs at least six entries or
		// this throws ArrayIndexOutOfBoundsException. Option 0 is the drop-down's face and the
		// rest are menu items.
		GroupingOption o = GroupingModeAction.OPTIONS[0];
		CommandAction ca_a0 = browser.getApplication().getActionFactory().createAction(o.title, o.icon,
												o.description);
		ca_a0.setHandler(new AutoGroupAction(this, ca_a0, o.strategy));
		ca_a0.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
									   KeyEvent.ALT_DOWN_MASK),
				windowlet.codemapView);
		autoGroupSelector = new DropDownButton(ca_a0, "Select auto-group...");
		autoGroupSelector.setMargin(new Insets(1, 1, 1, 1));
		o = GroupingModeAction.OPTIONS[1];
		autoGroupOption = browser.getApplication().getActionFactory().createAction(o.title, o.icon,
													   o.description);
		autoGroupOption.setHandler(new AutoGroupAction(this, autoGroupOption, o.strategy));
		autoGroupOption.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,
																			   KeyEvent.ALT_DOWN_MASK),
				windowlet.codemapView);
		autoGroupSelector.addMenuItem(autoGroupOption);
		o = GroupingModeAction.OPTIONS[2];
		autoGroupDefault = browser.getApplication().getActionFactory().createAction(o.title, o.icon,
													   o.description);
		autoGroupDefault.setHandler(new AutoGroupAction(this, autoGroupDefault, o.strategy));
		autoGroupDefault.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
																			   KeyEvent.ALT_DOWN_MASK),
				windowlet.codemapView);
		autoGroupSelector.addMenuItem(autoGroupDefault);
		o = GroupingModeAction.OPTIONS[3];
		CommandAction ca_a3 = browser.getApplication().getActionFactory().createAction(o.title, o.icon,
													   o.description);
		ca_a3.setHandler(new AutoGroupAction(this, ca_a3, o.strategy));
		ca_a3.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
									   KeyEvent.ALT_DOWN_MASK),
				windowlet.codemapView);
		autoGroupSelector.addMenuItem(ca_a3);
		o = GroupingModeAction.OPTIONS[4];

		CommandAction ca_a4 = browser.getApplication().getActionFactory().createAction(o.title, o.icon, o.description);
		ca_a4.setHandler(new AutoGroupAction(this, ca_a4, o.strategy));
		ca_a4.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.ALT_DOWN_MASK), windowlet.codemapView);

		autoGroupSelector.addMenuItem(ca_a4);

		o = GroupingModeAction.OPTIONS[5];
		CommandAction ca_a5 = browser.getApplication().getActionFactory().createAction(o.title, o.icon,
													   o.description);
		ca_a5.setHandler(new AutoGroupAction(this, ca_a5, o.strategy));
		// Option 5 gets no accelerator; options 0 to 4 use Alt with R, U, A, V and T.
		autoGroupSelector.addMenuItem(ca_a5);

		//add auto-grouping options
		if (!windowlet.isStandalone()) {
			toolBar.add(autoGroupSelector);
		} 
		else {
			// Standalone mode hides the selector but still selects it, then runs option 2's
			// handler directly, so that strategy is applied during construction; this relies on
			// the handler being set above.
			autoGroupSelector.setSelected(true);
			autoGroupDefault.getHandler().performAction((Action) autoGroupDefault);
		}

		//composition selector
		String[][] names = browser.getSettings().getLanguagePack().getTable();

		// Each row of the language pack's table gives a title, icon and description, matching
		// createAction's argument order, and row n pairs with ClusterModeAction.modes[n]. Row 0 is
		// the face, then row 2 and row 1 follow as menu items, so the menu order differs from the
		// index order.
		CommandAction compositionAction = browser.getApplication().getActionFactory().createAction(
			names[0][0], names[0][1], names[0][2]);
		compositionAction.setHandler(new CompositionSelectAction(this, compositionAction, ClusterModeAction.modes[0]));
		compositionAction.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, KeyEvent.ALT_DOWN_MASK),
											   windowlet.codemapView);
		compositionSelector = new DropDownButton(compositionAction, "Select composition...");
		compositionSelector.setMargin(new Insets(1, 1, 1, 1));

		compositionAction = browser.getApplication().getActionFactory().createAction(names[2][0], names[2][1], names[2][2]);
		compositionAction.setHandler(new CompositionSelectAction(this, compositionAction, ClusterModeAction.modes[2]));
		compositionAction.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, KeyEvent.ALT_DOWN_MASK),
											   windowlet.codemapView);
		compositionSelector.addMenuItem(compositionAction);

		compositionAction = browser.getApplication().getActionFactory().createAction(names[1][0], names[1][1], names[1][2]);
		compositionAction.setHandler(new CompositionSelectAction(this, compositionAction, ClusterModeAction.modes[1]));
		compositionAction.bindAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, KeyEvent.ALT_DOWN_MASK),
											   windowlet.codemapView);
		compositionSelector.addMenuItem(compositionAction);

		//add composition selector
		if (!windowlet.isStandalone()) {
			// The separator is added only together with the selector, so a standalone toolbar has
			// none at this point.
			toolBar.add(compositionSelector);
			toolBar.addSeparator();
		} 

		//view child graph
		ShowChildGraphAction showChildGraphAction = new ShowChildGraphAction(this);
		childGraphButton = browser.getApplication().getMenuFactory().createToolButton(showChildGraphAction.getAction());
		childGraphButton.setBorder(new EmptyBorder(getToolBarInsets()));

		// The fit button is the one control in this block that is added to the toolbar in every
		// mode.
		ShowCompositionAction a_sc = new ShowCompositionAction(this, browser, windowlet.codemapView);
		fitButton = browser.getApplication().getMenuFactory().createToolButton(a_sc.getAction());
		fitButton.setBorder(new EmptyBorder(getToolBarInsets()));
		toolBar.add(fitButton);
		// This button's action is looked up by key from the browser's action provider, not built
		// from a local action object.
		showChildGraphButton = browser.getApplication().getMenuFactory().createToolButton(browser.getSettings().getProvider().getAction("codemap-show-child-graph"));
		showChildGraphButton.setBorder(new EmptyBorder(getToolBarInsets()));

		if (!windowlet.isStandalone()) {
			toolBar.add(showChildGraphButton);
		}

		labelsButton = browser.getApplication().getMenuFactory().createToolButton(windowlet.getMenuHelper().labelsAction.getAction());
		windowlet.getMenuHelper().labelsAction.bindComponent(labelsButton);
		labelsButton.setMargin(new Insets(1, 1, 1, 1));
		toolBar.add(labelsButton);

		// The external, warning and inherited entries appear in the menu only when not standalone;
		// the nested, leaf, hidden and overview entries are added in every mode.
		showExternalItem = new JCheckBoxMenuItem(windowlet.getMenuHelper().groupAction.getAction());
		windowlet.getMenuHelper().groupAction.bindComponent(showExternalItem);
		if (!windowlet.isStandalone()) {
			menu.add(showExternalItem);
		}

		showNestedItem = new JCheckBoxMenuItem(windowlet.getMenuHelper().nestAction.getAction());
		menu.add(showNestedItem);

		showLeafItem = new JCheckBoxMenuItem(windowlet.getMenuHelper().renameAction.getAction());
		menu.add(showLeafItem);

		showHiddenItem = new JCheckBoxMenuItem(windowlet.getMenuHelper().collapseAction.getAction());
		menu.add(showHiddenItem);

		menu.add(windowlet.getOverviewMenuItem());

		if (!windowlet.isStandalone()) {
			menu.add(windowlet.getWarningMenuItem());
		}

		showInheritedItem = new JCheckBoxMenuItem(windowlet.getMenuHelper().actionsAction.getAction());
		if (!windowlet.isStandalone()) {
			menu.add(showInheritedItem);
		}

		// The child graph shows the module dependencies until the member ones are chosen.
		filterSelector = new SelectionGroup((SelectionListener) null);
		ClientLanguagePack pack = browser.getSettings().getLanguagePack();
		// The two rules differ only in their tree: getRootTree for module dependencies and getTree
		// for member dependencies, each with a new GraphNodeFilter and the flag true.
		RelationRule moduleRule = new RelationRule(pack.getRootTree(), new GraphNodeFilter(), true);
		addFilterOption(menu, "Child graph: module dependencies", moduleRule);
		addFilterOption(menu, "Child graph: member dependencies",
				new RelationRule(pack.getTree(), new GraphNodeFilter(), true));
		// The module rule is registered with the group by addFilterOption just above, before it is
		// selected.
		filterSelector.select(moduleRule);

		// Outside standalone mode, the filter buttons end the toolbar, after the labels button.
		addFilterButtons();

	}

	/**
	 * Adds a choice of the child graph's dependencies to the view menu.
	 */
	private void addFilterOption(JMenu menu, String title, RelationRule rule) {
		// The radio item joins filterSelector in every mode, so the group holds both rules even
		// when the menu does not show them.
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(title);
		filterSelector.addButton(item, rule);
		if (!windowlet.isStandalone()) {
			menu.add(item);
		}
	}

	private Insets getToolBarInsets() {
		// A new Insets is returned on each call, so no two buttons share one mutable instance.
		return new Insets(1, 2, 1, 2);
	}

	private void addFilterButtons() {

		if (windowlet.isStandalone()) {
			return;
		}

		// This raw list mixes separators and tool buttons, and the loop below casts every entry to
		// both JComponent and Component, so each entry must be a Swing component.
		List buttons = new ArrayList();
		MenuFactory bf = browser.getApplication().getMenuFactory();
		ActionProvider provider = browser.getSettings().getProvider();
		buttons.add(new JToolBar.Separator(null));
		// These shortcuts use the platform menu modifier (Ctrl on most systems, Command on macOS)
		// with I, T, A, D, C, U, B and F, in the order filter-in, filter-out, their tagged forms,
		// unfilter-contents, unfilter-all, previous and next.
		buttons.add(bf.createToolButtonWithKey(provider.getAction("filter-in"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(provider.getAction("filter-out"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(provider.getAction("filter-in-tagged"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(provider.getAction("filter-out-tagged"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(provider.getAction("unfilter-contents"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(provider.getAction("unfilter-all"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(provider.getAction("filter-to-previous"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(provider.getAction("filter-to-next"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(new JToolBar.Separator(null));

		// Every entry, separators included, gets the same 1-2-1-2 empty border and is appended in
		// list order.
		for (int i = 0; i < buttons.size(); i++) {
			((JComponent) buttons.get(i)).setBorder(new EmptyBorder(getToolBarInsets()));
			toolBar.add((Component) buttons.get(i));
		}

	}

	private void addUndoRedoButtons() {

		if (windowlet.isStandalone()) {
			return;
		}

		List buttons = new ArrayList();
		MenuFactory bf = browser.getApplication().getMenuFactory();
		ActionProvider aup = browser.getSettings().getProvider();
		buttons.add(new JToolBar.Separator(null));
		// Undo is bound to plain Backspace with no modifier, while redo, delete and paste use the
		// platform menu modifier with Y, X and V; the separators split undo and redo from delete
		// and paste.
		buttons.add(bf.createToolButtonWithKey(aup.getAction("codemap-undo"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0)));
		buttons.add(bf.createToolButtonWithKey(aup.getAction("codemap-redo"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(new JToolBar.Separator(null));
		buttons.add(bf.createToolButtonWithKey(aup.getAction("codemap-delete"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_X,
										 Toolkit.getDefaultToolkit().
										 getMenuShortcutKeyMask())));
		buttons.add(bf.createToolButtonWithKey(aup.getAction("codemap-paste"),
				  KeyStroke.getKeyStroke(KeyEvent.VK_V,
										 Toolkit.getDefaultToolkit().
										 getMenuShortcutKeyMask())));
		buttons.add(new JToolBar.Separator(null));

		for (int i = 0; i < buttons.size(); i++) {
			((JComponent) buttons.get(i)).setBorder(new EmptyBorder(getToolBarInsets()));
			toolBar.add((Component) buttons.get(i));
		}

	}

	/**
	 * Sets or clears the given option on the auto-group selector, and keeps the selector itself selected
	 * without triggering the option's handler.
	 */
	public void setAutoGroupSelected(CommandAction ca_me, boolean on) {
		// Turning an option on makes it the selector's current action, and turning it off clears
		// that action from the selector.
		if (on) {
			autoGroupSelector.applyAction((Action) ca_me);
		} 
		else {
			autoGroupSelector.clearSelectedAction(ca_me);
		}
		// If the selector still has an action but is not selected, it is selected while ca_me's
		// handler is swapped for NullActionAdapter, then the handler is restored, so selecting
		// does not run that option's strategy.
		if (autoGroupSelector.getAction() != null && !autoGroupSelector.isSelected()) {
			ActionAdapter tempState = ca_me.getHandler();
			ca_me.setHandler(NullActionAdapter.getInstance());
			autoGroupSelector.setSelected(true);
			ca_me.setHandler(tempState);
		}

	}

	final boolean isEditingAllowed() {
		// First case: an enabled edit session that has recorded actions.
		if (windowlet.getCodemapModel() != null &&
			windowlet.getCodemapModel().getEditSession() != null &&
			windowlet.getCodemapModel().getEditSession().isEnabled() &&
			!windowlet.getCodemapModel().getEditSession().getActions().isEmpty()) {
			return true;
		}
		// Second case: an enabled session with nothing recorded but a filter that can be undone; a
		// null model or session, or a disabled session, returns false.
		if (windowlet.getCodemapModel() != null &&
			windowlet.getCodemapModel().getEditSession() != null &&
			windowlet.getCodemapModel().getEditSession().isEnabled() &&
			windowlet.getCodemapModel().getEditSession().canUndoFilter()) {
			return true;
		}
		return false;
	}

	@Override
	public String getTooltip(JComponent comp) {
		// Only the add-to-spec button gets computed text; any other component keeps its own
		// tooltip.
		if (comp == addToSpecButton) {
			if (!canAddToSpec()) {
				// When adding is blocked, the reasons are tried in order, a selected violation and
				// then applied edits, and both need a layering; otherwise the generic message is
				// returned. This edits check does not look at spec editor mode or canUndoFilter,
				// unlike canAddToSpec.
				if (windowlet.layering != null) {
					if (windowlet.layering.isIllegal()) {
						return "Item selected is not included in the spec (first right-click/add to add it to the spec and remove violation)";
					}
					if (windowlet.getCodemapModel() != null &&
						windowlet.getCodemapModel().getEditSession() != null &&
						windowlet.getCodemapModel().getEditSession().isEnabled() &&
						!windowlet.getCodemapModel().getEditSession().getActions().isEmpty()) {
						return "You have applied edits. The edits must be cleared before you can add to the spec";
					}
				}

				return "Nothing to add to the spec above";
			} 
			else {
				LayeringRuntime lr = browser.getSpecNavigator().getRuntime();
				// When adding is allowed and the runtime holds no layers, the button creates the
				// default workspace spec; otherwise it adds into the selected cell.
				if (lr != null && lr.getCount() == 0) {
					return "Create default workspace spec";
				}
				return "Add the items exposed below into the selected cell in the spec above";
			}
		} 
		else {
			return comp.getToolTipText();
		}
	}

	/**
	 * Needs a layering runtime and a current model. A selected violation or an active item or
	 * dependency edit in spec editor mode blocks adding. An empty spec runtime is always allowed;
	 * otherwise a selected spec cell and the map of its contents must be present.
	 */
	final boolean canAddToSpec() {
		LayeringRuntime lr = browser.getSpecNavigator().getRuntime(); //possible that there isn't a layering
		if (lr != null && windowlet.getBrowserHost().getCurrentModel() != null) {
			if (windowlet.layering != null && windowlet.layering.isIllegal()) {
				return false; //if there is an element selected with a violation, we can't add it
			}
			TangleMetrics cmm = windowlet.getCodemapModel();
			if (Constants.inSpecEditorMode() &&
				cmm != null && cmm.getEditSession() != null &&
				cmm.getEditSession().isEnabled() &&
				(!cmm.getEditSession().getActions().isEmpty() ||
				 cmm.getEditSession().canUndoFilter())) {
				//nothing can be added while the spec is being edited
				return false;
			}

			// Example: a runtime with a count of 0 returns true here even when no layering is
			// selected and no diagram is loaded.
			if (lr.getCount() == 0) {
				return true;
			}
			if (windowlet.layering != null && windowlet.codemapView.getDiagram() != null) {
				return true;
			}
			return false;
		} 
		else {
			return false;
		}
	}

}
