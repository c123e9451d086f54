/*
 * Builds a hierarchy view from the lite-base model left by LiteBaseCollector, using the page's
 * dicer. It stores the view as the lite-view attribute that LiteGraphCollector and
 * DesignChangesCollector2 read.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.HiDicerViewBuilder;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.restructuring.plan.ViewBuilder;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.pages.PageContext;

import org.jdom.Element;

public class LiteViewCollector extends AbstractNodeCollector {

	public LiteViewCollector() {
    }

    @Override
    public void collect(PageContext page) {
        ModelRegistry registry = page.getProvider(true);

        final XBaseModel liteBase = (XBaseModel) page.getAttribute("lite-base", true);
        final XBDicer liteDicer = page.getDicer(false);

        final Element liteViewElm = createChild(page.getElement(), "lite-view");
        // Only a dicer that is an AbstractFilter can drive the view builder. Any other dicer
        // leaves just an error attribute, with no lite-view attribute and no stored element.
        if (liteDicer instanceof AbstractFilter) {
			HiDicerViewBuilder viewBuilder = new HiDicerViewBuilder((AbstractFilter) liteDicer);

			// The view builder itself serves as the naming strategy handed to the language pack's
			// structure builder.
			viewBuilder.setStructureBuilder(page.getLangpack(true)
					.getStructureBuilder((NamingStrategy) viewBuilder));

			HierarchyModel tree = ViewBuilder.buildView(liteBase, viewBuilder, registry.getRepository());

			addAttribute(liteViewElm, "separator", liteDicer.getSeparator());


			page.putAttribute("lite-view", tree);

			store(page, liteViewElm);
		} else {
			addAttribute(liteViewElm, "error", "Dicer is not a HiDicer");
		}

    }
}
