/*
 * An XML-backed node that, on load, builds the perspective frame tree from its "perspectives"
 * child using a PerspectiveFactory, then creates the main window and ensures a "location" child
 * exists. The constructor passes the BrowserController to load, and onLoad casts the parameter
 * back, before the application's options are added.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.frames.PerspectivesFrame;

import org.jdom2.Element;

public class PerspectivesWindowlet extends ElementNode  {

  public PerspectivesWindowlet(Element e, ElementNode parent, BrowserController regionalController) {
    super(e, parent);
    load(regionalController);
    addOptions(regionalController.getApplication().getOptions());
  }


  protected void onLoad(Object params) {
    BrowserController controller = (BrowserController)params;
    Class[] argClasses = {RegionalController.class, Element.class};
    // Slot order matches argClasses, a RegionalController then an Element, and both start null
    // until PerspectiveFactory fills them per frame.
    Object[] args = {null, null};
    
    PerspectiveFactory factory = new PerspectiveFactory(
        this, 
        argClasses, 
        args, 
        controller
     );

    perspectiveTree = new PerspectivesFrame(getChildElement("perspectives"),
                                            this,
                                            factory,
                                            "main",
                                            false);
    perspectiveTree.getPerspectivesPanel2(controller.getApplication().getActionFactory());

    view = new MainWindow(controller, this);

    // An empty "location" child is added only when missing, so repeated loads do not add
    // duplicates.
    if (element.getChild("location") == null)
      addChildElement(element, "location");

  }

  public MainWindow view;

  public PerspectivesFrame perspectiveTree;
}
