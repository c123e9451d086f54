package com.miretra.seaview.browser.windowlets;

/**
 * Only to set a new title from within the event queue.
 * 
 */
class WindowletTitleUpdate implements Runnable {

	/**
	 * Constructor.
	 */
	WindowletTitleUpdate(Windowlet windowlet, String title) {
		
		this.windowlet = windowlet ;
		this.title =  title ;
	}
	
	@Override
	public void run() {
		// Reads dialog when run; queued only while dialog was non-null.
		windowlet.dialog.setTitle(title) ;
	}
	
	final String title ;
	final Windowlet windowlet ;
	
}
