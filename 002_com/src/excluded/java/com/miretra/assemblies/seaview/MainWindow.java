/*
 * Builds and drives the browser's main frame. The constructor assembles the menu bar, the toolbar,
 * a tabbed pane holding each configured tab's perspectives panel, and a status bar. It then
 * attaches every tab to the BrowserController and registers itself for model and tag events. Which
 * menu and toolbar items appear depends on whether the project has a repository, whether it has
 * transformations, and flags of the current brand. Model and tag events keep the frame title
 * current, and they switch the tag button and source-viewer action on while a model is open and
 * off after it closes.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.Settings;
import com.miretra.seaview.browser.windowlets.StatusBar;
import com.miretra.seaview.browser.windowlets.codemap.CodemapToolbar;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ModelListener;
import com.miretra.util.tags.TagEvent;
import com.miretra.util.tags.TagListener;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.PopupArrowButton;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.progress.BlockingGlassPane;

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
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class MainWindow implements ModelListener, TagListener {

  final BrowserController controller;

  private final JFrame frame;

  /**
   * Action lookup for every menu and toolbar entry. The workspace's action settings must be a
   * Settings instance, or the constructor's cast throws ClassCastException.
   */
  final Settings actions;

  /**
   * Captured once in the constructor: remote when the project has a repository, transformable when
   * it has transformations. Menus built later do not re-read the project for these.
   */
  private final boolean remote, transformable;

  /**
   * Package-private because TabbedConfig attaches the tab-change listener to it and
   * TabChangeListener reads its selected index.
   */
  final JTabbedPane tabbedPane;

  /**
   * Stays null when the brand enables codemap, since the toolbar then uses a plain tag button. The
   * listener methods check for null before toggling it.
   */
  private PopupArrowButton tagButton = null;

  /**
   * One action shared by the Source menu check box and the toolbar toggle. Whichever builder runs
   * first creates it, and it starts disabled until a model opens.
   */
  private HandledAction sourceViewerItem;

  public MainWindow(BrowserController controller, TabbedConfig owner) {

    this.controller = controller;

    this.actions = (Settings) controller.getWorkspace().getActionSettings();

    frame = controller.getApplication().getFrame();

    remote = controller.getWorkspace().getProject().getRepository() != null;
    transformable = controller.getWorkspace().getProject().getTransformations() != null;

    // Closing the window does nothing by itself; WindowExitListener routes the close request to
    // the exit action instead.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowExitListener(this));

    // The menu bar is built before the toolbar, so createMenuBar creates sourceViewerItem with the
    // label ending in "..." and the toolbar reuses that same action.
    frame.setJMenuBar(createMenuBar());

    String icon = controller.getApplication().getProductInfo().getIconName();
    // Without an icon name the frame keeps its default icon.
    if (icon != null)
      frame.setIconImage(controller.getApplication().getIconSupport().getIcon(icon).getImageIcon(false).getImage());

    JToolBar tb = createToolBar();

    tb.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(tb, BorderLayout.NORTH);

    tabbedPane = new JTabbedPane(JTabbedPane.TOP);
    // These client properties are read only by the Quaqua look and feel; under other look and
    // feels they are stored but change nothing. Each sets the tab area to 0 at the top and 1 pixel
    // on the other sides.
    tabbedPane.putClientProperty("Quaqua.TabbedPane.tabInsets", new Insets(0, 1, 1, 1));
    tabbedPane.putClientProperty("Quaqua.TabbedPane.tabAreaInsets", new Insets(0, 1, 1, 1));
    tabbedPane.putClientProperty("Quaqua.TabbedPane.selectedTabPadInsets", new Insets(0, 1, 1, 1));
    tabbedPane.putClientProperty("Quaqua.TabbedPane.contentBorderInsets", new Insets(0, 1, 1, 1));
    tabbedPane.putClientProperty("Quaqua.TabbedPane.contentBorderInsets", new Insets(0, 1, 1, 1));
    // Negative horizontal margins pull the pane 3 pixels outward on the left and on the right.
    tabbedPane.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, -3, 0, -3));
    tabbedPane.setFocusable(false);

    panel.add(tabbedPane, BorderLayout.CENTER);
    tabbedPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    panel.add(new StatusBar(controller), BorderLayout.SOUTH);
    frame.setContentPane(panel);

    List<Tab> toremove = new ArrayList<>();
    for (int i = 0; i < owner.tabs.size(); i++) {
      toremove.add(owner.tabs.get(i));
    }
    if (toremove.size() != owner.tabs.size()) {
      owner.tabs = toremove;
    }

    for (int i = 0; i < owner.tabs.size(); i++) {
      Tab tab = owner.tabs.get(i);

      // Tabs with more than one perspective and a visible toolbar get a wrapper panel that puts
      // the perspective toolbar at the view's chosen BorderLayout side. Other tabs add the
      // perspectives panel directly.
      if (tab.view.getPerspectiveCount() > 1 && tab.view.isShowToolbar()) {
        JPanel withToolBar = new JPanel(new BorderLayout());
        withToolBar.putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
        withToolBar.putClientProperty("TabbedPaneChild.contentBorderInsets", new Insets(0, 0, 0, 0));

        withToolBar.add(tab.view.requirePanel(), BorderLayout.CENTER);
        withToolBar.add(tab.view.requirePanel().getToolBar(), tab.view.getToolbarPosition());
        tab.view.requirePanel().getToolBar().setOpaque(false);
        tabbedPane.addTab(tab.name, null, withToolBar, tab.tooltip);
      } else {
        tabbedPane.addTab(tab.name, null, tab.view.requirePanel(), tab.tooltip);
        tab.view.requirePanel().putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
        tab.view.requirePanel().putClientProperty("TabbedPaneChild.contentBorderInsets", new Insets(0, 0, 0, 0));
      }

      // Each tab's selected perspective is switched in from null and made the active context in
      // turn. After the loop, the context set last belongs to the final tab in the list.
      tab.view.requirePanel().attach(controller);
      PerspectiveFrame ph = tab.view.requirePanel().getSelectedPerspective();
      controller.switchPerspective(null, ph);
      controller.setActiveContext(ph.getContext());
    }

    // The casts only pick the overload that receives this object; it implements both listener
    // interfaces.
    controller.addModelListener((ModelListener) this);
    controller.addTagListener((TagListener) this);

    new BlockingGlassPane(frame);

    controller.getWorkspace().getWindowManager().register(frame);

    // Index 0 is the first menu added by createMenuBar, which is the File menu.
    JMenu viewMenu = frame.getJMenuBar().getMenu(0);
    SelectionMenuItem smi = new SelectionMenuItem(this, viewMenu, 5);
  }

  /**
   * Menus are added in a fixed order: File, any menus from the project's menu builder, Project,
   * Source when a src_viewer action exists, Navigate unless codemap is enabled, Tag, Tools and
   * Help. Accelerators built with getMenuShortcutKeyMask follow the platform's menu modifier: Ctrl
   * on Windows and Linux, Command on macOS.
   */
  private JMenuBar createMenuBar() {
    JMenuBar result = new JMenuBar();
    ComponentFactory f = controller.getApplication().getComponentFactory();

    JMenu file = f.addMenu(result, "File", 'F');
    f.addMenuItem(file, actions.getAction("new"), KeyEvent.VK_N,
        KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    // Remote projects open through the repository action and local ones through open_local. Both
    // share the O mnemonic and shortcut.
    if (remote) {
      f.addMenuItem(file, actions.getAction("open"), KeyEvent.VK_O,
          KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    } else {
      f.addMenuItem(file, actions.getAction("open_local"), KeyEvent.VK_O,
          KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }
    f.addMenuItem(file, actions.getAction("save"), KeyEvent.VK_S,
        KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    f.addMenuItem(file, actions.getAction("save_as"), KeyEvent.VK_A);
    f.addMenuItem(file, actions.getAction("close"), KeyEvent.VK_W,
        KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    file.addSeparator();

    f.addMenuItem(file, actions.getAction("exit"), KeyEvent.VK_Q,
        KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    // Project-supplied menus land between File and Project because they are added at this point in
    // the sequence.
    controller.getWorkspace().getProject().getMenuBuilder().addMenus(result, f, controller.getApplication().getActionRegistry());

    JMenu proj = f.addMenu(result, "Project", 'P');
    // Properties uses plain F4, transformations uses the menu modifier with F4, and refresh uses
    // plain F5.
    f.addMenuItem(proj, actions.getAction("props"), KeyEvent.VK_P,
        KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));

    if (transformable) {
      f.addMenuItem(proj, actions.getAction("transformations"), KeyEvent.VK_T,
          KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    f.addMenuItem(proj, actions.getAction("refresh"), KeyEvent.VK_R,
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

    if (remote) {
      proj.addSeparator();
      f.addMenuItem(proj, actions.getAction("associate"), KeyEvent.VK_A, null);
      proj.addSeparator();
      f.addMenuItem(proj, actions.getAction("compare"), KeyEvent.VK_C, null);
      f.addMenuItem(proj, actions.getAction("clear-compare"), KeyEvent.VK_L, null);
      proj.addSeparator();

      f.addMenuItem(proj, actions.getAction("publish"), KeyEvent.VK_B, null);
    }

    // The two-argument lookup is compared with null, so the whole Source menu appears only when a
    // src_viewer action is configured.
    if (actions.getAction("src_viewer", false) != null) {
      JMenu source = f.addMenu(result, "Source", 'S');
      // Registers the action only if neither builder has created it yet.
      if (sourceViewerItem == null) {
        sourceViewerItem =
            controller.getApplication().getActionRegistry()
                .registerAction("Show source viewer...", controller.getWorkspace().getProject().getSourceViewerHandler());
        sourceViewerItem.bindTo(controller.getDecorator().getSourceViewToggle());
        sourceViewerItem.setEnabled(false);
      }
      JCheckBoxMenuItem cbmSV = f.addCheckBoxMenuItem(source, sourceViewerItem);
      controller.getDecorator().getSourceViewToggle().register(cbmSV);

      ActionButtonGroup ag = controller.getDecorator().getViewerGroup();

      // When the decorator's viewer group has buttons, they are mirrored below a separator as
      // radio items.
      if (ag.getButtonCount() > 0) {
        source.addSeparator();
        addSourceItems(source, f, ag, "");
      }

      // The command-line configuration item needs both a configured action and brand support for
      // an external source viewer.
      if ((actions.getAction("src_cmdline_config", false) != null) && Branding.getBrand().externalSourceViewerAvailable()) {
        source.addSeparator();
        f.addMenuItem(source, actions.getAction("src_cmdline_config"));
      }
    }

    if (!Branding.getBrand().isCodemapEnabled()) {
      JMenu navigate = f.addMenu(result, "Navigate", 'N');
      f.addMenuItem(navigate, actions.getAction("up"), KeyEvent.VK_P,
          KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      f.addMenuItem(navigate, actions.getAction("back"), KeyEvent.VK_B,
          KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      f.addMenuItem(navigate, actions.getAction("forward"), KeyEvent.VK_F,
          KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
    }

    JMenu tag = f.addMenu(result, "Tag", 'T');
    f.addMenuItem(tag, actions.getAction("tag-contents"), KeyEvent.VK_T, null);
    f.addMenuItem(tag, actions.getAction("untag-contents"), KeyEvent.VK_U, null);
    f.addMenuItem(tag, actions.getAction("tag-clear"), KeyEvent.VK_A, null);

    // This condition and the next are complementary. Without codemap the Tag menu gets invert and
    // hide items; with codemap it gets a single select-tagged item after a separator.
    if (!Branding.getBrand().isCodemapEnabled()) {
      f.addMenuItem(tag, actions.getAction("tag-invert-nodes"), KeyEvent.VK_M);
      f.addMenuItem(tag, actions.getAction("tag-invert-edges"), KeyEvent.VK_Y);

      tag.addSeparator();
      f.addMenuItem(tag, actions.getAction("tag-hide"), KeyEvent.VK_H, null);
      f.addMenuItem(tag, actions.getAction("tag-unhide"), KeyEvent.VK_U, null);
    }

    if (Branding.getBrand().isCodemapEnabled()) {
      tag.addSeparator();
      f.addMenuItem(tag, actions.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);

    }

    JMenu tools = f.addMenu(result, "Tools", 'O');

    JMenuItem findItem = f.addMenuItem(tools, actions.getAction("find_node"));
    findItem.setMnemonic(KeyEvent.VK_F);
    findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
        java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    // Separators go only between groups in Tools. The repository group always gets one because the
    // find item precedes it. The codemap export items get one only when the repository group was
    // added, so for a local codemap project they sit directly under find.
    boolean hasPrecedingMenu = false;

    boolean publishSeek = actions.getAction("publish_seek", false) != null;

    if (remote) {
      tools.addSeparator();
      f.addMenuItem(tools, actions.getAction("repository-new"));
      hasPrecedingMenu = true;
    }

    if (Branding.getBrand().isCodemapEnabled()) {
      if (hasPrecedingMenu) {
        tools.addSeparator();
      }
      f.addMenuItem(tools, actions.getAction("codemap-export-lsm"));
      if (!Branding.getBrand().isStudio()) {
        f.addMenuItem(tools, actions.getAction("codemap-export-xforms"));
      }
      hasPrecedingMenu = true;
    }

    // publishing items are currently switched off
    if (publishSeek && false) {
      if (hasPrecedingMenu) {
        tools.addSeparator();
      }
      f.addMenuItem(tools, actions.getAction("publish_seek"), KeyEvent.VK_G);
      f.addMenuItem(tools, actions.getAction("publish_script"), KeyEvent.VK_S);
    }

    JMenu help = f.addMenu(result, "Help", 'H');
    f.addMenuItem(help, actions.getAction("help"), KeyEvent.VK_T,
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    // The icon supplied by the factory is removed from this item.
    f.addMenuItem(help, actions.getAction("ihelp"), KeyEvent.VK_C,
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK)).setIcon(null);
    if (Branding.getBrand().getDevGuideURL() != null)
      f.addMenuItem(help, actions.getAction("devguide"), KeyEvent.VK_G, null);
    if (Branding.getBrand().getTutorialURL() != null)
      f.addMenuItem(help, actions.getAction("demos"), KeyEvent.VK_D, null);
    // The tracker item needs both a product web URL and a repository; the repository is read from
    // the project here, not from the remote field.
    if (Branding.getBrand().getWebAppProductURL() != null && controller.getWorkspace().getProject().getRepository() != null) {
      f.addMenuItem(help, actions.getAction("help_tracker"), KeyEvent.VK_W, null);
    }
    help.addSeparator();
    // The update-check item depends on brand support, while release notes and about are always
    // present.
    if (Branding.getBrand().canCheckForUpdates())
      f.addMenuItem(help, actions.getAction("help_check_for_updates"), KeyEvent.VK_W, null);
    f.addMenuItem(help, actions.getAction("help_release_notes"), KeyEvent.VK_R, null);
    help.addSeparator();
    f.addMenuItem(help, actions.getAction("about"), KeyEvent.VK_A, null);

    return result;
  }

  /**
   * Copies each button of the given group into the menu as a radio item sharing that button's
   * Action. Each item is added under the same key to a new group built from the original, and
   * reselect is then called on that group. The postfix is appended to every label; the only caller
   * passes an empty string, so labels stay as the actions give them.
   */
  private void addSourceItems(JMenu source, ComponentFactory f, ActionButtonGroup ag, String postfix) {
    ActionButtonGroup ng = new ActionButtonGroup(ag);
    for (int i = 0; i < ag.getButtonCount(); i++) {
      Action a = ag.getButton(i).getAction();
      Object key = ag.getValue(i);
      JRadioButtonMenuItem button = new JRadioButtonMenuItem(a);
      button.setText(button.getText() + postfix);
      source.add(button);
      ng.addButton(button, key);
    }
    ng.reselect();
  }

  /**
   * Toolbar groups run left to right: file, project, find, source viewer, navigation unless
   * codemap, tagging, module-icon view mode, codemap tools and help. For remote projects a
   * right-aligned repository group follows, and separators divide the groups.
   */
  private JToolBar createToolBar() {
    ComponentFactory f = controller.getApplication().getComponentFactory();
    JToolBar result = new JToolBar();
    // Not floatable, so the bar cannot be dragged out of the frame.
    result.setFloatable(false);

    result.addSeparator();
    result.add(f.createToolbarButton(actions.getAction("new")));

    if (remote) {
      result.add(f.createToolbarButton(actions.getAction("open")));
    } else {
      result.add(f.createToolbarButton(actions.getAction("open_local")));
    }

    result.add(f.createToolbarButton(actions.getAction("save")));
    result.add(f.createToolbarButton(actions.getAction("save_as")));

    result.addSeparator();
    result.add(f.createToolbarButton(actions.getAction("props")));
    // Same condition as the transformable field, read again from the project.
    if (controller.getWorkspace().getProject().getTransformations() != null)
      result.add(f.createToolbarButton(actions.getAction("transformations")));
    result.add(f.createToolbarButton(actions.getAction("refresh")));

    result.addSeparator();
    result.add(f.createToolbarButton(actions.getAction("find_node")));

    result.addSeparator();

    if (actions.getAction("src_viewer", false) != null) {
      // In the constructor's order, createMenuBar has already created the item whenever this
      // src_viewer check passes. This branch creates it only when the toolbar is built first.
      if (sourceViewerItem == null) {
        sourceViewerItem =
            controller.getApplication().getActionRegistry().registerAction("Show source viewer", controller.getWorkspace().getProject().getSourceViewerHandler());
        sourceViewerItem.bindTo(controller.getDecorator().getSourceViewToggle());
        sourceViewerItem.setEnabled(false);
      }
      AbstractButton bShowSource = f.createToggleButton(sourceViewerItem);
      result.add(bShowSource);
      controller.getDecorator().getSourceViewToggle().register(bShowSource);

      result.addSeparator();
    }

    if (!Branding.getBrand().isCodemapEnabled()) {
      result.add(f.createToolbarButton(actions.getAction("up")));
      result.add(f.createToolbarButton(actions.getAction("back")));
      result.add(f.createToolbarButton(actions.getAction("forward")));
      result.addSeparator();
    }

    if (!Branding.getBrand().isCodemapEnabled()) {
      // Without codemap, the tag-contents action gets a button with a popup arrow offering the
      // invert and hide actions. The button starts disabled, and modelOpened enables it.
      JPopupMenu tagMenu = new JPopupMenu();
      tagMenu.add(actions.getAction("tag-invert-nodes"));
      tagMenu.add(actions.getAction("tag-invert-edges"));
      tagMenu.add(actions.getAction("tag-hide"));
      tagMenu.add(actions.getAction("tag-unhide"));

      tagButton = new PopupArrowButton(actions.getAction("tag-contents"), tagMenu, "Tag");

      result.add(tagButton);
      tagButton.setEnabled(false);
    } else {
      result.add(f.createToolbarButton(actions.getAction("tag-contents")));
    }

    result.add(f.createToolbarButton(actions.getAction("untag-contents")));
    result.add(f.createToolbarButton(actions.getAction("tag-clear")));

    if (Branding.getBrand().isCodemapEnabled()) {
      result.add(f.createToolbarButton(actions.getAction("codemap-select-tagged")));
    }

    result.addSeparator();

    // Index 0 is the non-module-icon toggle and index 1 the module-icon toggle. The one matching
    // the project's isModuleIconMode is preselected; for example, false selects index 0.
    ViewModeListener vml = new ViewModeListener(new ModuleIconListener(controller));

    vml.addButton(f.createToggleButton(actions.getAction("show-as-not-module-icon")), "show-as-not-module-icon");
    result.add(vml.getButton(0));

    vml.addButton(f.createToggleButton(actions.getAction("show-as-module-icon")), "show-as-module-icon");
    result.add(vml.getButton(1));

    controller.addViewModeListener(vml);
    if (!controller.getWorkspace().getProject().isModuleIconMode()) {
      vml.getButton(0).setSelected(true);
    } else {
      vml.getButton(1).setSelected(true);
    }

    result.addSeparator();

    // CodemapToolbar receives this toolbar. If its construction throws, the stack trace is printed
    // and the toolbar is returned without those items, though the following separator is still
    // added.
    if (Branding.getBrand().isCodemapEnabled()) {
      try {
        new CodemapToolbar(controller, result);
      } catch (Exception e) {
        e.printStackTrace();
      }
      result.addSeparator();
    }

    result.add(f.createToolbarButton(actions.getAction("ihelp")));

    if (remote) {
      // Glue expands to push the repository group to the far right of the bar.
      result.add(Box.createGlue());

      result.add(f.createToolbarButton(actions.getAction("associate")));

      result.addSeparator();
      result.add(f.createToolbarButton(actions.getAction("compare")));
      result.add(f.createToolbarButton(actions.getAction("clear-compare")));

      result.addSeparator();
      result.add(f.createToolbarButton(actions.getAction("publish")));
      result.add(f.createToolbarButton(actions.getAction("repository-tracker")));
    }

    result.addSeparator();

    return result;
  }

  /**
   * Enables the model-dependent controls, and modelClosed reverses this. Either control may be
   * null when the brand or the action settings left it out.
   */
  @Override
  public void modelOpened(ModelRegistry model) {
    updateTitle();
    if (tagButton != null) {
      tagButton.setEnabled(true);
    }
    if (sourceViewerItem != null) {
      sourceViewerItem.setEnabled(true);
    }
  }

  /**
   * This event and the following ones, like tagsChanged, only rebuild the title.
   */
  @Override
  public void modelUpdated(ModelRegistry model) {
    updateTitle();
  }

  @Override
  public void comparisonChanged(ModelRegistry model, Snapshot oldSnapshot) {
    updateTitle();
  }

  @Override
  public void modelSaved(ModelRegistry model) {
    updateTitle();
  }

  @Override
  public void modelModified(ModelRegistry model) {
    updateTitle();
  }

  @Override
  public void modelRenamed(ModelRegistry model) {
    updateTitle();
  }

  @Override
  public void perspectiveChanged(PerspectiveFrame newForeground) {
    // the title does not depend on the foreground perspective
  }

  @Override
  public void modelClosed(ModelRegistry model) {
    updateTitle();
    if (tagButton != null) {
      tagButton.setEnabled(false);
    }
    if (sourceViewerItem != null) {
      sourceViewerItem.setEnabled(false);
    }
  }

  @Override
  public void tagsChanged(TagEvent tag) {
    updateTitle();
  }

  /**
   * Rebuilds the title from scratch on each event. With product title "T" and a normal, modified
   * model "demo" compared to snapshot "base", the result is "T - demo (normal)* compared to base".
   * With no current model, only the product title remains.
   */
  private void updateTitle() {
    StringBuffer s = new StringBuffer(controller.getApplication().getProductInfo().getTitle());
    ModelRegistry reg = controller.getCurrentModel();
    if (reg != null) {
      s.append(" - ").append(reg.getName());
      if (reg.isNormal()) {
        s.append(" (normal)");
      }
      if (reg.isModified()) {
        s.append("*");
      }
      Snapshot comparedProject = controller.getComparedProject();
      if (comparedProject != null) {
        s.append(" compared to ").append(comparedProject.getName());
      }
    }
    frame.setTitle(s.toString());
  }
}
