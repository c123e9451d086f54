/*
 * Hierarchy windowlet that shows a request only when its node is non-null and lies under the root
 * of that node's own view. It also acts as its own node filter, and that filter lets every node
 * through.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;

import org.jdom.Element;

/**
 * @see com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet
 */
public class CallGraphHierarchyWindowlet extends HierarchyWindowlet implements NodeFilter {


    public CallGraphHierarchyWindowlet(RegionalController controller, Element template) {
        super(controller, template);
        this.getScope().setMask(55); 
    }

    public boolean canShow(GraphRequest req) {
        
        HiNode element = req.getNode();

        if (element == null)
            return false;
        
        // A node that is not under its view's root, such as one from a different hierarchy, is
        // rejected here.
        if (!element.hasAncestorOrSelf(
                element.getView().getRoot())) 
            return false;
                
        return true; 
    }

    protected boolean usesNodeFilter() {
        return true;
    }
    
    /**
     * Returning this makes accepts below the filter in force whenever usesNodeFilter answers true.
     */
    protected NodeFilter getNodeFilter() {
        return this;
    }

    
    /* (non-Javadoc)
     * @see com.miretra.foundation.hinode.NodeFilter#accepts(com.miretra.foundation.hinode.HiNode)
     */
    public boolean accepts(HiNode node) {            
        return true;   

    }

    
}
