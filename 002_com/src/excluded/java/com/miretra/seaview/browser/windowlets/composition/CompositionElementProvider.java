/*
 * Builds the Piccolo nodes that a graph view draws: a label node for each graph node and an edge
 * node for each edge. Each edge's arrow and stroke style come from the edge filter of the
 * project's first view. Reversed edges get a ReversedEdgeNode. Both edge kinds share the icon set
 * from the application's resources and the handler inherited from DetailNodeFactory.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.birdseye.AbstractEdgeNode;
import com.miretra.widgets.birdseye.DetailNodeFactory;
import com.miretra.widgets.birdseye.EdgeNode;
import com.miretra.widgets.birdseye.GraphView;
import com.miretra.widgets.birdseye.LabelNode;
import com.miretra.widgets.birdseye.ReversedEdgeNode;
import com.miretra.widgets.icons.TaggedIcons;

import edu.umd.cs.piccolo.PNode;

public class CompositionElementProvider extends DetailNodeFactory {

	private final BrowserController browser;

	private final LabelRenderer colorScheme;

	private final NodeFilter2 depthMapper;

	/**
	 * Basic constructor.
	 *
	 * @param browser a reference to the browser controller
	 * @param colorScheme the renderer used for node labels
	 */
	public CompositionElementProvider(BrowserController browser, LabelRenderer colorScheme) {
		this.browser = browser;
		// Only the first view's filter is used, so getViews() must return at least one view or the
		// constructor throws.
		this.depthMapper = browser.getWorkspace().getProject().getViews()[0].getEdgeFilter();
		this.colorScheme = colorScheme;
	}

	@Override
	public PNode createTextNode(GraphView view, InferredNode node) {
		return new LabelNode(view.getCanvas(), node, colorScheme);
	}

	@Override
	public AbstractEdgeNode createEdgeNode(GraphView view, final ViewEdge edge) {

		EdgeNode pedge;

		// isReversed picks only the node class; both constructors receive the same canvas, edge,
		// icons and handler.
		if (edge.isReversed()) {
			pedge = new ReversedEdgeNode(
					view.getCanvas(), edge, TaggedIcons
							.getInstance(browser.getApplication().getResources()), this.handler);
		} else {
			pedge = new EdgeNode(view
					.getCanvas(), edge, TaggedIcons.getInstance(browser.getApplication()
					.getResources()), this.handler);
		}

		// Style 1 gives arrow flags (1,1) with stroke 0, style 2 gives (1,1) with stroke 1, and
		// style 3 gives (0,2) with stroke 0. Any other value, such as 0, leaves the arrow flags
		// unchanged and sets stroke 1.
		int style = depthMapper.getEdgeStyle(edge);

		if (style == 1) {
			pedge.setArrowFlag(1, 1);
			pedge.setStrokeStyle(0);

		} else if (style == 2) {
			pedge.setArrowFlag(1, 1);
			pedge.setStrokeStyle(1);

		} else if (style == 3) {
			pedge.setArrowFlag(0, 2);
			pedge.setStrokeStyle(0);

		} else
			pedge.setStrokeStyle(1);
		return pedge;
	}

}
