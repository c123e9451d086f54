/*
 * Builds the browser element for applets and web clients that show one perspectives window, and
 * acts as the BrowserEnvironment for its controller. The constructor hands this element to a new
 * controller, then builds the single container child. All perspective lookups and switches go
 * straight to that container's frame panel.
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
import com.miretra.widgets.frames.PerspectivesPanel;
import com.miretra.widgets.progress.TaskProgressPanel;

import org.jdom.Element;

/**
 *  XML element for single-perspectives-window applets and web clients.
 *
 * @see        SingleWindowContainer
 */
public class SingleWindowElement extends ElementNode implements BrowserEnvironment {

  private final WindowletCatalog browserCatalog;
  private final BrowserModel browserModel;

  final BrowserController controller;
  private final TaskProgressPanel menuTasks;
  private final SingleWindowContainer windowContainer;
  private final MetricsConfig metricsConfig;

  public SingleWindowElement(Element element,S101Gui gui,boolean restricted) {
    super(element);

    this.browserModel = gui.getBrowserModel();
    this.metricsConfig = gui.getMetricsConfig();
    this.menuTasks = new TaskProgressPanel();

    // windowContainer is still unset when the controller receives this element, so methods that
    // read it only work after construction.
    this.controller = new BrowserController(gui,this,restricted);
    this.browserCatalog = new Settings(controller);

    buildChildren(controller);
    // The cast assumes the first child is the SingleWindowContainer created in createChildren.
    this.windowContainer = (SingleWindowContainer)getChild(0);
  }

  @Override
  protected void createChildren(Object descriptor) {
    new SingleWindowContainer(getChildElement("window"),this,controller);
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
    // The "ihelp" windowlet's content must be an InteractiveHelp or the cast fails.
    return (InteractiveHelp)getCatalog().getWindowlet("ihelp").getContent();
  }

  @Override
  public TaskProgressPanel getTaskPanel() {
    return menuTasks;
  }

  @Override
  public PerspectivesPanel getCurrentPanel() {
    checkBuilt();
    return windowContainer.frame.requirePanel();
  }

  @Override
  public PerspectiveFrame findPerspective(String name) {
    // With only one window, the result is null when that window's panel has no perspective of this
    // name.
    return windowContainer.frame.requirePanel().findPerspective(name);
  }

  @Override
  public void showPerspective(PerspectiveFrame fr) {
    // Switching needs no tab selection here, since there is only one window to show.
    windowContainer.frame.requirePanel().setCurrent(fr);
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
