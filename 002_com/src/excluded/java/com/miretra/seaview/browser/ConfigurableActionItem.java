/*
 * Builds a perspective frame from an XML element and, while doing so, tells the given
 * RegionalController which data the frame needs. The attributes needs-metrics, needs-arch and
 * needs-map each switch on one controller flag.
 */
package com.miretra.seaview.browser;

import com.miretra.util.xml.parsing.ParseContext;
import com.miretra.widgets.frames.FrameBuilder;
import com.miretra.widgets.frames.PerspectiveFrame;

import org.jdom.Element;

public class ConfigurableActionItem extends PerspectiveFrame {

   private final RegionalController controller;

   public ConfigurableActionItem(Element e, ParseContext pc, FrameBuilder fb, RegionalController controller) {

      super(e, pc, fb);

      this.controller = controller;

      // Only the exact string "true" sets a flag. An absent attribute or any other value leaves
      // the controller untouched, so this constructor never clears a flag that another frame set.
      if("true".equals(e.getAttributeValue("needs-metrics"))) {
         controller.setNeedsMetrics(true);
      }

      if("true".equals(e.getAttributeValue("needs-arch"))) {
         controller.setNeedsArchitecture(true);
      }

      if("true".equals(e.getAttributeValue("needs-map"))) {
         controller.setNeedsMap(true);
      }

   }

   public final RegionalController getController() {
      return controller;
   }

}
