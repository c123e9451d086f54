package com.miretra.util.threads;

/**
 * Used to listen to threads starting, and potentially sending messages,
 * cancelling, getting into a bad state etc.  Our way of getting progress
 * information out of a working thread.
 *  
 */
public interface ThreadListener {	
	/**
	 * Events arrive on the worker thread, and exactly one terminal event follows each start.
	 */
	public void threadStarted(CancellableThread source);	
	public void threadMessage(CancellableThread source, String message);	
	public void threadCompleted(CancellableThread source);	
	public void threadCancelled(CancellableThread source);	
	public void threadFailed(CancellableThread source, Throwable t);
}
