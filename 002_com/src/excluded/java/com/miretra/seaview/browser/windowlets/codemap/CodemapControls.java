/*
 * Builds the codemap windowlet's toolbar and View-menu controls and keeps their enabled and
 * selected states in step with the diagram. The constructor adds the controls to the toolbar in a
 * fixed order: edit buttons, hierarchy toggle, dependency-mode popup, group-orphans toggle,
 * auto-group popup, composition popup, architecture, export and child-graph buttons, then filter
 * buttons. The handler classes in this package get this object as their owner and reach the
 * browser, the windowlet and the popup buttons through its package-visible fields. The windowlet
 * then calls setControlsEnabled, updateFromSettings and refreshDependencyToggle to push state into
 * the widgets.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.transform.TransformSettings;
import com.miretra.foundation.transform.actions.AutoGroupEntry;
import com.miretra.foundation.transform.actions.AutoGroupers;
import com.miretra.foundation.transform.actions.Compositions;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.Settings;
import com.miretra.seaview.pages.PlainDiagramUIFactory;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.NoOpActionHandler;
import com.miretra.widgets.action.PopupToggleButton;
import com.miretra.widgets.action.ToolbarButton;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class CodemapControls {

	final AbstractButton hierarchyButton;

	final AbstractButton dependencyToggleButton;

	final PopupToggleButton autoGroupMenu;

	final PopupToggleButton compositionMenu;

	final PopupToggleButton dependencyMenu;

	final ToolbarButton layoutButton;

	final ToolbarButton architectureButton;

	final ToolbarButton childGraphButton;

	final JCheckBoxMenuItem showIconsItem;

	final JCheckBoxMenuItem showLegendItem;

	final JCheckBoxMenuItem showTagsItem;

	final JCheckBoxMenuItem showDetailsItem;

	final JCheckBoxMenuItem showNamesItem;

	protected final BrowserController browser;

	protected final JToolBar toolBar;

	/**
	 * Supplies the diagram, toolbar and menu items to the handlers; the handlers reach it through
	 * this object.
	 */
	final CodemapDiagramViewerWindowlet windowlet;

	/**
	 * Holds the item made from AutoGroupers.entries[1], the first one added through addAction
	 * rather than as the popup's initial action.
	 */
	final HandledAction autoGroupFirstItem;

	/**
	 * Holds the item made from AutoGroupers.entries[2].
	 */
	final HandledAction autoGroupSecondItem;

	/**
	 * The legend and icon menu items are not touched here and keep whatever enabled state they
	 * had.
	 */
	public void setControlsEnabled(boolean b) {

		showNamesItem.setEnabled(b);
		showDetailsItem.setEnabled(b);
		showTagsItem.setEnabled(b);
		dependencyToggleButton.setEnabled(b);
		hierarchyButton.setEnabled(b);
		dependencyMenu.setEnabled(b);
		compositionMenu.setEnabled(b);
		autoGroupMenu.setEnabled(b);

		layoutButton.setEnabled(b);
		childGraphButton.setEnabled(b);
		// The architecture button needs both b and a non-null workspace lookup of "arch", so it
		// stays disabled while enabling if that lookup returns null.
		architectureButton.setEnabled(b
				&& browser.getWorkspace().lookup("arch") != null);

	}

	/**
	 * Copies six display flags from the settings into the selection state of the hierarchy toggle
	 * and the View-menu check boxes.
	 */
	public void updateFromSettings(PlainDiagramUIFactory settings) {

		hierarchyButton.setSelected(settings.isShowHierarchy());
		showNamesItem.setSelected(settings.isShowNames());
		showDetailsItem.setSelected(settings.isShowDetails());
		showTagsItem.setSelected(settings.isShowTags());
		showLegendItem.setSelected(settings.isShowLegend());
		showIconsItem.setSelected(settings.isShowIcons());

	}

	/**
	 * Does nothing until the diagram has a model; the model's transform must be a
	 * TransformSettings or the cast throws ClassCastException.
	 */
	public void refreshDependencyToggle() {
		if (windowlet.diagram.getModel() != null) {
			// The button is disabled only while its selection is set from isGroupOrphans, then
			// gets back the enabled state it had, so a disabled toggle stays disabled.
			boolean enabled = dependencyToggleButton.isEnabled();
			dependencyToggleButton.setEnabled(false);
			dependencyToggleButton.setSelected(((TransformSettings) windowlet.diagram.getModel().getTransform())
					.isGroupOrphans());
			dependencyToggleButton.setEnabled(enabled);
		}
	}

	/**
	 * All final fields are assigned here, so every method assumes construction has finished;
	 * controls show up in the toolbar in the order they are added.
	 */
	public CodemapControls(CodemapDiagramViewerWindowlet windowlet, JMenu viewMenu) {
		this.browser = windowlet.getController();
		this.toolBar = windowlet.getToolBar();
		this.windowlet = windowlet;
		// Called before anything else, so the undo/redo/delete/paste group comes first on the
		// toolbar.
		addEditButtons();
		hierarchyButton = browser.getApplication().getComponentFactory()
				.createToggleButton(
						windowlet.createToolBar().tidyAction.getAction());
		hierarchyButton.setMargin(new Insets(1, 1, 1, 1));
		toolBar.add(hierarchyButton);

		// The dependency popup starts with mode 0, "Hide dependencies", as its visible action; the
		// menu items below add modes 2, 3 and 1 in that order.
		HandledAction ha = browser
				.getApplication()
				.getActionFactory()
				.createAction(
						"Hide dependencies",
						"dependencies-none.gif",
						"Don't show any dependencies");
		ha.setHandler(new DependencyModeAction(this,ha, 0));
		// Subsequent addAction calls add entries to this button's popup list; the action passed
		// here is the one it shows at first.
		dependencyMenu = new PopupToggleButton(ha, "Show dependencies...");
		dependencyMenu.setMargin(new Insets(1, 1, 1, 1));
		toolBar.add(dependencyMenu);
		ha = browser
		.getApplication()
		.getActionFactory()
		.createAction(
				"Show dependencies on selected",
				"on-selected.gif",
				"Show only dependencies on/by selected items");
        ha.setHandler(new DependencyModeAction(this,ha, 2));
		dependencyMenu.addAction(ha);
		ha = browser
		.getApplication()
		.getActionFactory()
		.createAction(
				"Show dependencies between selected",
				"between-selected.gif",
				"Show only dependencies between selected items");
		ha.setHandler(new DependencyModeAction(this,ha, 3));
		dependencyMenu.addAction(ha);
		ha = browser.getApplication()
				.getActionFactory()
				.createAction(
						"Show all dependencies",
						"all-dependencies.gif",
						"Show all dependencies");
		ha.setHandler(new DependencyModeAction(this,ha, 1));
		dependencyMenu.addAction(ha);

		toolBar.addSeparator();

		// The toggle's selection is later resynchronised from the model by
		// refreshDependencyToggle.
		dependencyToggleButton = browser.getApplication().getComponentFactory()
				.createToggleButton(
						(new GroupOrphansAction(this)).getAction());
		dependencyToggleButton.setMargin(new Insets(1, 1, 1, 1));
		toolBar.add(dependencyToggleButton);

		// AutoGroupers.entries must hold at least six entries; entry 0 becomes the popup's initial
		// action and entries 1 to 5 are added as popup items.
		AutoGroupEntry layoutAlgorithm = AutoGroupers.entries[0];
		HandledAction autoGroupMenuItem = browser.getApplication().getActionFactory().createAction(
				layoutAlgorithm.label, layoutAlgorithm.icon, layoutAlgorithm.tooltip);
		autoGroupMenuItem.setHandler(new ShowItemAction(this,
				autoGroupMenuItem, layoutAlgorithm.grouper));
		// Each item's handler is a ShowItemAction that carries that entry's grouper.
		autoGroupMenu = new PopupToggleButton(autoGroupMenuItem,
				"Select auto-group...");
		autoGroupMenu.setMargin(new Insets(1, 1, 1, 1));
		toolBar.add(autoGroupMenu);

		layoutAlgorithm = AutoGroupers.entries[1];
		autoGroupMenuItem = browser.getApplication().getActionFactory().createAction(
				layoutAlgorithm.label, layoutAlgorithm.icon, layoutAlgorithm.tooltip);
		autoGroupMenuItem.setHandler(new ShowItemAction(this,
				autoGroupMenuItem, layoutAlgorithm.grouper));
		autoGroupMenu.addAction(autoGroupMenuItem);
		autoGroupFirstItem = autoGroupMenuItem;

		layoutAlgorithm = AutoGroupers.entries[2];
		autoGroupMenuItem = browser.getApplication().getActionFactory().createAction(
				layoutAlgorithm.label, layoutAlgorithm.icon, layoutAlgorithm.tooltip);
		autoGroupMenuItem.setHandler(new ShowItemAction(this,
				autoGroupMenuItem, layoutAlgorithm.grouper));
		autoGroupMenu.addAction(autoGroupMenuItem);
		autoGroupSecondItem = autoGroupMenuItem;

		layoutAlgorithm = AutoGroupers.entries[3];
		autoGroupMenuItem = browser.getApplication().getActionFactory().createAction(
				layoutAlgorithm.label, layoutAlgorithm.icon, layoutAlgorithm.tooltip);
		autoGroupMenuItem.setHandler(new ShowItemAction(this,
				autoGroupMenuItem, layoutAlgorithm.grouper));
		autoGroupMenu.addAction(autoGroupMenuItem);

		layoutAlgorithm = AutoGroupers.entries[4];
		autoGroupMenuItem = browser.getApplication().getActionFactory().createAction(
				layoutAlgorithm.label, layoutAlgorithm.icon, layoutAlgorithm.tooltip);
		autoGroupMenuItem.setHandler(new ShowItemAction(this,
				autoGroupMenuItem, layoutAlgorithm.grouper));
		autoGroupMenu.addAction(autoGroupMenuItem);

		layoutAlgorithm = AutoGroupers.entries[5];
		autoGroupMenuItem = browser.getApplication().getActionFactory().createAction(
				layoutAlgorithm.label, layoutAlgorithm.icon, layoutAlgorithm.tooltip);
		autoGroupMenuItem.setHandler(new ShowItemAction(this,
				autoGroupMenuItem, layoutAlgorithm.grouper));
		autoGroupMenu.addAction(autoGroupMenuItem);

		// Each descriptor row feeds createAction as label, icon and tooltip, so the profile must
		// return at least three rows of at least three strings.
		String matrix[][] = browser.getWorkspace().getProfile().getCompositionDescriptors();
		ha = browser.getApplication().getActionFactory().createAction(matrix[0][0], matrix[0][1],
				matrix[0][2]);
		ha.setHandler(new CompositionSelectAction(this,ha, Compositions.rules[0]));
		compositionMenu = new PopupToggleButton(ha, "Select composition...");
		compositionMenu.setMargin(new Insets(1, 1, 1, 1));
		toolBar.add(compositionMenu);

		// Row 2 is added before row 1, so the popup lists the compositions in the order 0, 2, 1;
		// each row is paired with the Compositions rule of the same index.
		ha = browser.getApplication().getActionFactory().createAction(matrix[2][0], matrix[2][1],
				matrix[2][2]);
		ha.setHandler(new CompositionSelectAction(this,ha, Compositions.rules[2]));
		compositionMenu.addAction(ha);

		ha = browser.getApplication().getActionFactory().createAction(matrix[1][0], matrix[1][1],
				matrix[1][2]);
		ha.setHandler(new CompositionSelectAction(this,ha, Compositions.rules[1]));

		compositionMenu.addAction(ha);

		toolBar.addSeparator();

		// The handler builds its own action in its constructor, and the button is made from that
		// action.
		CreateArchitectureAction caa = new CreateArchitectureAction(this);
		architectureButton = browser.getApplication().getComponentFactory()
				.createToolbarButton(caa.getAction());
		architectureButton.setBorder(new EmptyBorder(toolbarInsets()));
		toolBar.add(architectureButton);

		// The export handler gets this object, the browser and the windowlet's diagram.
		ExportLsmAction lsmAct = new ExportLsmAction(this, browser, windowlet.diagram);
		layoutButton = browser.getApplication().getComponentFactory().createToolbarButton(
				lsmAct.getAction());
		layoutButton.setBorder(new EmptyBorder(toolbarInsets()));
		toolBar.add(layoutButton);

		// add the child graph control
		childGraphButton = browser.getApplication().getComponentFactory()
				.createToolbarButton(this.browser.getWorkspace().getSettings()
						.getAction("codemap-show-child-graph"));
		// All three plain toolbar buttons get an empty border from toolbarInsets instead of their
		// default border.
		childGraphButton.setBorder(new EmptyBorder(toolbarInsets()));
		toolBar.add(childGraphButton);

		// global codemap options on the view menu
		showNamesItem = new JCheckBoxMenuItem(windowlet.createToolBar().groupAction
				.getAction());
		viewMenu.add(showNamesItem);
		showDetailsItem = new JCheckBoxMenuItem(windowlet.createToolBar().nestAction
				.getAction());
		viewMenu.add(showDetailsItem);
		showTagsItem = new JCheckBoxMenuItem(windowlet.createToolBar().renameAction
				.getAction());
		viewMenu.add(showTagsItem);
		showLegendItem = new JCheckBoxMenuItem(windowlet.createToolBar().collapseAction
				.getAction());
		viewMenu.add(showLegendItem);

		// The windowlet's own overview and exclamation items sit between the legend and icon check
		// boxes in the menu.
		viewMenu.add(windowlet.getOverviewItem());
		viewMenu.add(windowlet.getExclamationItem());

		showIconsItem = new JCheckBoxMenuItem(windowlet.createToolBar().actionsAction
				.getAction());
		viewMenu.add(showIconsItem);
		// Called last, so the filter group closes the toolbar.
		addFilterButtons();

	}

	/**
	 * Returns a fresh Insets each call: 1 pixel top and bottom, 2 pixels left and right.
	 */
	private Insets toolbarInsets() {
		return new Insets(1, 2, 1, 2);
	}

	/**
	 * Adds eight filter buttons between two separators, each bound to a settings action and to a
	 * key combined with the platform menu shortcut mask (Ctrl on most systems, Command on macOS):
	 * I, T, A, D, C, U, B and F in that order.
	 */
	private void addFilterButtons() {
		ArrayList buttons = new ArrayList();

		// get the filter buttons
		ComponentFactory factory = browser.getApplication().getComponentFactory();
			Settings settings = ((Settings) this.browser
					.getWorkspace().getSettings());
			// A JToolBar.Separator with a null size falls back to the toolbar's default separator
			// size.
			buttons.add(new JToolBar.Separator(null));
		buttons.add(factory.createShortcutButton(settings.getAction("filter-in"),
				KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask())));	
			buttons.add(factory.createShortcutButton(settings.getAction("filter-out"),
				KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask())));				
			buttons.add(factory.createShortcutButton(settings
				.getAction("filter-in-tagged"), KeyStroke.getKeyStroke(KeyEvent.VK_A,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
			buttons.add(factory.createShortcutButton(settings
				.getAction("filter-out-tagged"), KeyStroke.getKeyStroke(KeyEvent.VK_D,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		buttons.add(factory.createShortcutButton(settings
				.getAction("unfilter-contents"), KeyStroke.getKeyStroke(
				KeyEvent.VK_C, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask())));
			buttons.add(factory.createShortcutButton(settings
				.getAction("unfilter-all"), KeyStroke.getKeyStroke(
				KeyEvent.VK_U, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask())));
			buttons.add(factory.createShortcutButton(settings
				.getAction("filter-to-previous"), KeyStroke.getKeyStroke(
				KeyEvent.VK_B, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask())));
			buttons.add(factory.createShortcutButton(settings
				.getAction("filter-to-next"), KeyStroke.getKeyStroke(
				KeyEvent.VK_F, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask())));
		buttons.add(new JToolBar.Separator(null));

		// The separators go through this loop too and also get the empty border; every element
		// must be a JComponent or the cast throws.
		for (int i = 0; i < buttons.size(); i++) {
			((JComponent) buttons.get(i)).setBorder(new EmptyBorder(
					toolbarInsets()));
			toolBar.add((Component) buttons.get(i));
		}

	}

	/**
	 * Adds undo (Z) and redo (Y), then delete (X) and paste (V), as shortcut buttons using the
	 * platform menu mask, with separators before, between and after the two pairs.
	 */
	private void addEditButtons() {
		ArrayList buttons = new ArrayList();

		// get the edit buttons
		ComponentFactory factory = browser.getApplication().getComponentFactory();

			Settings settings = ((Settings) this.browser
					.getWorkspace().getSettings());
			buttons.add(new JToolBar.Separator(null));
			buttons.add(factory.createShortcutButton(settings.getAction("codemap-undo"),
					KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit
							.getDefaultToolkit().getMenuShortcutKeyMask())));
			buttons.add(factory.createShortcutButton(settings.getAction("codemap-redo"),
					KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit
							.getDefaultToolkit().getMenuShortcutKeyMask())));
			buttons.add(new JToolBar.Separator(null));
			buttons.add(factory.createShortcutButton(settings.getAction("codemap-delete"),
					KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit
							.getDefaultToolkit().getMenuShortcutKeyMask())));
			buttons.add(factory.createShortcutButton(settings.getAction("codemap-paste"),
					KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit
							.getDefaultToolkit().getMenuShortcutKeyMask())));
			buttons.add(new JToolBar.Separator(null));

		for (int i = 0; i < buttons.size(); i++) {
			((JComponent) buttons.get(i)).setBorder(new EmptyBorder(
					toolbarInsets()));
			toolBar.add((Component) buttons.get(i));
		}

	}

	/**
	 * When selected, the item becomes the popup's shown action through setActionAsync; otherwise
	 * it goes through applyAction.
	 */
	public void updateAutoGroupItem(HandledAction item, boolean selected) {

		if (selected) {
			autoGroupMenu.setActionAsync(item);
		} else {
			autoGroupMenu.applyAction(item);
		}
		// select the button without running the item's handler
		if (autoGroupMenu.popupSuppressed && !autoGroupMenu.isSelected()) {
			// The handler is swapped for the no-op one only while setSelected(true) runs, and then
			// restored, so selecting the button does not execute the item again; the restore must
			// stay after setSelected.
			ActionHandler handler = item.getHandler();
			item.setHandler(NoOpActionHandler.getInstance());
			autoGroupMenu.setSelected(true);
			item.setHandler(handler);

		}
	}

}
