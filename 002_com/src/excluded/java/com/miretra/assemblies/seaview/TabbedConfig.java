/*
 * Reads the tab configuration and builds the main window. Each "tab" child becomes a Tab whose
 * perspectives frame is created through one shared PerspectiveFactory. MainWindow is then built
 * over that list, and tab selection changes are hooked up. The constructor passes the controller
 * to initialize before binding user settings, and configure expects that controller as its
 * context.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.xml.elements.ConfigException;
import com.miretra.util.xml.elements.ConfigNode;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesFrame;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class TabbedConfig extends ConfigNode {

  MainWindow window;

  List<Tab> tabs = new ArrayList<>();

  PerspectiveFrame selectedPerspective = null;

  public TabbedConfig(Element el, ConfigNode manager, BrowserController cont) {
    super(el, manager);
    initialize(cont);
    bindSettings(cont.getApplication().getUserSettings());
  }

  @Override
  protected void configure(Object context) throws ConfigException {
    BrowserController controller = (BrowserController) context;
    Class[] types = {RegionalController.class, Element.class};
    // PerspectiveFactory overwrites both slots before use, in the order of the types array:
    // RegionalController, then Element.
    Object[] params = new Object[2];

    PerspectiveFactory pf = new PerspectiveFactory(this, types, params, controller);

    List tabel = requireChildren("tab", 1, Integer.MAX_VALUE, "Tabbed conf requires at least one tab entry.");
    for (int i = 0; i < tabel.size(); i++) {
      Element e = (Element) tabel.get(i);
      // Counts children of any name, so a tab with one child not named perspectives passes this
      // check and getChild then returns null.
      if (e.getChildren().size() != 1)
        throw new ConfigException("A tab may contain only one, and only one, perspectives child. " + e.getAttributeValue("name") + " does not.");
      Tab tab = new Tab(this, e.getAttributeValue("name"), e.getAttributeValue("tooltip"));
      tabs.add(tab);
      // Ids follow list position: tab0, tab1, and so on.
      tab.view = new PerspectivesFrame(e.getChild("perspectives"), this, pf, "tab" + i, true);
      tab.view.setActionRegistry(controller.getApplication().getActionRegistry());
    }

    window = new MainWindow(controller, this);
    // Added after MainWindow has added every tab, so the selection change fired by the first
    // addTab does not reach this listener.
    window.tabbedPane.addChangeListener(new TabChangeListener(this, controller));

    // Ensures the element has a location child, adding one when absent.
    if (element.getChild("location") == null) {
      addChild(element, "location");
    }
  }

}
