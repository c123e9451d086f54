/*
 * Turns the view request stored under LITE_BASE_KEY into an item tree with the chosen dicer, and
 * stores the tree under LITE_VIEW_KEY next to a "lite-view" element.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodeCounter;
import com.miretra.foundation.views.structure.HiDicerViewBuilder;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.foundation.xb.XbSyntax;
import com.miretra.seaview.Project;
import com.miretra.seaview.pages.SeaviewSettings;

import org.jdom.Element;

public class LiteViewCollector extends BaseCollector {

	public static final String LITE_VIEW_KEY = "lite-view";
	
	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		Project p = settings.getProvider(true);
		ViewRequest req =  (ViewRequest)settings.getValue(LiteBaseCollector.LITE_BASE_KEY, true);
		
		XbSyntax dicer = settings.getDicer(false);
		
		Element parent = addElement(settings.getRootElement(), LITE_VIEW_KEY);
		
		// Only a dicer that is a NodeCounter can build the tree; any other dicer, including null,
		// gets an error attribute and nothing is stored under LITE_VIEW_KEY.
		if(dicer instanceof NodeCounter) {
			
			HiDicerViewBuilder vb = new HiDicerViewBuilder((NodeCounter)dicer);
			
    		// The language pack's filter for this builder is applied before the view is built.
    		vb.accepts(settings.getLangPack(true).filter(vb));
			
			ItemTree vItems = vb.buildView(null,
				req, p.getSettings()
			);
			
			setAttribute(parent, "separator", dicer.getSeparator());
			settings.putValue(LITE_VIEW_KEY, vItems);
			
			writeResult(settings, parent);
			
		} else {
			setAttribute(parent, "error", "Dicer is not a HiDicer");
		}
	}

}
