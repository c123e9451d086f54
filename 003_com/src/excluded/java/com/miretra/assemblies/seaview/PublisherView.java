/*
 * Builds the browser context from an XML element. It takes key handlers and metrics config from
 * the gui, creates a Browser and its action lookup, then initializes children, which builds one
 * TabbedConfig from the "window" child element. Queries for the selected model and for finding or
 * removing nodes walk that TabbedConfig's tabs, each holding a perspective list.
 */
package com.miretra.assemblies.seaview;

import com.miretra.core.config.xml.XmlComponent;
import com.miretra.core.config.xml.XmlConfigException;
import com.miretra.seaview.browser.ActionLookup;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.HelpHandler;
import com.miretra.seaview.browser.KeyHandlerRegistry;
import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.widgets.lookup.Lookup;
import com.miretra.widgets.perspective.PerspectiveList;
import com.miretra.widgets.perspective.PerspectiveModel;
import com.miretra.widgets.perspective.PerspectiveNode;

import org.jdom.Element;

public class PublisherView extends XmlComponent implements BrowserContext {
  final Browser browser;
  private final ActionLookup menus;
  private final KeyHandlerRegistry handlers;
  private final Lookup lookup;
  private final TabbedConfig tabbedConfig;
  private final MetricsConfiguration config;

  public PublisherView(Element el, S101Gui gui, boolean viewOnly) throws XmlConfigException {
    super(el);

    this.handlers = gui.keyHandlers;

    this.config = gui.metricsConfig;
    this.lookup = new Lookup();

    // The Browser receives this view while menus and tabbedConfig are still null.
    this.browser = new Browser(gui, this, viewOnly);
    this.menus = new BrowserActions(this.browser);

    // Must run after browser is assigned, since createChildren hands it to TabbedConfig; the next
    // line then casts child 0 to TabbedConfig.
    initialize(browser);

    this.tabbedConfig = (TabbedConfig)this.getChild(0);
  }

  @Override
  protected void createChildren(Object xe) throws XmlConfigException {
    // Tab setup comes from the child element named "window".
    new TabbedConfig(childElement("window"), this, browser);
  }

  public final Browser getBrowser() {
    return this.browser;
  }

  public ActionLookup getMenus() {
    return this.menus;
  }

  public KeyHandlerRegistry getHandlers() {
    return this.handlers;
  }

  public HelpHandler getHelp() {
    // The help handler is whatever handler is attached to the "ihelp" menu action, cast to
    // HelpHandler.
    return (HelpHandler) getMenus().getAction("ihelp").getHandler();
  }

  public Lookup getLookup() {
    return this.lookup;
  }

  public PerspectiveModel getSelectedModel() {
    // The model is brought up to date before the selected tab's perspective model is read.
    updateModel();
    int sel = this.tabbedConfig.tabView.tabbedPane.getSelectedIndex();
    return ((TabbedConfig.Tab)this.tabbedConfig.tabs.get(sel)).perspectives.getModel();
  }

  public PerspectiveNode findNode(String gid) {
    // Tabs are searched in order; the first model holding gid wins, and null means no tab has it.
    for (int i = 0; i < this.tabbedConfig.tabs.size(); i++) {
      PerspectiveList perspectives = ((TabbedConfig.Tab)this.tabbedConfig.tabs.get(i)).perspectives;
      PerspectiveNode n = perspectives.getModel().findNode(gid);
      if (n != null)
        return n;
    }
    return null;
  }

  public void removeNode(PerspectiveNode n) {
    int c = this.tabbedConfig.tabs.size();
    for (int i = 0; i < c; i++) {
      PerspectiveList perspectives = ((TabbedConfig.Tab)this.tabbedConfig.tabs.get(i)).perspectives;
      for (int j = 0; j < perspectives.getCount(); j++) {
        PerspectiveNode nj = perspectives.getNode(j);
        // Nodes are compared by identity, not equals.
        if (nj == n) { //Ok - remove!
          perspectives.getModel().removeNode(nj);
          // The tab holding the removed node is selected so the change is visible; if the node
          // sits in several tabs, the last one stays selected.
          if (i != this.tabbedConfig.tabView.tabbedPane.getSelectedIndex()) {
            this.tabbedConfig.tabView.tabbedPane.setSelectedIndex(i);
          }
        }
      }
    }
  }

  public MetricsConfiguration getConfig() {
    return this.config;
  }

  /**
   * The same class is returned whatever the configuration.
   */
  public Class getPublisherClass() {
    return S101Publisher.class;
  }
}
