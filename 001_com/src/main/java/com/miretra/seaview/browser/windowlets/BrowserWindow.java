/*
 * Builds the application's main frame: a menu bar and toolbar wired to actions looked up by key in
 * the settings' action set, a tab pane holding each windowlet tab's perspectives, and a status bar
 * at the bottom. The menu bar and toolbar exist only when the run mode is "default", and many
 * entries depend on the language pack (repository loader, transformations format, source viewer)
 * and on branding flags such as codemap. The constructor registers the window with the controller
 * for lifecycle and flag events; most lifecycle events and every flag change rebuild the frame
 * title, and project loading or refactoring also switches the tag button and source viewer action
 * on or off.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.ShowAsModuleAction;
import com.miretra.seaview.browser.ShowAsModuleSelector;
import com.miretra.seaview.browser.windowlets.codemap.ActionListPanel;
import com.miretra.util.Constants;
import com.miretra.util.HostUtils;
import com.miretra.util.observer.FlagListener;
import com.miretra.util.observer.Observable;
import com.miretra.widgets.AppToolBar;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.action.PopupArrowButton;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.binding.ButtonBinder;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class BrowserWindow implements ProjectLifecycleListener, FlagListener
{
  final BrowserController controller;

  private final JFrame frame;

  /**
   * Action set taken from the settings' provider; every menu item and toolbar button gets its
   * action from here by key, and the close adapter runs its "exit" action.
   */
  final StandardActionSet model;

  /**
   * True when the language pack has a model loader; it chooses "open" over "open_local" and adds
   * the repository items to the menus and toolbar.
   */
  private final boolean hasRepository;

  /**
   * True when the language pack defines a transformations format; it gates the Project menu's
   * transformations item.
   */
  private final boolean hasTransformations;

  /**
   * the tabs, one per tab entry of the windowlet
   */
  public final JTabbedPane tabs;

  /**
   * the toolbar's tag button with its popup menu of further tag actions
   */
  private PopupArrowButton tagButton = null;

  /**
   * Toggle action shared by the Source menu item and the toolbar button, created by whichever of
   * createMenuBar and createToolBar runs first; it stays null when there is no "src_viewer"
   * action, and it starts disabled until a project loads.
   */
  private CommandAction sourceViewerAction;

  /*
   * builds the main window and populates it with the "tabbed" 
   * panels of the given windowlet.
   */
  public BrowserWindow(BrowserController controller, TabbedWindowlet windowlet)
  {
    this.controller = controller;
    // The provider must be a StandardActionSet, or this cast throws and the window is never built.
    this.model = (StandardActionSet) this.controller.getSettings().getProvider();
    this.frame = controller.getApplication().getFrame();

    hasRepository = controller.getSettings().getLanguagePack().getModelLoader() != null;
    hasTransformations = controller.getSettings().getLanguagePack().getTransformationsFormat() != null;

    // Closing is left to the listener added next, which runs the exit action; without
    // DO_NOTHING_ON_CLOSE the frame would be hidden regardless of what that action does.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowCloseAdapter(this));

    // The menu bar is built before the toolbar, and both may create sourceViewerAction, so in
    // "default" mode the menu's text "Show source viewer..." is the one the shared action keeps.
    if ("default".equals(Constants.getMode()))
    {
      this.frame.setJMenuBar(this.createMenuBar());
    }
    // The frame icon is set only when the product info names one.
    String iconName = controller.getApplication().getProductInfo().getIconName();

    if (iconName != null)
      frame.setIconImage(controller.getApplication().getIconFactory().getIconDef(iconName)
          .getImageIcon(false).getImage());

    AppToolBar toolBar = "default".equals(Constants.getMode())
        ? this.createToolBar() : null;
    if (toolBar != null)
      toolBar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    // Content pane layout: toolbar (when present) on top, tabs in the centre, status bar at the
    // bottom.
    JPanel southpane = new JPanel(new BorderLayout());
    if (toolBar != null)
      southpane.add(toolBar, BorderLayout.NORTH);

    tabs = new JTabbedPane(SwingConstants.TOP);
    // Look-and-feel client properties that trim the tab and content insets; look-and-feels that do
    // not read these keys leave the layout unchanged.
    tabs.putClientProperty("Quaqua.TabbedPane.tabInsets", new Insets(0, 1, 1,
        1));
    tabs.putClientProperty("Quaqua.TabbedPane.tabAreaInsets", new Insets(0, 1,
        1, 1));
    tabs.putClientProperty("Quaqua.TabbedPane.selectedTabPadInsets",
        new Insets(0, 1, 1, 1));
    tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets",
        new Insets(0, 1, 1, 1));
    tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets",
        new Insets(0, 1, 1, 1));
    tabs.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, -3,
        0, -3));
    // Not focusable, so clicking a tab does not take keyboard focus away from the panel content.
    tabs.setFocusable(false);
    southpane.add(tabs, BorderLayout.CENTER);
    tabs.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

    // builds the status panel
    southpane.add(new StatusBar(controller), BorderLayout.SOUTH);

    frame.setContentPane(southpane);
    // the main frame starts at 80% of the screen, centred
    WidgetSetup.setRelativeSize(frame, 0.80, 0.80);

    // copy the windowlet's tabs, each as a TabEntry

    List<TabEntry> tabEntries = new ArrayList<TabEntry>();
    for (int i = 0; i < windowlet.tabs.size(); i++)
      tabEntries.add(windowlet.tabs.get(i));

    if (tabEntries.size() != windowlet.tabs.size())
    {
      windowlet.tabs = tabEntries;
    }

    // A tab with at most one perspective, or with its perspectives toolbar hidden, is added as the
    // perspectives panel itself; otherwise the panel is wrapped in a BorderLayout panel with the
    // toolbar at the configured edge. Example: three perspectives with the toolbar shown gives the
    // wrapper panel.
    for (int i = 0; i < windowlet.tabs.size(); i++)
    {
      TabEntry entry = windowlet.tabs.get(i);

      if (entry.perspectives.getPerspectiveCount() <= 1
          || !entry.perspectives.isToolbarShown())
      {
        tabs.addTab(entry.tabName, null, entry.perspectives.requirePerspectivesPanel(),
            entry.tooltip);
        //NOTE: no strip will appear

        entry.perspectives.requirePerspectivesPanel().putClientProperty(
            "Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
        entry.perspectives.requirePerspectivesPanel().putClientProperty(
            "TabbedPaneChild.contentBorderInsets", new Insets(0, 0, 0, 0));

      }
      else
      {
        JPanel panel = new JPanel(new BorderLayout());
        panel.putClientProperty("Quaqua.TabbedPaneChild.contentInsets",
            new Insets(0, 0, 0, 0));
        panel.putClientProperty("TabbedPaneChild.contentBorderInsets",
            new Insets(0, 0, 0, 0));
        panel.add(entry.perspectives.requirePerspectivesPanel(), BorderLayout.CENTER);
        panel.add(entry.perspectives.requirePerspectivesPanel().getToolbar(),
            entry.perspectives.getToolbarPosition());

        // A non-opaque toolbar lets the wrapper panel's background show through.
        entry.perspectives.requirePerspectivesPanel().getToolbar().setOpaque(false);
        tabs.addTab(entry.tabName, null, panel, entry.tooltip);
      }

      // The controller listens to each tab's perspectives and is told of the current perspective
      // and its active frame, so it can follow selections in every tab.
      entry.perspectives.requirePerspectivesPanel().addListener(controller);

      // Tells the controller the tab's current perspective and its active frame right away rather
      // than waiting for a change event; tabs are visited in order, so the last tab's calls are
      // made last.
      PerspectiveFrame perspectiveFrame = entry.perspectives.requirePerspectivesPanel()
          .getCurrent();
      controller.perspectiveChanged(null, perspectiveFrame);
      controller.frameActivated(perspectiveFrame.getActiveFrame());
    }

    // keep the title up to date with the model and flag changes
    controller.addLifecycleListener(this);
    controller.addStateListener(this);

    new ButtonBinder(frame);

    controller.getSettings().getFrameRegistry().register(frame);

    // add the recently opened projects to the first menu, at position 5
    if ("default".equals(Constants.getMode()))
    {
      // Menu 0 is File, the first menu added in createMenuBar; position 5 falls after its five
      // items (new or open_local, open, save, save as, close) and before the separator. This needs
      // the menu bar, hence the same mode check.
      JMenu vm = frame.getJMenuBar().getMenu(0);
      new ViewChoiceMenu(this, vm, 5);
    }

  }

  /**
   * Builds the menu bar in a fixed order: File, the language pack's own menus, Project, optional
   * Source, optional Navigate, Tag, Tools and Help. Accelerators built with the toolkit's menu
   * shortcut mask use Ctrl or Command as the platform dictates.
   */
  private JMenuBar createMenuBar()
  {
    JMenuBar mb = new JMenuBar();

    // the app's menu factory
    MenuFactory mf = controller.getApplication().getMenuFactory();

    JMenu fileMenu = mf.addMenu(mb, "File", 'F');
    mf.addMenuItem(fileMenu, model.getAction("new"), KeyEvent.VK_N, KeyStroke
        .getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask()));

    // With a repository loader File uses "open", otherwise "open_local"; both take the same
    // mnemonic and shortcut+O.
    if (this.hasRepository)
      mf.addMenuItem(fileMenu, model.getAction("open"), KeyEvent.VK_O, KeyStroke
          .getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit()
              .getMenuShortcutKeyMask()));
    else
      mf.addMenuItem(fileMenu, model.getAction("open_local"), KeyEvent.VK_O,
          KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit()
              .getMenuShortcutKeyMask()));

    mf.addMenuItem(fileMenu, model.getAction("save"), KeyEvent.VK_S, KeyStroke
        .getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask()));
    mf.addMenuItem(fileMenu, model.getAction("save_as"), KeyEvent.VK_A);

    mf.addMenuItem(fileMenu, model.getAction("close"), KeyEvent.VK_W, KeyStroke
        .getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask()));

    fileMenu.addSeparator();

    // On macOS the exit item gets only a mnemonic; elsewhere it also gets shortcut+Q.
    if (HostUtils.getInstance().isMACosx())
    {
      mf.addMenuItem(fileMenu, model.getAction("exit"), KeyEvent.VK_Q);
    }
    else
    {
      mf.addMenuItem(fileMenu, model.getAction("exit"), KeyEvent.VK_Q, KeyStroke
          .getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit()
              .getMenuShortcutKeyMask()));
    }

    // The language pack's project factory adds its menus here, so they sit between File and
    // Project.
    controller.getSettings().getLanguagePack().getProjectFactory().buildMenu(mb, mf,
        controller.getApplication().getActionFactory());

    //----------------------------------------------------------------------

    JMenu projectMenu = mf.addMenu(mb, "Project", 'P');
    // Properties is bound to plain F4, transformations to shortcut+F4 and refresh to F5.
    mf.addMenuItem(projectMenu, model.getAction("props"), KeyEvent.VK_P, KeyStroke
        .getKeyStroke(KeyEvent.VK_F4, 0));
    if (hasTransformations)
    {
      mf.addMenuItem(projectMenu, model.getAction("transformations"), KeyEvent.VK_T,
          KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit()
              .getMenuShortcutKeyMask()));
    }
    mf.addMenuItem(projectMenu, model.getAction("refresh"), KeyEvent.VK_R, KeyStroke
        .getKeyStroke(KeyEvent.VK_F5, 0));

    // Repository-only items in three separator-divided groups: associate, compare with
    // clear-compare, and publish.
    if (hasRepository)
    {
      projectMenu.addSeparator();

      mf.addMenuItem(projectMenu, model.getAction("associate"), KeyEvent.VK_A, null);

      projectMenu.addSeparator();

      mf.addMenuItem(projectMenu, model.getAction("compare"), KeyEvent.VK_C, null);

      mf.addMenuItem(projectMenu, model.getAction("clear-compare"), KeyEvent.VK_L, null);

      projectMenu.addSeparator();

      mf.addMenuItem(projectMenu, model.getAction("publish"), KeyEvent.VK_B, null);
    }

    // --- SOURCE VIEWER MENU ---
    boolean hasSourceViewer = model.getAction("src_viewer", false) != null;
    // The Source menu appears only when the action set has a "src_viewer" action; the lookup with
    // false is compared to null, so a missing key means no menu.
    if (hasSourceViewer)
    {
      JMenu sourceMenu = mf.addMenu(mb, "Source", 'S');

      // Reuses the toggle action if it already exists; a new one starts disabled until
      // onProjectLoaded enables it.
      if (sourceViewerAction == null)
      {
        sourceViewerAction = controller.getApplication().getActionFactory()
            .createToggleAction("Show source viewer...",
                controller.getApplication().getIconFactory().getIconDef(controller.getSettings().getLanguagePack().getSourceViewerIcon()).getImageIcon());
        sourceViewerAction.setHandler(controller.getControlPanel()
            .getToggleAction());
        sourceViewerAction.setEnabled(false);

      }
      JCheckBoxMenuItem mi1 = mf.addCheckBoxMenuItem(sourceMenu,
          sourceViewerAction);
      // Registering the check box with the control panel's toggle action lets that action drive
      // the menu item as well as the toolbar button.
      controller.getControlPanel().getToggleAction().registerButton(mi1);

      SelectionGroup sg = controller.getControlPanel().getViewerGroup();
      // External viewer choices are listed only when the viewer group has at least one entry.
      if (sg.getCount() > 0)
      {
        sourceMenu.addSeparator();
        //do source viewer items (EXTERNAL source viewer)

        addSourceViewerItems(sourceMenu, mf, sg, "");
      }

      boolean hasJavaSourceViewer = model.getAction("src_cmdline_config", false) != null;
      // The command-line configuration item needs both the "src_cmdline_config" action and a brand
      // that offers an external source viewer.
      if (hasJavaSourceViewer
          && Branding.getBrand().externalSourceViewerAvailable())
      {
        sourceMenu.addSeparator();
        mf.addMenuItem(sourceMenu, model.getAction("src_cmdline_config"));
      }
    }

    // --- NAVIGATE MENU ---
    if (!Branding.getBrand().isCodemapEnabled())
    {
      // Navigate (up, back, forward on Shift+Alt+arrow keys) exists only when codemap is disabled;
      // the toolbar's navigation buttons follow the same rule.
      JMenu navMenu = mf.addMenu(mb, "Navigate", 'N');

      mf.addMenuItem(navMenu, model.getAction("up"), KeyEvent.VK_P, KeyStroke
          .getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      mf.addMenuItem(navMenu, model.getAction("back"), KeyEvent.VK_B, KeyStroke
          .getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      mf.addMenuItem(navMenu, model.getAction("forward"), KeyEvent.VK_F, KeyStroke
          .getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
    }

    //------------------------------------------------------------------------

    JMenu tagMenu = mf.addMenu(mb, "Tag", 'T');
    // Tag, untag and clear use Shift+Alt with T, U and C; clear's mnemonic is A while its
    // accelerator key is C.
    mf.addMenuItem(tagMenu, model.getAction("tag-contents"), KeyEvent.VK_T, KeyStroke
        .getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
    mf.addMenuItem(tagMenu, model.getAction("untag-contents"), KeyEvent.VK_U, KeyStroke
        .getKeyStroke(KeyEvent.VK_U, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
    mf.addMenuItem(tagMenu, model.getAction("tag-clear"), KeyEvent.VK_A, KeyStroke
        .getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
    // Without codemap the Tag menu gets the invert and hide/unhide items; with codemap it gets the
    // select-tagged item instead, after a separator.
    if (!Branding.getBrand().isCodemapEnabled())
    {
      mf.addMenuItem(tagMenu, model.getAction("tag-invert-nodes"), KeyEvent.VK_M);
      mf.addMenuItem(tagMenu, model.getAction("tag-invert-edges"), KeyEvent.VK_Y);
      tagMenu.addSeparator();

      mf.addMenuItem(tagMenu, model.getAction("tag-hide"), KeyEvent.VK_H, null);
      mf.addMenuItem(tagMenu, model.getAction("tag-unhide"), KeyEvent.VK_U, null);
    }
    if (Branding.getBrand().isCodemapEnabled())
    {
      tagMenu.addSeparator();

      mf.addMenuItem(tagMenu, model.getAction("codemap-select-tagged"),
          KeyEvent.VK_T, null);
    }

    //-------------------------------------------------------------------------

    // tools
    JMenu toolsMenu = mf.addMenu(mb, "Tools", 'O');

    JMenuItem item = mf.addMenuItem(toolsMenu, model.getAction("find_node"));
    item.setMnemonic(KeyEvent.VK_F);
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit
        .getDefaultToolkit().getMenuShortcutKeyMask()));

    // sep records whether a group has already been added below the find item, so a separator goes
    // in only between groups.
    boolean sep = false, hasSEEK = model.getAction("publish_seek", false) != null;

    if (hasRepository)
    {
      toolsMenu.addSeparator();
      mf.addMenuItem(toolsMenu, model.getAction("repository-new"));
      sep = true;
    }

    // CODEMAP
    if (Branding.getBrand().isCodemapEnabled())
    {
      if (sep)
        toolsMenu.addSeparator();
      mf.addMenuItem(toolsMenu, model.getAction("codemap-export-lsm"));
      // The xforms export is left out for the studio brand.
      if (!Branding.getBrand().isStudio()) {
        mf.addMenuItem(toolsMenu, model.getAction("codemap-export-xforms"));
      }
      sep = true;
    }

    // SEEK MENU
    if (hasSEEK && false)
    {
      if (sep)
        toolsMenu.addSeparator();

      mf.addMenuItem(toolsMenu, model.getAction("publish_seek"), KeyEvent.VK_G);
      mf.addMenuItem(toolsMenu, model.getAction("publish_script"), KeyEvent.VK_S);
    }
    // END SEEK MENU

    JMenu helpMenu = mf.addMenu(mb, "Help", 'H');

    // Help is on F1 and ihelp on Shift+F1; the ihelp menu item has its icon removed.
    mf.addMenuItem(helpMenu, model.getAction("help"), KeyEvent.VK_T,
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

    mf.addMenuItem(helpMenu, model.getAction("ihelp"), KeyEvent.VK_C,
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK)).setIcon(
        null);

    // Each of these items appears only when the brand supplies the matching URL; the tracker item
    // also needs a model loader.
    if (Branding.getBrand().getDevGuideURL() != null)
    {
      mf.addMenuItem(helpMenu, model.getAction("devguide"), KeyEvent.VK_G, null);
    }

    if (Branding.getBrand().getTutorialURL() != null)
    {
      mf.addMenuItem(helpMenu, model.getAction("demos"), KeyEvent.VK_D, null);
    }

    if (Branding.getBrand().getWebAppProductURL() != null
        && controller.getSettings().getLanguagePack().getModelLoader()!=null)
    {
      mf.addMenuItem(helpMenu, model.getAction("help_tracker"), KeyEvent.VK_W, null);
    }

    // Activate appears, in its own group, only when the brand has trial guide resources.
    if (Branding.getBrand().getTrialGuideResources() != null)
    {
      helpMenu.addSeparator();
      mf.addMenuItem(helpMenu, model.getAction("activate"), KeyEvent.VK_A, null);
    }

    helpMenu.addSeparator();

    if (Branding.getBrand().canCheckForUpdates())
    {
      mf.addMenuItem(helpMenu, model.getAction("help_check_for_updates"), KeyEvent.VK_W,
          null);
    }
    mf.addMenuItem(helpMenu, model.getAction("help_release_notes"), KeyEvent.VK_R, null);

    helpMenu.addSeparator();
    mf.addMenuItem(helpMenu, model.getAction("about"), KeyEvent.VK_A, null);

    return mb;
  }

  /**
   * adds a radio item for each source viewer choice (EXTERNAL source viewer)
   */
  private void addSourceViewerItems(JMenu sourceMenu, MenuFactory mf,
      SelectionGroup sg, String extra)
  {
    // Builds a second selection group from sg and adds one radio menu item per entry of sg,
    // sharing that entry's action and key. extra is appended to each item's text; the only caller
    // passes an empty string, which leaves the texts unchanged. syncSelection runs once all items
    // are in the group.
    SelectionGroup localSG = new SelectionGroup(sg);

    JRadioButtonMenuItem mi;
    Action ca;
    for (int i = 0; i < sg.getCount(); i++)
    {
      ca = sg.getButton(i).getAction();
      Object key = sg.getKey(i);

      mi = new JRadioButtonMenuItem(ca);
      mi.setText(mi.getText() + extra);
      sourceMenu.add(mi);
      localSG.add(mi, key);
    }
    localSG.syncSelection();
  }

  /**
   * Builds the non-floating toolbar in separator-divided groups that mirror the menus: file,
   * project, find, source viewer, navigation, tags, module display, transformations, codemap
   * actions, ihelp and, with a repository, a group aligned to the far end.
   */
  private AppToolBar createToolBar()
  {
    AppToolBar toolBar;

    // the app's menu factory
    MenuFactory mf = controller.getApplication().getMenuFactory();

    toolBar = new AppToolBar();
    toolBar.setFloatable(false);

    toolBar.addSeparator();
    toolBar.add(mf.createIconButton(model.getAction("new")));

    if (this.hasRepository)
      toolBar.add(mf.createIconButton(model.getAction("open")));
    else
      toolBar.add(mf.createIconButton(model.getAction("open_local")));

    toolBar.add(mf.createIconButton(model.getAction("save")));
    toolBar.add(mf.createIconButton(model.getAction("save_as")));

    toolBar.addSeparator();
    toolBar.add(mf.createIconButton(model.getAction("props")));
    toolBar.add(mf.createIconButton(model.getAction("refresh")));

    toolBar.addSeparator();
    toolBar.add(mf.createIconButton(model.getAction("find_node")));

    //--------------------------------------------------------------------------

    toolBar.addSeparator();

    // add the source viewer button
    if (model.getAction("src_viewer", false) != null)
    {
      // Reuses the action made for the Source menu when there is one; a new one likewise starts
      // disabled.
      if (sourceViewerAction == null)
      {
        sourceViewerAction = controller.getApplication().getActionFactory()
            .createToggleAction("Show source viewer",
                controller.getApplication().getIconFactory().getIconDef(controller.getSettings().getLanguagePack().getSourceViewerIcon()).getImageIcon());
        sourceViewerAction.setHandler(controller.getControlPanel()
            .getToggleAction());
        sourceViewerAction.setEnabled(false);

      }
      AbstractButton b = mf.createIconButton(sourceViewerAction);
      toolBar.add(b);
      // As with the Source menu item, the button is registered with the control panel's toggle
      // action so both follow it.
      controller.getControlPanel().getToggleAction().registerButton(b);
      toolBar.addSeparator();
    }

    if (!Branding.getBrand().isCodemapEnabled())
    {
      toolBar.add(mf.createIconButton(model.getAction("up")));
      toolBar.add(mf.createIconButton(model.getAction("back")));
      toolBar.add(mf.createIconButton(model.getAction("forward")));
      toolBar.addSeparator();
    }

    if (!Branding.getBrand().isCodemapEnabled())
    {

      // Without codemap the tag control is a split button: clicking runs tag-contents and the
      // arrow pops up the invert and hide/unhide actions. It starts disabled until
      // onProjectLoaded, and in codemap mode tagButton stays null, so the lifecycle handlers skip
      // it.
      JPopupMenu conmenu = new JPopupMenu();
      conmenu.add(model.getAction("tag-invert-nodes"));
      conmenu.add(model.getAction("tag-invert-edges"));
      conmenu.add(model.getAction("tag-hide"));
      conmenu.add(model.getAction("tag-unhide"));
      tagButton = new PopupArrowButton(model.getAction("tag-contents"),
          conmenu, "Tag");

      toolBar.add(tagButton);
      tagButton.setEnabled(false);
    }
    else
    {
      toolBar.add(mf.createIconButton(model.getAction("tag-contents")));
    }

    toolBar.add(mf.createIconButton(model.getAction("untag-contents")));
    toolBar.add(mf.createIconButton(model.getAction("tag-clear")));

    if (Branding.getBrand().isCodemapEnabled())
    {
      toolBar.add(mf.createIconButton(model.getAction("codemap-select-tagged")));
    }

    //------------------
    toolBar.addSeparator();

    // show tagged items as module button
    ShowAsModuleSelector ss = new ShowAsModuleSelector(new ShowAsModuleAction(
        controller));
    // Two exclusive buttons: index 0 shows tagged items as not a module, index 1 as a module; the
    // selector is also registered for project lifecycle events.
    ss.addButton(mf.createIconButton(model.getAction("show-as-not-module-icon")),
        "show-as-not-module-icon");
    toolBar.add(ss.getButton(0));
    ss.addButton(mf.createIconButton(model.getAction("show-as-module-icon")),
        "show-as-module-icon");
    toolBar.add(ss.getButton(1));
    controller.addLifecycleListener(ss);
    // The initial choice depends on the language pack: not safe selects button 0, safe selects
    // button 1.
    if (!controller.getSettings().getLanguagePack().isSafe())
    {
      ss.getButton(0).setSelected(true);
    }
    else
    {
      ss.getButton(1).setSelected(true);
    }
    // ---------------------
    toolBar.addSeparator();

    if (controller.getSettings().getLanguagePack().getTransformationsFormat() != null)
    {
      toolBar.add(mf.createIconButton(model.getAction("transformations")));
      toolBar.addSeparator();
    }

    if (Branding.getBrand().isCodemapEnabled())
    {
      // ActionListPanel is handed the toolbar to add its own controls; a failure is printed and
      // the rest of the toolbar is still built.
      try
      {
        new ActionListPanel(controller, toolBar);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      toolBar.addSeparator();
    }

    toolBar.add(mf.createIconButton(model.getAction("ihelp")));

    if (this.hasRepository)
    {
      // Glue pushes the repository group to the far end of the toolbar.
      toolBar.add(Box.createGlue());
      toolBar.add(mf.createIconButton(model.getAction("associate")));
      toolBar.addSeparator();
      toolBar.add(mf.createIconButton(model.getAction("compare")));
      toolBar.add(mf.createIconButton(model.getAction("clear-compare")));
      toolBar.addSeparator();
      toolBar.add(mf.createIconButton(model.getAction("publish")));

      toolBar.add(mf.createIconButton(model.getAction("repository-tracker")));
    }

    toolBar.addSeparator();

    return toolBar;
  }

  /**
   * Besides the title, enables the tag button and source viewer action; both are null-checked
   * because each exists only when the toolbar or menu created it.
   */
  @Override
  public void onProjectLoaded(ModelHolder pmv)
  {
    this.updateTitle();
    if (tagButton != null)
      tagButton.setEnabled(true);

    if (sourceViewerAction != null)
      sourceViewerAction.setEnabled(true);

  }

  @Override
  public void onProjectUnloaded(ModelHolder pmv)
  {
    this.updateTitle();
  }

  @Override
  public void onProjectUpdated(ModelHolder uv, DepotEntry oldElement)
  {
    this.updateTitle();
  }

  @Override
  public void onProjectSaved(ModelHolder pmv)
  {
    this.updateTitle();
  }

  @Override
  public void onHiViewOpened(ModelHolder pmv)
  {
    this.updateTitle();
  }

  @Override
  public void onHiViewClosed(ModelHolder pmv)
  {
    this.updateTitle();
  }

  /**
   * Broadcasts leave the title and buttons unchanged.
   */
  @Override
  public void onBroadcast(PerspectiveFrame i)
  {
  }

  /**
   * Refactoring disables the tag button and source viewer action again; they stay off until the
   * next onProjectLoaded.
   */
  @Override
  public void onHiViewRefactored(ModelHolder pmv)
  {
    this.updateTitle();
    if (tagButton != null)
      tagButton.setEnabled(false);

    if (sourceViewerAction != null)
      sourceViewerAction.setEnabled(false);

  }

  @Override
  public void flagChanged(Observable o)
  {
    this.updateTitle();
  }

  /**
   * Rebuilds the whole title each time: the product name, then for a current model " - " and its
   * full name, " (normal)" when stale, "*" when it has changes, and " compared to " with the
   * comparison's short name. Example: product "Viewer", model "app", stale and changed, compared
   * to "base" gives "Viewer - app (normal)* compared to base".
   */
  private void updateTitle()
  {
    StringBuffer sb = new StringBuffer(controller.getApplication().getProductInfo().getName());

    ModelHolder pmv = controller.getCurrentModel();

    if (pmv != null)
    {
      sb.append(" - ").append(pmv.getFullName());
      if (pmv.isStale())
        sb.append(" (normal)");

      // The root pane's Window.documentModified property is kept in step with the asterisk, so the
      // look-and-feel can mark the window as edited.
      if (pmv.hasChanges())
      {
        sb.append("*"); // unsaved changes

        frame.getRootPane().putClientProperty("Window.documentModified",
            Boolean.TRUE);
      }
      else
      {
        frame.getRootPane().putClientProperty("Window.documentModified",
            Boolean.FALSE);
      }

      DepotEntry comparison = controller.getComparisonModel();
      if (comparison != null)
      {
        sb.append(" compared to ").append(comparison.getShortName());
      }

    }

    frame.setTitle(sb.toString());

  }

}
