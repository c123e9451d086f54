package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hiView.AbstractFilter;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.builder.HiDicerViewBuilder;
import com.miretra.foundation.restructuring.views.ViewTreeFactory;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * Builds the hierarchical view over the "lite-base" itemization and stores it as "lite-view".
 */
public class LiteViewCollector extends PageCollectorBase {

	/**
	 * @see com.miretra.seaview.pages.collectors.PageCollectorBase#collect(com.miretra.seaview.pages.ProjectContext)
	 */
	@Override
	public void collect(ProjectContext context) {

		// Required
		ModelHolder mh = context.getProvider(true);
		// "lite-base" is required, so LiteBaseCollector must have run earlier in the chain.
		XSItemNode baseXsi = (XSItemNode) context.getValue("lite-base", true);
		XBDicer dicer = context.getDicer(false);

		// create element
		Element viewElem = addElement(context.getPageElement(), "lite-view");

		// Check there was a dicer
		if (dicer instanceof AbstractFilter) {

			// create builder
			HiDicerViewBuilder hvb =
				new HiDicerViewBuilder((AbstractFilter) dicer);

			// set structure
			hvb.setStructureBuilder(
				context.getLangpack(true)
					.createStructureBuilder((NodeNamer) hvb));

			ViewTree view =
				ViewTreeFactory
					.build(baseXsi, hvb, mh.getSettings());

			// set separator
			addAttribute(viewElem, "separator", dicer.getSeparator());

			// save the hinode tree
			context.setValue("lite-view", view);

			// associate this element with the context
			attach(context, viewElem);

		} else
			addAttribute(viewElem, "error", "Dicer is not a HiDicer");

	}

}
