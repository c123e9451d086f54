package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.Model;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModelListener;
import com.miretra.seaview.browser.windowlets.codemap.CodemapToolBarItems;
import com.miretra.util.Constants;
import com.miretra.util.HostUtils;
import com.miretra.util.flags.Flag;
import com.miretra.util.observer.FlagListener;
import com.miretra.widgets.ToolBar;
import com.miretra.widgets.actions.ButtonGroupModel;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.actions.WidgetBuilder;
import com.miretra.widgets.binding.ButtonBinder;
import com.miretra.widgets.views.View;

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
public class MainWindow implements ModelListener, FlagListener {

	// Instance members
	final BrowserController controller;

	private final JFrame frame;

	/* the menu items, buttons etc are bound to a set of pre-defined
	 * application actions (such as 'new', 'save', and so on)
	 */
	final BrowserActions actions;

	private final PerspectiveManager manager;

	private final boolean remote, transformable;

	private ResourceBundle bundle = com.miretra.util.ResourceBundles.bundleFor(getClass(), "MainWindowMgr");

	/**
	 * Constructor. Builds the menus, the toolbar and the layout of the main frame.
	 */
	public MainWindow(BrowserController controller, PerspectiveManager manager) {

		this.controller = controller;
		this.manager = manager;

		actions = (BrowserActions) controller.getSession().getActions();

		frame = controller.getApplication().getFrame();
		remote = controller.getSession().getSettings().getRepository() != null;
		transformable = controller.getSession().getSettings().getTransformations() != null;

		// frame setup
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new MainWindowCloser(this));

		//menus
		if ("default".equals(Constants.getMode()))
			frame.setJMenuBar(buildFullMenuBar());
		else
			frame.setJMenuBar(buildReducedMenuBar());

		//icon
		String iconKey = controller.getApplication().getProductInfo().getIconName();
		if (iconKey != null) {
			frame.setIconImage(controller.getApplication().getIconFactory().getIconDef(iconKey).getImageIcon(false).getImage());
		}

		//toolbar
		ToolBar toolBar = "default".equals(Constants.getMode()) ? buildToolBar() : null;
		if (toolBar != null)
			toolBar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		// layout within the frame
		JPanel centerPane = new JPanel(new BorderLayout());
		centerPane.add(manager.perspectives.getPanel(), BorderLayout.CENTER);

		Component southPane = new StatusBar(controller);

		centerPane.add(southPane, BorderLayout.SOUTH);

		JPanel ivp = new JPanel(new BorderLayout());

		if (toolBar != null)
			ivp.add(toolBar, BorderLayout.NORTH);

		ivp.add(centerPane, BorderLayout.CENTER);
		if (manager.perspectives.getCount() > 1 && manager.perspectives.isSwitchingEnabled())
			ivp.add(manager.perspectives.getPanel().getSwitcher(), BorderLayout.WEST);

		frame.setContentPane(ivp);

		// attach the controller to the views of the perspective
		manager.perspectives.getPanel().attach(controller);

		// call back for the initial view
		View view = manager.perspectives.getPanel().getCurrentView();
		controller.setCurrentView(null, view);
		controller.setSelectionModel(view.getSelectionModel());
		// register as listener
		controller.addModelListener((ModelListener) this);
		controller.addFlagListener((FlagListener) this);
		// key bindings for the buttons of the frame
		new ButtonBinder(frame);

		// binds the frame to the message displayer
		controller.getSession().getMessageDisplayer().setOwner(frame);

