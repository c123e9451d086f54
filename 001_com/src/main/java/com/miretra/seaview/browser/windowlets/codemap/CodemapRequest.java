package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.BrowserController;

/**
 * Navigation handler for codemap windowlets. Events are created but never
 * recorded.
 *  
 */
public class CodemapRequest implements NavigationHandler {

	private BrowserController controller;
	
	public CodemapRequest(BrowserController controller) {
		super();
		this.controller = controller;
	}

	
	@Override
	public GraphRequest intersect(GraphRequest a, GraphRequest b) {
		// Intersection is not supported and always gives null.
		return null;
	}

    /**
     * Returns the first event here.
     */
    @Override
    public GraphRequest merge(GraphRequest a, GraphRequest b) {
        return a;
    }
	
	@Override
	public GraphRequest createEventFor(HierarchyModel root, NavigationEventProxy proxy) {
		
		// Without a proxy the tree's top node is selected.
		HiNode selnode = root.getCollapsedRoot();
		if(proxy!=null){
			selnode = proxy.createEvent(root).getPrimary();
		}
		// A fresh Object is the source, so it is identical to no other event source.
		return new GraphRequest( new Object(), selnode);
	}

    @Override
    public boolean accepts(GraphRequest events)
    {
        // No event is ever accepted.
        return false;
    }
	
	@Override
	public void handle(GraphRequest event) {
	    //events are not recorded
	}

	/**
	 * As with handle, nothing is done: codemap events are never accepted.
	 */
	@Override
	public void navigate(GraphRequest event) {
	}

	//only record if we have a valid selection
	@Override
	public boolean canNavigate(GraphRequest event) {
		return event.getPrimary() != null;
	}

	@Override
	public NavigationEventProxy getEventProxy() {
		// No proxy is produced, so these events cannot be restored later.
		return null;
	}
}
