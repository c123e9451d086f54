/*
 * A frame factory that builds each "perspective" element as a CompositionView with its own
 * RegionalController, and hands every other element to the base factory. It sets the inherited
 * constructorArgs slots itself: slot 0 to the perspective's controller in createFrame, and slot 1
 * to the element in createWindowlet.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.CompositionView;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.frames.BaseFrame;
import com.miretra.widgets.frames.FrameFactory;
import com.miretra.widgets.frames.FrameNode;
import com.miretra.widgets.windowlet.Windowlet;

import java.lang.reflect.Constructor;

import org.jdom2.Element;

class PerspectiveFactory extends FrameFactory {

  PerspectiveFactory(
    PerspectivesWindowlet perspectivesWindowlet, 
    Class[] args, Object[] argVals,
    BrowserController controller
  ) {
    super(args, argVals);
    
    this.owner = perspectivesWindowlet;
    this.controller = controller;
  }
  
  public Windowlet createWindowlet(Element e) {
    constructorArgs[1] = e;
    return super.createWindowlet(e);    
  }

  
  public FrameNode createFrame(Element e, BaseFrame parent) {
    if ("perspective".equals(e.getName())) {
      // Slot 0 is cleared first, so a controller from an earlier perspective is not reused when
      // this element names none or its construction fails.
      constructorArgs[0] = null;
      
      // First try to get a specific controller
      String controllerClass = e.getAttributeValue("controller");
      if (controllerClass != null) {
        try {
          // The named class needs a public constructor taking one BrowserController and must be a
          // RegionalController, or the cast below fails; a load or construction exception is
          // logged and the default controller is used.
          Constructor cons = Class.forName(controllerClass).getConstructor(BrowserController.class);
          constructorArgs[0] = cons.newInstance(controller);
        }
        catch (Exception ex) {
          HeadwayLogger.logStackTrace(ex);
        }
      }
      
      // If not, just create a default 'regional' controller
      if (constructorArgs[0] == null)
        constructorArgs[0] = new RegionalController(controller);

      // This is a region-specific slice
      RegionalController rc = (RegionalController)constructorArgs[0];
      String hierId = e.getAttributeValue("hierarchy");
      if (hierId != null) {
        // A hierarchy attribute sets the controller's slice to the language pack view of that
        // name.
        rc.setSlice(controller.getSettings().getLanguagePack().getViewByName(hierId));
      }

      return new CompositionView(e, parent, this, rc);
    }
    else
      return super.createFrame(e, parent);

  }
  
  final PerspectivesWindowlet owner;
  final BrowserController controller;

}
