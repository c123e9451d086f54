/*
 * Runs one TangleCollector over several forms of the view's graph in the default scope: one diced
 * graph per filter the subclass returns, then the undiced graph under the subclass's tanglicity
 * name. Every run writes into a shared "tanglicities" element, and the element each run appends is
 * tagged with its level name. After all levels the context history is cleared, and then the
 * collector's own children are run.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.AbstractFilter;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * Collects tangles for each metric level of the view tree, tagging each
 * collected element with its level name.
 */
public abstract class TanglicityCollector extends PageCollectorBase {

	protected abstract String tanglicityName();
	protected abstract AbstractFilter[] getMetrics();

	public final void collect(ProjectContext context) {
		ViewTree hv = context.getHv(true);
		TangleCollector c = new TangleCollector();
		c.getParameters().set("verbose", isVerbose(false));

		Graph graph = hv.graphFor(context.getLangpack(true).getDefaultScope(),
				true);

		Element parent = addElement(context.getElement(), "tanglicities");
		
		AbstractFilter[] dicers = getMetrics();
		for (int i = 0; i < dicers.length; i++)
			collectDicer(c, context, parent, graph, dicers[i]);

		collectLevel(c, context, parent, graph, tanglicityName());
	
		//clear the history
		context.history.clear();
		
		collectChildren(context, context.getElement());
	}
	private void collectDicer(TangleCollector c, ProjectContext context, Element parent, Graph graph, XBDicer dicer) {
		collectLevel(c, context, parent, dicer.dice(graph), dicer.getName());
	}

	private void collectLevel(TangleCollector c, ProjectContext context, Element parent, Graph graph, String level) {
		ProjectContext child = (ProjectContext) context.createChild(parent);
		child.setGraph(graph);
		c.collect(child);
		// Treats the last child of parent as the element TangleCollector just appended, so nothing
		// else may add to parent between the collect call and this line.
		Element levelE = (Element) parent.getChildren().get(parent.getChildren().size()-1);
		setAttribute(levelE, "level", level);
	}
}
