package com.miretra.seaview.browser.windowlets;

/**
 * Sets the title of the windowlet's host from within the event queue.
 * 
 */
class WindowletStatusUpdate implements Runnable {

	/**
	 * Constructor.
	 */
	WindowletStatusUpdate(Windowlet windowlet, String message) {
		
		this.windowlet = windowlet ;
		this.message =  message ;
	}
	
	@Override
	public void run() {
		// Reads content when run, not when queued; updateTitle queues this only while content is
		// non-null.
		windowlet.content.setTitle(message) ;
	}
	
	final String message ;
	final Windowlet windowlet ;
	
}
