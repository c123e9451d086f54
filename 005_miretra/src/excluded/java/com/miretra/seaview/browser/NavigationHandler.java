package com.miretra.seaview.browser;

import com.miretra.foundation.views.ItemTree;

/**
 * A handler that is responsible for managing the navigation within a specific
 * view instance.
 *
 */
public interface NavigationHandler {
	
	/**
	 * Returns a navigation event that can be sent to other views.
	 * 
	 * @param localMinimal the minimal local navigation
	 * @param globalMinimal the minimal global navigation
	 * @return the event to broadcast
	 */
	NavigationEvent getEventToBroadcast(NavigationEvent localMinimal, NavigationEvent globalMinimal);
	
	/**
	 * Returns a navigation event to push out to other views.
	 * 
	 * @param localMinimal the minimal local navigation
	 * @param globalMinimal the minimal global navigation
	 * 
	 * @return the event to push
	 */
	NavigationEvent getEventToPush(NavigationEvent localMinimal, NavigationEvent globalMinimal);
	
	/**
	 * Returns an event suitable for determining the initial
	 * state of the view being attached.
	 * 
	 * @param targetTree the target model
	 * @param proxy the proxy event
	 * @return the initial event
	 */
	NavigationEvent getInitialEventFor(ItemTree targetTree, NavigationEventProxy proxy);
	
	/**
	 * Returns true if navigation can go up from the given navigation.
	 * 
	 * @param localMinimal the reference navigation
	 * @return true if navigation can go up
	 */
	boolean canGoUpFrom(NavigationEvent localMinimal);
	
	/**
	 * Navigates up from the given navigation.
	 * 
	 * @param localMinimal the reference navigation
	 */
	void goUpFrom(NavigationEvent localMinimal);
	
	/**
	 * Returns true if an external navigation can be performed.
	 * 
	 * @param localMinimal the local reference navigation 
	 * 
	 * @return true if an external navigation can be performed
	 */
	boolean canPerformExternal(NavigationEvent localMinimal);
	
	/**
	 * Performs an external navigation.
	 * 
	 * @param localMinimal the local reference navigation 
	 */
	void performExternal(NavigationEvent localMinimal);
	
	/**
	 * @return the proxy event
	 */
	NavigationEventProxy getProxyEvent();
}
