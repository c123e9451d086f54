/*
 * Carries one request to show a node's source: the node, the requesting listener if any, an item
 * list with a cursor, a pending flag and the first error reported. The action name starts as
 * show_source_viewer and gains one error suffix at most.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.source.ListItem;
import com.miretra.util.source.SourceItem;

import java.util.ArrayList;

public class SourceViewRequest {

	public final HiNode model;

	/**
	 * If this is set then only that listener should be notified (the one that
	 * made the request)
	 */
	public final ViewerVisibilityListener listener;

	/**
	 * Holds the value SourceViewerManager passes as the direction of the selection.
	 */
	public final int line;

	public ArrayList items;

	public int index;

	public boolean pending;

	private String errorMessage;

	private String actionName;

	final SourceViewerManager manager;

	SourceViewRequest(SourceViewerManager manager, HiNode model, int line,
			ViewerVisibilityListener listener) {
		this.manager = manager;
		items = null;
		index = 0;
		pending = true;
		errorMessage = null;
		actionName = "show_source_viewer";
		this.model = model;
		this.listener = listener;
		this.line = line;
	}

	public Object currentItem() {
		// Null when no items are set or the index is past the end of the list.
		return (items != null && items.size() > index) ? items.get(index)
				: null;
	}

	public ListItem currentSourceFile() {

		ListItem sf = null;
		SourceItem source = (SourceItem) currentItem();
		if (source != null) {
			sf = source.getSourceFile();
		}

		if (sf == null) {
			// A missing item or file records an error and null is still returned.
			setError("No source file found.", "no_source_file_found");
		}
		return sf;
	}

	public void setError(String realError, String sourceViewerActionTypeError) {
		// Only the first error is kept; after no_source_file_found, actionName stays
		// show_source_viewer_no_source_file_found whatever follows.
		if (errorMessage != null)
			return;

		errorMessage = realError;
		actionName += "_" + sourceViewerActionTypeError;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getActionName() {
		return actionName;
	}
}
