/*
 * Breakout window for one dependency picked in a graph or a matrix, shown without a tree view and
 * not flattened by default. createBreakout turns the supplemental object of a navigation event
 * into a RelationshipBuilder.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.runtime.RuntimeDependency;
import com.miretra.foundation.partition.Dependency2;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.relations.RelationshipBuilder;

import org.jdom.Element;

/**
 * Shows an individual edge in the Collaboration graph.
 */

public class GraphEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

	public GraphEdgeViewerWindowlet( RegionalController host, Element e ) {

		super( host, e );
	}

	@Override
	protected String getHeaderText() {

		return "<html>Select a dependency in the graph " +
				"(or a cell in the matrix) to view its breakout";
	}

	@Override
	protected boolean usesTreeView() {

		return false;
	}

	@Override
	protected boolean isFlattenedByDefault() {

		return false;
	}

	@Override
	protected RelationshipBuilder createBreakout( NavigationEvent e ) {

		// Accepts either a Dependency2 directly or a non-empty Component2 array whose first
		// element is a RuntimeDependency; only that first element is used. Any other supplemental,
		// including null or an empty array, yields null.
		if ( e.getSupplemental() instanceof Dependency2 )
			return new RelationshipBuilder( (Dependency2) e.getSupplemental() );

		else if ( e.getSupplemental() != null &&
				e.getSupplemental() instanceof Component2[] &&
				( (Component2[]) e.getSupplemental() ).length > 0 &&
				( (Component2[]) e.getSupplemental() )[0] instanceof RuntimeDependency )
			return new RelationshipBuilder( (RuntimeDependency) ( (Component2[]) e.getSupplemental() )[0] );

		return null;
	}
}
