/*
 * Writes tanglicity data under a "tanglicities" element. The root graph of the model's hierarchy
 * goes to a calculator once per dicer a subclass supplies, in diced form, and once more undiced
 * for the subclass's default level. Each run works in a child context over that element, and its
 * output is labelled with the level name.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNodeModel;
import com.miretra.foundation.hinode.TanglicityDicer;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.seaview.pages.PageContext;

import org.jdom.Element;

/**
 * This collector generates tanglicity indexes data.
 */
public abstract class TanglicityCollector extends AbstractNodeCollector {

	@Override
	public final void collect(PageContext context) {
		HiNodeModel model = context.getModel(true);

		// make tanglicity calculator
		TanglicityCalculator tc = new TanglicityCalculator();
		// The calculator's verbose option follows this collector's own verbose setting.
		tc.getOptions().set("verbose", this.isVerbose(false));

		// get root graph for view
		Graph graph = model.getGraph(context.getHierarchy(true).getRootNode(), true);

		Element intElem = addChildElement(context.getElement(), "tanglicities");
		
		// collect dicers from subclasses
		TanglicityDicer[] dcs = getTanglicityDicers();
		for(int i=0; i<dcs.length; i++)
			collectDicer(tc, context, intElem, graph, dcs[i]);
		
		// also collect the default level
		collectLevel(tc, context, intElem, graph, getLevel());

		// Reset only after every level is collected, just before the child collectors run.
		context.state.reset();

		collectChildren(context, context.getElement());
	}

	private void collectDicer(TanglicityCalculator tc, PageContext context,
			Element intel, Graph graph, XBDicer d) {
		collectLevel(tc, context, intel, d.dice(graph), d.getName());
	}

	private void collectLevel(TanglicityCalculator tc, PageContext context, Element intElem, Graph graph, String levell) {
		PageContext context2 = (PageContext)context.createChildContext(intElem);
		context2.setGraph(graph);
		tc.collect(context2);
		// Relies on the calculator appending its output as the element's last child; the "level"
		// attribute goes on whatever that last child is.
		setAttribute((Element)intElem.getChildren().get(intElem.getChildren().size()-1), "level", levell);
	}	

	protected abstract String getLevel();
	
	protected abstract TanglicityDicer[] getTanglicityDicers();
	
}
