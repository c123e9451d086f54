package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ConfigurableActionItem;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.frames.Frame2;
import com.miretra.widgets.frames.FrameContainer;
import com.miretra.widgets.frames.FrameFactory;
import com.miretra.widgets.titledpanel.Section;

import java.lang.reflect.Constructor;

import org.jdom.Element;

class PerspectiveFactory2 extends FrameFactory {

  final BrowserController browserController;
  final PerspectivesPanel owner;

  /**
   * The same value buffer is reused for every frame, so a slot keeps its last value until it is
   * overwritten.
   */
  PerspectiveFactory2(PerspectivesPanel owner, Class[] constructorParameterList, Object[] constructorParameterValues, BrowserController browserController) {
    super(constructorParameterList, constructorParameterValues);
    this.owner = owner;
    this.browserController = browserController;
  }

  //answer a frame attached to the specified node
  @Override
  public Section createWindowlet(Element node) {
    //override to add the XML node to frame contructors
    constructorParameterValues[1] = node;
    // The node goes into slot 1 before delegating, so the superclass constructs the frame with it.
    return super.createWindowlet(node);
  }

  //factory method for new frames
  @Override
  public Frame2 createFrame(Element windowElement, FrameContainer parent) {
    if ("perspective".equals(windowElement.getName())) {
      //is it a perspective?

      //the first parameter for a perspective component is always the
      //controller; the second element is the window element
      constructorParameterValues[0] = null;

      //does the window element specify a controller?
      String controllerClassName = windowElement.getAttributeValue("controller");

      // The named class needs a public constructor taking a BrowserController. Any failure is
      // logged and falls back to the default below.
      if (controllerClassName!=null) {
        try {
          //instantiate the controller using a standard constructor
          Class controllerClass = Class.forName(controllerClassName);
          Constructor c = controllerClass.getConstructor(new Class[] {BrowserController.class});
          constructorParameterValues[0] = c.newInstance(new Object[] {browserController});
        }
        catch (Exception e) {
          HeadwayLogger.logStackTrace(e);
        }
      }

      // Slot 0 was reset to null above, so a controller from an earlier perspective is never
      // reused here.
      if (constructorParameterValues[0] == null) {
        //the default is a regional controller...create it
        constructorParameterValues[0] = new RegionalController(browserController);
      }

      // A configured controller that is not a RegionalController throws ClassCastException here.
      RegionalController controller = (RegionalController)constructorParameterValues[0];

      String hierarchyBeginKey = windowElement.getAttributeValue("hierarchy");
      if (hierarchyBeginKey != null) {
        // The hierarchy attribute is a node key in the workspace tree.
        controller.setHierarchy(browserController.getWorkspace().getTree().getNode(hierarchyBeginKey));
      }

      //create the perspective
      return new ConfigurableActionItem(windowElement, parent, this, controller);
    }

    // Other elements leave slot 0 holding the last perspective's controller.
    return super.createFrame(windowElement, parent);
  }

}
