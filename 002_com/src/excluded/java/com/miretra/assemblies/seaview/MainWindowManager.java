/*
 * Builds and wires the application's main frame from a BrowserController and a WindowLayout. The
 * constructor installs the menu bar, the toolbar, the perspective area with status bar, and a
 * blocking glass pane, then registers for browser and project events. Which menu and toolbar
 * entries appear is decided once, during construction, from whether the project has a server URL,
 * whether it has transformations, which optional actions Settings defines, and the current
 * Branding flags. Each listener callback except onSelectionChanged calls updateTitle, which
 * rebuilds the frame title from the current project and comparison. Closing the window is routed
 * to the Settings exit action through MainWindowCloser.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserListener;
import com.miretra.seaview.browser.windowlets.Settings;
import com.miretra.seaview.browser.windowlets.StatusBar;
import com.miretra.seaview.browser.windowlets.codemap.CodemapToolbar;
import com.miretra.util.ResourceLoader;
import com.miretra.util.state.ProjectListener;
import com.miretra.util.state.StateEvent;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.progress.BlockingGlassPane;

import java.awt.BorderLayout;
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
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * The application's main window.
 * <p>
 */
public class MainWindowManager implements BrowserListener, ProjectListener {

  /**
   * Package-visible because ViewMenuBinding reaches the recents list and openProject through it.
   */
  final BrowserController controller;

  /**
   * The main application frame
   */
  private final JFrame frame;

  /**
   * Supplies the perspectives container; its perspective count and enabled flag decide whether the
   * sidebar and the View menu are built.
   */
  private final WindowLayout windowSet;

  /**
   * Where viewer params are kept
   */
  final Settings viewer;
  /**
   * Computed once in the constructor from the project's server URL and only read while building
   * the menus and toolbar, so it picks open versus open_local and adds the remote-only Model
   * items, Tools item and right-hand toolbar group.
   */
  private final boolean isRemote;
  /**
   * Read only by buildMenuBar; buildToolBar tests the project's transformations directly instead.
   */
  private final boolean hasTransformations;

  /**
   * The resource bundle for the menu definitions
   */
  private ResourceBundle bundle = ResourceLoader.load(this.getClass(), "MainWindowMgr");

  /**
   * Order matters here: every field must be assigned before buildMenuBar and buildToolBar run,
   * because both read viewer, windowSet, isRemote and hasTransformations, and the menu bar must be
   * installed before the last step reads menu 0 from it.
   */
  public MainWindowManager(BrowserController controller, WindowLayout windowSet) {

    this.controller = controller;
    this.windowSet = windowSet;

    //the settings object containing the browser parameters
    viewer = (Settings) controller.getSession().getSettings();

    //grab a reference to the main application frame
    frame = controller.getApplication().getFrame();

    // Both flags must be set before buildMenuBar runs.
    isRemote = controller.getSession().getProject().getServerUrl() != null;
    hasTransformations = controller.getSession().getProject().getTransformations() != null;

    //control the frame's closing ourselves so we can hook into it
    frame.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
    // With the default close disabled, the close button does nothing by itself; this listener
    // invokes the exit action, which then decides what happens.
    frame.addWindowListener(new MainWindowCloser(this));

    //1. The menu
    frame.setJMenuBar(buildMenuBar());

    //2. The toolbar
    //the icon
    String iconName = controller.getApplication().getAppInfo().getIconName();
    // No frame icon is set when the application info names none.
    if (iconName != null) {
      frame.setIconImage(controller.getApplication().getIcons().getIcon(iconName).scaled(false).getImage());
    }

    //the tool bar itself
    JToolBar bar = buildToolBar();
    bar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

    // Perspectives fill the centre with the status bar below; p2 then places the toolbar above
    // this panel.
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(windowSet.windows.getPerspectives(), BorderLayout.CENTER);
    panel.add(new StatusBar(controller), BorderLayout.SOUTH);

    JPanel p2 = new JPanel(new BorderLayout());
    p2.add(bar, BorderLayout.NORTH);
    p2.add(panel, BorderLayout.CENTER);
    // Same test as the View menu in buildMenuBar, so the sidebar and the perspective radio items
    // appear together; with a single perspective neither is built.
    if ((windowSet.windows.getPerspectiveCount() > 1) && windowSet.windows.isPerspectiveEnabled()) {
      p2.add(windowSet.windows.getPerspectives().getSidebar(), BorderLayout.WEST);
    }

    frame.setContentPane(p2);

    //4. Prepare the perspective holder
    windowSet.windows.getPerspectives().attach(controller);

    //5. The initial perspective
    PerspectiveFrame rootFrame = windowSet.windows.getPerspectives().getRootFrame();  //get the first root frame
    controller.setCurrentFrame(null, rootFrame); //initial setting of the current frame (null means not coming from any current frame; the current is now rootFrame)
    controller.showWindowlet(rootFrame.getActiveWindowlet());  //tell actions which windowlet is currently active

    //6. listen for browsing changes
    controller.addBrowserListener(this);
    // The constructor never calls updateTitle itself, so the title changes only when one of these
    // events arrives.
    controller.addProjectListener(this);

    //add a glasspane so we can block the frame while we wait
    new BlockingGlassPane(frame);

    // Tell the browser frame to keep track of us
    controller.getSession().getFrameTracker().track(frame);

    //the dynamic recent projects list
    JMenu menu = frame.getJMenuBar().getMenu(0);  //zero is the file menu
    // Index 0 is the File menu only because buildMenuBar adds File first; moving another menu
    // ahead of it would put the recent projects elsewhere. The 5 is passed on as the RecentsMenu
    // maximum.
    new ViewMenuBinding(this, menu, 5);  //add the recent projects to the file menu
  }

