/*
 * Builds the main frame's menu bar, toolbar and content layout from a shared set of named actions,
 * and keeps the frame title in step with the current model. The constructor reads the action set,
 * the frame and two language-pack capabilities from the controller, picks the full or reduced menu
 * bar by run mode, builds a toolbar only in default mode, and lays out the perspectives panel
 * above a status bar. It then registers for project lifecycle and flag events; every callback
 * except onBroadcast calls updateTitle. The source-viewer toggle action is created once and shared
 * by the Source menu and the toolbar.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.windowlets.codemap.ActionListPanel;
import com.miretra.util.Constants;
import com.miretra.util.HostUtils;
import com.miretra.util.observer.FlagListener;
import com.miretra.util.observer.Observable;
import com.miretra.widgets.AppToolBar;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.ValueButtonGroup;
import com.miretra.widgets.binding.ButtonBinder;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Links the actions to buttons, menus etc for the main window (JFrame)
 * of the application.
 */
public class MainWindow implements ProjectLifecycleListener, FlagListener {

	// Instance members
	final BrowserController controller;

	/**
	 * The application's frame, taken from the controller; the menu bar, content pane, icon and
	 * title are all set on it.
	 */
	private final JFrame frame;

	/* the menu items, buttons etc are bound to a set of pre-defined
	 * application actions (such as 'new', 'save', and so on)
	 */
	final StandardActionSet actions;

	/**
	 * Supplies the perspective tree whose panel fills the centre; its perspective count and
	 * toolbar flag decide whether a perspective switcher appears in the layout and the View menu.
	 */
	private final PerspectivesWindowlet manager;

	/*
	 * the source viewer toggle, shared by the menu and the toolbar
	 */
	private CommandAction sourceViewerAction;

	/**
	 * remote is true when the language pack has a model loader and swaps "open_local" for "open"
	 * and adds the repository actions; transformable is true when a transformations format exists
	 * and adds the transformations item.
	 */
	private final boolean remote, transformable;

	/**
	 * Menu titles and most labels come from the "MainWindowMgr" bundle resolved for this class;
	 * ResourceBundle.getString throws MissingResourceException for an absent key, which would
	 * abort menu building.
	 */
	private ResourceBundle bundle = com.miretra.util.ResourceBundles.bundleFor(getClass(), "MainWindowMgr");

	/**
	 * Constructor. Builds the menus, the toolbar and the layout of the main frame.
	 */
	public MainWindow(BrowserController controller, PerspectivesWindowlet manager) {

		this.controller = controller;
		this.manager = manager;

		// The settings provider must be a StandardActionSet; any other type makes this cast throw
		// and the window is never built.
		actions = (StandardActionSet) controller.getSettings().getProvider();

		frame = controller.getApplication().getFrame();
		remote = controller.getSettings().getLanguagePack().getModelLoader() != null;
		transformable = controller.getSettings().getLanguagePack().getTransformationsFormat() != null;

		// frame setup
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// Because the default close operation above does nothing, the close button only has an
		// effect through MainWindowCloser, which runs the same "exit" action as the File menu.
		frame.addWindowListener(new MainWindowCloser(this));

		//menus
		if ("default".equals(Constants.getMode()))
			frame.setJMenuBar(buildFullMenuBar());
		else
			frame.setJMenuBar(buildReducedMenuBar());

		//icon
		String iconKey = controller.getApplication().getProductInfo().getIconName();
		// With no icon name the frame keeps the platform's default icon.
		if (iconKey != null) {
			frame.setIconImage(controller.getApplication().getIconFactory().getIconDef(iconKey).getImageIcon(false).getImage());
		}

		//toolbar
		AppToolBar toolBar = "default".equals(Constants.getMode()) ? buildToolBar() : null;
		// The toolbar is null outside default mode, so every later use is guarded.
		if (toolBar != null)
			toolBar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		// layout within the frame
		JPanel centerPane = new JPanel(new BorderLayout());
		// The perspectives panel takes the centre and the status bar sits beneath it inside the
		// same inner panel.
		centerPane.add(manager.perspectiveTree.requirePerspectivesPanel(), BorderLayout.CENTER);

		Component southPane = new StatusBar(controller);

		centerPane.add(southPane, BorderLayout.SOUTH);

		// Outer layout: toolbar north, the inner panel centre, and the perspective toolbar west
		// when it is shown.
		JPanel contentPanel = new JPanel(new BorderLayout());

		if (toolBar != null)
			contentPanel.add(toolBar, BorderLayout.NORTH);

		contentPanel.add(centerPane, BorderLayout.CENTER);
		// The same test gates the View menu in buildFullMenuBar, so the side toolbar and the
		// perspective radio items appear together or not at all.
		if (manager.perspectiveTree.getPerspectiveCount() > 1 && manager.perspectiveTree.isToolbarShown())
			contentPanel.add(manager.perspectiveTree.requirePerspectivesPanel().getToolbar(), BorderLayout.WEST);

		frame.setContentPane(contentPanel);

		// attach the controller to the views of the perspective
		manager.perspectiveTree.requirePerspectivesPanel().addListener(controller);

		// call back for the initial view
		PerspectiveFrame view = manager.perspectiveTree.requirePerspectivesPanel().getCurrent();
		// The listener added above reports only later switches, so the controller is told by hand
		// about the initial perspective, with null as the previous one, and about that
		// perspective's active frame.
		controller.perspectiveChanged(null, view);
		controller.frameActivated(view.getActiveFrame());
		// register as listener
		controller.addLifecycleListener((ProjectLifecycleListener) this);
		// After this, each lifecycle callback and each flag change rebuilds the title.
		controller.addStateListener((FlagListener) this);
		// key bindings for the buttons of the frame
		new ButtonBinder(frame);

		// binds the frame to the message displayer
		controller.getSettings().getFrameRegistry().register(frame);

		// associate a listener with the recent files list (if necessary)
		if ("default".equals(Constants.getMode())) {
			// In the full menu bar File is the first menu added, so index 0 is File as long as
			// nothing inserts a menu before it; the reduced bar is never used here because the
			// same mode test guards this block.
			JMenu fileMenu = frame.getJMenuBar().getMenu(0);//this _should_ be the file menu
			// The recent list attaches itself to the File menu and shows at most 5 entries; the
			// instance is not kept.
			new RecentFilesMenu(this, fileMenu, 5);
		}
	}

