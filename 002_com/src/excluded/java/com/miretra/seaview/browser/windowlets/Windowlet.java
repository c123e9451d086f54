/*
 * Base class for browser views that live in a managed frame or a modeless dialog. The constructor
 * builds a header panel from a tool bar, a menu bar and an optional maximize bar, and attaches
 * popup menu providers. It then registers the view with its regional controller as browser
 * listener and navigation observer, and as navigation handler when the subclass implements that
 * interface. Model events arrive through final callbacks that check the Swing event thread and
 * forward to protected hooks; closing or removing a model adds the view back as a selection
 * target. The frame is attached later through setFrame, so calls such as getFrameId work only
 * after that.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserListener;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.NavigationObserver;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionTarget;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.GoToMenu;
import com.miretra.seaview.browser.common.PopupHandler;
import com.miretra.seaview.browser.common.tagging.TagPopupMenuHandler;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.Refreshable;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.frames.WindowletFrame2;
import com.miretra.widgets.frames.WindowletFrameComponent;
import com.miretra.widgets.frames.ManagedFrame;
import com.miretra.widgets.titledpanel.Section;
import com.miretra.widgets.icons.MenuArrowIcon;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdom.Element;

/**
 * A view of the browser that can be registered with the selection handler and
 * is shown in a frame or in a dialog.
 */

