package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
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
	public GraphRequest intersectEvents(GraphRequest a, GraphRequest b) {
		// Intersection is not supported and always gives null.
		return null;
	}

    /**
     * Returns the first event here.
     */
    @Override
    public GraphRequest mergeEvents(GraphRequest a, GraphRequest b) {
        return a;
    }
	
	@Override
	public GraphRequest createEvent(ViewTree root, NavigationEventProxy proxy) {
		
		// Without a proxy the tree's top node is selected.
		HiViewNode selnode = root.getTopNode();
		if(proxy!=null){
			selnode = proxy.resolve(root).getPrimary();
		}
		// A fresh Object is the source, so it is identical to no other event source.
		return new GraphRequest( new Object(), selnode);
	}

    @Override
    public boolean isAccepted(GraphRequest events)
    {
        // No event is ever accepted.
        return false;
    }
	
	@Override
	public void recordEvent(GraphRequest event) {
	    //events are not recorded
	}

	//only record if we have a valid selection
	@Override
	public boolean isRecorded(GraphRequest event) {
		return event.getPrimary() != null;
	}

	@Override
	public NavigationEventProxy toProxy() {
		// No proxy is produced, so these events cannot be restored later.
		return null;
	}
}
