/*
 * Graph window for the class hierarchy around the selected node: findSubject builds a
 * HierarchyGraphJob from the first language-pack view's filter, rooted at the request's primary
 * node with depth 10, so the job's expand walks up to ten edges out and ten edges in before its
 * depth reaches 0. A selected layer that has children re-targets the graph through a broadcast
 * request.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import org.jdom2.Element;

/**
 * <p>Title: HierarchyGraphWindowlet</p>
 * <p>Description: This is a concrete subclass of GraphWindowlet, which
 * shows the class hierarchy of the selected node.
 */
public class HierarchyGraphWindowlet extends GraphWindowlet {

  public HierarchyGraphWindowlet(RegionalController controller, Element e) {
    super(controller,e,"<html>Graph too big. Select <b>Show as Matrix</b>");
    getGoToProvider().setMask(47);
  }

  @Override
  protected Partition findSubject(GraphRequest selection){

    // Without a primary node there is no subject and no job is built.
    if(selection.getPrimary()==null) return null;

    //Create a new job for the hierarchy of this selection
    return new HierarchyGraphJob(browser.getSettings().getLanguagePack().getAllViews()[0].getFilter(),selection.getPrimary(),10);

  }

  @Override
  public String getCaption(){
    return "Class hierarchy graph";
  }

  @Override
  protected int getDefaultMode() {
    return 2;
  }

  @Override
  protected boolean isPartitionable(){
    return false;
  }

  @Override
  protected boolean hasExplorerLink(){
    return false;
  }

  @Override
  protected boolean isSelectionAware(){
    return true;
  }

  @Override
  protected boolean showsSidePanel(){
    return false;
  }

  @Override
  public void onLayerSelected(HiNode node) {
    // Null and childless layers are ignored; others go out as a new GraphRequest through the
    // regional controller.
    if(node==null || node.getChildCount()<=0) return;
    regionalController.broadcast(new GraphRequest(this, node));
  }

}
