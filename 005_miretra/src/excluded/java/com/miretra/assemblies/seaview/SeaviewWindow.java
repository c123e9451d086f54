/*
 * Root node of the configuration tree for the browser window. It takes the view and metrics
 * configuration from the S101Gui, creates the ProjectBrowser and its standard action set, and then
 * loads its "window" child as a PerspectiveContainer. The remaining methods give access to those
 * objects, and perspective lookups go through that container's frame panel.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserActionIds;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HelpTopics;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.frame.PerspectivesPanel;
import com.miretra.widgets.busy.TaskProgressController;

import org.jdom.Element;

/**
 * The root node of the sea-view config file.
 *
 */
public class SeaviewWindow extends ElementNode implements BrowserContext {

  final ProjectBrowser browser;
  private final BrowserActionIds browserController;

  private final BrowserView layout;
  private final TaskProgressController menuHelper;
  private final PerspectiveContainer window;

  private final MetricsConfiguration metricsConfig;

  public SeaviewWindow(Element e, S101Gui gui, boolean assertNoRecalc)
      throws NodeException {
    super(e);

    layout = gui.view;
    metricsConfig = gui.metricsConfig;
    menuHelper = new TaskProgressController();

    // The browser has to exist before ensureLoaded, because onLoad passes it to the
    // PerspectiveContainer.
    browser = new ProjectBrowser(gui, this, assertNoRecalc);
    browserController = new com.miretra.seaview.browser.windowlets.StandardActions(browser);
    ensureLoaded(browser);

    // This is set only after ensureLoaded. onLoad builds the container with this node as its
    // parent but does not keep a reference, so it is fetched back here as the first child.
    window = (PerspectiveContainer) getChild(0);
  }

  @Override
  protected void onLoad(Object object) throws NodeException {
    new PerspectiveContainer(getChildElement("window"), this, browser);
  }

  public final ProjectBrowser getBrowser() {
    return browser;
  }

  public BrowserActionIds getActionProvider() {
    return browserController;
  }

  public BrowserView getSettings() {
    return layout;
  }

  public HelpTopics getMenus() {
    return (HelpTopics) getActionProvider().getAction("ihelp").getTopics();
  }

  public TaskProgressController getOperations() {
    return menuHelper;
  }

  public PerspectivesPanel getPerspectives() {
    // Unlike getPerspective and setPerspective, this first checks that the node has been loaded.
    checkLoaded();
    return window.frame.getInitializedPanel();
  }

  /**
   * Finds the named perspective in the perspectives panel.
   */
  public PerspectiveFrame getPerspective(String viewName) {
    return window.frame.getInitializedPanel().findPerspective(viewName);
  }

  public void setPerspective(PerspectiveFrame frame) {
    window.frame.getInitializedPanel().setPerspective(frame);
  }

  public MetricsConfiguration getMetricsConfig() {
    return metricsConfig;
  }

  public Class getViewClass() {
    return S101Publisher.class;
  }
}
