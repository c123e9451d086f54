/*
 * Writes statistics about the chosen restructuring plan under a codemap_stats element. These are
 * its name, whether an active set exists, complexity and tanglicity as fractions, action and
 * mapping counts, and an alignment ratio against the outer-class count. Any failure after the
 * element is added is logged, and the attributes already set are kept.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.xml.XmlUtils;

import org.jdom2.Element;

/**
 * <p>
 * Collects Codemap stats (that's map from codemap models).
 * </p>
 * 
 */
public class CodemapStatsCollector extends PageCollectorBase {

	@Override
	public void collect(ProjectContext context) {

		Element statsElement = addElement(context.getElement(), "codemap_stats");
		
		try {
		
			RestructureSetList rss = null;
			
			try {
				rss = context.getRestructuringSystem(true);
			} catch (Exception ex) {
				// With no restructuring system (a MissingParameterException), only current_model="none" is written.
				HeadwayLogger.info("Model data cannot be calculated, restructuring system not defined.");	
				rss = null;
				XmlUtils.setAttribute(statsElement, "current_model", "none");
				return;
			} 

			Object sharedMode = context.get("shared-mode");
			
			RestructuringPlan rsp;
			
			// parseBoolean ignores case, so only a shared-mode whose text is "true" selects the
			// active set; any other value, or none, uses the enabled set.
			if (sharedMode!=null) {
				if (Boolean.parseBoolean(String.valueOf(sharedMode))) {
					rsp = rss.getActiveSet();
				} else {
					rsp = rss.getEnabledSet();
				}
			} else {
				rsp = rss.getEnabledSet();
			}
			
			HierarchyModel hv = context.getHv(true);
			LanguagePack lp = context.getLangpack(true);
	
			ModelProvider currentView = lp.getDefaultView();
			
			// Measures are taken on the language pack's default view, so a model built for another
			// provider is rebuilt for it.
			if (hv.provider!=currentView) {
				hv = RestructureViews.createView(hv.project, currentView, context.getProvider(true).getSettings());
			}		
			
			XmlUtils.setAttribute(statsElement, "current_model", rsp!=null && rsp.getName()!=null ? rsp.getName() : "none");
			XmlUtils.setAttribute(statsElement, "shared", rss.hasActive());
			
			if (rsp!=null) {
							
				// Stored figures are preferred; otherwise the default-view model is measured
				// afresh. Multiplying by 0.01 turns for example 35 into 0.35.
				if (rsp.getFallbackContext()!=null) {
					
					XmlUtils.setAttribute(statsElement, "complexity_percentage", rsp.getFallbackContext().getComplexity()*0.01);
					XmlUtils.setAttribute(statsElement, "tanglicity_percentage", rsp.getFallbackContext().getTanglicity()*0.01);
					
				} else {
					
					TangleResult tangles = LanguagePackLocator.getLanguagePack().getClassifier().createGraph(false).measure(hv,
							new StringBuffer());
							
					XmlUtils.setAttribute(statsElement, "complexity_percentage", tangles.getComplexity()*0.01);
					XmlUtils.setAttribute(statsElement, "tanglicity_percentage", tangles.getTanglicity()*0.01);
				
				}
				
				XmlUtils.setAttribute(statsElement, "sequential_actions", rsp.getActions().size());
				XmlUtils.setAttribute(statsElement, "refactoring_actions", rsp.getRefactorings().size());
				XmlUtils.setAttribute(statsElement, "class_mappings", rsp.getClassMappings().size());
	
				// An outer_class value in the context wins; otherwise the classes-outer count is
				// read from the snapshot's summary.hsx, and any failure there leaves it null.
				Object oc = context.get("outer_class");
	
				if (oc == null) {
					try {
						oc = context.getSnapshot(true).getEntry("summary.hsx").readDocument().getRootElement()
								.getChild("stats").getChild("size").getAttribute("classes-outer").getValue();
					} catch (Exception ex) {
						oc = null;
					}
				}
	
				// Alignment is the share of outer classes not covered by class mappings: 200 outer
				// classes with 50 mappings give (200 - 50) / 200 = 0.75. A zero or unknown count
				// writes 0 instead of dividing.
				if (oc == null || Integer.parseInt((String) oc) == 0) {
					XmlUtils.setAttribute(statsElement, "alignment", 0L);
				} else {
					float c = Float.parseFloat((String) oc);
					XmlUtils.setAttribute(statsElement, "alignment", (c - rsp.getClassMappings().size()) / c);
				}
				
			}
		
		} catch (Exception ex) {
			HeadwayLogger.info("Map stats not collected.");	
		}
		
	}

}
