/*
 * Thread started by startViewLoad whose execute step posts a DeferredAction, built from this
 * loader, to the Swing event queue, so the windowlet, view and depth it holds are used on the
 * event thread.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.SwingUtilities;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.thread.CancellableThread;

/**
 * A simple thread that delivers its result in the event thread.
 * 
 */
class WindowletViewLoader extends CancellableThread {

	/**
	 * Constructor.
	 */
	WindowletViewLoader(Windowlet windowlet, HiNode view, int depth) {
		
		this.windowlet = windowlet;
		this.view = view;
		this.depth = depth;
		
	}
	
	@Override
	protected void execute() {
		
		SwingUtilities.invokeLater(new DeferredAction(this));
		
	}

	
	final Windowlet windowlet ;
	final int depth ;
	final HiNode view ;
}
