/*
 * Makes sure the context holds a model and a hierarchy view, building each one on demand. It then
 * writes a hiview element naming the hierarchy provider and whether the provider is loaded,
 * followed by the nodes.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.plan.ViewBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.pages.PageContext;

import org.jdom.Element;

public class HiViewCollector extends AbstractNodeCollector {

	@Override
	public void collect(PageContext context) {
		ModelRegistry registry = context.getProvider(true);

		XBaseModel model = context.getXb(false);

		if (model == null) {
			// Each newly built value first invalidates the context cache and is then stored.
			model = (XBaseModel) new LoadModelTask(registry).load();
			context.cache.invalidate();
			context.setXb(model);
		}

		HierarchyModel hv = context.getHv(false);
		if (hv == null) {
			// The view is built from the model, so the model step must come first.
			hv = ViewBuilder.buildView(model, context.getLangpack(true).getOptions(), registry.getRepository());
			context.cache.invalidate();
			context.setHv(hv);
		}

		Element xml = addChild(context.getRootElement(), "hiview");

		addAttribute(xml, "hierarchy", hv.provider.getName());
		addAttribute(xml, "filtered", context.getProvider(true).isLoaded());

		addNodes(context, xml);
	}

}
