/*
 * Creates frames and windowlets from configuration elements, giving each "perspective" element its
 * own RegionalController. The constructor-argument array is shared state with the base factory.
 * Slot 0 keeps the latest perspective's controller until the next perspective element, and slot 1
 * is set to each windowlet's element.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ConfigurableActionItem;
import com.miretra.widgets.frames.FrameNode;
import com.miretra.widgets.frames.FrameContainer;
import com.miretra.widgets.frames.FrameFactory;
import com.miretra.widgets.titledpanel.Section;

import java.lang.reflect.Constructor;

import org.jdom.Element;

class PerspectiveFactory extends FrameFactory {

  final BrowserController controller;

  final TabbedConfig owner;

  PerspectiveFactory(TabbedConfig owner, Class[] constructorTypes, Object[] constructorArgs, BrowserController cont) {
    super(constructorTypes, constructorArgs);
    this.owner = owner;
    controller = cont;
  }

  @Override
  public Section createWindowlet(Element el) {
    constructorArgs[1] = el;
    return super.createWindowlet(el);
  }

  @Override
  public FrameNode createFrame(Element el, FrameContainer container) {
    if ("perspective".equals(el.getName())) {
      constructorArgs[0] = null;
      String controllerClassName = el.getAttributeValue("controller");
      if (controllerClassName != null) {
        try {
          // The named class needs a public constructor taking a BrowserController and must be a
          // RegionalController, or the cast below fails. Reflection errors are logged.
          Constructor cons = Class.forName(controllerClassName).getConstructor(new Class[]{BrowserController.class});
          Object controllerObject = cons.newInstance(new Object[]{controller});
          constructorArgs[0] = controllerObject;
        } catch (Exception e) {
          HeadwayLogger.logStackTrace(e);
        }
      }
      // A missing attribute or a failed reflective creation falls back to a plain
      // RegionalController.
      if (constructorArgs[0] == null) {
        constructorArgs[0] = new RegionalController(controller);
      }
      RegionalController pc = (RegionalController) constructorArgs[0];

      // When present, the hierarchy attribute names a hierarchy looked up on the project.
      String hierarchy = el.getAttributeValue("hierarchy");
      if (hierarchy != null) {
        pc.setHierarchy(controller.getWorkspace().getProject().findHierarchy(hierarchy));
      }

      return new ConfigurableActionItem(el, container, this, pc);
    }
    // Elements not named perspective go to the base factory unchanged.
    return super.createFrame(el, container);
  }

}
