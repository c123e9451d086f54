/*
 * Builds a tabbed browser layout from a configuration element. Each "tab" child must wrap exactly
 * one "perspectives" element, which becomes a PerspectivesFrame built through a frame factory
 * bound to the ProjectBrowser. Loading runs in the constructor through ensureLoaded, and after
 * that the node is collected into the application model. A change listener on the BrowserWindow's
 * tabs keeps the browser's current perspective and active frame in step with the selected tab, by
 * using the tab index to pick the entry from tabEntries.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.RegionalControllerConfig;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.o.ContentSource;
import com.miretra.widgets.frame.ContainerFrame;
import com.miretra.widgets.frame.DefaultFrameFactory;
import com.miretra.widgets.frame.MaximizableFrame;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.frame.PerspectivesFrame;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class TabbedConfig extends ElementNode {

  /**
   * Entries are added in tab order, so index i here matches tab i of the window; the change
   * listener depends on that.
   */
  List tabEntries = new ArrayList();
  BrowserWindow tabbedPane;

  class TabEntry {
    final String name;
    PerspectivesFrame perspectives;

    public TabEntry(String name) {
      this.name = name;
    }

    /**
     * Valid only after onLoad has set perspectives for this entry.
     */
    public PerspectiveFrame getTabRoot() {
      return perspectives.getInitializedPanel().getCurrentPerspective();
    }
  }

  public TabbedConfig(Element e, ElementNode parent, ProjectBrowser browser)
      throws ElementNodeException {
    super(e, parent);

    ensureLoaded(browser);
    collectInto(browser.getApp().getModel());
  }

  @Override
  protected void onLoad(Object object) throws ElementNodeException {
    final ProjectBrowser browser = (ProjectBrowser) object;

    // Argument slots for windowlet constructors that take a RegionalController and an Element; the
    // factory fills both slots before each creation.
    Class[] paramTypes = new Class[] { RegionalController.class, Element.class };
    Object[] paramValues = new Object[] { null, null };

    PerspectiveFactory fc = new PerspectiveFactory(paramTypes, paramValues, browser);

    // At least one "tab" element is required, or a ElementNodeException is thrown.
    List tabs = getElementList("tab", 1, Integer.MAX_VALUE,
        "Tabbed conf requires at least one tab entry.");
    for (int i = 0; i < tabs.size(); i++) {
      Element tab = (Element) tabs.get(i);
      // Every child element counts, so a tab holding a perspectives element plus anything else is
      // rejected as well.
      if (tab.getChildren().size() != 1)
        throw new ElementNodeException(
            "A tab may contain only one, and only one, perspectives child. "
                + tab.getAttributeValue("name") + " does not.");

      TabEntry entry = new TabEntry(tab.getAttributeValue("name"));
      tabEntries.add(entry);

      // Each frame gets an id from its position, e.g. "tab0" for the first tab and "tab1" for the
      // second.
      entry.perspectives = new PerspectivesFrame(tab.getChild("perspectives"), this, fc,
          "tab" + i, true);
      entry.perspectives.applyChange(browser.getApp().getRoot());
    }

    tabbedPane = new BrowserWindow(browser, this);
    tabbedPane.tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int sel = tabbedPane.tabs.getSelectedIndex();
        TabEntry entry = (TabEntry) tabEntries.get(sel);

        browser.perspectiveChanged(null, entry.getTabRoot());
        browser.setActiveFrame(entry.getTabRoot().getActiveFrame());
      }
    });

    // Ensures the configuration element has a location child, creating an empty one when it is
    // missing.
    if (element.getChild("location") == null)
      createChild(element, "location");
  }

  private class PerspectiveFactory extends DefaultFrameFactory {
    final ProjectBrowser browser;

    PerspectiveFactory(Class[] paramTypes, Object[] paramValues, ProjectBrowser browser) {
      super(paramTypes, paramValues);
      this.browser = browser;
    }

    @Override
    public ContentSource createWindowlet(Element e) throws ElementNodeException {
      // Slot 1 receives the element being built before the superclass creates the windowlet from
      // the argument array.
      constructorArgs[1] = e;
      return super.createWindowlet(e);
    }

    @Override
    public MaximizableFrame createFrame(Element e, ContainerFrame parent)
        throws ElementNodeException {
      if ("perspective".equals(e.getName())) {
        // Reset so that a controller made for an earlier perspective never carries over to this
        // one.
        constructorArgs[0] = null;

        String con = e.getAttributeValue("controller");
        if (con != null) {
          try {
            // The named class must have a public constructor taking a ProjectBrowser; any failure
            // is logged, and the default RegionalController below is used instead.
            Class c = Class.forName(con);
            Constructor cnst = c.getConstructor(new Class[] { ProjectBrowser.class });
            constructorArgs[0] = cnst.newInstance(new Object[] { browser });
          } catch (Exception ex) {
            HeadwayLogger.logStackTrace(ex);
          }
        }

        // default
        if (constructorArgs[0] == null) {
          constructorArgs[0] = new RegionalController(browser);
        }
        // A custom controller class has to be a RegionalController for this cast to succeed.
        RegionalController regionalController = (RegionalController)constructorArgs[0];

        String hierarchy = e.getAttributeValue("hierarchy");
        // hierarchy names a view builder that is looked up in the browser context's settings.
        if (hierarchy != null)
          regionalController.setHierarchy(browser.getContext().getSettings()
              .getViewBuilder(hierarchy));

        return new RegionalControllerConfig(e, parent, this, regionalController);
      }

      else
        return super.createFrame(e, parent);
    }
  }
}
