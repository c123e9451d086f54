/*
 * Graph windowlet that shows a class hierarchy graph for the navigated item, built from the first
 * view builder's model. It has no partitioner, no patterns and no side bar.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;

import org.jdom.Element;

public class HierarchyGraphWindowlet extends GraphWindowlet  {

	public HierarchyGraphWindowlet(RegionalController c, Element element) {
		super(c, element, "<html>Graph too big. Select <b>Show as Matrix</b>");
	}
	
	@Override
    protected PartitionInfo getGraphFor(NavigationEvent nav) {
  		
      // Without a primary item there is no graph.
      if (nav.getPrimary() != null) {
      	return new HierarchyGraphSource(browser.getContext().getViewConfig().getViewBuilders()[0].getModel(), nav.getPrimary(),10);
      }
      return null;
    }
    
    
    @Override
    public String getDefaultTitle() {
      return "Class hierarchy graph";
    }
    
    
    @Override
    protected int getInitialEdgeLimit() {
      // Starts with a lower edge limit than the call graph, which uses 3.
      return 2;
    }

    @Override
    protected boolean hasPartitioner() {
      return false;
    }



	@Override
	protected boolean hasPatterns() {
		return false;
	}

	
	@Override
	protected boolean isNormalMode() {
		return true;
	}
    
   @Override
   protected boolean hasSideBar() {
         return false;
    }




	public void handleDoubleClick(Item item) {
		// Only items with children are navigated to; double-clicking a leaf does nothing.
		if (item != null && !item.getChildren().isEmpty()) host.navigateTo(new NavigationEvent(this,item));
	}
}
