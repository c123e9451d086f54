package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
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
  public boolean acceptsSelection(GraphRequest selection){

    HiViewNode node = selection.getPrimary();
    if(node==null) return false;

    // only nodes under the top node of their view
    if(!node.isSelfOrDescendantOf(node.getView().getTopNode())) return false;

    return true;
  }

  /**
   * Filtering is reported as on, with this object as the filter. Since accepts always returns
   * true, no node is removed.
   */
  @Override
  protected boolean isFiltered() {
    return true;
  }

  @Override
  protected NodeFilter getNodeFilter(){
    return(this);
  }

  @Override
  public boolean accepts(HiViewNode node) {
    return true;
  }

  @Override
  public String getName() {
    return toString();
  }

}
