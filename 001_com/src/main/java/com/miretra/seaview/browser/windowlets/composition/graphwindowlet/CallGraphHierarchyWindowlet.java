package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;

import org.jdom2.Element;

/**
 * <p>Title: CallGraphHierarchyWindowlet</p>
 * <p>Description: A hierarchy view that only accepts a selection whose primary
 * node lies under the top node of its view</p>
 */
public class CallGraphHierarchyWindowlet extends HierarchyWindowlet implements NodeFilter {

  public CallGraphHierarchyWindowlet(RegionalController controller,Element e){
    super(controller,e);
    // Uses the same info id, 55, as CallGraphWindowlet.
    getGoToProvider().setMask(55);
  }

  @Override
  public boolean accepts(GraphRequest selection){

    HiNode node = selection.getPrimary();
    if(node==null) return false;

    // only nodes under the top node of their view
    if(!node.hasAncestorOrSelf(node.getView().getCollapsedRoot())) return false;

    return true;
  }

  /**
   * This object is the tree's filter. Since accepts always returns true, no node is removed.
   */
  @Override
  protected NodeFilter createFilter(){
    return(this);
  }

  @Override
  public boolean accepts(HiNode node) {
    return true;
  }

}
