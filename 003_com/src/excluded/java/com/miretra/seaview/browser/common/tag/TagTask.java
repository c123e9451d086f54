/*
 * Runs one tag operation inside a progress task handed to the application's task manager, then, if
 * the operation changed any tags, fires a tag-change event with its node and edge change flags.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.ProgressTask;
import com.miretra.util.threads.ThreadedTask;

import javax.swing.SwingUtilities;

/**
 * Task which runs the specified tag operation
 * 
 *
 */
public class TagTask extends ThreadedTask {
	
	private final Browser navigator;
	private final TagOperation operation; 
	
	public TagTask(Browser navigator, TagOperation operation) {
		this.navigator = navigator;
		this.operation = operation;
	}
	
	
	@Override
	protected void runTagging() throws Exception {
		ProgressTask task = new ProgressTask("Tagging",false,false) {
			@Override
			protected Object perform() throws Exception {
				ProgressMonitor monitor = new ProgressMonitor(this, "Tagging");
				attachMonitor(monitor);
				try {
					operation.execute();
					navigator.getTaskMonitor().addListener(this);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the trace is printed and the exception is rethrown from perform.
					throw e;
				}
				detachMonitor(monitor);
				return operation;
			}
		};
		navigator.getApplication().getTaskManager().runTask(task);
		// isChanged is true if either node or edge tags changed; the event is posted with
		// invokeLater so listeners run on the Swing event thread.
		if (operation.isChanged())				
			SwingUtilities.invokeLater(new ThreadedTask() {
				@Override
				protected void runTagging() {
					navigator.fireEvent(BrowserEvent.tagChange(operation.nodesChanged, operation.edgesChanged));
				}
			});
		else
			System.out.println("Tag op had no effect");
	}

}
