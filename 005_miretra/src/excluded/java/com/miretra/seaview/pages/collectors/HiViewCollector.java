/*
 * Makes sure the settings hold a view request and a hierarchy view, building each only when none
 * is inherited. It then adds a hiview element with the hierarchy name and whether the provider is
 * loaded, and runs the child collectors under it.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.seaview.Project;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.progress.ProgressTask;

import org.jdom.Element;

public class HiViewCollector extends BaseCollector {

  @Override
  public void collect(SeaviewSettings ss) throws Exception {
    Project p = ss.getProvider(true);
        
    // these can be inherited
    ViewRequest vxb = ss.getXb(false);
    if (vxb==null) {
      vxb = (ViewRequest) p.new RequestFactory().create();
      ss.out.reset();
      
      ss.setGraph(vxb);
    }
    
    ItemTree tree = ss.getHv(false);
    if (tree==null) {
      // The tree is built from the request settled above, so the request must exist before this
      // step.
      tree = ss.getLangPack(true).getCollaborationViewBuilder().build
      (null, vxb, new ProgressTask("Create HiView", false, false), 
          p.getSettings());
      ss.out.reset();
      ss.setHv(tree);
    }
    
    Element de = getChildElement(ss.getElement(), "hiview");
    
    setAttribute(de, "hierarchy", tree.graph.getHierarchyName());
    setBooleanAttribute(de, "filtered", ss.getProvider(true).isLoaded());    
    collectChildren(ss, de);
  }
 
  
}
