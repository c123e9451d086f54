/*
 * Edge trees panel holding two CompositionTrees, sides 0 and 1, that show the same HierarchyModel.
 * setView pushes the model to both trees, or clears both trees and then the panel. createTree also
 * shows the stored model, so a tree created after setView starts populated. buildView turns the
 * pair of selected relations into a PairRelation.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.cluster.PairRelation;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.edgetrees.BrowserTree;
import com.miretra.seaview.browser.common.edgetrees.EdgeTreesPanel;

public class CompositionTreeManager extends EdgeTreesPanel {
	
  private HierarchyModel view = null;
	
	public CompositionTreeManager(BrowserController browser) {
		
		super(browser);
		
	}
	

	@Override
	protected BrowserTree createTree(BrowserController controller, byte side) {
		
		CompositionTree tree = new CompositionTree(controller, side);
		
	    if (view != null) {

	      tree.showView(view);

	    }		
		
	    return tree;
	    
	}

	@Override
	protected Relationship buildView(HiNode[] relations) {
		
	    // Null only when both sides are null; a single null side still produces a PairRelation.
	    return
        relations[0] == null && relations[1] == null ? null :
        	new PairRelation(relations, true);
	}
	  
	  
	/**
	 *  Shows or clears the edge trees
	 */
	public void setView(HierarchyModel view) {

		this.view = view;

	    for (byte i = 0; i < 2; i++) {

	      if (view != null) {

	        ((CompositionTree) getTree(i)).showView(view);

	      } else {

	        ((CompositionTree) getTree(i)).clearView(view);

	      }

	    }

	    if (view == null) {

	      // The panel is cleared only after both trees have been cleared.
	      clear();

	    }

	}
	

	public HierarchyModel getView() {
		
		return view;
		
	}


}
