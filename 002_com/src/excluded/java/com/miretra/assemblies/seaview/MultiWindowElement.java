/*
 * Builds the main browser element for a tabbed set of perspectives windows, and acts as the
 * BrowserEnvironment its controller works against. The constructor creates the controller with
 * this element as its environment. It then builds the single child container from the "window"
 * child element. Perspective lookups walk the container's list of windows in order. The selected
 * tab decides which window's panel counts as current.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserEnvironment;
import com.miretra.seaview.browser.BrowserModel;
import com.miretra.seaview.browser.InteractiveHelp;
import com.miretra.seaview.browser.WindowletCatalog;
import com.miretra.seaview.browser.windowlets.Settings;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.xml.element.ElementNode;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesFrame;
import com.miretra.widgets.frames.PerspectivesPanel;
import com.miretra.widgets.progress.TaskProgressPanel;

import org.jdom.Element;

/**
 * <code>MultiWindowElement</code> is the main user interface element for
 * browsers with several perspectives windows shown as tabs.
 *
 * @see        MultiWindowContainer
 */
public class MultiWindowElement extends ElementNode implements BrowserEnvironment {

  private final WindowletCatalog browserCatalog;
  private final BrowserModel browserModel;

  final BrowserController controller;
  private final TaskProgressPanel menuTasks;
  private final MultiWindowContainer windowContainer;
  private final MetricsConfig metricsConfig;

  public MultiWindowElement(Element element,S101Gui gui,boolean restricted) {
    super(element);

    this.browserModel = gui.getBrowserModel();
    this.metricsConfig = gui.getMetricsConfig();
    this.menuTasks = new TaskProgressPanel();

    // The controller receives this element before windowContainer is assigned below, so
    // environment methods that read windowContainer only work once the constructor has returned.
    this.controller = new BrowserController(gui,this,restricted);
    this.browserCatalog = new Settings(controller);

    buildChildren(controller);
    // The cast relies on the first child being the MultiWindowContainer made in createChildren;
    // any other first child throws ClassCastException.
    this.windowContainer = (MultiWindowContainer)getChild(0);
  }

  @Override
  protected void createChildren(Object descriptor) {
    new MultiWindowContainer(getChildElement("window"),this,controller);
  }

  // implementation of BrowserEnvironment:
  @Override
  public WindowletCatalog getCatalog() {
    return browserCatalog;
  }

  @Override
  public BrowserModel getBrowserModel() {
    return browserModel;
  }

  @Override
  public InteractiveHelp getInteractiveHelp() {
    // Fetches the windowlet registered as "ihelp" from the catalog and casts its content, so that
    // windowlet must hold an InteractiveHelp.
    return (InteractiveHelp)getCatalog().getWindowlet("ihelp").getContent();
  }

  @Override
  public TaskProgressPanel getTaskPanel() {
    return menuTasks;
  }

  @Override
  public PerspectivesPanel getCurrentPanel() {
    checkBuilt();
    // The selected tab index is used directly as an index into windows, so tabs and windows must
    // be kept in the same order.
    int idx = windowContainer.tabPanel.tabs.getSelectedIndex();
    return windowContainer.windows.get(idx).frame.requirePanel();
  }

  @Override
  public PerspectiveFrame findPerspective(String name) {
    // Returns the first match in window order, so an earlier window shadows a same-named
    // perspective in a later one; null means no window has it.
    for (int idx = 0; idx < windowContainer.windows.size(); idx++) {
      PerspectiveFrame fr = windowContainer.windows.get(idx).frame.requirePanel().findPerspective(name);
      if (fr != null) {
        return fr;
      }
    }
    return null;
  }

  @Override
  public void showPerspective(PerspectiveFrame target) {

    // search for the window that holds this frame
    for (int idx = 0; idx < windowContainer.windows.size(); idx++) {
      PerspectivesFrame window = windowContainer.windows.get(idx).frame;
      for (int i = 0; i < window.getPerspectiveCount(); i++) {
        PerspectiveFrame fr = window.getPerspective(i);
        // Frames are matched by identity, not equality, so only the exact instance passed in is
        // found.
        if (fr == target) {

          // make this window the current panel
          window.requirePanel().setCurrent(fr);
          // The tab is switched only when the owning window is not already selected, which avoids
          // a redundant selection change.
          if (idx != windowContainer.tabPanel.tabs.getSelectedIndex()) {
            windowContainer.tabPanel.tabs.setSelectedIndex(idx);
          }

        }
      }
    }
  }

  @Override
  public MetricsConfig getMetricsConfig() {
    return metricsConfig;
  }

  @Override
  public Class getPublisherClass() {
    return S101Publisher.class;
  }

}
