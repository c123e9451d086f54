/*
 * Makes sure the base model and both hierarchy views are in the context, building and caching any
 * that are missing. It then writes a hiview element and lets nested collectors fill it. Order
 * matters: the base model feeds both views. The default view is reused as the XS view when the
 * language pack's current view is the default.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.pages.ProjectContext;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * <p>Checks that hiviews are loaded first</p>
 * 
 */
public class HiViewCollector extends PageCollectorBase {
	
	@Override
	@SneakyThrows
	public void collect(ProjectContext context) {

		ModelHolder provider = context.getProvider(true);
		XBaseModel xb = context.getXb(false);

		if (xb==null) {
			
			// The model is loaded in this thread and stored back in the context so later
			// collectors reuse it.
			xb = (XBaseModel) new LoadModelTask(provider).run();
			context.stream.flush();
			context.setXb(xb);
			
		}

		HierarchyModel hv = context.getHv(false);
		
		if (hv==null) {
			
			RestructuringPlan rsp = null;

	    // The enabled restructuring set is applied only when apply-active-set is true and a
	    // restructuring system is defined; otherwise rsp stays null.
	    Boolean apply = (Boolean) context.get("apply-active-set");
	    if (apply!=null && apply) {
				RestructureSetList rss = context.getRestructuringSystem(false);
				rsp = rss!=null ? rss.getEnabledSet() : null;
	    }
	    
			hv = RestructureViews.createView(xb, context.getLangpack(true).
					getDefaultView(), rsp, provider.getSettings());
			
			context.stream.flush();
			context.setHv(hv);
			
		}
		
		HierarchyModel xs_hv = context.getXsHv(false);
		
		if (xs_hv==null) {
			
			
			RestructuringPlan rsp = null;

	    Boolean apply = (Boolean) context.get("apply-active-set");
	    if (apply!=null && apply) {
				RestructureSetList rss = context.getRestructuringSystem(false);
				rsp = rss!=null ? rss.getEnabledSet() : null;
	    }			
			
			ModelProvider vd = context.getLangpack(true).getCurrentView();
			
			// A separate XS view is built only when the current view differs from the default;
			// otherwise the default hierarchy view is shared as the XS view.
			if (vd!=context.getLangpack(true).getDefaultView()) {
				
				xs_hv = RestructureViews.createView(xb, vd, rsp, provider.getSettings());
				context.stream.flush();
				context.setXsHv(xs_hv);
				
			} else {
				
				context.setXsHv(hv);
				
			}
			
		}
		
		Element hiviewElement = addElement(context.getElement(), "hiview");
		setAttribute(hiviewElement, "hierarchy", hv.provider.getName());
		setAttribute(hiviewElement, "filtered", context.getProvider(true).hasChanges());
		
		writeHiView(context, hiviewElement);
		
		// Child collectors (those nested under it in the report configuration) write into the hiview
		// element, after its nodes.
		collectChildren(context, hiviewElement);
		
	}

}