	/**
	 * Adds File, Model, the optional View, Source and Navigation menus, then Tags, Tools and Help
	 * in that order; the project factory may add menus after File, and which items appear depends
	 * on remote, transformable, the actions present in the set and the brand's flags.
	 */
	private JMenuBar buildFullMenuBar() {

		JMenuBar menuBar = new JMenuBar();

		MenuFactory builder = controller.getApplication().getMenuFactory();

		// File
		JMenu menu = builder.addMenu(menuBar, bundle.getString("filemenu.text"), 'F');

		// Accelerators built with getMenuShortcutKeyMask use Ctrl on Windows and Linux and Command
		// on macOS.
		builder.addMenuItem(menu, actions.getAction("new"), KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// Only one of "open" and "open_local" is added, so the O shortcut is bound once.
		if (remote)
			builder.addMenuItem(menu, actions.getAction("open"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		else
			builder.addMenuItem(menu, actions.getAction("open_local"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		builder.addMenuItem(menu, actions.getAction("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// save_as gets a mnemonic but no accelerator.
		builder.addMenuItem(menu, actions.getAction("save_as"), KeyEvent.VK_A);
		builder.addMenuItem(menu, actions.getAction("close"), KeyEvent.VK_W, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		menu.addSeparator();

		// leave Ctrl-Q to exit menu option on Windows and Linux environment
		if (HostUtils.getInstance().isMACosx())
			// on macosx, no accelerator is set here
			builder.addMenuItem(menu, actions.getAction("exit"), KeyEvent.VK_Q);
		else
			builder.addMenuItem(menu, actions.getAction("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		/*
		 * this may represent the recent files list if the menu supports
		 * dynamic menus
		 */
		controller.getSettings().getLanguagePack().getProjectFactory().buildMenu(menuBar, builder, controller.getApplication().getActionFactory());

		// Model
		menu = builder.addMenu(menuBar, bundle.getString("modelmenu.text"), 'M');

		// F4 alone opens the properties, menu shortcut plus F4 the transformations, and F5
		// refreshes.
		builder.addMenuItem(menu, actions.getAction("props"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		if (transformable)
			builder.addMenuItem(menu, actions.getAction("transformations"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		builder.addMenuItem(menu, actions.getAction("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		// The repository group passes a null accelerator, so these items are reachable only by
		// mnemonic or mouse.
		if (remote) {
			menu.addSeparator();
			builder.addMenuItem(menu, actions.getAction("associate"), KeyEvent.VK_A, null);

			menu.addSeparator();
			builder.addMenuItem(menu, actions.getAction("compare"), KeyEvent.VK_C, null);
			builder.addMenuItem(menu, actions.getAction("clear-compare"), KeyEvent.VK_L, null);

			menu.addSeparator();

			builder.addMenuItem(menu, actions.getAction("publish"), KeyEvent.VK_B, null);

		}

		// View
		if (manager.perspectiveTree.getPerspectiveCount() > 1 && manager.perspectiveTree.isToolbarShown()) {
			// Each perspective becomes a radio item labelled with its action text, a space and the
			// bundle's perspective word; for an action text A the label reads "A " followed by
			// that word.
			menu = builder.addMenu(menuBar, bundle.getString("viewmenu.text"), 'P');
			addRadioItems(menu, builder, manager.perspectiveTree.requirePerspectivesPanel().getSwitcher(), " " + bundle.getString("perspective.text"));
		}
		// Source
		//create the source menu if necessary
		boolean showSourceMenu = actions.getAction("src_viewer", false) != null;
		// The two-argument getAction is tested against null, so the Source menu appears only when
		// the set holds a "src_viewer" action.
		if (showSourceMenu) {
			JMenu m = builder.addMenu(menuBar, bundle.getString("sourcemenu.text"), 'S');
			// Created once and reused by buildToolBar; as the constructor builds the menu bar
			// first, this creation with the bundle label is the one that runs whenever both are
			// built.
			if (sourceViewerAction == null) {
				sourceViewerAction = controller.getApplication().getActionFactory().createToggleAction(bundle.getString("show.source.viewer.text"), controller.getApplication().getIconFactory().getIconDef(controller.getSettings().getLanguagePack().getSourceViewerIcon()).getImageIcon());
				sourceViewerAction.setHandler(controller.getControlPanel().getToggleAction());
			}
			JCheckBoxMenuItem item = builder.addCheckBoxMenuItem(m, sourceViewerAction);
			// Registering the check box with the control panel's toggle action ties it to the same
			// toggle as the toolbar button registered in buildToolBar.
			controller.getControlPanel().getToggleAction().registerButton(item);

			// Source - radio items
			SelectionGroup model = controller.getControlPanel().getViewerGroup();
			// With an empty viewer group neither the separator nor any radio item is added.
			if (model.getCount() > 0) {
				m.addSeparator();
				addRadioItems(m, builder, model, "");
			}

			// Source - cmdline
			boolean showCmdline = actions.getAction("src_cmdline_config", false) != null;
			// The command-line configuration item needs both the action in the set and brand
			// support.
			if (showCmdline && Branding.getBrand().externalSourceViewerAvailable()) {
				m.addSeparator();
				builder.addMenuItem(m, actions.getAction("src_cmdline_config"));
			}
		}
		// Navigation
		if (!Branding.getBrand().isCodemapEnabled()) {
			// With the codemap enabled neither this menu nor the matching toolbar buttons exist;
			// the shortcuts are Alt+Shift with the arrow keys.
			menu = builder.addMenu(menuBar, bundle.getString("navigatemenu.text"), 'N');
			builder.addMenuItem(menu, actions.getAction("up"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
			builder.addMenuItem(menu, actions.getAction("back"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
			builder.addMenuItem(menu, actions.getAction("forward"), KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
		}

		// Tags
		menu = builder.addMenu(menuBar, bundle.getString("tagmenu.text"), 'T');

		// Tag shortcuts are Alt+Shift plus a letter; tag-clear uses mnemonic A but accelerator C.
		builder.addMenuItem(menu, actions.getAction("tag-contents"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		builder.addMenuItem(menu, actions.getAction("untag-contents"), KeyEvent.VK_U, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		builder.addMenuItem(menu, actions.getAction("tag-clear"), KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));

		// This block and the next test the same flag with opposite results, so exactly one of them
		// runs: invert and hide items without the codemap, codemap-select-tagged with it.
		if (!Branding.getBrand().isCodemapEnabled()) {
			builder.addMenuItem(menu, actions.getAction("tag-invert-nodes"), KeyEvent.VK_M);
			builder.addMenuItem(menu, actions.getAction("tag-invert-edges"), KeyEvent.VK_Y);
			menu.addSeparator();
			builder.addMenuItem(menu, actions.getAction("tag-hide"), KeyEvent.VK_H, null);
			builder.addMenuItem(menu, actions.getAction("tag-unhide"), KeyEvent.VK_U, null);
		}

		if (Branding.getBrand().isCodemapEnabled()) {

			menu.addSeparator();

			builder.addMenuItem(menu, actions.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);

		}

		// The Tools title is a literal string rather than a bundle entry; its mnemonic is O.
		menu = builder.addMenu(menuBar, "Tools", 'O');

		// This overload takes no mnemonic or accelerator, so both are set on the returned item;
		// menu shortcut plus F opens find.
		JMenuItem item = builder.addMenuItem(menu, actions.getAction("find_node"));
		item.setMnemonic(KeyEvent.VK_F);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		
		// sep records whether a group has already been added, so a separator goes only between
		// groups and never at the top; with remote false and the codemap off, show-module-icon
		// follows find_node directly.
		boolean sep = false;
		
		boolean publishSeekOptionEnabled = actions.getAction("publish_seek", false) != null;
		if (remote) {

			menu.addSeparator();

			builder.addMenuItem(menu, actions.getAction("repository-new"));
			sep = true;
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			if (sep)
				menu.addSeparator();

			builder.addMenuItem(menu, actions.getAction("codemap-export-lsm"));
			builder.addMenuItem(menu, actions.getAction("codemap-export-xforms"));
			sep = true;
		}

		
		// only need a separator if something before me needed it
		if (sep) menu.addSeparator();		
		// The check box starts selected when the language pack reports isSafe().
		builder.addCheckBoxMenuItem(menu, actions.getAction("show-module-icon")).setSelected(controller.getSettings().getLanguagePack().isSafe());
		// sep is always true from here, so the publish_seek group always gets a leading separator.
		sep = true;

		if (publishSeekOptionEnabled) {
			
			// only need a separator if something before us needed it
			if (sep) menu.addSeparator();			
			// publish_script is added with publish_seek; only the presence of publish_seek is
			// tested.
			builder.addMenuItem(menu, actions.getAction("publish_seek"), KeyEvent.VK_G);
			builder.addMenuItem(menu, actions.getAction("publish_script"), KeyEvent.VK_S);
		}
		
		// Help
		menu = builder.addMenu(menuBar, bundle.getString("helpmenu.text"), 'H');

		// F1 opens help and Shift+F1 the contextual help, whose menu item has its icon removed.
		builder.addMenuItem(menu, actions.getAction("help"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		builder.addMenuItem(menu, actions.getAction("ihelp"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK)).setIcon(null);
		// Each brand-dependent help entry appears only when the brand supplies the matching URL or
		// resource.
		if (Branding.getBrand().getDevGuideURL() != null)
			builder.addMenuItem(menu, actions.getAction("devguide"), KeyEvent.VK_G, null);
		if (Branding.getBrand().getFlavorHelpURL() != null)
			builder.addMenuItem(menu, actions.getAction("help_flavor_guide"), KeyEvent.VK_F, null);
		if (Branding.getBrand().getTutorialURL() != null)
			builder.addMenuItem(menu, actions.getAction("demos"), KeyEvent.VK_D, null);

		// The tracker entry needs a web app URL and the same model loader test that sets remote.
		if (Branding.getBrand().getWebAppProductURL() != null && controller.getSettings().getLanguagePack().getModelLoader() != null)
			builder.addMenuItem(menu, actions.getAction("help_tracker"), KeyEvent.VK_W, null);

		if (Branding.getBrand().getTrialGuideResources() != null) {
			menu.addSeparator();
			builder.addMenuItem(menu, actions.getAction("activate"), KeyEvent.VK_A, null);
		}

		// This separator is added unconditionally, so the release notes and any update check
		// always form their own group.
		menu.addSeparator();
		if (Branding.getBrand().canCheckForUpdates())
			builder.addMenuItem(menu, actions.getAction("help_check_for_updates"), KeyEvent.VK_W, null);
		builder.addMenuItem(menu, actions.getAction("help_release_notes"), KeyEvent.VK_R, null);

		menu.addSeparator();
		builder.addMenuItem(menu, actions.getAction("about"), KeyEvent.VK_A, null);

		return menuBar;
	}

	/**
	 * Reduced menu bar, used when not in the default mode.
	 */
	private JMenuBar buildReducedMenuBar() {
		// Holds only File (save, refresh, exit) and Help (optional activate, about).
		JMenuBar menuBar = new JMenuBar();
		MenuFactory builder = controller.getApplication().getMenuFactory();

		// File
		JMenu menu = builder.addMenu(menuBar, bundle.getString("filemenu.text"), 'F');

		builder.addMenuItem(menu, actions.getAction("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.addSeparator();

		// Refresh here is bound to menu shortcut plus R, unlike F5 in the full menu bar.
		builder.addMenuItem(menu, actions.getAction("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.addSeparator();

		// leave Command/Ctrl-Q to exit menu option on Windows and Linux environments
		if (HostUtils.getInstance().isMACosx()) {
			//on macosx, the accelerator is the menu shortcut key with W
			builder.addMenuItem(menu, actions.getAction("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		} else {
			//on Windows and Linux
			builder.addMenuItem(menu, actions.getAction("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}


		// The activate item and its separator come first only when the brand has trial guide
		// resources.
		menu = builder.addMenu(menuBar, bundle.getString("helpmenu.text"), 'H');
		if (Branding.getBrand().getTrialGuideResources() != null) {
			builder.addMenuItem(menu, actions.getAction("activate"), KeyEvent.VK_A, null);
			menu.addSeparator();
		}
		builder.addMenuItem(menu, actions.getAction("about"), KeyEvent.VK_A, null);

		return menuBar;
	}

	/**
	 * Builds a second group from model and adds one radio item per entry, built on that entry's
	 * own Action, under the same key; syncSelection runs once after all items are in, so the
	 * initially selected entry is marked.
	 */
	private void addRadioItems(JMenu menu, final MenuFactory builder, SelectionGroup model, String itemSuffix) {

		SelectionGroup listenerModel = new SelectionGroup(model);

		for (int i = 0; i < model.getCount(); i++) {

			Action action = model.getButton(i).getAction();
			Object identifier = model.getKey(i);

			JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
			// The caller's suffix is appended to the action's text; the Source menu passes an
			// empty suffix, leaving labels unchanged.
			item.setText(item.getText() + itemSuffix);
			menu.add(item);
			listenerModel.add(item, identifier);
		}
		listenerModel.syncSelection();
	}

	/**
	 * The same radio items for the perspective switcher's choices.
	 */
	private void addRadioItems(JMenu menu, final MenuFactory builder, ValueButtonGroup model, String itemSuffix) {

		// Same construction for the perspective switcher's ValueButtonGroup, using size, getValue,
		// addButton and updateSelection.
		ValueButtonGroup listenerModel = new ValueButtonGroup(model);

		for (int i = 0; i < model.size(); i++) {

			Action action = model.getButton(i).getAction();
			Object identifier = model.getValue(i);

			JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
			item.setText(item.getText() + itemSuffix);
			menu.add(item);
			listenerModel.addButton(item, identifier);
		}
		listenerModel.updateSelection();
	}

	/**
	 * Builds the main toolbar.
	 */
	private AppToolBar buildToolBar() {

		// Adds left-hand groups split by separators and, when remote, a right-hand repository
		// group pushed over by glue.
		MenuFactory builder = controller.getApplication().getMenuFactory();

		// these appear on the left...
		AppToolBar toolBar = new AppToolBar();
		// A fixed toolbar that cannot be dragged off the frame.
		toolBar.setFloatable(false);
		
		toolBar.addSeparator();
		
		toolBar.add(builder.createIconButton(actions.getAction("new")));
		if (remote)
			toolBar.add(builder.createIconButton(actions.getAction("open")));
		else
			toolBar.add(builder.createIconButton(actions.getAction("open_local")));
		
		toolBar.add(builder.createIconButton(actions.getAction("save")));
		toolBar.add(builder.createIconButton(actions.getAction("save_as")));
		toolBar.addSeparator();
		toolBar.add(builder.createIconButton(actions.getAction("props")));
		toolBar.add(builder.createIconButton(actions.getAction("refresh")));
		
		toolBar.addSeparator();
		toolBar.add(builder.createIconButton(actions.getAction("find_node")));
		toolBar.addSeparator();
		
		// source viewer toggle

		boolean showSourceViewer = actions.getAction("src_viewer", false) != null;
		// Shown under the same "src_viewer" test as the Source menu, sharing its toggle action.
		if (showSourceViewer) {

			if (sourceViewerAction == null) {
				// This creation, with a fixed label, runs only if the menu bar did not already
				// create the action.
				sourceViewerAction = controller.getApplication().getActionFactory().createToggleAction("Show source viewer", controller.getApplication().getIconFactory().getIconDef(controller.getSettings().getLanguagePack().getSourceViewerIcon()).getImageIcon());
				sourceViewerAction.setHandler(controller.getControlPanel().getToggleAction());
			}
			AbstractButton btn = builder.createIconButton(sourceViewerAction);
			toolBar.add(btn);
			controller.getControlPanel().getToggleAction().registerButton(btn);			
			toolBar.addSeparator();
		}
		// With the codemap enabled the child-graph button replaces the up, back and forward
		// buttons of the next block.
		if (Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createIconButton(actions.getAction("codemap-show-child-graph")));
			toolBar.addSeparator();
		}

		if (!Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createIconButton(actions.getAction("up")));
			toolBar.add(builder.createIconButton(actions.getAction("back")));
			toolBar.add(builder.createIconButton(actions.getAction("forward")));

			toolBar.addSeparator();
		}

		toolBar.add(builder.createIconButton(actions.getAction("tag-contents")));
		toolBar.add(builder.createIconButton(actions.getAction("untag-contents")));
		toolBar.add(builder.createIconButton(actions.getAction("tag-clear")));

		if (!Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createIconButton(actions.getAction("tag-invert-nodes")));
			toolBar.add(builder.createIconButton(actions.getAction("tag-invert-edges")));
			toolBar.add(builder.createIconButton(actions.getAction("tag-hide")));
			toolBar.add(builder.createIconButton(actions.getAction("tag-unhide")));
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createIconButton(actions.getAction("codemap-select-tagged")));
		}

		toolBar.addSeparator();

		// Same test that sets the transformable field.
		if (controller.getSettings().getLanguagePack().getTransformationsFormat() != null) {
			toolBar.add(builder.createIconButton(actions.getAction("transformations")));
			toolBar.addSeparator();
		}
		if (Branding.getBrand().isCodemapEnabled()) {
			// ActionListPanel receives the toolbar and adds its own controls; any exception is
			// printed and the toolbar is still completed.
			try {
				new ActionListPanel(controller, toolBar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			toolBar.addSeparator();
		}

		toolBar.add(builder.createIconButton(actions.getAction("ihelp")));

		// The glue takes up the spare width, so the repository buttons sit at the right edge.
		if (remote) {

			// these appear on the right
			toolBar.add(Box.createGlue());

			toolBar.add(builder.createIconButton(actions.getAction("associate")));

			toolBar.addSeparator();
			toolBar.add(builder.createIconButton(actions.getAction("compare")));
			toolBar.add(builder.createIconButton(actions.getAction("clear-compare")));
			toolBar.addSeparator();

			toolBar.add(builder.createIconButton(actions.getAction("publish")));
			toolBar.add(builder.createIconButton(actions.getAction("repository-tracker")));
		}
		toolBar.addSeparator();
		return toolBar;
	}

	// view change events
	@Override
	public void onProjectLoaded(ModelHolder model) {
		updateTitle();
	}

	@Override
	public void onProjectUnloaded(ModelHolder model) {
		updateTitle();
	}

	@Override
	public void onProjectUpdated(ModelHolder model, DepotEntry snapshot) {
		updateTitle();
	}

	@Override
	public void onProjectSaved(ModelHolder model) {
		updateTitle();
	}

	@Override
	public void onHiViewOpened(ModelHolder model) {
		updateTitle();
	}

	@Override
	public void onHiViewRefactored(ModelHolder model) {
		updateTitle();
	}

	/**
	 * The only callback that leaves the title unchanged.
	 */
	@Override
	public void onBroadcast(PerspectiveFrame view) {
	}

	@Override
	public void onHiViewClosed(ModelHolder model) {
		updateTitle();
	}

	@Override
	public void flagChanged(Observable flag) {
		updateTitle();
	}

	/**
	 * Title consists of application name plus model name
	 */
	private void updateTitle() {

		// For product P and model M that is stale, has changes and is compared to C, the title
		// reads "P - M (normal)* compared to C"; with no model it is just P.
		StringBuffer title = new StringBuffer(controller.getApplication().getProductInfo().getName());

		ModelHolder model = controller.getCurrentModel();

		if (model != null) {

			title.append(" - ").append(model.getFullName());

			// mark a model in its normal state
			if (model.isStale())
				title.append(" (normal)");

			// The root pane property is set in both branches, so it clears again once the model
			// has no changes.
			if (model.hasChanges()) {

				title.append("*");

				// Mac: Shows modification status in title bar
				frame.getRootPane().putClientProperty("Window.documentModified", Boolean.TRUE);
			} else
				frame.getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);

			// if compared
			DepotEntry compared = controller.getComparisonModel();
			if (compared != null)
				title.append(" compared to ").append(compared.getShortName());

		}
		frame.setTitle(title.toString());
	}

}
