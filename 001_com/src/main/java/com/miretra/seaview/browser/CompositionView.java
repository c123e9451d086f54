package com.miretra.seaview.browser;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.frames.FrameFactoryInterface;
import com.miretra.widgets.frames.PerspectiveFrame;

/**
 * A perspective frame tied to a regional controller. The frame's
 * "needs-metrics", "needs-arch" and "needs-map" attributes switch on the
 * matching support in the controller.
 */
public class CompositionView extends PerspectiveFrame {

   private final RegionalController controller;

   public CompositionView(org.jdom2.Element root, ElementNode attr, FrameFactoryInterface fi, RegionalController controller) {

      super(root, attr, fi);

      this.controller = controller;

      // Only the exact value "true" enables a feature. A missing or other value leaves the
      // controller's setting as it was rather than turning it off.
      if ("true".equals(root.getAttributeValue("needs-metrics"))) {
         controller.setCollaborationEnabled(true);
      }

      if ("true".equals(root.getAttributeValue("needs-arch"))) {
         controller.setArchEnabled(true);
      }

      if ("true".equals(root.getAttributeValue("needs-map"))) {
         controller.setCodemapEnabled(true);
      }

   }

   public final RegionalController getController() {
      return controller;
   }

}
