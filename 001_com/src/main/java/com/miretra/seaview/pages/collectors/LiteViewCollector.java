package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.pages.ProjectContext;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Builds the hierarchical view over the "lite-base" itemization and stores it as "lite-view".
 */
public class LiteViewCollector extends PageCollectorBase {

	/**
	 * @see com.miretra.seaview.pages.collectors.PageCollectorBase#collect(com.miretra.seaview.pages.ProjectContext)
	 */
	@Override
	@SneakyThrows
	public void collect(ProjectContext context) {

		// Required
		ModelHolder mh = context.getProvider(true);
		// "lite-base" is required, so LiteBaseCollector must have run earlier in the chain.
		XBaseModel baseXsi = (XBaseModel) context.getRequired("lite-base", true);
		XBDicer dicer = context.getDicer(false);

		// create element
		Element viewElem = addElement(context.getElement(), "lite-view");

		// Check there was a dicer
		if (dicer instanceof AbstractFilter) {

			// the pack's view builds the hierarchy over the snapshot's model (the diced base holds
			// only the dicer's items), merged with the baseline's where the base was
			XBaseModel model = (XBaseModel) new LoadModelTask(mh).run();
			DepotEntry baseline = context.getBaseline(false);
			if (baseXsi.isDeltaAvailable() && baseline != null)
				model.mergeFrom((XBaseModel) new LoadModelTask(baseline).run(), true);
			HierarchyModel view =
				RestructureViews.createView(model,
					context.getLangpack(true).getDefaultView(), mh.getSettings());

			// set separator
			setAttribute(viewElem, "separator", dicer.getSeparator());

			// save the hinode tree
			context.set("lite-view", view);

			// associate this element with the context
			collectChildren(context, viewElem);

		} else
			setAttribute(viewElem, "error", "Dicer is not a HiDicer");

	}

}
