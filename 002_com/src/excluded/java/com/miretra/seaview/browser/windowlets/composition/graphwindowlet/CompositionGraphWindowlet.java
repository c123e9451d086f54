package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layout.GraphSource;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.CompositionGraphSource;

import org.jdom.Element;

/**
 * Shows a graph of the composition of the selected element.
 */
public class CompositionGraphWindowlet extends GraphWindowlet {

	/**
	 * Standard constructor
	 *
	 * @param c
	 * @param contentTemplate
	 */
	public CompositionGraphWindowlet(RegionalController c, Element contentTemplate) {
		super(c,
				contentTemplate,
				"<html>Graph too big. Try the <b>auto-partition</b> option on the " +
                "toolbar for a more manageable view, or select <b>Show as Matrix</b>");
		
        // Mask 62 differs from the call graph's 55; the windowlets keep their own scope masks.
        this.getScope().setMask(62);
		
	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#buildSubject(com.miretra.seaview.browser.GraphRequest)
	 */
	protected GraphSource buildSubject(GraphRequest req) {
        if (req.getNode() != null) {
            // A new source is made on every request, so nothing is cached between selections.
            return new CompositionGraphSource(req.getNode());
        }         
        
        return null;

	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#isCustomSized()
	 */
	protected boolean isCustomSized() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#usesCustomPanel()
	 */
	protected boolean usesCustomPanel() {
        return true;
	} 
	
    /**
     * Requests a graph for the element if it has children.
     */
    public void elementSelected(HiNode n) {
        // Leaf elements have no composition to draw, so they are ignored and the current graph
        // stays as it is.
        if (n != null && !n.getChildNodes().isEmpty()) {
              requestQueue.post( new GraphRequest(this, n));
        }
    }
}
