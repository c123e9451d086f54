/*
 * Builds one tab of a TabbedFrame from its configuration element, keeping the tab's name and the
 * content frame made by the FrameBuilder.
 */
package com.miretra.widgets.frames;

import org.jdom.Element;

class TabPage {
  
  final String name;
  final Frame2 content;
  
  final TabbedFrame owner;
  
  TabPage(TabbedFrame owner, Element config, FrameBuilder fb) {
    
    this.owner = owner;
    
    this.name = config.getAttributeValue("name");
    
    // the first child element is the tab's content
    this.content = fb.createFrame((Element)config.getChildren().get(0),
      owner);
    
  }
  
}
