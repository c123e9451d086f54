package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.piccolo.EdgeNode;
import com.miretra.widgets.explorer.canvas.GraphEdge;
import com.miretra.widgets.explorer.canvas.GraphLayer;
import com.miretra.widgets.explorer.canvas.GraphPresenter;
import com.miretra.widgets.piccolo.LabelNode;
import com.miretra.widgets.piccolo.ReversedEdgeNode;
import com.miretra.widgets.icons.TagIcons;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.hinode.NodeFilter2;

import edu.umd.cs.piccolo.PNode;

import javax.swing.JLabel;

/**
 * This is the presenter for the graph explorer windowlet.
 */
public class CompositionPresenter extends GraphPresenter {

	/** The browser */
	private final BrowserController context;

	/** The colouring scheme */
	private final CellFormatter colourScheme;

	/**
	 * this is used to pick the styling for the edges
	 */
	private final NodeFilter2 filter;

	/**
	 * Constructs the presenter
	 * 
	 * @param regionalController
	 *            the regionalControllerBrowser model
	 * @param model
	 *            the cell formatter
	 */
	public CompositionPresenter(BrowserController regionalController,
			CellFormatter model) {
		this.context = regionalController;
		// Edge styling uses the first view's filter, so the profile must define at least one view.
		filter = regionalController.getSettings().getLanguagePack().getAllViews()[0].getFilter();
		colourScheme = model;
	}

	/**
	 * @see GraphPresenter#createNode(GraphLayer,
	 *      com.miretra.foundation.partition.InferredNode)
	 */
	@Override
	public PNode createNode(GraphLayer layer, InferredNode node) {

		// The label node takes its text and style from the colouring scheme.
		return new LabelNode(layer.getCanvas(), node, new LabelRenderer() {

			@Override
			public String toText(Object value) {
				return colourScheme.format(value);
			}

			@Override
			public void format2(JLabel label, Object value, boolean isSelected) {
				colourScheme.decorate(label, value, isSelected);
			}
		});

	}

	/**
	 * @see GraphPresenter#createEdge(GraphLayer,
	 *      com.miretra.foundation.partition.ViewEdge)
	 */
	@Override
	public GraphEdge createEdge(GraphLayer layer,
			ViewEdge relation) {

		// flagged relations are drawn reversed
		EdgeNode result = (relation.hasFlaggedEdge()) ?
				new ReversedEdgeNode(layer.getCanvas(), relation, TagIcons
						.getInstance(context.getApplication().getIconFactory()), edgeStyle) :
				new EdgeNode(layer.getCanvas(), relation, TagIcons.getInstance(context
						.getApplication().getIconFactory()), edgeStyle);

		// Class 1 gives arrow ends (1,1) with style 0, class 2 the same ends with style 1, class 3
		// ends (0,2) with style 0.
		int link = filter.getEdgeStyle(relation);
		if (link == 1) {
			result.setArrowEnd(1, 1);
			result.setStyleIndex(0);
		} else if (link == 2) {
			result.setArrowEnd(1, 1);
			result.setStyleIndex(1);
		} else if (link == 3) {
			result.setArrowEnd(0, 2);
			result.setStyleIndex(0);
		} else {
			// Any other class keeps the node's default arrow ends and uses style 1.
			result.setStyleIndex(1);
		}

		return result;
	}

}