public abstract class Windowlet
    implements BrowserListener, NavigationObserver, SelectionTarget, Refreshable, Section {
  public final BrowserController controller;
  /**
   * is never null
   */
  public final RegionalController regionalController;

  protected final JToolBar toolBar;

  protected final WindowletMenuBar menuBar;

  /**
   * Created even when it is not placed in the header; setFrame shows or hides it according to the
   * frame.
   */
  private final JButton maximizeButton;

  private final JPanel panel;

  public final PopupHandler popupHandler;

  /**
   * may be <code>null</code>
   */
  private final Element config;

  public Windowlet(RegionalController regionalController, Element config) {
    this(regionalController, config, false);
  }

  /**
   * @param config may be <code>null</code>
   */
  public Windowlet(RegionalController regionalController, Element config,
                   boolean addButtons) {
    this.regionalController = regionalController;
    this.controller = regionalController.getBrowserController();
    this.config = config;

    // A configuration carrying an id attribute is rejected with IllegalStateException before any
    // component is built.
    if (config != null && config.getAttributeValue("id") != null) {
      throw new IllegalStateException("Id attribute IS set in configuration!");
    }

    // A missing help attribute only logs a warning; getHelpId then falls back to the frame id.
    if (config != null && config.getAttributeValue("help") == null) {
      HeadwayLogger
          .info("Warning: Help id not defined for frame " + config.getAttributeValue("classname"));
    }

    this.toolBar = createToolBar();
    this.menuBar = new WindowletMenuBar(this);
    menuBar.setBorder(null);
    // The menu bar paints its own fill, so it is given the tool bar's background colour here.
    menuBar.setBackgroundColor(this.toolBar.getBackground());

    this.maximizeButton = new JButton();
    // Initialises the button to the not-maximized look, with the Maximize icon and tooltip.
    setCollapsed(false);
    maximizeButton.addActionListener(new MaximizeButtonListener(this));
    // A second, separate tool bar holds the maximize button and goes to the east side only when
    // addButtons is true.
    JToolBar bar = createToolBar();
    bar.add(maximizeButton);

    this.panel = new JPanel(new BorderLayout());
    panel.add(toolBar, BorderLayout.WEST);
    panel.add(menuBar, BorderLayout.CENTER);

    if (addButtons) {

      panel.add(bar, BorderLayout.EAST);
    }

    this.popupHandler = new PopupHandler(controller);
    popupHandler.addProvider(new GoToMenu(controller));
    popupHandler.addProvider(new TagPopupMenuHandler(controller, this));

    // Registration happens at the end of the constructor, so the header and popup handler already
    // exist when the controller starts holding this view.
    regionalController.addBrowserListener((BrowserListener) this);

    regionalController.addNavigationObserver((NavigationObserver) this);

    // Subclasses such as TreeWindowlet become navigation handlers simply by implementing the
    // interface.
    if (this instanceof NavigationHandler) {
      regionalController.addNavigationHandler((NavigationHandler) this);
    }

  }

  private JToolBar createToolBar() {

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.setBorder(null);
    return toolBar;

  }

  /**
   * Called by {@link #modelOpened}. A windowlet that just responds to this
   * event by updating its view (e.g. a tree) can do that work here.
   */

  protected abstract void onModelAdded(HierarchyModel model);

  /**
   * Called by {@link #modelClosed}.
   */
  protected abstract void onModelClosed(HierarchyModel model);

  /**
   * The default repaints the whole component whatever the model or update is; viewUpdated and the
   * default onViewChanged both end here.
   */
  protected void repaintView(HierarchyModel model, ViewUpdate update) {
    getComponent().repaint();
  }

  protected void onViewChanged(HierarchyModel model,
                               ViewUpdate update) {
    repaintView(model, update);
  }

  /**
   * Empty by default; modelRemoved still adds the view back as a selection target after calling
   * it.
   */
  protected void onModelRemoved(HierarchyModel model) {
  }

  @Override
  public abstract Contents getContents();

  public Object getContentsObject() {
    return getContents();
  }

  public String getTitle2() {
    return getTitle();
  }

  public final Element getConfig() {
    return config;
  }

  public final WindowletFrame2 getFrameInfo() {
    // Returns null before setFrame and for frames that are not a WindowletFrameComponent.
    return frame == null || !(frame instanceof WindowletFrameComponent) ? null
        : ((WindowletFrameComponent) frame).getWindowlet();
  }

  public final BrowserController getController() {
    return this.controller;
  }

  /**
   * @return the id associated with the frame that this windowlet appears in.
   */
  public final String getFrameId() {
    WindowletFrame2 info = getFrameInfo();

    // Throws IllegalStateException when there is no frame yet or the frame has no id, so callers
    // such as getHelpId must run after setFrame.
    if (info != null && info.isIdAvailable()) {
      return info == null ? null : info.getId();
    }
    throw new IllegalStateException("Attempt to access windowlet frame id before it is available");

  }

  /**
   * A windowlet may pull its help id from its configuration file. If no help id
   * is found in its configuration file, then the frame id will be used.
   */
  @Override
  public String getHelpId() {
    // With a help attribute the frame is never consulted; without one the call can throw, as
    // getFrameId does.
    String helpId = config != null ? config.getAttributeValue("help") : null;
    return helpId != null ? helpId : getFrameId();
  }

  public final JToolBar getToolBar() {
    return toolBar;
  }

  public final JMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * @return never returns null
   */
  @Override
  public final JComponent getHeader() {
    return panel;
  }

  /**
   * Sets the title of the frame and of the dialog, where present.
   */
  public final void setTitle2(String id) {
    // Frame and dialog are updated independently; when both exist, both updates are scheduled.
    if (frame != null) {
      SwingThreads.invokeOnEventThread(new WindowletIdUpdater(this, id));
    }
    if (dialog != null) {
      SwingThreads.invokeOnEventThread(new DialogTitleUpdater(this, id));
    }
  }

  public final HierarchyModel getModel() {
    return regionalController.getModel();
  }

  public final GoToMenu getGoToProvider() {
    GoToMenu tmp = (GoToMenu) popupHandler.getProvider(GoToMenu.class);
    // The constructor adds a GoToMenu provider, so a null here is reported as an illegal state.
    if (tmp == null) {
      throw new IllegalStateException("Windowlet failed to find the GoTo Provider");
    }
    return tmp;
  }

  @Override
  public String getHelpUrl() {
    return null;
  }

  /**
   * Adds a drop-down menu with the given text to the menu bar.
   */
  public JMenu addMenu(String text) {
    JMenu menu = new JMenu();
    getMenuBar().add(menu);
    getMenuBar().setBackground(getToolBar().getBackground());
    menu.setOpaque(false);
    menu.setIcon(new MenuArrowIcon());
    menu.setDisabledIcon(new MenuArrowIcon(Color.LIGHT_GRAY));
    // 2 is SwingConstants.LEFT, which places the text to the left of the arrow icon.
    menu.setHorizontalTextPosition(2);
    menu.setText(text);
    return menu;
  }

  @Override
  public void activate() {
    // Only WindowletFrameComponent frames can be marked active; otherwise nothing happens.
    if (frame != null && frame instanceof WindowletFrameComponent) {
      ((WindowletFrameComponent) frame).setActive(true);
    }
  }

  @Override
  public final void modelOpened(HierarchyModel model) {
    // Each of these callbacks first checks that it is on the Swing event thread before calling the
    // subclass hook.
    SwingThreads.checkEventThread(true);
    onModelAdded(model);
  }

  @Override
  public final void viewUpdated(HierarchyModel model, ViewUpdate update) {
    SwingThreads.checkEventThread(true);
    repaintView(model, update);
  }

  @Override
  public final void viewChanged(HierarchyModel model, ViewUpdate update) {
    SwingThreads.checkEventThread(true);
    onViewChanged(model, update);
  }

  @Override
  public final void modelClosed(HierarchyModel model) {
    SwingThreads.checkEventThread(true);
    onModelClosed(model);
    register();
  }

  /**
   * Only handled while this windowlet's regional controller is the active one.
   */
  @Override
  public final void modelRemoved(HierarchyModel model) {
    // Events for an inactive region are dropped before the thread check, so no hook runs and no
    // re-registration happens.
    if (!isActive()) {
      return;
    }
    SwingThreads.checkEventThread(true);
    onModelRemoved(model);
    register();
  }

  @Override
  public final void setFrame(ManagedFrame frame) {
    this.frame = frame;
    WindowletFrame2 info = getFrameInfo();
    // Hidden when the frame is absent, is not a WindowletFrameComponent, or has no maximize
    // button.
    maximizeButton.setVisible(info != null && info.hasMaximizeButton());
  }

  @Override
  public final void setTitle(String title) {
    if (this instanceof OptionsListener) {
      controller.getApplication().getOptionsManager().addListener((OptionsListener) this);
    }
  }

  @Override
  public final void setCollapsed(boolean after) {
    // true means maximized, so the button then offers Restore; false offers Maximize.
    if (after) {
      maximizeButton.setIcon(controller.getApplication().getImages().getImage("restore.gif")
          .getIcon());
      maximizeButton.setToolTipText("Restore");
    }
    else {
      maximizeButton.setIcon(controller.getApplication().getImages().getImage("maximize.gif")
          .getIcon());
      maximizeButton.setToolTipText("Maximize");
    }
  }

  public final void register() {
    controller.getSelectionHandler().addTarget(this);
  }

  public final void unregister() {
    controller.getSelectionHandler().removeTarget(this);
  }

  public final void open(HiNode node) {
    openInBackground(node, 1);
  }

  public final void openInBackground(HiNode node, int context) {
    // A null node is ignored; otherwise each call starts a new task thread, which passes the open
    // request on to the event thread.
    if (node != null) {
      WindowletOpenTask thread = new WindowletOpenTask(this, node, context);
      thread.start();
    }
  }

  /**
   * Set through setFrame and null until then, which is what getFrameInfo, setTitle2 and activate
   * test for.
   */
  protected ManagedFrame frame = null;

  /**
   * Created lazily by showDialog and then kept, since closing the dialog only hides it.
   */
  protected JDialog dialog = null;

  public boolean isDialogVisible() {
    if (dialog != null && dialog.isVisible()) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if <code>regionalController</code> is the currently active
   * {@link RegionalController RegionalController} of the {@link BrowserController BrowserController}.
   */
  public boolean isActive() {
    try {
      // Any exception while fetching the active controller counts as inactive.
      return controller.getRegionalController() == regionalController;
    }
    catch (Exception e) {
      return false;
    }
  }

  public void showDialog(JFrame owner) {
    // The first call builds the dialog for the given owner; later calls reuse it and ignore a
    // different owner.
    if (dialog == null) {
      dialog = new WindowletDialog(this, owner);

    }
    dialog.setVisible(true);
  }


}
