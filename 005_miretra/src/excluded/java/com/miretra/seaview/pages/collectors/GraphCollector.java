/*
 * Picks a diagram syntax, the inherited one or else the owner's first, and stores it with the
 * project's graph for that syntax in the settings. It then records the syntax's type and level on
 * a graph element and runs the child collectors under it.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.xb.XbSyntax;
import com.miretra.seaview.Project;
import com.miretra.seaview.pages.SeaviewSettings;

import org.jdom.Element;

public class GraphCollector extends BaseCollector {

  @Override
  public void collect(SeaviewSettings ss) throws Exception {

    Project p = ss.getProvider(true);
        
    // this can be inherited
    XbSyntax dicer = ss.getDicer(false);
    if (dicer==null) {
      // Stored so the child collectors use the same choice.
      dicer = p.getOwner().getDicers()[0];
      ss.setDicer(dicer);
    }
    
    ss.setGraph(p.getGraph(dicer));
    
    Element ge = getChildElement(ss.getElement(), "graph");
    setAttribute(ge, "type", dicer.getType());
    setAttribute(ge, "level", dicer.getLevel());
    collectChildren(ss, ge);
  }

}
