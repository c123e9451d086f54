/*
 * Searches every node of the hierarchy model for path names matching a simple wildcard expression,
 * and is meant to run as a Runnable on its own thread. The constructor turns the expression into a
 * regex and takes the node list. run matches each searchable node and collects hits in results. It
 * ends by firing FINISHED then RESULT property changes to listeners registered on
 * getChangeSupport. A progress callback is posted to the event queue for each node visited.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;

import java.awt.EventQueue;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchTask implements Runnable {
	public static String FINISHED_PROPERTY = "SEARCH_FINISHED";
	public static String RESULT_PROPERTY = "SEARCH_RESULT";

	private List<HiNode> results = new ArrayList<HiNode>();

	private String errorMessage = "";

	private List<HiNode> items;

	private boolean wildcard = false;

	private String pattern;

	private boolean caseSensitive = false;

	private Runnable progressCallback;

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public SearchTask(BrowserController browser, String expression, boolean caseSensitive, Runnable progressCallback) {
		// A trailing '*' allows any suffix; without it, a name must match through to its end (see
		// run).
		this.wildcard = expression.endsWith("*");

		this.caseSensitive = caseSensitive;
		// Only '.' and '*' are translated; for example, "top.u*" becomes ".*top\.u.*".
		this.pattern = expression.replace(".", "\\.");

		this.pattern = "*" + this.pattern; // leading wildcard so the expression may match anywhere in the name
		this.pattern = this.pattern.replace("*", ".*");

		this.items = (List) browser.getRegionalController().getHierarchyModel().getAllNodes();
		this.progressCallback = progressCallback;
	}
	
	public PropertyChangeSupport getChangeSupport() {
		return changeSupport;
	}

	public List<HiNode> getResults() {
		return results;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		try 
		{
			// For case-insensitive searches, both the pattern and each name are lowercased instead
			// of using a regex flag.
			if (!this.caseSensitive) pattern = pattern.toLowerCase();
			Pattern regex = Pattern.compile(pattern);
			synchronized (this.results) 
			{			
	
				for (HiNode hnode : this.items) 
				{
					EventQueue.invokeLater(progressCallback);
					
					// Interrupting the worker thread stops the loop early; results found so far
					// are still fired.
					if (Thread.currentThread().isInterrupted())
						break;
						
					if (hnode.isSearchable() == false) continue;
					
					StringBuilder hnodeName = null;				
					if (this.caseSensitive) {
						hnodeName = new StringBuilder(hnode.getPathName(false));
					}
					else {
						hnodeName = new StringBuilder(hnode.getPathName(false).toLowerCase());
						}

					Matcher matcher = regex.matcher(hnodeName);				
	
					// find() starts at 0 and the leading '.*' is greedy, so the match ends at the
					// last occurrence. Without a wildcard, "bar" therefore accepts "top.bar" but
					// rejects "bar.top".
					if (matcher.find()) {
						if (!wildcard) {
							// without a trailing wildcard the whole name has to match
							if (hnodeName.length() == matcher.group().length()) 
							{
								results.add(hnode);
							}
						} else 
						{
							results.add(hnode);
						}
					}
				}
			}		
		}
		catch (PatternSyntaxException pse)
		{
			HeadwayLogger.info("Invalid Pattern Search");
			errorMessage = "Invalid pattern search.";
		}
		catch (IllegalStateException ise) 
		{
			HeadwayLogger.logStackTrace(ise);
		}  		
		catch (Exception e) 
		{
			HeadwayLogger.info("Error in getting HiView\n" + e.getLocalizedMessage());
			errorMessage = "Unknow error occured.";
		} 
		finally {
			// Fired from the finally block, so listeners hear of completion on success, bad
			// pattern or error alike, and they are called on this worker thread.
			changeSupport.firePropertyChange(FINISHED_PROPERTY, false, true);
			changeSupport.firePropertyChange(RESULT_PROPERTY, null, this.results);
		}
	}
}
