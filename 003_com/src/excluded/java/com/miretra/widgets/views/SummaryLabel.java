/*
 * Shows item, dependency and tangle counts for the whole model in a blue label, with an HTML
 * tooltip that spells out the same totals. The tooltip also describes the partitioned view when
 * the view's edge count differs from the model's. The label registers itself with the controller,
 * rebuilds its text when the model changes or updates, clears it when the model is cleared, and
 * ignores selection and layout events. Tangles are counted as the strongly connected components of
 * the view's base graph.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.partition.GroupStats;
import com.miretra.foundation.graph.StronglyConnectedComponents;
import com.miretra.widgets.controller.GraphChangeEvent;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.GraphListener;
import com.miretra.widgets.controller.LayoutChangeEvent;
import com.miretra.widgets.controller.SelectionChangeEvent;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JLabel;

/**
 * <p>Description: Display totals about the model and the current view.</p>
 */
public class SummaryLabel extends JLabel implements GraphListener {

	private final GraphController model;

	public SummaryLabel(GraphController model) {

		this.model = model;
		setForeground(Color.BLUE);
		setBackground(Color.WHITE);
		model.addGraphListener(this);
	}

	public void onModelCleared(GraphChangeEvent gce) {

		// Null text and tooltip leave the label blank and remove the tooltip.
		setText(null);
		setToolTipText(null);
	}

	public void onModelChanged(GraphChangeEvent gce) {

		updateSummary(gce);
	}

	public void onSelectionChanged(SelectionChangeEvent sce) {

	}

	public void onLayoutChanged(LayoutChangeEvent lce) {

	}

	public void onModelUpdated(GraphChangeEvent gce) {

		updateSummary(gce);
	}

	private void updateSummary(GraphChangeEvent gce) {

		// Statistics for getModel(false) supply the model totals, and those for getModel(true)
		// supply the view totals.
		GroupStats model = new GroupStats(gce.getModel(false));
		GroupStats view = new GroupStats(gce.getModel(true));

		int nodeCount = model.getNodeCount();
		int edgeCount = model.getEdgeCount();
		int tangleCount = new StronglyConnectedComponents(view.getView()
				.getGraph().getBaseGraph()).componentCount();

		int layoutEdgeCount = view.getEdgeCount();
		int layoutPartitionCount = view.getSubgroupCount();

		StringBuffer sb = new StringBuffer("<html>");
		StringBuffer toolTip = new StringBuffer("<html>");

		// With zero nodes both strings remain just "<html>", so the label shows nothing.
		if (nodeCount > 0) {
			appendFontItem(sb, "I", nodeCount);
			appendFontItem(sb, "D", edgeCount);
			appendFontItem(sb, "T", tangleCount);
			toolTip.append("Model contains ");
			appendBoldItem(toolTip, nodeCount, " items and ");
			appendBoldItem(toolTip, edgeCount, " dependencies with ");
			appendBoldItem(toolTip, tangleCount, " tangles");
			// For example, 120 model edges shown as 35 view edges adds a line with the partition
			// count and 35 dependencies.
			if (layoutEdgeCount != edgeCount) {
				toolTip.append("<br>Partitioned view uses ");
				appendBoldItem(toolTip, layoutPartitionCount, " partitions and shows ");
				appendBoldItem(toolTip, layoutEdgeCount, " dependencies");
			}
		}

		setText(sb.toString());
		setToolTipText(toolTip.toString());
	}

	private void appendFontItem(StringBuffer sb, String symbol, int value) {

		NumberFormat.getInstance().format(value);
		sb.append("<font size=4>").append(symbol).append("</font> ").append(
				value).append(" ");
	}

	private void appendBoldItem(StringBuffer sb, int value, String name) {

		// Uses the default locale's grouping, so 1234 becomes 1,234 in an English locale.
		String formattedValue = NumberFormat.getInstance().format(value);
		sb.append("<b>").append(formattedValue).append("</b> ").append(name);
	}
}
