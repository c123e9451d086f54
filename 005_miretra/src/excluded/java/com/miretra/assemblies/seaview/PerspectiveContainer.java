/*
 * Builds the main window's perspective layout from an XML element. Loading creates a
 * PerspectivesFrame from the perspectives child, whose factory turns each perspective element into
 * a RegionalControllerConfig backed by a controller. It then applies the saved layout state,
 * creates the MainWindow and ensures a location child exists. The constructor loads the container,
 * then attaches it to the application's main frame.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.RegionalControllerConfig;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.frame.ContainerFrame;
import com.miretra.widgets.frame.DefaultFrameFactory;
import com.miretra.widgets.frame.MaximizableFrame;
import com.miretra.widgets.frame.PerspectivesFrame;
import com.miretra.widgets.windowlets.Windowlet;

import java.lang.reflect.Constructor;

import org.jdom.Element;

public class PerspectiveContainer extends ElementNode {

  MainWindow win;

  PerspectivesFrame perspectiveController;

  /**
   * Shares its params array with DefaultFrameFactory: createWindowlet puts the current element
   * into slot 1 and createFrame puts the controller into slot 0, so each call overwrites what the
   * previous one left.
   */
  private class PerspectiveFactory extends DefaultFrameFactory {

    final ProjectBrowser inst;

    PerspectiveFactory(Class<?>[] params, Object[] instOfController, ProjectBrowser inst) {
      super(params, instOfController);
      this.inst = inst;
    }


    @Override
    public Windowlet createWindowlet(Element n) throws NodeException {
      params[1] = n;
      return super.createWindowlet(n);
    }


    @Override
    public MaximizableFrame createFrame(Element n, ContainerFrame parent) throws NodeException {
      if ("perspective".equals(n.getName())) {

        // Cleared so that a controller made for an earlier perspective is not reused when this one
        // names none or its class fails to load.
        params[0] = null;

        String className = n.getAttributeValue("controller");

        if (className != null)
          try {
            // The named class needs a public constructor taking a ProjectBrowser; any failure is
            // logged and the default RegionalController is used.
            Constructor<?> theC = Class.forName(className).getConstructor(new Class[]{ProjectBrowser.class});
            params[0] = theC.newInstance(new Object[]{inst});
          } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
          }

        if (params[0] == null)
          params[0] = new RegionalController(inst);

        // A reflected class that is not a RegionalController fails here with ClassCastException.
        RegionalController controller = (RegionalController) params[0];

        String rootName = n.getAttributeValue("hierarchy");
        // Without a hierarchy attribute the controller keeps the hierarchy it was constructed
        // with.
        if (rootName != null)
          controller.setHierarchy(inst.getContext().getSettings().findHierarchy(rootName));

        return new RegionalControllerConfig(n, parent, this, controller);

      } else
        return super.createFrame(n, parent);
    }
  }


  public PerspectiveContainer(Element meNode, ElementNode parent, ProjectBrowser inst) throws NodeException {
    super(meNode, parent);

    // get container up and running

    ensureLoaded(inst);

    // make sure we are associated with the main application frame

    this.collectInto(inst.getApp().getMainFrame());
  }

  @Override
  protected void onLoad(Object attachTo) throws NodeException {

    ProjectBrowser inst = (ProjectBrowser) attachTo;

    Class<?>[] params = { RegionalController.class, Element.class };
    Object[] instOfController = { null, null };

    // now build the perspectives controller

    perspectiveController =
        new PerspectivesFrame(getChildElement("perspectives"),
            this,
            new PerspectiveFactory(params, instOfController, inst),
            "main", false);
    perspectiveController.applyChange(inst.getApp().getLayoutState());

    win = new MainWindow(inst, this);

    // -- ensure a location element exists

    Element loc = element.getChild("location");

    if (loc == null)
      this.createChild(element, "location");
  }
}