  /**
   * Create the menu bar
   */
  private JMenuBar buildMenuBar() {

    // Menus are added in this order: File, project extension menus, Model, optional View, optional
    // Source Code, Navigation when codemap is off, Tag, Tools, Help.
    JMenuBar bar = new JMenuBar();
    ComponentFactory fac = controller.getApplication().getComponentFactory();

    //the "file" menu

    ///////////////////////////////
    //Begin "File" menu construction
    ///////////////////////////////
    JMenu menu = fac.addMenu(bar, bundle.getString("filemenu.text"), 'F');

    //add the file/new (open dialog) item
    fac.addMenuItem(menu, viewer.findAction("new"), 'N',
        KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    //add the file/open item
    if (isRemote) {
      //local/remote
      fac.addMenuItem(menu, viewer.findAction("open"), 'O',
          KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    } else {
      // Exactly one of open and open_local is added, and both take the platform menu shortcut plus
      // O.
      fac.addMenuItem(menu, viewer.findAction("open_local"), 'O',
          KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    //add the file/save item
    fac.addMenuItem(menu, viewer.findAction("save"), 'S',
        KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    // save_as gets a mnemonic but no accelerator.
    fac.addMenuItem(menu, viewer.findAction("save_as"), 'A');
    fac.addMenuItem(menu, viewer.findAction("close"), 'W',
        KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    //a separator
    menu.addSeparator();

    //add the file/exit item
    fac.addMenuItem(menu, viewer.findAction("exit"), 'Q');

    //////////////////////
    //End "File" menu construction
    //////////////////////

    ////////////////////////////////
    //Begin "Extension/Project" menu construction
    ////////////////////////////////
    controller.getSession().getProject().getMenuExtensions().addMenus(bar, fac, controller.getApplication().getActionFactory());
    ////////////////////////////////
    //End "Extension/Project" menu construction
    ////////////////////////////////

    ///////////////////////////////
    //Begin "Model" menu construction
    ///////////////////////////////
    menu = fac.addMenu(bar, bundle.getString("modelmenu.text"), 'M');

    //add the model/properties item
    fac.addMenuItem(menu, viewer.findAction("props"), 'P',
        KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));

    //add the model/transformations item
    if (hasTransformations) {
      // Uses the menu shortcut with F4 so it does not clash with plain F4 for props.
      fac.addMenuItem(menu, viewer.findAction("transformations"), 'T',
          KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    //add the model/refresh item
    fac.addMenuItem(menu, viewer.findAction("refresh"), 'R',
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

    // Association, comparison and publish entries exist only for projects with a server URL.
    if (isRemote) {
      //add a separator
      menu.addSeparator();

      fac.addMenuItem(menu, viewer.findAction("associate"), 'A', null);

      //add another separator
      menu.addSeparator();

      //add the menu items for comparison
      fac.addMenuItem(menu, viewer.findAction("compare"), 'C', null);
      fac.addMenuItem(menu, viewer.findAction("clear-compare"), 'L', null);

      //add separator
      menu.addSeparator();

      //add insight menu items
      fac.addMenuItem(menu, viewer.findAction("publish"), 'B', null);
    }
    ///////////////////////////////
    //End "Model" menu construction
    ///////////////////////////////

    ///////////////////////////////
    //Begin "View" menu construction
    ///////////////////////////////
    if ((windowSet.windows.getPerspectiveCount() > 1) && windowSet.windows.isPerspectiveEnabled()) {
      // Each perspective becomes a radio item whose text ends with a space and the bundle's
      // perspective text.
      menu = fac.addMenu(bar, bundle.getString("viewmenu.text"), 'P');
      addRadioItems(menu, fac,
          windowSet.windows.getPerspectives().getPerspectiveGroup(), " " + bundle.getString("perspective.text"));
    }
    ///////////////////////////////
    //End "View" menu construction
    ///////////////////////////////

    ///////////////////////////////
    //Begin "Source Code" menu construction
    ///////////////////////////////
    HandledAction ha;
    // The two-argument lookup serves as an existence check; the whole Source Code menu is built
    // only when it returns non-null.
    boolean enableSrcMenu = viewer.findAction("src_viewer", false) != null;

    if (enableSrcMenu) {
      menu = fac.addMenu(bar, bundle.getString("sourcemenu.text"), 'S');
      // A fresh action is built here with bundle text, while buildToolBar builds another with
      // fixed text; both share the source viewer's handler, which is attached to this check box
      // and to the toolbar toggle.
      ha = controller.getApplication().getActionFactory().createAction(bundle.getString("show.source.viewer.text"),
          controller.getSession().getProject().getSourceViewerKey());
      ha.setHandler(controller.getSourceViewer().getHandler());
      JCheckBoxMenuItem mi2 = fac.addCheckBoxMenuItem(menu, ha);

      controller.getSourceViewer().getHandler().attach(mi2);

      //add radio buttons for each source viewer choice
      ActionButtonGroup group = controller.getSourceViewer().getChoices();

      // The separator and radio items are skipped when the source viewer offers no choices, so no
      // stray separator appears.
      if (group.getButtonCount() > 0) {
        menu.addSeparator();
        addRadioItems(menu, fac, group, "");
      }

      //add any source viewing command items
      boolean bEnabled = viewer.findAction("src_cmdline_config", false) != null;
      // Needs both the action defined in Settings and an external source viewer allowed by the
      // brand.
      if (bEnabled && Branding.getBrand().externalSourceViewerAvailable()) {
        menu.addSeparator();
        fac.addMenuItem(menu, viewer.findAction("src_cmdline_config"));
      }
    }

    // The codemap flag switches several pieces together: this Navigation menu, the invert and hide
    // tag items versus codemap-select-tagged, the Tools export items and the matching toolbar
    // buttons.
    if (!Branding.getBrand().isCodemapEnabled()) {
      ////////////////////////////////
      //Begin "Navigation" menu construction
      ////////////////////////////////
      menu = fac.addMenu(bar, bundle.getString("navigatemenu.text"), 'N');
      fac.addMenuItem(menu, viewer.findAction("up"), 'P',
          KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      fac.addMenuItem(menu, viewer.findAction("back"), 'B',
          KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      fac.addMenuItem(menu, viewer.findAction("forward"), 'F',
          KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));

      ////////////////////////////////
      //End "Navigation" menu construction
      ////////////////////////////////
    }

    ////////////////////////////////
    //Begin "Tag" menu construction
    ////////////////////////////////
    menu = fac.addMenu(bar, bundle.getString("tagmenu.text"), 'T');
    // These three tag items are added whatever the branding.
    fac.addMenuItem(menu, viewer.findAction("tag-contents"), 'T', null);
    fac.addMenuItem(menu, viewer.findAction("untag-contents"), 'U', null);
    fac.addMenuItem(menu, viewer.findAction("tag-clear"), 'A', null);

    // This block and the next test opposite values of the same flag, so exactly one of them adds
    // items.
    if (!Branding.getBrand().isCodemapEnabled()) {
      fac.addMenuItem(menu, viewer.findAction("tag-invert-nodes"), 'M');
      fac.addMenuItem(menu, viewer.findAction("tag-invert-edges"), 'Y');
      menu.addSeparator();
      fac.addMenuItem(menu, viewer.findAction("tag-hide"), 'H', null);
      fac.addMenuItem(menu, viewer.findAction("tag-unhide"), 'U', null);
    }

    if (Branding.getBrand().isCodemapEnabled()) {
      menu.addSeparator();
      fac.addMenuItem(menu, viewer.findAction("codemap-select-tagged"), 'T', null);
    }

    ////////////////////////////////
    //End "Tag" menu construction
    ////////////////////////////////

    menu = fac.addMenu(bar, "Tools", 'O');

    //add the find node command
    JMenuItem item = fac.addMenuItem(menu, viewer.findAction("find_node"));
    // Mnemonic and accelerator are set on the returned item rather than passed to the factory.
    item.setMnemonic('F');
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    // Tracks whether a group precedes the next one. Traced: with no server URL and codemap off,
    // show-module-icon sits right under find_node, and only publish gets a separator; with both
    // on, separators fall before repository-new, before the exports and before show-module-icon.
    boolean bNeedSeparator = false;

    //publish to Seek can be turned off
    boolean publishEnabled = viewer.findAction("publish_seek", false) != null;

    if (isRemote) {
      menu.addSeparator();
      bNeedSeparator = true;

      //add new repository
      fac.addMenuItem(menu, viewer.findAction("repository-new"));
    }

    if (Branding.getBrand().isCodemapEnabled()) {
      if (bNeedSeparator) {
        menu.addSeparator();
      }

      fac.addMenuItem(menu, viewer.findAction("codemap-export-lsm"));
      fac.addMenuItem(menu, viewer.findAction("codemap-export-xforms"));
      bNeedSeparator = true;
    }

    if (bNeedSeparator) {
      menu.addSeparator();
    }

    //show module icons
    JCheckBoxMenuItem mi = fac.addCheckBoxMenuItem(menu, viewer.findAction("show-module-icon"));
    // The check box starts from the project's show-as-module-icon flag and is set only here.
    mi.setSelected(controller.getSession().getProject().isShowAsModuleIcon());
    // Set unconditionally, so the publish group below is always separated from show-module-icon.
    bNeedSeparator = true;

    if (publishEnabled) {
      //publish to seek
      if (bNeedSeparator) {
        menu.addSeparator();
      }
      // Both publish items depend on publish_seek alone being defined.
      fac.addMenuItem(menu, viewer.findAction("publish_seek"), 'G');
      fac.addMenuItem(menu, viewer.findAction("publish_script"), 'S');
    }

    ////////////////////////////////
    //Begin "Help" menu construction
    ////////////////////////////////
    menu = fac.addMenu(bar, bundle.getString("helpmenu.text"), 'H');
    // Help items with branded URLs are added only when the brand supplies that URL.
    fac.addMenuItem(menu, viewer.findAction("help"), 'T',
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    // The context help item has its icon removed from the menu entry.
    fac.addMenuItem(menu, viewer.findAction("ihelp"), 'C',
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK)).setIcon(null);

    if (Branding.getBrand().getDevGuideURL() != null) {
      fac.addMenuItem(menu, viewer.findAction("devguide"), 'G', null);
    }

    if (Branding.getBrand().getFlavorHelpURL() != null) {
      fac.addMenuItem(menu, viewer.findAction("help_flavor_guide"), 'F', null);
    }

    if (Branding.getBrand().getTutorialURL() != null) {
      fac.addMenuItem(menu, viewer.findAction("demos"), 'D', null);
    }

    // Checks the server URL directly, which at construction gives the same answer as isRemote.
    if (Branding.getBrand().getWebAppProductURL() != null
        && controller.getSession().getProject().getServerUrl() != null) {
      fac.addMenuItem(menu, viewer.findAction("help_tracker"), 'W', null);
    }

    menu.addSeparator();

    if (Branding.getBrand().canCheckForUpdates()) {
      // Release notes and About are always present.
      fac.addMenuItem(menu, viewer.findAction("help_check_for_updates"), 'W', null);
    }

    fac.addMenuItem(menu, viewer.findAction("help_release_notes"), 'R', null);

    menu.addSeparator();
    fac.addMenuItem(menu, viewer.findAction("about"), 'A', null);

    ////////////////////////////////
    //End "Help" menu construction
    ////////////////////////////////

    return bar;
  }

  /**
   * Put a list of items in a toggling radio button group into a menu
   */
  private void addRadioItems(JMenu menu, ComponentFactory fac, ActionButtonGroup buttons, String suffix) {
    //construct the radio button group
    ActionButtonGroup butGroup = new ActionButtonGroup(buttons);

    // Each source button's action and value are mirrored into a new radio menu item, so the menu
    // group holds the same values as the original.
    for (int i = 0; i < buttons.getButtonCount(); i++) {
      Action action = buttons.getButton(i).getAction();
      Object obj = buttons.getValue(i);

      JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);

      //tack the suffix onto any existing text
      item.setText(item.getText() + suffix);
      menu.add(item);
      butGroup.addButton(item, obj);
    }

    // Runs once every item is in the new group.
    butGroup.reselect();

  }

  /**
   * Create the tool bar
   */
  private JToolBar buildToolBar() {

    // The toolbar mirrors the menu's branching on server URL, transformations, source viewer and
    // codemap, minus shortcuts.
    ComponentFactory fac = controller.getApplication().getComponentFactory();

    JToolBar bar = new JToolBar();
    // A fixed toolbar, which cannot be dragged out of the frame.
    bar.setFloatable(false);

    bar.addSeparator();

    //add new
    bar.add(fac.createToolbarButton(viewer.findAction("new")));

    //add open
    if (isRemote) {
      bar.add(fac.createToolbarButton(viewer.findAction("open")));
    } else {
      //local/remote
      bar.add(fac.createToolbarButton(viewer.findAction("open_local")));
    }

    //add save
    bar.add(fac.createToolbarButton(viewer.findAction("save")));

    //add save as
    bar.add(fac.createToolbarButton(viewer.findAction("save_as")));

    bar.addSeparator();

    //add properties
    bar.add(fac.createToolbarButton(viewer.findAction("props")));

    //add transformations
    if (controller.getSession().getProject().getTransformations() != null) {
      bar.add(fac.createToolbarButton(viewer.findAction("transformations")));
    }

    //add reload
    bar.add(fac.createToolbarButton(viewer.findAction("refresh")));

    bar.addSeparator();

    //add find node
    bar.add(fac.createToolbarButton(viewer.findAction("find_node")));
    bar.addSeparator();

    //add the source viewer
    if (viewer.findAction("src_viewer", false) != null) {
      // Same sharing as the menu: a separate action whose handler is the source viewer's, and the
      // handler is attached to this toggle button.
      HandledAction ha = controller.getApplication().getActionFactory().createAction("Show source viewer",
          controller.getSession().getProject().getSourceViewerKey());
      ha.setHandler(controller.getSourceViewer().getHandler());
      AbstractButton button = fac.createToggleButton(ha);
      bar.add(button);

      controller.getSourceViewer().getHandler().attach(button);
      bar.addSeparator();

    }

    if (Branding.getBrand().isCodemapEnabled()) {
      bar.add(fac.createToolbarButton(viewer.findAction("codemap-show-child-graph")));

      bar.addSeparator();
    }

    if (!Branding.getBrand().isCodemapEnabled()) {
      //add navigation buttons
      bar.add(fac.createToolbarButton(viewer.findAction("up")));
      bar.add(fac.createToolbarButton(viewer.findAction("back")));
      bar.add(fac.createToolbarButton(viewer.findAction("forward")));

      bar.addSeparator();
    }

    //add tag buttons
    bar.add(fac.createToolbarButton(viewer.findAction("tag-contents")));
    bar.add(fac.createToolbarButton(viewer.findAction("untag-contents")));
    bar.add(fac.createToolbarButton(viewer.findAction("tag-clear")));

    if (!Branding.getBrand().isCodemapEnabled()) {
      bar.add(fac.createToolbarButton(viewer.findAction("tag-invert-nodes")));
      bar.add(fac.createToolbarButton(viewer.findAction("tag-invert-edges")));
      bar.add(fac.createToolbarButton(viewer.findAction("tag-hide")));
      bar.add(fac.createToolbarButton(viewer.findAction("tag-unhide")));
    }

    if (Branding.getBrand().isCodemapEnabled()) {
      bar.add(fac.createToolbarButton(viewer.findAction("codemap-select-tagged")));
    }

    bar.addSeparator();

    // CodemapToolbar adds its controls to bar itself; any exception is printed and skipped so the
    // rest of the toolbar is still built.
    if (Branding.getBrand().isCodemapEnabled()) {
      try {
        new CodemapToolbar(controller, bar);
      } catch (Exception e) {
        e.printStackTrace();
      }

      bar.addSeparator();
    }

    //add help
    bar.add(fac.createToolbarButton(viewer.findAction("ihelp")));

    // The glue takes the spare width, pushing the remote-only buttons after it to the right edge.
    if (isRemote) {
      //force the next buttons to start at the far right
      bar.add(Box.createGlue());
      //add association
      bar.add(fac.createToolbarButton(viewer.findAction("associate")));

      //a separator
      bar.addSeparator();

      //add comparison
      bar.add(fac.createToolbarButton(viewer.findAction("compare")));
      bar.add(fac.createToolbarButton(viewer.findAction("clear-compare")));

      bar.addSeparator();

      //add publish
      bar.add(fac.createToolbarButton(viewer.findAction("publish")));

      //add repository tracker
      bar.add(fac.createToolbarButton(viewer.findAction("repository-tracker")));
    }

    // Trailing separator after the last group.
    bar.addSeparator();

    return bar;
  }

  ////////////////////////
  //BrowserListener
  ////////////////////////

  @Override
  public void onProjectOpened(Project project) {
    updateTitle();
  }

  @Override
  public void onProjectClosed(Project project) {
    updateTitle();
  }

  @Override
  public void onComparisonChanged(Project project, Snapshot value) {
    updateTitle();
  }

  @Override
  public void onProjectSaved(Project project) {
    updateTitle();
  }

  @Override
  public void onProjectModified(Project project) {
    updateTitle();
  }

  @Override
  public void onProjectRenamed(Project p) {
    updateTitle();
  }

  /**
   * Selection does not feed the title, so this callback does nothing.
   */
  @Override
  public void onSelectionChanged(PerspectiveFrame f) {

  }

  @Override
  public void onProjectReloaded(Project project) {
    updateTitle();
  }


  ////////////////////////
  //ProjectListener
  ////////////////////////

  @Override
  public void onStateChanged(StateEvent event) {
    updateTitle();
  }


  /**
   * Traced: app title App, project Foo that is normal and modified, compared to snapshot a/b,
   * gives App - Foo (normal)* compared to a/b; with no project the title is just App.
   */
  private void updateTitle() {
    final StringBuffer sb = new StringBuffer(controller.getApplication().getAppInfo().getTitle());
    Project project = controller.getProject();

    if (project != null) {
      sb.append(" - ").append(project.getName());
      if (project.isNormal()) {
        sb.append(" (normal)");
      }
      if (project.isModified()) {
        sb.append("*");
      }

      Snapshot comparison = controller.getComparison();
      if (comparison != null) {
        sb.append(" compared to ").append(comparison.getRelativePath());
      }
    }

    frame.setTitle(sb.toString());
  }

}
