/*
 * Shows child frames as tabs of a non-focusable JTabbedPane, with one tab per "tab" child element
 * of this frame's configuration, built through the FrameBuilder when the constructor calls build.
 */
package com.miretra.widgets.frames;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.context.XmlContext;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTabbedPane;

import org.jdom.Element;

public class TabbedFrame extends FrameContainer {
  
  private final JTabbedPane tabs = new JTabbedPane();

  public TabbedFrame(Element id, XmlContext ac, FrameBuilder fb) {
    
    super(id, ac);
    
    tabs.setFocusable(false);
    
    build(fb);
    
  }
  
  protected void buildChildren(FrameBuilder fb) {
    
    // Demands at least one tab element before any tab is built.
    requireChildren("tab", 1, Integer.MAX_VALUE, "TabbedFrame requires at least " +
      "one child elements");
    
    for(Iterator i = element.getChildren("tab").iterator(); i.hasNext();) {
      
      TabPage tab = new TabPage(this, (Element)i.next(), fb);
      // Each tab shows its content frame's component under the tab's name attribute, in element
      // order.
      tabs.add(tab.content.getComponent(), tab.name);
      
    }
    
  }
  
  public void beforeSave(Frame2 toSave) {
    
  }
  
  public void refresh() {
    HeadwayLogger.info("TabbedFrame:restore() not implemented yet!!!");
    
  }
  
  public Component getComponent() { return tabs; }

}
