/*
 * Graph window for the composition of the selected node: findSubject wraps the request's primary
 * node in a CompositionGraphSource, and a selected layer that has children is broadcast as a new
 * request through the regional controller.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.CompositionGraphSource;

import org.jdom2.Element;

public class CompositionGraphWindowlet extends GraphWindowlet {

  public CompositionGraphWindowlet(RegionalController controller, Element e) {
    super(controller,e,"<html>Graph too big. Try the <b>auto-partition</b> option on the toolbar for a " +
    "more manageable view, or select <b>Show as Matrix</b>");
    getGoToProvider().setMask(62);
  }

  /**
   * Creates a child graph provider for the selected node, if any.
   */
  @Override
  protected Partition findSubject(GraphRequest selection){

    // A request without a primary node yields no subject, so no graph is prepared.
    if(selection.getPrimary()!=null)
      return new CompositionGraphSource(selection.getPrimary());
    else
      return null;
  }

  @Override
  protected boolean isSelectionAware() {
    return true;
  }

  @Override
  protected boolean showsSidePanel(){
    return true;
  }

  @Override
  public void onLayerSelected(HiNode node) {
    // Only layers with at least one child are broadcast; null and leaf nodes leave the current
    // graph as it is.
    if(node==null || node.getChildCount()<=0) return;
    regionalController.broadcast(new GraphRequest(this,node));
  }

}
