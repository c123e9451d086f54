package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.relations.RelationshipBuilder;

import org.jdom.Element;

/**
 * Shows the two links of a collaboration at a time, and allows user to switch from
 * its uses to its users.
 */

public class CollabEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

	public CollabEdgeViewerWindowlet( RegionalController host, Element e ) {

		super( host, e );
	}

	@Override
	protected String getHeaderText() {

		// HTML text so the label renders the line break.
		return "<html>Select an item in the left tree to find out what " +
				"it uses, or an item in the right tree to find out what " +
				"it is used by. <br>Use CTRL+click to deselect";
	}

	@Override
	protected boolean usesTreeView() {

		return true;
	}

	@Override
	protected boolean isFlattenedByDefault() {

		return true;
	}

	/**
	 * This windowlet never builds a breakout from a navigation event.
	 */
	@Override
	protected RelationshipBuilder createBreakout( NavigationEvent e ) {

		return null;
	}
}