		// associate a listener with the recent files list (if necessary)
		if ("default".equals(Constants.getMode())) {
			JMenu fileMenu = frame.getJMenuBar().getMenu(0);//this _should_ be the file menu
			new RecentFilesMenu(this, fileMenu, 5);
		}
	}

	private JMenuBar buildFullMenuBar() {

		JMenuBar menuBar = new JMenuBar();

		WidgetBuilder builder = controller.getApplication().getWidgetBuilder();

		// File
		JMenu menu = builder.addMenu(menuBar, bundle.getString("filemenu.text"), 'F');

		builder.addItem(menu, actions.get("new"), KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		if (remote)
			builder.addItem(menu, actions.get("open"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		else
			builder.addItem(menu, actions.get("open_local"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		builder.addItem(menu, actions.get("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		builder.addMnemonicItem(menu, actions.get("save_as"), KeyEvent.VK_A);
		builder.addItem(menu, actions.get("close"), KeyEvent.VK_W, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		menu.addSeparator();

		// leave Ctrl-Q to exit menu option on Windows and Linux environment
		if (HostUtils.getInstance().isMACosx())
			// on macosx, no accelerator is set here
			builder.addMnemonicItem(menu, actions.get("exit"), KeyEvent.VK_Q);
		else
			builder.addItem(menu, actions.get("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		/*
		 * this may represent the recent files list if the menu supports
		 * dynamic menus
		 */
		controller.getSession().getSettings().getMenuExtensions().install(menuBar, builder, controller.getApplication().getActionFactory());

		// Model
		menu = builder.addMenu(menuBar, bundle.getString("modelmenu.text"), 'M');

		builder.addItem(menu, actions.get("props"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		if (transformable)
			builder.addItem(menu, actions.get("transformations"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		builder.addItem(menu, actions.get("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		if (remote) {
			menu.addSeparator();
			builder.addItem(menu, actions.get("associate"), KeyEvent.VK_A, null);

			menu.addSeparator();
			builder.addItem(menu, actions.get("compare"), KeyEvent.VK_C, null);
			builder.addItem(menu, actions.get("clear-compare"), KeyEvent.VK_L, null);

			menu.addSeparator();

			builder.addItem(menu, actions.get("publish"), KeyEvent.VK_B, null);

		}

		// View
		if (manager.perspectives.getCount() > 1 && manager.perspectives.isSwitchingEnabled()) {
			menu = builder.addMenu(menuBar, bundle.getString("viewmenu.text"), 'P');
			addRadioItems(menu, builder, manager.perspectives.getPanel().getPerspectiveChoices(), " " + bundle.getString("perspective.text"));
		}
		// Source
		//create the source menu if necessary
		boolean showSourceMenu = actions.find("src_viewer", false) != null;
		if (showSourceMenu) {
			JMenu m = builder.addMenu(menuBar, bundle.getString("sourcemenu.text"), 'S');
			ToggleAction toggle = controller.getApplication().getActionFactory().createToggleAction(bundle.getString("show.source.viewer.text"), controller.getSession().getSettings().isSourceViewerShown());
			toggle.setModel(controller.getSourceViewers().getVisibilityModel());
			JCheckBoxMenuItem item = builder.addCheckItem(m, toggle);
			controller.getSourceViewers().getVisibilityModel().addButton(item);

			// Source - radio items
			ButtonGroupModel model = controller.getSourceViewers().getViewerChoices();
			if (model.getSize() > 0) {
				m.addSeparator();
				addRadioItems(m, builder, model, "");
			}

			// Source - cmdline
			boolean showCmdline = actions.find("src_cmdline_config", false) != null;
			if (showCmdline && Branding.getBrand().externalSourceViewerAvailable()) {
				m.addSeparator();
				builder.addActionItem(m, actions.get("src_cmdline_config"));
			}
		}
		// Navigation
		if (!Branding.getBrand().isCodemapEnabled()) {
			menu = builder.addMenu(menuBar, bundle.getString("navigatemenu.text"), 'N');
			builder.addItem(menu, actions.get("up"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
			builder.addItem(menu, actions.get("back"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
			builder.addItem(menu, actions.get("forward"), KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
		}

		// Tags
		menu = builder.addMenu(menuBar, bundle.getString("tagmenu.text"), 'T');

		builder.addItem(menu, actions.get("tag-contents"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		builder.addItem(menu, actions.get("untag-contents"), KeyEvent.VK_U, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		builder.addItem(menu, actions.get("tag-clear"), KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));

		if (!Branding.getBrand().isCodemapEnabled()) {
			builder.addMnemonicItem(menu, actions.get("tag-invert-nodes"), KeyEvent.VK_M);
			builder.addMnemonicItem(menu, actions.get("tag-invert-edges"), KeyEvent.VK_Y);
			menu.addSeparator();
			builder.addItem(menu, actions.get("tag-hide"), KeyEvent.VK_H, null);
			builder.addItem(menu, actions.get("tag-unhide"), KeyEvent.VK_U, null);
		}

		if (Branding.getBrand().isCodemapEnabled()) {

			menu.addSeparator();

			builder.addItem(menu, actions.get("codemap-select-tagged"), KeyEvent.VK_T, null);

		}

		menu = builder.addMenu(menuBar, "Tools", 'O');

		JMenuItem item = builder.addActionItem(menu, actions.get("find_node"));
		item.setMnemonic(KeyEvent.VK_F);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		
		boolean sep = false;
		
		boolean publishSeekOptionEnabled = actions.find("publish_seek", false) != null;
		if (remote) {

			menu.addSeparator();

			builder.addActionItem(menu, actions.get("repository-new"));
			sep = true;
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			if (sep)
				menu.addSeparator();

			builder.addActionItem(menu, actions.get("codemap-export-lsm"));
			builder.addActionItem(menu, actions.get("codemap-export-xforms"));
			sep = true;
		}

		
		// only need a separator if something before me needed it
		if (sep) menu.addSeparator();		
		builder.addCheckItem(menu, actions.get("show-module-icon")).setSelected(controller.getSession().getSettings().isModuleIconShown());
		sep = true;

		if (publishSeekOptionEnabled) {
			
			// only need a separator if something before us needed it
			if (sep) menu.addSeparator();			
			builder.addMnemonicItem(menu, actions.get("publish_seek"), KeyEvent.VK_G);
			builder.addMnemonicItem(menu, actions.get("publish_script"), KeyEvent.VK_S);
		}
		
		// Help
		menu = builder.addMenu(menuBar, bundle.getString("helpmenu.text"), 'H');

		builder.addItem(menu, actions.get("help"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		builder.addItem(menu, actions.get("ihelp"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK)).setIcon(null);
		if (Branding.getBrand().getDevGuideURL() != null)
			builder.addItem(menu, actions.get("devguide"), KeyEvent.VK_G, null);
		if (Branding.getBrand().getFlavorHelpURL() != null)
			builder.addItem(menu, actions.get("help_flavor_guide"), KeyEvent.VK_F, null);
		if (Branding.getBrand().getTutorialURL() != null)
			builder.addItem(menu, actions.get("demos"), KeyEvent.VK_D, null);

		if (Branding.getBrand().getWebAppProductURL() != null && controller.getSession().getSettings().getRepository() != null)
			builder.addItem(menu, actions.get("help_tracker"), KeyEvent.VK_W, null);

		if (Branding.getBrand().getTrialGuideResources() != null) {
			menu.addSeparator();
			builder.addItem(menu, actions.get("activate"), KeyEvent.VK_A, null);
		}

		menu.addSeparator();
		if (Branding.getBrand().canCheckForUpdates())
			builder.addItem(menu, actions.get("help_check_for_updates"), KeyEvent.VK_W, null);
		builder.addItem(menu, actions.get("help_release_notes"), KeyEvent.VK_R, null);

		menu.addSeparator();
		builder.addItem(menu, actions.get("about"), KeyEvent.VK_A, null);

		return menuBar;
	}

	/**
	 * Reduced menu bar, used when not in the default mode.
	 */
	private JMenuBar buildReducedMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		WidgetBuilder builder = controller.getApplication().getWidgetBuilder();

		// File
		JMenu menu = builder.addMenu(menuBar, bundle.getString("filemenu.text"), 'F');

		builder.addItem(menu, actions.get("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.addSeparator();

		builder.addItem(menu, actions.get("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.addSeparator();

		// leave Command/Ctrl-Q to exit menu option on Windows and Linux environments
		if (HostUtils.getInstance().isMACosx()) {
			//on macosx, the accelerator is the menu shortcut key with W
			builder.addItem(menu, actions.get("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		} else {
			//on Windows and Linux
			builder.addItem(menu, actions.get("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}


		menu = builder.addMenu(menuBar, bundle.getString("helpmenu.text"), 'H');
		if (Branding.getBrand().getTrialGuideResources() != null) {
			builder.addItem(menu, actions.get("activate"), KeyEvent.VK_A, null);
			menu.addSeparator();
		}
		builder.addItem(menu, actions.get("about"), KeyEvent.VK_A, null);

		return menuBar;
	}

	private void addRadioItems(JMenu menu, final WidgetBuilder builder, ButtonGroupModel model, String itemSuffix) {

		ButtonGroupModel listenerModel = new ButtonGroupModel(model);

		for (int i = 0; i < model.getSize(); i++) {

			Action action = model.getButton(i).getAction();
			Object identifier = model.getValue(i);

			JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
			item.setText(item.getText() + itemSuffix);
			menu.add(item);
			listenerModel.add(item, identifier);
		}
		listenerModel.activate();
	}

	/**
	 * Builds the main toolbar.
	 */
	private ToolBar buildToolBar() {

		WidgetBuilder builder = controller.getApplication().getWidgetBuilder();

		// these appear on the left...
		ToolBar toolBar = new ToolBar();
		toolBar.setFloatable(false);
		
		toolBar.addSeparator();
		
		toolBar.add(builder.createButton(actions.get("new")));
		if (remote)
			toolBar.add(builder.createButton(actions.get("open")));
		else
			toolBar.add(builder.createButton(actions.get("open_local")));
		
		toolBar.add(builder.createButton(actions.get("save")));
		toolBar.add(builder.createButton(actions.get("save_as")));
		toolBar.addSeparator();
		toolBar.add(builder.createButton(actions.get("props")));
		toolBar.add(builder.createButton(actions.get("refresh")));
		
		toolBar.addSeparator();
		toolBar.add(builder.createButton(actions.get("find_node")));
		toolBar.addSeparator();
		
		// source viewer toggle

		boolean showSourceViewer = actions.find("src_viewer", false) != null;
		if (showSourceViewer) {

			ToggleAction toggle = controller.getApplication().getActionFactory().createToggleAction("Show source viewer", controller.getSession().getSettings().isSourceViewerShown());
			toggle.setModel(controller.getSourceViewers().getVisibilityModel());			
			AbstractButton btn = builder.createToggleButton(toggle);
			toolBar.add(btn);
			controller.getSourceViewers().getVisibilityModel().addButton(btn);			
			toolBar.addSeparator();
		}
		if (Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createButton(actions.get("codemap-show-child-graph")));
			toolBar.addSeparator();
		}

		if (!Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createButton(actions.get("up")));
			toolBar.add(builder.createButton(actions.get("back")));
			toolBar.add(builder.createButton(actions.get("forward")));

			toolBar.addSeparator();
		}

		toolBar.add(builder.createButton(actions.get("tag-contents")));
		toolBar.add(builder.createButton(actions.get("untag-contents")));
		toolBar.add(builder.createButton(actions.get("tag-clear")));

		if (!Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createButton(actions.get("tag-invert-nodes")));
			toolBar.add(builder.createButton(actions.get("tag-invert-edges")));
			toolBar.add(builder.createButton(actions.get("tag-hide")));
			toolBar.add(builder.createButton(actions.get("tag-unhide")));
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			toolBar.add(builder.createButton(actions.get("codemap-select-tagged")));
		}

		toolBar.addSeparator();

		if (controller.getSession().getSettings().getTransformations() != null) {
			toolBar.add(builder.createButton(actions.get("transformations")));
			toolBar.addSeparator();
		}
		if (Branding.getBrand().isCodemapEnabled()) {
			try {
				new CodemapToolBarItems(controller, toolBar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			toolBar.addSeparator();
		}

		toolBar.add(builder.createButton(actions.get("ihelp")));

		if (remote) {

			// these appear on the right
			toolBar.add(Box.createGlue());

			toolBar.add(builder.createButton(actions.get("associate")));

			toolBar.addSeparator();
			toolBar.add(builder.createButton(actions.get("compare")));
			toolBar.add(builder.createButton(actions.get("clear-compare")));
			toolBar.addSeparator();

			toolBar.add(builder.createButton(actions.get("publish")));
			toolBar.add(builder.createButton(actions.get("repository-tracker")));
		}
		toolBar.addSeparator();
		return toolBar;
	}

	// view change events
	@Override
	public void modelOpened(Model model) {
		updateTitle();
	}

	@Override
	public void modelClosed(Model model) {
		updateTitle();
	}

	@Override
	public void comparisonChanged(Model model, DepotEntry snapshot) {
		updateTitle();
	}

	@Override
	public void modelSaved(Model model) {
		updateTitle();
	}

	@Override
	public void modelRenamed(Model model) {
		updateTitle();
	}

	@Override
	public void modelModified(Model model) {
		updateTitle();
	}

	@Override
	public void viewChanged(View view) {
	}

	@Override
	public void modelRefreshed(Model model) {
		updateTitle();
	}

	@Override
	public void flagChanged(Flag flag) {
		updateTitle();
	}

	/**
	 * Title consists of application name plus model name
	 */
	private void updateTitle() {

		StringBuffer title = new StringBuffer(controller.getApplication().getProductInfo().getName());

		Model model = controller.getModel();

		if (model != null) {

			title.append(" - ").append(model.getName());

			// mark a model in its normal state
			if (model.isNormal())
				title.append(" (normal)");

			if (model.isModified()) {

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
