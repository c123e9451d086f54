/*
 * Sets up the application's main JFrame for a project browser. It builds the menu bar and toolbar
 * from named actions in StandardActions, lays out the perspective panel, status bar and an
 * optional perspective selector, and keeps the window title in step with the current project.
 * Which items appear depends on whether the config has an XB reader/writer, whether it has a
 * transformations factory, whether the brand enables codemap, and whether a "src_viewer" action
 * exists. The constructor must assign those switches before building the menus, and it must set
 * the menu bar before it reads the File menu back. Project and status callbacks all lead to
 * updateTitle.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.windowlets.StandardActions;
import com.miretra.seaview.browser.windowlets.StatusBarPanel;
import com.miretra.seaview.browser.windowlets.codemap.ActionListToolbar;
import com.miretra.util.ResourceLoader;
import com.miretra.util.status.StatusEvent;
import com.miretra.util.status.StatusListener;
import com.miretra.widgets.RecentItemsMenu;
import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ValueButtonGroup;
import com.miretra.widgets.busy.InputBlocker;
import com.miretra.widgets.frame.PerspectiveFrame;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class MainWindow
	implements ProjectListener, StatusListener {

	private final ProjectBrowser browser;
	private final JFrame frame;
	private final PerspectiveContainer appContext;
	private final StandardActions commands;
	private final InputBlocker frameTracker;
	/**
	 * Both flags are computed once in the constructor from the config and read by createMenuBar
	 * and createToolBar.
	 */
	private final boolean xbSupported, transformationsSupported;

	private ValueButtonGroup menuModel;

	/**
	 * A recent-items menu fed from the browser's recent-project list, whose entries go into the
	 * given menu, capped at maxItems.
	 */
	private class ProjectMenu extends RecentItemsMenu {

		ProjectMenu(JMenu menu, int maxItems) {
			super(browser.getActions().getRecentProjects(), menu, maxItems);
		}

		@Override
		public void itemSelected(Object o) {
			// The selected entry, cast to ProjectProxy, is opened only when loadModel with a null
			// project returns true. A false result drops the selection.
			if(browser.loadModel((Project)null)) browser.openLink((ProjectProxy)o);
		}

	}

	// Menu names
	public static final String FILE_MENU_TEXT = "filemenu.text";
	public static final String MODEL_MENU_TEXT = "modelmenu.text";
	public static final String VIEW_MENU_TEXT = "viewmenu.text";
	public static final String EDIT_MENU_TEXT = "editemenu.text";
	public static final String SOURCE_MENU_TEXT = "sourcemenu.text";
	public static final String NAVIGATE_MENU_TEXT = "navigatemenu.text";
	public static final String TAG_MENU_TEXT = "tagmenu.text";
	public static final String TOOLS_MENU_TEXT = "toolsmenu.text";
	public static final String HELP_MENU_TEXT = "helpmenu.text";

	/**
	 * Key of the suffix appended, after a leading space, to each perspective radio item in the
	 * View menu.
	 */
	private static final String PERSPECTIVE_TEXT = "perspective.text";
	public static final String SHOW_SOURCE_VIEWER_TEXT = "show.source.viewer.text";

	/**
	 * Field initialisers run before the constructor body, so the bundle is ready when
	 * createMenuBar looks up menu titles.
	 */
	private ResourceBundle messages = ResourceLoader.getBundle(this.getClass(), "MainWindowMgr");

	public MainWindow(ProjectBrowser lBrowser, PerspectiveContainer lContainer) {
		browser = lBrowser;
		appContext = lContainer;
		// The cast throws ClassCastException if the context returns any other actions type.
		commands = (StandardActions)browser.getContext().getStandardActions();
		frame = browser.getApp().getFrame();
		this.xbSupported = browser.getContext().getConfig().getXBReaderWriter() != null;

		this.transformationsSupported = browser.getContext().getConfig().getTransformationsFactory() != null;
		// DO_NOTHING_ON_CLOSE stops Swing from hiding the frame by itself, so the window-close
		// button runs the "exit" action and that action decides what happens.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(
			new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					commands.getAction("exit").invoke();
				}
			});
		// Must come after xbSupported and transformationsSupported are assigned, because
		// createMenuBar reads them. It must also come before getMenu(0) below.
		frame.setJMenuBar(createMenuBar());

		String iconName = browser.getApp().getInfo().getIconName();
		if(iconName != null) {
			frame.setIconImage(browser.getApp().getIconSource().find(iconName).getImageIcon(false).getImage());
		}
		JToolBar toolBar = createToolBar();
		// Removes the toolbar's default border padding.
		toolBar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		// the displayed content
		JPanel bodyPanel = new JPanel(new BorderLayout());
		bodyPanel.add(appContext.perspectiveManager.getPerspectivePanel(), BorderLayout.CENTER);
		bodyPanel.add(new StatusBarPanel(browser), BorderLayout.SOUTH);

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(bodyPanel, BorderLayout.CENTER);

		int pmCount = appContext.perspectiveManager.getPerspectiveCount();

		// This is the same test createMenuBar uses for the View menu, so the side selector and the
		// View menu appear together.
		if(pmCount > 1 && appContext.perspectiveManager.isSelectorEnabled()) {
			contentPane.add(appContext.perspectiveManager.getPerspectivePanel().getSelector(), BorderLayout.WEST);
		}

		frame.setContentPane(contentPane);

		// The panel is installed only after the content pane is in place. The browser is then told
		// of the current perspective frame, with null as the previous one, and is given that
		// frame's active frame.
		appContext.perspectiveManager.getPerspectivePanel().install(browser);

		PerspectiveFrame pFrame = appContext.perspectiveManager.getPerspectivePanel().getPerspectiveFrame();
		browser.perspectiveChanged(null, pFrame);
		browser.setActiveFrame(pFrame.getActiveFrame());

		// attach self as project listener
		browser.addProjectListener(this);
		// Status changes also lead to a title refresh.
		browser.addStatusListener(this);

		frameTracker = new InputBlocker(frame);
		// The frame is also registered with the context's frame registry.
		browser.getContext().getFrameRegistry().register(frame);

		// Index 0 is the File menu, because createMenuBar adds it first. Up to 5 recent projects
		// are appended below its existing items.
		JMenu file = frame.getJMenuBar().getMenu(0);
		// ProjectMenu maintains itself - no need to keep the instance
		new ProjectMenu(file, 5);
	}

	/**
	 * Menus are added in this order: File, Edit (codemap only), any menus from the project
	 * factory, Model, View, Source, Navigate (without codemap), Tag, Tools and Help. Most
	 * accelerators use the platform menu shortcut mask, so the same key maps to Ctrl or Command.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		ComponentFactory factory = browser.getApp().getComponentFactory();

		JMenu menu = factory.addMenu(menuBar, messages.getString(FILE_MENU_TEXT), 'F');
		factory.addMenuItemWithKey(menu, commands.getAction("new"), KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// "open" and "open_local" share the same mnemonic and the same shortcut+O accelerator, and
		// only one of them is ever added.
		if(xbSupported)
			factory.addMenuItemWithKey(menu, commands.getAction("open"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		else {
			factory.addMenuItemWithKey(menu, commands.getAction("open_local"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		factory.addMenuItemWithKey(menu, commands.getAction("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		factory.addMenuItemWithMnemonic(menu, commands.getAction("save_as"), KeyEvent.VK_A);
		factory.addMenuItemWithMnemonic(menu, commands.getAction("close"), KeyEvent.VK_C);
		menu.addSeparator();
		factory.addMenuItemWithMnemonic(menu, commands.getAction("exit"), KeyEvent.VK_X);

		if(Branding.getBrand().isCodemapEnabled()) {

			// Mnemonics and accelerators often differ here: codemap-delete uses mnemonic C with
			// shortcut+X, and filter-out uses mnemonic O with shortcut+H.
			menu = factory.addMenu(menuBar, messages.getString(EDIT_MENU_TEXT), 'E');

			factory.addMenuItemWithKey(menu, commands.getAction("codemap-undo"), KeyEvent.VK_U, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			factory.addMenuItemWithKey(menu, commands.getAction("codemap-redo"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			factory.addMenuItemWithKey(menu, commands.getAction("codemap-delete"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			factory.addMenuItemWithKey(menu, commands.getAction("codemap-paste"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			menu.addSeparator();

			factory.addMenuItemWithKey(menu, commands.getAction("filter-in"), KeyEvent.VK_I, KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			factory.addMenuItemWithKey(menu, commands.getAction("filter-out"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_H, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			factory.addMenuItemWithKey(menu, commands.getAction("filter-in-tagged"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			factory.addMenuItemWithKey(menu, commands.getAction("filter-out-tagged"), KeyEvent.VK_D, KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			factory.addMenuItemWithKey(menu, commands.getAction("unfilter-contents"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			factory.addMenuItemWithKey(menu, commands.getAction("unfilter-all"), KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));


			factory.addMenuItemWithKey(menu, commands.getAction("filter-to-previous"), KeyEvent.VK_V, KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			factory.addMenuItemWithKey(menu, commands.getAction("filter-to-next"), KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			menu.addSeparator();

			factory.addMenuItemWithKey(menu, commands.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);

		}

		// The project factory may add its own menus at this point, so they appear after File (and
		// Edit) and before Model.
		browser.getContext().getConfig().getProjectFactory().addMenus(menuBar, factory, browser.getApp().getActionFactory());

		menu = factory.addMenu(menuBar, messages.getString(MODEL_MENU_TEXT), 'M');
		// F4 on its own opens props, and shortcut+F4 is the transformations accelerator when that
		// action is present.
		factory.addMenuItemWithKey(menu, commands.getAction("props"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		if(transformationsSupported)
			factory.addMenuItemWithKey(menu, commands.getAction("transformations"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		factory.addMenuItemWithKey(menu, commands.getAction("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		if(xbSupported) {
			menu.addSeparator();
			factory.addMenuItemWithKey(menu, commands.getAction("associate"), KeyEvent.VK_A, null);
			menu.addSeparator();
			factory.addMenuItemWithKey(menu, commands.getAction("compare"), KeyEvent.VK_C, null);
			factory.addMenuItemWithKey(menu, commands.getAction("clear-compare"), KeyEvent.VK_L, null);

			menu.addSeparator();
			factory.addMenuItemWithKey(menu, commands.getAction("publish"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		}

		int pmCount = appContext.perspectiveManager.getPerspectiveCount();
		// Example: a perspective action named "Map" becomes "Map " plus the bundle's perspective
		// text. The View menu takes mnemonic 'P'.
		if(pmCount > 1 && appContext.perspectiveManager.isSelectorEnabled()) {
			addPerspectiveItems(
				factory.addMenu(menuBar, messages.getString(VIEW_MENU_TEXT), 'P'),
				factory, appContext.perspectiveManager.getPerspectivePanel().getPerspectiveGroup(), " " + messages.getString(PERSPECTIVE_TEXT)
			);
		}

		//only put up the source menu if we're handling source files
		if(commands.findAction("src_viewer", false) != null) {
			menu = factory.addMenu(menuBar, messages.getString(SOURCE_MENU_TEXT), 'S');
			// A new HandlerAction wraps the source viewer handler, and the handler is given the
			// check box item through bind, just as createToolBar passes it the toolbar toggle.
			HandlerAction src = browser.getApp().getActionFactory().createAction(messages.getString(SHOW_SOURCE_VIEWER_TEXT), browser.getContext().getConfig().getViewSourceIconPath());
			src.setHandler(browser.getBrowserPanel().getSourceViewerHandler());
			JCheckBoxMenuItem item = factory.addCheckBoxItem(menu, src);
			browser.getBrowserPanel().getSourceViewerHandler().bind(item);
			ValueButtonGroup viewMenuModel = browser.getBrowserPanel().getViewGroup();
			// The view group's entries are listed only when there is at least one, with an empty
			// suffix and a separator before them.
			if(viewMenuModel.size() > 0) {
				menu.addSeparator();
				addPerspectiveItems(menu, factory, viewMenuModel, "");
			}

			// The command-line config item needs both the action to exist and the brand to report
			// an external source viewer.
			if(commands.findAction("src_cmdline_config", false) != null) {
				if(Branding.getBrand().externalSourceViewerAvailable()) {
					menu.addSeparator();
					factory.addMenuItem(menu, commands.getAction("src_cmdline_config"));
				}
			}
		}

		if(!Branding.getBrand().isCodemapEnabled()) {
			menu = factory.addMenu(menuBar, messages.getString(NAVIGATE_MENU_TEXT), 'N');
			// Navigation uses Alt+Shift with the Up, Left and Right arrows.
			factory.addMenuItemWithKey(menu, commands.getAction("up"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
			factory.addMenuItemWithKey(menu, commands.getAction("back"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
			factory.addMenuItemWithKey(menu, commands.getAction("forward"), KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
		}

		menu = factory.addMenu(menuBar, messages.getString(TAG_MENU_TEXT), 'T');
		// All three F8 entries differ by modifier: shortcut+F8 tags, Alt+F8 untags and Shift+F8
		// clears.
		factory.addMenuItemWithKey(menu, commands.getAction("tag-contents"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F8, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		factory.addMenuItemWithKey(menu, commands.getAction("untag-contents"), KeyEvent.VK_U, KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.ALT_MASK));
		factory.addMenuItemWithKey(menu, commands.getAction("tag-clear"), KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.SHIFT_MASK));

		if(!Branding.getBrand().isCodemapEnabled()) {
			factory.addMenuItemWithMnemonic(menu, commands.getAction("tag-invert-nodes"), KeyEvent.VK_M);
			factory.addMenuItemWithMnemonic(menu, commands.getAction("tag-invert-edges"), KeyEvent.VK_Y);
		}

		if(!Branding.getBrand().isCodemapEnabled()) {
			menu.addSeparator();
			factory.addMenuItemWithKey(menu, commands.getAction("tag-hide"), KeyEvent.VK_H, null);
			factory.addMenuItemWithKey(menu, commands.getAction("tag-unhide"), KeyEvent.VK_U, null);
		}

		// With codemap on, "codemap-select-tagged" is listed in both the Edit menu and the Tag
		// menu.
		if(Branding.getBrand().isCodemapEnabled()) {
			menu.addSeparator();
			factory.addMenuItemWithKey(menu, commands.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);
		}

		// The title is the literal "Tools", not a bundle lookup, and the mnemonic is 'O'.
		JMenu searchMenu = factory.addMenu(menuBar, "Tools", 'O');
		JMenuItem find = factory.addMenuItem(searchMenu, commands.getAction("find_node"));
		find.setMnemonic(KeyEvent.VK_F);
		find.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// addedRepositoryItem records whether a group was placed after the find item, so a
		// separator goes before a later group only when something precedes it. Example: with XB
		// on, codemap off and "publish_seek" present, the menu reads find, separator,
		// repository-new, separator, publish_seek, publish_script. With XB off, codemap off and
		// "publish_seek" present, the publish items follow find directly.
		boolean addedAdvancedPublishITem = false, addedRepositoryItem = false;
		if(commands.findAction("publish_seek", false) != null) {
			addedAdvancedPublishITem = true;
		}

		if(xbSupported) {
			searchMenu.addSeparator();
			factory.addMenuItem(searchMenu, commands.getAction("repository-new"));

			addedRepositoryItem = true;
		}

		if(Branding.getBrand().isCodemapEnabled()) {
			if(addedRepositoryItem)
				searchMenu.addSeparator();
			factory.addMenuItem(searchMenu, commands.getAction("codemap-export-lsm"));
			factory.addMenuItem(searchMenu, commands.getAction("codemap-export-xforms"));
			searchMenu.addSeparator();
			factory.addMenuItem(searchMenu, commands.getAction("codemap-show-child-graph"));

			addedRepositoryItem = true;
		}

		if(addedAdvancedPublishITem) {
			if(addedRepositoryItem)
				searchMenu.addSeparator();
			// "publish_script" is fetched only when "publish_seek" was found, so the code relies
			// on the two being present together.
			factory.addMenuItemWithMnemonic(searchMenu, commands.getAction("publish_seek"), KeyEvent.VK_G);
			factory.addMenuItemWithMnemonic(searchMenu, commands.getAction("publish_script"), KeyEvent.VK_S);
		}
		menu = factory.addMenu(menuBar, messages.getString(HELP_MENU_TEXT), 'H');
		// F1 opens help, and Shift+F1 toggles the ihelp check box.
		factory.addCheckBoxItemWithKey(menu, commands.getAction("ihelp"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK));
		factory.addMenuItemWithKey(menu, commands.getAction("help"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

		// Each optional help item appears only when the brand supplies the matching URL.
		if(Branding.getBrand().getDevGuideURL() != null)
			factory.addMenuItemWithKey(menu, commands.getAction("devguide"), KeyEvent.VK_G, null);

		if(Branding.getBrand().getFlavorHelpURL() != null)
			factory.addMenuItemWithKey(menu, commands.getAction("help_flavor_guide"), KeyEvent.VK_F, null);

		if(Branding.getBrand().getTutorialURL() != null)
			factory.addMenuItemWithKey(menu, commands.getAction("demos"), KeyEvent.VK_D, null);

		// This test rereads the config for an XB reader/writer instead of using xbSupported, which
		// holds the same check.
		if(Branding.getBrand().getWebAppProductURL() != null && browser.getContext().getConfig().getXBReaderWriter() != null)
			factory.addMenuItemWithKey(menu, commands.getAction("help_tracker"), KeyEvent.VK_W, null);

		if(Branding.getBrand().getCheckForUpdatesURL() != null) {
			menu.addSeparator();
			factory.addMenuItemWithKey(menu, commands.getAction("help_check_for_updates"), KeyEvent.VK_W, null);
		}

		menu.addSeparator();
		factory.addMenuItemWithKey(menu, commands.getAction("about"), KeyEvent.VK_A, null);
		return menuBar;
	}

	/**
	 * Adds perspective items to the menu.
	 */
	private void addPerspectiveItems(JMenu menu, ComponentFactory cmp, ValueButtonGroup model, String suffix) {
		// One radio item is made for each entry in model, reusing that entry's button action and
		// value and appending suffix to the text. The items go into a new group built from model,
		// and refresh runs only after every item has been added.
		ValueButtonGroup localMenuModel = new ValueButtonGroup(model);
		int count = model.size();
		for(int i = 0; i < count; i++) {
			Action action = model.getButton(i).getAction();
			Object object = model.getValue(i);
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
			item.setText(item.getText() + suffix);
			menu.add(item);
			localMenuModel.add(item, object);
		}
		localMenuModel.refresh();
	}

	/**
	 * Creates the toolbar.
	 */
	private JToolBar createToolBar() {
		// toolbar buttons
		ComponentFactory factory = browser.getApp().getComponentFactory();

		// The toolbar follows the menus' conditions: XB chooses open or open_local, the config's
		// transformations factory adds transformations, and "src_viewer" adds the source toggle.
		// The codemap flag chooses between the navigation and invert/hide buttons and the filter,
		// undo and action-list buttons.
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(factory.createButton(commands.getAction("new")));
		if(xbSupported)
			toolBar.add(factory.createButton(commands.getAction("open")));
		else
			toolBar.add(factory.createButton(commands.getAction("open_local")));
		toolBar.add(factory.createButton(commands.getAction("save")));
		toolBar.add(factory.createButton(commands.getAction("save_as")));
		toolBar.addSeparator();
		toolBar.add(factory.createButton(commands.getAction("props")));
		// This is the same config test that sets transformationsSupported, read again here.
		if(browser.getContext().getConfig().getTransformationsFactory() != null)
			toolBar.add(factory.createButton(commands.getAction("transformations")));
		toolBar.add(factory.createButton(commands.getAction("refresh")));

		toolBar.addSeparator();
		toolBar.add(factory.createButton(commands.getAction("find_node")));

		toolBar.addSeparator();

		//only put up the source toggle if we're handling source files
		if(commands.findAction("src_viewer", false) != null) {
			// The label here is a literal string, while the Source menu's check box gets its label
			// from the bundle. Both are bound to the same handler.
			HandlerAction src = browser.getApp().getActionFactory().createAction("Show source viewer", browser.getContext().getConfig().getViewSourceIconPath());
			src.setHandler(browser.getBrowserPanel().getSourceViewerHandler());
			AbstractButton button = factory.createIconToggle(src);
			toolBar.add(button);
			browser.getBrowserPanel().getSourceViewerHandler().bind(button);
			toolBar.addSeparator();
		}

		if(Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(factory.createButton(commands.getAction("codemap-show-child-graph")));
			toolBar.addSeparator();
		}

		if(!Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(factory.createButton(commands.getAction("up")));
			toolBar.add(factory.createButton(commands.getAction("back")));
			toolBar.add(factory.createButton(commands.getAction("forward")));
			toolBar.addSeparator();
		}

		toolBar.add(factory.createButton(commands.getAction("tag-contents")));
		toolBar.add(factory.createButton(commands.getAction("untag-contents")));
		toolBar.add(factory.createButton(commands.getAction("tag-clear")));

		if(!Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(factory.createButton(commands.getAction("tag-invert-nodes")));
			toolBar.add(factory.createButton(commands.getAction("tag-invert-edges")));

			toolBar.add(factory.createButton(commands.getAction("tag-hide")));
			toolBar.add(factory.createButton(commands.getAction("tag-unhide")));
		}

		if(Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(factory.createButton(commands.getAction("codemap-select-tagged")));
		}

		toolBar.addSeparator();

		if(Branding.getBrand().isCodemapEnabled()) {

			toolBar.add(factory.createButton(commands.getAction("filter-in")));
			toolBar.add(factory.createButton(commands.getAction("filter-out")));

			toolBar.add(factory.createButton(commands.getAction("filter-in-tagged")));
			toolBar.add(factory.createButton(commands.getAction("filter-out-tagged")));

			toolBar.add(factory.createButton(commands.getAction("unfilter-contents")));
			toolBar.add(factory.createButton(commands.getAction("unfilter-all")));

			toolBar.add(factory.createButton(commands.getAction("filter-to-previous")));
			toolBar.add(factory.createButton(commands.getAction("filter-to-next")));

			toolBar.addSeparator();

			toolBar.add(factory.createButton(commands.getAction("codemap-undo")));
			toolBar.add(factory.createButton(commands.getAction("codemap-redo")));
			toolBar.add(factory.createButton(commands.getAction("codemap-delete")));
			toolBar.add(factory.createButton(commands.getAction("codemap-paste")));

			toolBar.addSeparator();

			// If building the action-list items throws, the stack trace is printed and the toolbar
			// carries on without them.
			try {
				new ActionListToolbar(browser, toolBar);
			} catch(Exception e) {
				e.printStackTrace();
			}

			toolBar.addSeparator();
		}

		toolBar.add(factory.createIconToggle(commands.getAction("ihelp")));

		if(xbSupported) {
			// The glue takes up the spare width, so the XB buttons after it sit at the right end
			// of the toolbar.
			toolBar.add(Box.createGlue());

			toolBar.add(factory.createButton(commands.getAction("associate")));

			toolBar.addSeparator();
			toolBar.add(factory.createButton(commands.getAction("compare")));
			toolBar.add(factory.createButton(commands.getAction("clear-compare")));

			toolBar.addSeparator();
			toolBar.add(factory.createButton(commands.getAction("publish")));
			// "repository-tracker" is placed only on the toolbar, not in any menu.
			toolBar.add(factory.createButton(commands.getAction("repository-tracker")));
		}
		return toolBar;
	}

	/**
	 * Called when a project is opened.
	 */
	public void projectOpened(Project model) {
		updateTitle();
	}

	/**
	 * Called when a project has been loaded.
	 */
	public void projectLoaded(Project model) {
		// keep empty for now
	}

	/**
	 * Called when a snapshot is compared against the given project.
	 */
	public void projectCompared(Project model, Snapshot snapshot) {
		updateTitle();
	}

	/**
	 * Called when a project is decorated.
	 */
	public void projectDecorated(Project model) {
		updateTitle();
	}

	/**
	 * Called when a project is unloaded.
	 */
	public void projectUnloaded(Project model) {
		updateTitle();
	}

	/**
	 * Called when a project's model is updated.
	 */
	public void projectUpdated(Project model) {
		updateTitle();
	}

	/**
	* Called when the main perspective is changed.
	*/
	public void projectPerspectiveChanged(PerspectiveFrame pFrame) {
	}

	/**
	 * Called when a project is closed.
	 */
	public void projectClosed(Project model) {
		updateTitle();
	}

	/**
	* Called when the status of the project changes.
	*/
	public void statusChanged(StatusEvent event) {
		updateTitle();
	}

	private void updateTitle() {
		// Example: app title "Seaview", a dirty model named "demo" and a compared snapshot "snap"
		// give "Seaview - demo* compared to snap". With no current model the title is just the app
		// title.
		StringBuffer buffer = new StringBuffer(browser.getApp().getInfo().getTitle());

		Project model = browser.getCurrentModel();
		if(model != null) {
			buffer.append(" - ").append(model.getDisplayName());
			if(model.isDirty()) buffer.append("*");
			Snapshot snapshot = browser.getComparedSnapshot();
			if(snapshot != null) buffer.append(" compared to ").append(snapshot.getShortName());
		}

		frame.setTitle(buffer.toString());
	}

}
