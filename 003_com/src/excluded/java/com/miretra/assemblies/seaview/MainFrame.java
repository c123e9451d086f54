/*
 * Builds the main application window around a project browser, driven by the browser's named
 * actions. The constructor reads two feature flags from the handlers first, because createMenuBar
 * and createToolBar read them to decide which entries to build. It then lays out the perspectives
 * panel, side bar and job status panel, and reports the starting perspective and frame to the
 * browser. Last, it registers itself as a project and status listener, so later events rebuild the
 * window title. Closing the window goes through the same "exit" action as the menu, and the File
 * menu gets a recent-projects list.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.DynamicMenu;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Listens for project and status events only to keep the frame title current; every callback
 * except projectLoaded calls updateTitle.
 */
public class MainFrame implements com.miretra.seaview.browser.ProjectListener2,
		com.miretra.util.status.StatusListener {

	private final com.miretra.seaview.browser.ProjectBrowser browserContext;

	private final JFrame frame;

	private final PerspectivesConfig viewModel;

	private final BrowserActions actions;

	private final com.miretra.widgets.blocking.GlassPaneBlocker frameHelper;

	/**
	 * Both flags are final and set in the constructor before createMenuBar and createToolBar run;
	 * they only record whether the handlers supplied a non-null XBReaderWriter or transformations
	 * factory.
	 */
	private final boolean hasXBReaderWriter, hasTransformations;

	private com.miretra.widgets.actions.RadioGroup viewerList;

	public MainFrame(com.miretra.seaview.browser.ProjectBrowser browserContext,
			PerspectivesConfig viewModel) {

		this.browserContext = browserContext;
		this.viewModel = viewModel;
		// The cast assumes the context's menus object is a BrowserActions; any other type fails
		// with ClassCastException while the frame is being built.
		this.actions = (BrowserActions) browserContext.getContext().getMenus();

		this.frame = browserContext.getFrame().getJFrame();

		hasXBReaderWriter = browserContext.getContext().getHandlers().getXBReaderWriter() != null;
		hasTransformations = browserContext.getContext().getHandlers().getTransformationsFactory() != null;

		/**
		 * prevent automatic close by the window by us (don't want to close
		 * before saving etc) - we want the close click to generate the same
		 * action as the Exit menu item to prevent accidental operations
		 */
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Because the default close operation does nothing, this listener is the only thing that
		// reacts to the close button; it runs the same "exit" action as File > Exit.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				actions.getAction("exit").perform();
			}
		});

		// The menu bar must be installed before the end of the constructor, which fetches menu 0
		// from it for the recent-projects list.
		this.frame.setJMenuBar(createMenuBar());

		String iconPath = browserContext.getFrame().getAppInfo().getIconPath();
		// With no icon path, the frame keeps the platform's default icon.
		if (iconPath != null)
			frame.setIconImage(browserContext.getFrame().getImageLoader().load(iconPath)
							.getIcon(false).getImage());

		JToolBar tb = createToolBar();

		// The perspectives panel fills the centre and the job status panel sits below it; this
		// pair then becomes the centre of the outer panel.
		JPanel perspectivesAndJobStatusPanel = new JPanel(new BorderLayout());
		perspectivesAndJobStatusPanel
				.add(viewModel.perspectives.getPanel(), BorderLayout.CENTER);
		perspectivesAndJobStatusPanel.add(
				new com.miretra.seaview.browser.windowlets.JobStatusPanel(browserContext),
				BorderLayout.SOUTH);

		JPanel contents = new JPanel(new BorderLayout());
		contents.add(tb, BorderLayout.NORTH);
		contents.add(perspectivesAndJobStatusPanel, BorderLayout.CENTER);
		// The side bar belongs to the same perspectives panel but is placed in the outer layout's
		// west slot, beside both the perspectives and the status bar.
		contents.add(viewModel.perspectives.getPanel().getSideBar(),
				BorderLayout.WEST);
		frame.setContentPane(contents);

		// The browser is handed to the panel before the active perspective is read and reported.
		viewModel.perspectives.getPanel().setBrowser(browserContext);

		com.miretra.widgets.frames.PerspectiveFrame f = viewModel.perspectives.getPanel()
				.getActivePerspective();
		// The starting perspective is reported with null as the previous one, then its selected
		// child frame, so the browser's state matches the visible layout before any listener is
		// registered.
		browserContext.onPerspectiveSwitched(null, f);

		browserContext.onFrameSelected(f.getSelectedChild());

		// From here on, project and status events call updateTitle, which reads browserContext and
		// frame; both are already set.
		browserContext.addProjectListener(this);
		browserContext.addStatusListener(this);

		frameHelper = new com.miretra.widgets.blocking.GlassPaneBlocker(frame);

		// set up the main frame for popup windows
		browserContext.getContext().getLookup().setMainFrame(frame);

		// Index 0 is the File menu, because createMenuBar adds File before any other menu; the
		// recent-projects entries are appended to it with 5 passed as the maxNameLength argument.
		JMenu fileMenu = frame.getJMenuBar().getMenu(0);

		new RecentProjectsMenu(fileMenu, 5);
	}

	/**
	 * Creates the menubar for the application.
	 * 
	 * @return The menu bar.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar mb = new JMenuBar();

		// The same builder creates every menu and item below, including the ones contributed by
		// the project factory after File.
		com.miretra.widgets.actions.ImageResource rp = browserContext.getFrame().getMenuBuilder();

		/**
		 * File menu
		 */
		JMenu menu = rp.addMenu(mb, "File", 'F');

		rp.addMenuItem(menu, actions.getAction("new"), 'N',
				KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));

		// Picks "open" when a reader/writer exists and "open_local" otherwise; createToolBar makes
		// the same choice, so menu and toolbar offer the same open action under Ctrl+O.
		if (hasXBReaderWriter)
			rp.addMenuItem(menu, actions.getAction("open"), 'O',
					KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
		else
			rp.addMenuItem(menu, actions.getAction("open_local"), 'O',
					KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));

		rp.addMenuItem(menu, actions.getAction("save"), 'S',
				KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		rp.addMenuItem(menu, actions.getAction("save_as"), 'A');

		rp.addMenuItem(menu, actions.getAction("close"), 'C');
		menu.addSeparator();
		rp.addMenuItem(menu, actions.getAction("exit"), 'X');

		// add in any application-specific menus after the File menu
		browserContext.getContext().getHandlers().getProjectFactory()
				.addMenus(mb, rp, browserContext.getFrame().getActionFactory());

		/**
		 * Model menu
		 */
		menu = rp.addMenu(mb, "Model", 'M');

		rp.addMenuItem(menu, actions.getAction("props"), 'P', KeyStroke.getKeyStroke(
				KeyEvent.VK_F4, 0));

		// Transformations gets Ctrl+F4, next to properties on plain F4, and appears only when a
		// transformations factory was found.
		if (hasTransformations) {
			rp.addMenuItem(menu, actions.getAction("transformations"), 'T',
					KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK));
		}
		rp.addMenuItem(menu, actions.getAction("refresh"), 'R', KeyStroke.getKeyStroke(
				KeyEvent.VK_F5, 0));

		// Associate, compare, clear-compare and publish (F12) are added only with a reader/writer;
		// the toolbar adds its matching buttons under the same flag.
		if (hasXBReaderWriter) {
			menu.addSeparator();
			rp.addMenuItem(menu, actions.getAction("associate"), 'A', null);

			menu.addSeparator();
			rp.addMenuItem(menu, actions.getAction("compare"), 'C', null);
			rp.addMenuItem(menu, actions.getAction("clear-compare"), 'L', null);

			menu.addSeparator();
			rp.addMenuItem(menu, actions.getAction("publish"), 'B', KeyStroke
					.getKeyStroke(KeyEvent.VK_F12, 0));

		}

		/**
		 * Perspective Views menu
		 */
		JMenu viewMenu = rp.addMenu(mb, "View", 'P');
		// Each perspective action gets a menu item with the suffix appended to its text; for
		// example, an action titled "Browse" shows as "Browse perspective".
		addRadioItems(viewMenu, rp, viewModel.perspectives.getPanel().getPerspectiveGroup(), " perspective");
		
		// findAction with false is used as a presence test against null; without a "src_viewer"
		// action, the whole Source menu is left out.
		if (actions.findAction("src_viewer", false) != null) {

			/**
			 * Source menu
			 */
			menu = rp.addMenu(mb, "Source", 'S');
			// A new BoundAction is made here, and another in createToolBar, each delegating to the
			// navigation proxy's source viewer action; that action binds both the check box item
			// and the toolbar toggle.
			com.miretra.widgets.actions.BoundAction viewSourceAction = browserContext.getFrame().getActionFactory()
					.createAction("Show source viewer...",
							browserContext.getContext().getHandlers()
									.getViewSourceIconPath());
			viewSourceAction.setHandler(browserContext.getNavigationProxy()
					.getSourceViewerAction());
			JCheckBoxMenuItem mi = rp.addCheckBoxMenuItem(menu, viewSourceAction);
			browserContext.getNavigationProxy().getSourceViewerAction().bindButton(mi);

			com.miretra.widgets.actions.RadioGroup viewerList = browserContext.getNavigationProxy()
					.getViewerGroup();
			// An empty viewer group adds neither the separator nor any radio items.
			if (viewerList.getCount() > 0) {
				menu.addSeparator();
				addRadioItems(menu, rp, viewerList, "");
			}

			// The command-line viewer setting appears only when the action exists and the brand
			// also reports an external source viewer.
			if (actions.findAction("src_cmdline_config", false) != null
					&& Branding.getBrand().externalSourceViewerAvailable()) {
				menu.addSeparator();
				rp.addActionItem(menu, actions.getAction("src_cmdline_config"));
			}

		}

		/**
		 * Navigation menu
		 */
		menu = rp.addMenu(mb, "Navigate", 'N');
		// Navigation uses Alt+Shift with the arrow keys: up for parent, left for back, right for
		// forward.
		rp.addMenuItem(menu, actions.getAction("up"), 'P',KeyStroke.getKeyStroke(
				KeyEvent.VK_UP, KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK));
		rp.addMenuItem(menu, actions.getAction("back"), 'B',KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT, KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK));
		rp.addMenuItem(menu, actions.getAction("forward"), 'F',KeyStroke.getKeyStroke(
						KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK));

		
		/**
		 * Tag menu
		 */
		menu = rp.addMenu(mb, "Tag", 'T');
		// Tagging shares F8 across three modifiers: plain F8 tags contents, Alt+F8 untags and
		// Ctrl+F8 clears.
		rp.addMenuItem(menu, actions.getAction("tag-contents"), 'T', KeyStroke
				.getKeyStroke(KeyEvent.VK_F8, 0));
		rp.addMenuItem(menu, actions.getAction("untag-contents"), 'U', KeyStroke
				.getKeyStroke(KeyEvent.VK_F8, KeyEvent.ALT_MASK));
		rp.addMenuItem(menu, actions.getAction("tag-clear"), 'A', KeyStroke
				.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_MASK));
		rp.addMenuItem(menu, actions.getAction("tag-invert-nodes"), 'M');
		rp.addMenuItem(menu, actions.getAction("tag-invert-edges"), 'Y');
		menu.addSeparator();
		rp.addMenuItem(menu, actions.getAction("tag-hide"), 'H', null);
		rp.addMenuItem(menu, actions.getAction("tag-unhide"), 'U', null);

		/**
		 * Tools menu
		 */
		boolean hasJarExportAvailable = actions
				.findAction("publish_seek", false) != null;
		// The Tools menu is created only when at least one of its groups will be filled, so no
		// empty menu appears; the separator is added only when both groups are present.
		if (hasXBReaderWriter || hasJarExportAvailable) {
			menu = rp.addMenu(mb, "Tools", 'O');

			if (hasXBReaderWriter)
				rp.addActionItem(menu, actions.getAction("repository-new"));

			if (hasJarExportAvailable) {
				if (hasXBReaderWriter)
					menu.addSeparator();
				rp.addMenuItem(menu, actions.getAction("publish_seek"), 'G');
				rp.addMenuItem(menu, actions.getAction("publish_script"), 'S');
			}
		}

		/**
		 * Help menu
		 */
		menu = rp.addMenu(mb, "Help", 'H');

		// Context help is a check box item toggled with Shift+F1, while plain F1 opens the help
		// action.
		rp.addCheckBoxMenuItem(menu, actions.getAction("ihelp"), 'C', KeyStroke
				.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_MASK));

		rp.addMenuItem(menu, actions.getAction("help"), 'T', KeyStroke.getKeyStroke(
				KeyEvent.VK_F1, 0));

		if (Branding.getBrand().getDevGuideURL() != null)
			rp.addMenuItem(menu, actions.getAction("devguide"), 'G', null);

		if (Branding.getBrand().getTutorialURL() != null)
			rp.addMenuItem(menu, actions.getAction("demos"), 'D', null);

		// The tracker item needs both a web product URL from the brand and a reader/writer in the
		// handlers.
		if (Branding.getBrand().getWebAppProductURL() != null
				&& browserContext.getContext().getHandlers()
						.getXBReaderWriter() != null)
			rp.addMenuItem(menu, actions.getAction("help_tracker"), 'W', null);

		if (Branding.getBrand().getCheckForUpdatesURL() != null) {
			menu.addSeparator();
			rp.addMenuItem(menu, actions.getAction("help_check_for_updates"), 'W',
					null);
		}

		menu.addSeparator();
		rp.addMenuItem(menu, actions.getAction("about"), 'A', null);

		return mb;

	}

	/**
	 * Builds a second RadioGroup from the source group and adds one JRadioButtonMenuItem per
	 * source button, built on that button's Action and carrying the same tag value; syncSelection
	 * runs once after all items are added.
	 */
	private void addRadioItems(JMenu menu, com.miretra.widgets.actions.ImageResource rp,
			com.miretra.widgets.actions.RadioGroup group, String suffix) {
		com.miretra.widgets.actions.RadioGroup mirror = new com.miretra.widgets.actions.RadioGroup(group);
		for (int i = 0; i < group.getCount(); i++) {
			Action action = group.getButton(i).getAction();
			Object tag = group.getValue(i);

			JRadioButtonMenuItem mi = new JRadioButtonMenuItem(action);
			// An empty suffix leaves the action's text unchanged, as used for the viewer list.
			mi.setText(mi.getText() + suffix);
			menu.add(mi);

			mirror.addButton(mi, tag);
		}
		
		mirror.syncSelection();
	}

	/**
	 * Creates the toolbar for the application.
	 * 
	 * @return The tool bar.
	 */
	private JToolBar createToolBar() {

		com.miretra.widgets.actions.ImageResource rp = browserContext.getFrame().getMenuBuilder();

		// The toolbar cannot be dragged out of the frame.
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);

		bar.add(rp.createButton(actions.getAction("new")));
		if (hasXBReaderWriter)
			bar.add(rp.createButton(actions.getAction("open")));
		else
			bar.add(rp.createButton(actions.getAction("open_local")));

		bar.add(rp.createButton(actions.getAction("save")));
		bar.add(rp.createButton(actions.getAction("save_as")));

		bar.addSeparator();

		bar.add(rp.createButton(actions.getAction("props")));
		// This reads the handlers directly instead of hasTransformations; both come from the same
		// non-null test.
		if (browserContext.getContext().getHandlers().getTransformationsFactory() != null)
			bar.add(rp.createButton(actions.getAction("transformations")));

		bar.add(rp.createButton(actions.getAction("refresh")));

		bar.addSeparator();

		// The source toggle and its trailing separator are added only with a "src_viewer" action,
		// so without it no extra separator appears.
		if (actions.findAction("src_viewer", false) != null) {
			com.miretra.widgets.actions.BoundAction viewSourceAction = browserContext.getFrame().getActionFactory()
					.createAction("Show source viewer",
							browserContext.getContext().getHandlers()
									.getViewSourceIconPath());
			viewSourceAction.setHandler(browserContext.getNavigationProxy()
					.getSourceViewerAction());
			AbstractButton srcBtn = rp.createToggleButton(viewSourceAction);
			bar.add(srcBtn);
			browserContext.getNavigationProxy().getSourceViewerAction().bindButton(srcBtn);
			bar.addSeparator();
		}

		bar.add(rp.createButton(actions.getAction("up")));
		bar.add(rp.createButton(actions.getAction("back")));
		bar.add(rp.createButton(actions.getAction("forward")));

		bar.addSeparator();

		bar.add(rp.createButton(actions.getAction("tag-contents")));
		bar.add(rp.createButton(actions.getAction("untag-contents")));
		bar.add(rp.createButton(actions.getAction("tag-clear")));
		bar.add(rp.createButton(actions.getAction("tag-invert-nodes")));
		bar.add(rp.createButton(actions.getAction("tag-invert-edges")));
		bar.add(rp.createButton(actions.getAction("tag-hide")));
		bar.add(rp.createButton(actions.getAction("tag-unhide")));

		bar.addSeparator();

		bar.add(rp.createToggleButton(actions.getAction("ihelp")));

		// The glue takes the spare width, so the repository buttons that follow sit at the far end
		// of the toolbar.
		if (hasXBReaderWriter) {
			bar.add(Box.createGlue());

			bar.add(rp.createButton(actions.getAction("associate")));

			bar.addSeparator();

			bar.add(rp.createButton(actions.getAction("compare")));
			bar.add(rp.createButton(actions.getAction("clear-compare")));

			bar.addSeparator();

			bar.add(rp.createButton(actions.getAction("publish")));
			bar.add(rp.createButton(actions.getAction("repository-tracker")));
		}

		return bar;
	}

	public void projectOpened(Project project) {
		updateTitle();
	}

	public void projectLoaded(Project project) {
		// do nothing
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

	public void projectClosed(Project project) {
		updateTitle();
	}

	public void statusChanged(com.miretra.util.status.StatusEvent event) {
		updateTitle();
	}

	/**
	 * Builds the title from the app title, the project's display name, a "*" when modified and the
	 * compared snapshot; for example, app "Seaview", modified project "Demo" compared to snapshot
	 * "s2" gives "Seaview - Demo* compared to s2", and with no project the title is just
	 * "Seaview".
	 */
	private void updateTitle() {
		StringBuffer s = new StringBuffer(browserContext.getFrame().getAppInfo().getTitle());

		Project project = browserContext.getProject();

		if (project != null) {
			s.append(" - ").append(project.getDisplayName());
			if (project.isModified())
				s.append("*");

			Snapshot comparedSnapshot = browserContext.getComparedSnapshot();
			if (comparedSnapshot != null) {
				s.append(" compared to ").append(
						comparedSnapshot.getShortName());
			}
		}

		frame.setTitle(s.toString());
	}

	/**
	 * A DynamicMenu fed by the browser settings' recent-projects list, adding its entries to the
	 * given menu.
	 */
	private class RecentProjectsMenu extends DynamicMenu {

		RecentProjectsMenu(JMenu menu, int maxNameLength) {
			super(browserContext.getSettings().getRecentProjects(),
					menu, maxNameLength);
		}

		/**
		 * The current project is cleared with setProject(null) before openLink opens the chosen
		 * one; the entry's data must be a ProjectLink or the cast fails.
		 */
		@Override
		public void onSelect(Object data) {
			// first remove the old project if any
			browserContext.setProject((Project) null);
			// then launch the new one
			browserContext.openLink((com.miretra.seaview.ProjectLink) data);
		}

	}
}
