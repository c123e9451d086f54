package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.ItemSelection;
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
	public ItemSelection intersectEvents(ItemSelection a, ItemSelection b) {
		// Intersection is not supported and always gives null.
		return null;
	}

    /**
     * Returns the first event here.
     */
    @Override
    public ItemSelection mergeEvents(ItemSelection a, ItemSelection b) {
        return a;
    }
	
	@Override
	public ItemSelection createEvent(ViewTree root, NavigationEventProxy proxy) {
		
		// Without a proxy the tree's top node is selected.
		HiViewNode selnode = root.getTopNode();
		if(proxy!=null){
			selnode = proxy.resolve(root).getPrimary();
		}
		// A fresh Object is the source, so it is identical to no other event source.
		return new ItemSelection( new Object(), selnode);
	}

    @Override
    public boolean isAccepted(ItemSelection events)
    {
        // No event is ever accepted.
        return false;
    }
	
	@Override
	public void recordEvent(ItemSelection event) {
	    //events are not recorded
	}

	//only record if we have a valid selection
	@Override
	public boolean isRecorded(ItemSelection event) {
		return event.getPrimary() != null;
	}

	@Override
	public NavigationEventProxy toProxy() {
		// No proxy is produced, so these events cannot be restored later.
		return null;
	}
}
