/*
 * Builds the main perspectives panel from a window XML element and a browser controller, whose
 * application supplies both the view data and the perspective data. buildComponents expects its
 * container argument to be a BrowserController.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.xml.elements.XmlElementContainer;
import com.miretra.widgets.frames.PerspectivesFrame;

import org.jdom.Element;

public class PerspectivesPanel extends XmlElementContainer {

  MainWindowManager navigator;
  PerspectivesFrame perspectivePanel;

  public PerspectivesPanel(Element windowElement, XmlElementContainer parent, BrowserController browser) {
    super(windowElement, parent);
    initialize(browser);
    setData(browser.getApplication().getViewData());
  }

  @Override
  protected void buildComponents(Object container) {
    BrowserController browser = (BrowserController)container;
    // These types must match the constructors of the frames the factory creates (controller first,
    // then element); the factory fills the value buffer per frame.
    Class[] constructorParameterList = {RegionalController.class, Element.class};
    Object[] constructorParameterValueBuffer = new Object[2];

    PerspectiveFactory2 factory = new PerspectiveFactory2(this, constructorParameterList, constructorParameterValueBuffer, browser);

    // The panel is built from the "perspectives" child element and then given the application's
    // perspective data.
    perspectivePanel = new PerspectivesFrame(getChildElement("perspectives"),this,factory,"main",false);
    perspectivePanel.getPanel(browser.getApplication().getPerspectiveData());

    navigator = new MainWindowManager(browser, this);

    //older configurations may lack a location element
    if (element.getChild("location")==null)
      addChildElement(element,"location"); //add empty location

  }
}
