/*
 * Graph windowlet for the class hierarchy of a selected element. elementSelected posts a request
 * only for a non-null node that has children. buildSubject then turns that request's node into a
 * HierarchyGraphSource, using the first repository layer's relation filter. Partitioning, extra
 * controls and the custom panel are all switched off.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layout.GraphSource;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import org.jdom.Element;

/**
 * Acts as a control panel and preceding tree displaying a graph of selected
 * Class.
 */
public class HierarchyGraphWindowlet extends GraphWindowlet {

	/**
	 * Standard constructor
	 *
	 * @param c
	 * @param contentTemplate
	 */
	public HierarchyGraphWindowlet(RegionalController c, Element contentTemplate) {
		// The third argument is the text shown when the graph is too big to draw.
		super(c,
				contentTemplate,
				"<html>Graph too big. Select <b>Show as Matrix</b>");
        this.getScope().setMask(47);
	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#buildSubject(com.miretra.seaview.browser.GraphRequest)
	 */
	protected GraphSource buildSubject(GraphRequest req) {
        if (req.getNode() != null) {
            // With a depth of 10, HierarchyGraphSource follows accepted edges up to ten rings out
            // from the root, both outward and inward, and aggregates the weights of repeated
            // edges.
            return new HierarchyGraphSource
            (
            		controller.getContext().getRepository().getLayers()[0].getRelationFilter(),
                    req.getNode(),
            		10);
        }         
        
        // A request with no node gets no source.
        return null;

	}	
	
    public String getTitle() {
        return "Class hierarchy graph";
    }

	protected int getLayoutMode() {
		return 2;
	}
	
	protected boolean supportsPartitioning() {
		return false;
	}
	
	protected boolean hasExtraControls() {
		return false;
	}
	
	protected boolean isCustomSized() {
		return true;
	}

	protected boolean usesCustomPanel() {
		return false;
	}
	
	
    /**
     * Requests a graph for the element if it has children.
     */
    public void elementSelected(HiNode n) {
        // An element with no child nodes posts no request, so the graph already shown stays in
        // place.
        if (n != null && !n.getChildNodes().isEmpty()) {
              requestQueue.post( new GraphRequest(this, n));
        }
    }
}
