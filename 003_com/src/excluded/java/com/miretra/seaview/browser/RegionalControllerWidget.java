package com.miretra.seaview.browser;

import com.miretra.io.codec.xml.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.frames.FrameFactory;
import com.miretra.widgets.frames.PerspectiveFrame;

import org.jdom.Element;

/**
 * EXPT for showing controller dependent widgets
 */
public class RegionalControllerWidget extends PerspectiveFrame {
  
  private final RegionalController regionalController;

  /**
   * Creates the widget and tells the controller which data the element asks for.
   * 
   * @param element The element describing the widget.
   */
  public RegionalControllerWidget(Element element, ElementNode node, FrameFactory factory, RegionalController controller) throws ElementNodeException {
    super(element, node, factory);

    // The controller may be shared by several widgets.
    this.regionalController = controller;
    
    // An attribute only ever switches a flag on, and it must equal "true" exactly. A missing
    // attribute leaves a flag set by another widget as it is.
    if("true".equals(element.getAttributeValue("needs-metrics")))
      controller.setMetricsRequired(true);
    
    if("true".equals(element.getAttributeValue("needs-arch")))
      controller.setArchRequired(true);
    
    if("true".equals(element.getAttributeValue("needs-map")))
      controller.setMapRequired(true);
  }

  /**
   * Gets the Controller reference
   */
	public final RegionalController getController() {
		return regionalController;
	}
}
