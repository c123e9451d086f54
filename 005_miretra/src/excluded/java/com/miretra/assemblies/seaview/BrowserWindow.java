/*
 * Builds the application's main frame around a Browser and keeps the frame in step with project
 * events. The constructor assembles the frame from top to bottom: the menu bar, then a toolbar,
 * then a tab per configured perspective set, then a status line. The action provider from the
 * assembly, the two settings-based flags and the brand's codemap switch decide which menus, items
 * and buttons appear. The menu bar is built before the toolbar, so the source-viewer toggle the
 * two share is created by the menu code and reused by the toolbar. Once built, the window
 * registers as a project and status listener. After that, most events only rebuild the title,
 * while opening or closing a project also enables or disables the tag drop-down and the
 * source-viewer toggle.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectLink;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.windowlets.StatusLine;
import com.miretra.seaview.browser.windowlets.Windowlets;
import com.miretra.seaview.browser.windowlets.codemap.CodemapToolBarItems;
import com.miretra.util.status.Status;
import com.miretra.util.status.StatusListener;
import com.miretra.widgets.RecentItemsMenu;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.ChoiceGroup;
import com.miretra.widgets.actions.DropDownButton;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.operations.StatusBar;
import com.miretra.widgets.perspective.Perspective;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class BrowserWindow implements ProjectListener, StatusListener {

	private final Browser browser;
	private final JFrame frame;
	private final TabbedConfig windowModel;

	private final Windowlets windowlets;

	private final StatusBar statusBar;

	private final boolean xbEnabled;
	private final boolean transformationsEnabled;

	private ChoiceGroup viewChoices;

	final JTabbedPane tabs;
	private DropDownButton tagButton = null;
	private ToggleAction sourceViewerAction;

	public BrowserWindow(Browser browser, TabbedConfig windowModel) {

		this.browser = browser;
		this.windowModel = windowModel;

		// Casting the assembly's action provider requires it to be a Windowlets instance,
		// otherwise construction fails here. Every menu item and toolbar button below is looked up
		// from it by string key.
		this.windowlets = (Windowlets) browser.getAssembly().getActionProvider();

		this.frame = browser.getContext().getFrame();

		// Both flags are computed once. A null reader/writer or transformations factory means the
		// matching menu items and toolbar buttons are never built for this window.
		this.xbEnabled = browser.getAssembly().getSettings().getXBReaderWriter() != null;
		this.transformationsEnabled = browser.getAssembly().getSettings().getTransformationsFactory() != null;

		// Closing the window does not dispose it directly. The close event is routed to the "exit"
		// action, so quitting from the window frame and from the File menu take the same path.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				windowlets.getAction("exit").perform();
			};
		});

		// Building the menu bar before the toolbar decides which code creates the shared
		// sourceViewerAction. The menu's label "Show source viewer..." is the one that sticks.
		frame.setJMenuBar(buildMenuBar());

		String iconPath = browser.getContext().getProductInfo().getIconPath();
		// The window icon is set only when the product info gives an icon path; otherwise the
		// platform default stays.
		if (iconPath != null) {
			frame.setIconImage(browser.getContext().getIconProvider().getIcon(iconPath).getImageIcon(false).getImage());
		}

		JToolBar toolbar = buildToolBar();

		// With its border zeroed, the toolbar sits flush against the tab area below it.
		toolbar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		JPanel toolPanel = new JPanel(new BorderLayout());
		toolPanel.add(toolbar, BorderLayout.NORTH);

		tabs = new JTabbedPane(JTabbedPane.TOP);
		// These client properties are keys read by the Quaqua look and feel, which tighten tab and
		// content insets. Under a look and feel that does not read these keys they have no effect.
		tabs.putClientProperty("Quaqua.TabbedPane.tabInsets", new Insets(0, 1, 1, 1));
		tabs.putClientProperty("Quaqua.TabbedPane.tabAreaInsets", new Insets(0, 1, 1, 1));
		tabs.putClientProperty("Quaqua.TabbedPane.selectedTabPadInsets", new Insets(0, 1, 1, 1));
		tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets", new Insets(0, 1, 1, 1));

		tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets", new Insets(0, 1, 1, 1));
		// Negative left and right visual margins let the tab pane extend slightly past its layout
		// bounds under that look and feel.
		tabs.putClientProperty("Quaqua.Component.visualMargin", new java.awt.Insets(0, -3, 0, -3));
		tabs.setFocusable(false);

		toolPanel.add(tabs, BorderLayout.CENTER);
		tabs.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		// Layout of the content pane: toolbar NORTH, tabs CENTER, status line SOUTH.
		toolPanel.add(new StatusLine(browser), BorderLayout.SOUTH);

		frame.setContentPane(toolPanel);

		//with codemap enabled, keep only the Refactor tab unless the full version is licensed
		List tabEntryList = new ArrayList();
		// Filter rule: with codemap off, every entry is kept. With codemap on, only "Refactor" is
		// kept unless the license is a full version. Example: codemap on, not full, entries
		// [Refactor, A, B] gives [Refactor].
		for (int i = 0; i < windowModel.tabEntries.size(); i++) {
			TabbedConfig.TabEntry nextTab = (TabbedConfig.TabEntry) windowModel.tabEntries.get(i);
			if (!Branding.getBrand().isCodemapEnabled() || nextTab.name.equals("Refactor") || browser.getLicense().isFullVersion()) {
				tabEntryList.add(nextTab);
			}
		}
		// The model's list is replaced only when something was dropped. From then on every loop
		// over tabEntries, here and in the assembly, sees the filtered list. Tabs are added in
		// this list's order, so tab index i always matches tabEntries.get(i).
		if (tabEntryList.size() != windowModel.tabEntries.size()) {
			windowModel.tabEntries = tabEntryList;
		}

		for (int i = 0; i < windowModel.tabEntries.size(); i++) {
			TabbedConfig.TabEntry nextTab = (TabbedConfig.TabEntry) windowModel.tabEntries.get(i);
			// A tab gets its own wrapper panel and toolbar only when its set has more than one
			// perspective and asks for a toolbar. The toolbar goes at the BorderLayout position
			// the set returns. A single-perspective set is added bare.
			if (nextTab.perspectives.getPerspectiveCount() > 1 && nextTab.perspectives.isShowToolbar()) {
				JPanel tabPanel = new JPanel(new BorderLayout());
				tabPanel.putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
				tabPanel.putClientProperty("TabbedPaneChild.contentBorderInsets", new Insets(0, 0, 0, 0));
				tabPanel.add(nextTab.perspectives.getInitializedPanel(), BorderLayout.CENTER);
				tabPanel.add(nextTab.perspectives.getInitializedPanel().getToolBar(), nextTab.perspectives.getToolbarPosition());
				// The embedded toolbar is made non-opaque so the tab's background shows through
				// it.
				nextTab.perspectives.getInitializedPanel().getToolBar().setOpaque(false);
				tabs.add(nextTab.name, tabPanel);
			} else {
				tabs.add(nextTab.name, nextTab.perspectives.getInitializedPanel());
				nextTab.perspectives.getInitializedPanel().putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
				nextTab.perspectives.getInitializedPanel().putClientProperty("TabbedPaneChild.contentBorderInsets", new Insets(0, 0, 0, 0));
			}

			// The browser listens to every tab's perspective panel, not just the visible one.
			nextTab.perspectives.getInitializedPanel().addListener(browser);

			//initial sync of toolbars
			Perspective initialPerspective = nextTab.perspectives.getInitializedPanel().getCurrentPerspective();
			//force check of perspective
			browser.perspectiveChanged(null, initialPerspective);
			// This runs once per tab, so after the loop the active frame is the one belonging to
			// the last tab's initial perspective.
			browser.setActiveFrame(initialPerspective.getActiveFrame());

		}

		// Listeners are added only after the UI exists, because the callbacks touch the frame
		// title, tagButton and sourceViewerAction.
		browser.addProjectListener(this);
		browser.addStatusListener(this);

		statusBar = new StatusBar(frame);

		// Operations managed by the assembly use this frame as their container.
		browser.getAssembly().getOperations().setContainer(frame);

		// add browser project menu entries
		JMenu fileMenu = frame.getJMenuBar().getMenu(0);
		// Recent-project entries from the browser's recent projects list are added to the File
		// menu. getMenu(0) is the File menu because buildMenuBar adds it before any other menu.
		new ProjectMenu(fileMenu, 5);

	}

	/**
	 * Menus are added in this order: File, whatever the project factory installs, Edit (codemap
	 * only), Model, Source (only if a "src_viewer" action exists), Navigate (non-codemap only),
	 * Tag, Tools, Help. Accelerators built with getMenuShortcutKeyMask use the platform's menu
	 * shortcut key, Ctrl or Command.
	 */
	private JMenuBar buildMenuBar() {

		JMenuBar menuBar = new JMenuBar();
		ActionFactory actionFactory = browser.getContext().getActionFactory();

		// File menu
		JMenu fileMenu = actionFactory.addMenu(menuBar, "File", 'F');

		actionFactory.addMenuItemWithKey(fileMenu, windowlets.getAction("new"), KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Exactly one of "open" and "open_local" is added, and both use shortcut+O, so the two
		// never compete for that key.
		if (xbEnabled) {
			actionFactory.addMenuItemWithKey(fileMenu, windowlets.getAction("open"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		} else {
			actionFactory.addMenuItemWithKey(fileMenu, windowlets.getAction("open_local"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}
		actionFactory.addMenuItemWithKey(fileMenu, windowlets.getAction("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		actionFactory.addMenuItemWithMnemonic(fileMenu, windowlets.getAction("save_as"), KeyEvent.VK_A);
		actionFactory.addMenuItemWithMnemonic(fileMenu, windowlets.getAction("close"), KeyEvent.VK_C);
		fileMenu.addSeparator();
		actionFactory.addMenuItemWithMnemonic(fileMenu, windowlets.getAction("exit"), KeyEvent.VK_X);

		// The project factory adds its own menus right after File, using the same action factory
		// and the context's action set.
		browser.getAssembly().getSettings().getProjectFactory().installMenu(menuBar, actionFactory, browser.getContext().getActionSet());

		if (Branding.getBrand().isCodemapEnabled()) {
			JMenu codemapEditMenu = actionFactory.addMenu(menuBar, "Edit", 'E');
			// Mnemonics and accelerators differ on purpose. For example, codemap-delete has
			// mnemonic C but is triggered by shortcut+X, and codemap-paste by shortcut+V.
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("codemap-undo"), KeyEvent.VK_U, KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("codemap-redo"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_Y, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("codemap-delete"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("codemap-paste"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			codemapEditMenu.addSeparator();

			// Filter accelerators are not all the action's initial: filter-out is shortcut+H,
			// unfilter-contents is shortcut+C, and filter-to-previous and filter-to-next are
			// shortcut+B and shortcut+F.
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("filter-in"), KeyEvent.VK_I, KeyStroke.getKeyStroke(KeyEvent.VK_I, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("filter-out"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_H, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("filter-in-tagged"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_T, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("filter-out-tagged"), KeyEvent.VK_D, KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("unfilter-contents"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("unfilter-all"), KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_A, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("filter-to-previous"), KeyEvent.VK_V, KeyStroke.getKeyStroke(KeyEvent.VK_B, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("filter-to-next"), KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_F, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			codemapEditMenu.addSeparator();
			actionFactory.addMenuItemWithKey(codemapEditMenu, windowlets.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);

		}

		JMenu modelMenu = actionFactory.addMenu(menuBar, "Model", 'M');

		// Props uses plain F4, and transformations uses shortcut+F4 when a transformations factory
		// is present. Refresh is plain F5.
		actionFactory.addMenuItemWithKey(modelMenu, windowlets.getAction("props"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		if (transformationsEnabled) {
			actionFactory.addMenuItemWithKey(modelMenu, windowlets.getAction("transformations"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F4, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}
		actionFactory.addMenuItemWithKey(modelMenu, windowlets.getAction("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));


		// Repository-related model actions are offered only when the XB reader/writer is
		// configured. Each group is set off by a separator, and publish is bound to F12.
		if (xbEnabled) {
			modelMenu.addSeparator();
			actionFactory.addMenuItemWithKey(modelMenu, windowlets.getAction("associate"), KeyEvent.VK_A, null);

			modelMenu.addSeparator();
			actionFactory.addMenuItemWithKey(modelMenu, windowlets.getAction("compare"), KeyEvent.VK_C, null);
			actionFactory.addMenuItemWithKey(modelMenu, windowlets.getAction("clear-compare"), KeyEvent.VK_L, null);

			modelMenu.addSeparator();
			actionFactory.addMenuItemWithKey(modelMenu, windowlets.getAction("publish"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		}

		// The whole Source menu depends on the action provider having a "src_viewer" action. The
		// toolbar applies the same test.
		boolean sourceEnabled = windowlets.findAction("src_viewer", false) != null;
		if (sourceEnabled) {
			JMenu sourceMenu = actionFactory.addMenu(menuBar, "Source", 'S');

			// The toggle is created lazily and shared with the toolbar. It starts disabled and is
			// enabled in projectOpened.
			if (sourceViewerAction == null) {
				sourceViewerAction = browser.getContext().getActionSet().createToggle("Show source viewer...", browser.getAssembly().getSettings().getViewSourceIconPath());
				sourceViewerAction.setTarget(browser.getBrowserPanel().getSourceViewer());
				sourceViewerAction.setEnabled(false);  // no project loaded
			}
			JCheckBoxMenuItem viewerItem = actionFactory.addCheckBoxItem(sourceMenu, sourceViewerAction);

			// The check-box item is registered with the source viewer, as the toolbar toggle is in
			// buildToolBar.
			browser.getBrowserPanel().getSourceViewer().registerButton(viewerItem);

			ChoiceGroup choices = browser.getBrowserPanel().getViewChoices();
			// View choices are mirrored as radio items only when the group has at least one
			// choice, which avoids a stray separator.
			if (choices.getCount() > 0) {
				sourceMenu.addSeparator();
				addViewItems(sourceMenu, actionFactory, choices, "");
			}

			// The external viewer command item needs both the provider's "src_cmdline_config"
			// action and the brand's permission.
			boolean viewerCmdEnabled = windowlets.findAction("src_cmdline_config", false) != null &&
			Branding.getBrand().externalSourceViewerAvailable();

			if (viewerCmdEnabled) {
				sourceMenu.addSeparator();
				actionFactory.addMenuItem(sourceMenu, windowlets.getAction("src_cmdline_config"));
			}
		}

		if (!Branding.getBrand().isCodemapEnabled()) {
			JMenu navigateMenu = actionFactory.addMenu(menuBar, "Navigate", 'N');

			// Navigation uses Shift+Alt with the arrow keys (Up, Left, Right), so plain arrows
			// stay free for the views.
			actionFactory.addMenuItemWithKey(navigateMenu, windowlets.getAction("up"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));

			actionFactory.addMenuItemWithKey(navigateMenu, windowlets.getAction("back"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));

			actionFactory.addMenuItemWithKey(navigateMenu, windowlets.getAction("forward"), KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
		}

		JMenu tagsMenu = actionFactory.addMenu(menuBar, "Tag", 'T');

		// Tag shortcuts: F8 tags contents, Alt+F8 untags, shortcut+F8 clears.
		actionFactory.addMenuItemWithKey(tagsMenu, windowlets.getAction("tag-contents"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
		actionFactory.addMenuItemWithKey(tagsMenu, windowlets.getAction("untag-contents"), KeyEvent.VK_U, KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.ALT_MASK));
		actionFactory.addMenuItemWithKey(tagsMenu, windowlets.getAction("tag-clear"), KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_F8, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		if (!Branding.getBrand().isCodemapEnabled()) {
			actionFactory.addMenuItemWithMnemonic(tagsMenu, windowlets.getAction("tag-invert-nodes"), KeyEvent.VK_M);
			actionFactory.addMenuItemWithMnemonic(tagsMenu, windowlets.getAction("tag-invert-edges"), KeyEvent.VK_Y);

			tagsMenu.addSeparator();

			actionFactory.addMenuItemWithKey(tagsMenu, windowlets.getAction("tag-hide"), KeyEvent.VK_H, null);
			actionFactory.addMenuItemWithKey(tagsMenu, windowlets.getAction("tag-unhide"), KeyEvent.VK_U, null);
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			tagsMenu.addSeparator();
			// codemap-select-tagged also appears in the Edit menu; neither copy has an accelerator,
			// since shortcut+T belongs to filter-in-tagged.
			actionFactory.addMenuItemWithKey(tagsMenu, windowlets.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);

		}

		JMenu toolsMenu = actionFactory.addMenu(menuBar, "Tools", 'O');

		JMenuItem menuItem = actionFactory.addMenuItem(toolsMenu, windowlets.getAction("find_node"));
		menuItem.setMnemonic(KeyEvent.VK_F);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// Separators go only between Tools groups that are actually present. Example: XB off and
		// codemap on gives find_node followed directly by the export items. With both on, a
		// separator precedes repository-new and another precedes the exports.
		boolean toolsMenuNeedsSeparator = false;

		// The experimental publish items depend only on the provider having a "publish_seek"
		// action.
		boolean experimentalPublishEnabled = windowlets.findAction("publish_seek", false) != null;

		if (xbEnabled) {
			toolsMenu.addSeparator();
			actionFactory.addMenuItem(toolsMenu, windowlets.getAction("repository-new"));
			toolsMenuNeedsSeparator = true;
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			if (toolsMenuNeedsSeparator)
				toolsMenu.addSeparator();
			actionFactory.addMenuItem(toolsMenu, windowlets.getAction("codemap-export-lsm"));
			actionFactory.addMenuItem(toolsMenu, windowlets.getAction("codemap-export-xforms"));
			toolsMenu.addSeparator();
			actionFactory.addMenuItem(toolsMenu, windowlets.getAction("codemap-show-child-graph"));
			toolsMenuNeedsSeparator = true;
		}

		if (experimentalPublishEnabled) {
			if (toolsMenuNeedsSeparator)
				toolsMenu.addSeparator();
			actionFactory.addMenuItemWithMnemonic(toolsMenu, windowlets.getAction("publish_seek"), KeyEvent.VK_G);
			actionFactory.addMenuItemWithMnemonic(toolsMenu, windowlets.getAction("publish_script"), KeyEvent.VK_S);
		}

		// Help menu with help,devguide,tutorial,tracker,update,about
		JMenu helpMenu = actionFactory.addMenu(menuBar, "Help", 'H');

		// Context help is a check-box item on Shift+F1, and the help topics are on plain F1.
		actionFactory.addCheckBoxItemWithKey(helpMenu, windowlets.getAction("ihelp"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK));
		actionFactory.addMenuItemWithKey(helpMenu, windowlets.getAction("help"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		if (Branding.getBrand().getDevGuideURL() != null)
			actionFactory.addMenuItemWithKey(helpMenu, windowlets.getAction("devguide"), KeyEvent.VK_G, null);

		if (Branding.getBrand().getTutorialURL() != null)
			actionFactory.addMenuItemWithKey(helpMenu, windowlets.getAction("demos"), KeyEvent.VK_D, null);

		// This condition on the XB reader/writer is the same test as xbEnabled.
		if (Branding.getBrand().getWebAppProductURL() != null && browser.getAssembly().getSettings().getXBReaderWriter() != null)
			actionFactory.addMenuItemWithKey(helpMenu, windowlets.getAction("help_tracker"), KeyEvent.VK_W, null);

		if (Branding.getBrand().getCheckForUpdatesURL() != null) {
			helpMenu.addSeparator();
			actionFactory.addMenuItemWithKey(helpMenu, windowlets.getAction("help_check_for_updates"), KeyEvent.VK_W, null);
		}
		// "About" is always the last Help item, after a separator.
		helpMenu.addSeparator();
		actionFactory.addMenuItemWithKey(helpMenu, windowlets.getAction("about"), KeyEvent.VK_A, null);

		return menuBar;
	}

	/**
	 * Each choice in the group gets a radio menu item built from the same Action as the group's
	 * button, so the item and the button share enablement and name. The items are registered with
	 * a new ChoiceGroup constructed from the original rather than with the original group. update
	 * is called once, after all items are added. With the empty suffix used by buildMenuBar, the
	 * item text equals the action's text.
	 */
	private void addViewItems(JMenu menu, ActionFactory actionFactory, ChoiceGroup group, String menuTextSuffix) {
		ChoiceGroup copy = new ChoiceGroup(group);
		for (int i = 0; i < group.getCount(); i++) {
			Action action = group.getButton(i).getAction();
			Object value = group.getValue(i);
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
			item.setText(item.getText() + menuTextSuffix);
			menu.add(item);
			copy.addButton(item, value);
		}
		copy.update();
	}

	/**
	 * Toolbar groups follow the menus: file, model, find, source viewer, codemap child graph or
	 * navigation, tags, codemap filtering and editing, then help. The repository actions are
	 * right-aligned when XB is enabled.
	 */
	private JToolBar buildToolBar() {
		ActionFactory actionFactory = browser.getContext().getActionFactory();
		JToolBar toolBar = new JToolBar();
		// The toolbar cannot be dragged out, so it always stays in the NORTH slot of the content
		// panel.
		toolBar.setFloatable(false);

		//File
		toolBar.add(actionFactory.createAction(windowlets.getAction("new")));
		if (xbEnabled) {
			toolBar.add(actionFactory.createAction(windowlets.getAction("open")));
		} else {
			toolBar.add(actionFactory.createAction(windowlets.getAction("open_local")));
		}
		toolBar.add(actionFactory.createAction(windowlets.getAction("save")));
		toolBar.add(actionFactory.createAction(windowlets.getAction("save_as")));
		toolBar.addSeparator();

		//Model
		toolBar.add(actionFactory.createAction(windowlets.getAction("props")));
		// This reads the settings again instead of transformationsEnabled, but it is the same
		// test, so menu and toolbar stay consistent.
		if (browser.getAssembly().getSettings().getTransformationsFactory() != null) {
			toolBar.add(actionFactory.createAction(windowlets.getAction("transformations")));
		}
		toolBar.add(actionFactory.createAction(windowlets.getAction("refresh")));
		toolBar.addSeparator();

		toolBar.add(actionFactory.createAction(windowlets.getAction("find_node")));
		toolBar.addSeparator();

		if (windowlets.findAction("src_viewer", false) != null) {
			// When called from the constructor, the menu has already created the action, so this
			// branch is skipped and the menu's toggle is reused.
			if (sourceViewerAction == null) {
				sourceViewerAction = browser.getContext().getActionSet().createToggle("Show source viewer", browser.getAssembly().getSettings().getViewSourceIconPath());
				sourceViewerAction.setTarget(browser.getBrowserPanel().getSourceViewer());
				sourceViewerAction.setEnabled(false); //no project loaded
			}
			AbstractButton viewerButton = actionFactory.createIconToggle(sourceViewerAction);

			toolBar.add(viewerButton);
			// Registering the toggle button mirrors the menu's check-box item registration.
			browser.getBrowserPanel().getSourceViewer().registerButton(viewerButton);
			toolBar.addSeparator();
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(actionFactory.createAction(windowlets.getAction("codemap-show-child-graph")));
			toolBar.addSeparator();
		}

		//Navigate
		if (!Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(actionFactory.createAction(windowlets.getAction("up")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("back")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("forward")));
			toolBar.addSeparator();
		}

		//Tags
		if (!Branding.getBrand().isCodemapEnabled()) {
			JPopupMenu tagsMenu = new JPopupMenu();

			tagsMenu.add(windowlets.getAction("tag-invert-nodes"));
			tagsMenu.add(windowlets.getAction("tag-invert-edges"));
			tagsMenu.add(windowlets.getAction("tag-hide"));
			tagsMenu.add(windowlets.getAction("tag-unhide"));

			tagButton = new DropDownButton(windowlets.getAction("tag-contents"), tagsMenu, "Tag");

			toolBar.add(tagButton);
			tagButton.setEnabled(false);
		} else {
			toolBar.add(actionFactory.createAction(windowlets.getAction("tag-contents")));
		}
		toolBar.add(actionFactory.createAction(windowlets.getAction("untag-contents")));
		toolBar.add(actionFactory.createAction(windowlets.getAction("tag-clear")));
		if (Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(actionFactory.createAction(windowlets.getAction("codemap-select-tagged")));
		}

		toolBar.addSeparator();

		//Filtering
		if (Branding.getBrand().isCodemapEnabled()) {

			toolBar.add(actionFactory.createAction(windowlets.getAction("filter-in")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("filter-out")));
			toolBar.addSeparator();

			toolBar.add(actionFactory.createAction(windowlets.getAction("filter-in-tagged")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("filter-out-tagged")));
			toolBar.addSeparator();

			toolBar.add(actionFactory.createAction(windowlets.getAction("unfilter-contents")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("unfilter-all")));
			toolBar.addSeparator();

			toolBar.add(actionFactory.createAction(windowlets.getAction("filter-to-previous")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("filter-to-next")));

			toolBar.addSeparator();

			toolBar.add(actionFactory.createAction(windowlets.getAction("codemap-undo")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("codemap-redo")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("codemap-delete")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("codemap-paste")));

			toolBar.addSeparator();

			// CodemapToolBarItems adds its items to the given toolbar. A failure there is printed,
			// and the rest of the toolbar is still built, so the window still opens.
			try {
				new CodemapToolBarItems(browser, toolBar);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			toolBar.addSeparator();

		}

		//Help buttons
		toolBar.add(actionFactory.createIconToggle(windowlets.getAction("ihelp")));
		if (xbEnabled) {
			// The glue takes up the spare width, which pushes the repository buttons after it to
			// the right end of the toolbar.
			toolBar.add(Box.createGlue());
			toolBar.add(actionFactory.createAction(windowlets.getAction("associate")));
			toolBar.addSeparator();
			toolBar.add(actionFactory.createAction(windowlets.getAction("compare")));
			toolBar.add(actionFactory.createAction(windowlets.getAction("clear-compare")));

			toolBar.addSeparator();

			toolBar.add(actionFactory.createAction(windowlets.getAction("publish")));
			// repository-tracker appears only on the toolbar; the Model menu has no matching item.
			toolBar.add(actionFactory.createAction(windowlets.getAction("repository-tracker")));
		}

		return toolBar;
	}

	/**
	 * Opening a project enables the controls that were built disabled. The null checks cover
	 * builds where the tag drop-down (codemap) or the source toggle (no "src_viewer" action) was
	 * never created.
	 */
	public void projectOpened(Project project) {

		updateTitle();

		if (tagButton != null)
			tagButton.setEnabled(true);

		if (sourceViewerAction != null)
			sourceViewerAction.setEnabled(true);
	}

	/**
	 * Loading alone does not change the title. The title is refreshed by the opened, updated and
	 * other callbacks.
	 */
	public void projectLoaded(Project project) {
		// ignore
	}

	public void projectCompared(Project project, Snapshot snapshot) {
		updateTitle();
	}

	public void projectDecorated(Project project) {
		updateTitle();
	}

	public void projectUnloaded(Project project) {
		updateTitle();
	}

	public void projectUpdated(Project project) {
		updateTitle();
	}

	public void projectPerspectiveChanged(Perspective perspective) {
	}

	/**
	 * Closing reverses projectOpened: the title drops the project part and both optional controls
	 * are disabled again.
	 */
	public void projectClosed(Project project) {

		updateTitle();

		if (tagButton != null)
			tagButton.setEnabled(false);

		if (sourceViewerAction != null)
			sourceViewerAction.setEnabled(false);

	}

	/**
	 * Status changes also rebuild the title, so it picks up changes such as the modified flag.
	 */
	public void statusChanged(Status status) {
		updateTitle();
	}

	/**
	 * The title is product title, then " - " and the project display name, then "*" if modified,
	 * then " compared to " and the snapshot short name if one is compared. Example: title "App",
	 * project "Demo" modified, compared to "v2" gives "App - Demo* compared to v2". With no
	 * current model, only the product title is shown.
	 */
	private void updateTitle() {
		StringBuffer buffer = new StringBuffer(browser.getContext().getProductInfo().getTitle());
		Project project = browser.getCurrentModel();
		if (project != null) {
			buffer.append(" - ").append(project.getDisplayName());
			if (project.isModified()) {
				buffer.append("*");
			}
			Snapshot compared = browser.getComparedSnapshot();
			if (compared != null) {
				buffer.append(" compared to ").append(compared.getShortName());
			}
		}
		frame.setTitle(buffer.toString());
	}

	/**
	 * Entries come from the browser's recent-projects list. Each selected entry must be a
	 * ProjectLink, or the cast in itemSelected fails.
	 */
	private class ProjectMenu extends RecentItemsMenu {

		ProjectMenu(JMenu parent, int accel) {
			super(browser.getActions().getRecentProjects(), parent, accel);
		}

		@Override
		public void itemSelected(Object object) {
			// The current model is unloaded by loading null before the selected link is opened, so
			// the two projects are never loaded together.
			browser.loadModel((Project) null);
			browser.openLink((ProjectLink) object);
		}

	}

}
