/*
 * Writes a codemap_stats element for the chosen restructuring plan. It records the plan's name,
 * whether the system has an active set, and the counts of actions, refactorings and class
 * mappings. It also writes an alignment ratio against the number of outer classes. The context's
 * "shared-mode" value picks the plan, and the outer class count comes from the context's
 * "outer_class" value or else from the snapshot's summary view. Any exception is only logged, so
 * the element can be left partly filled.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.foundation.restructuring.plan.RestructuringSystem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.xml.MissingParameterException;
import com.miretra.util.xml.XmlUtil;

import org.jdom.Element;

public class CodemapStatsCollector extends AbstractNodeCollector {

	@Override
	public void collect(PageContext context) {
		Element xml = addChild(context.getRootElement(), "codemap_stats");

		try {
			RestructuringSystem system = null;
			try {
				// With no restructuring system, the element records current_model="none" and
				// nothing else.
				system = context.getRestructuringSystem(true);
			} catch (MissingParameterException e1) {
				HeadwayLogger.info("Model data cannot be calculated, restructuring system not defined.");
				RestructuringPlan plan = null;
				XmlUtil.setAttribute(xml, "current_model", "none");

				return;
			}

			Object sharedMode = context.get("shared-mode");
			RestructuringPlan plan = null;
			
			// The value "true", in any case, selects the active set; any other value, or no value,
			// selects the selected set.
			if (sharedMode != null) {
				boolean isShared = Boolean.parseBoolean(String.valueOf(sharedMode));

				if (isShared) {
					plan = system.getActiveSet();
				} else {
					plan = system.getSelectedSet();
				}
			} else {
				plan = system.getSelectedSet();
			}

			XmlUtil.setAttribute(xml, "current_model",
					(plan == null || plan.getName() == null) ? "none" : plan.getName());

			XmlUtil.setAttribute(xml, "shared", system.hasActiveSet());

			if (plan != null) {

				XmlUtil.setAttribute(xml, "sequential_actions", plan.getActions().size());
				XmlUtil.setAttribute(xml, "refactoring_actions", plan.getRefactorings().size());
				XmlUtil.setAttribute(xml, "class_mappings", plan.getClassMappingCount());

				Object outerClass = null;
				outerClass = context.get("outer_class");
				if (outerClass == null) {
					try {
						outerClass = context.getSnapshot(true).getView("summary.hsx").getDocument().getRootElement().getChild("stats")
								.getChild("size").getAttribute("classes-outer").getValue();
					} catch (MissingParameterException e) {
						outerClass = null;
					} catch (Exception e) {
						outerClass = null;
					}
				}

				// Alignment is the share of outer classes left unmapped: 200 outer classes and 50
				// mappings give (200 - 50) / 200 = 0.75. A zero count skips the attribute and so
				// avoids dividing by zero, while a non-numeric value throws into the outer catch.
				if (outerClass != null && Integer.parseInt((String)outerClass) != 0) {
					float outer = Float.parseFloat((String)outerClass);
					XmlUtil.setDoubleAttribute(xml, "alignment", (outer - plan.getClassMappingCount()) / outer);
				}
			}

		} catch (Exception e) {
			// the stats are optional, so only log the failure
			HeadwayLogger.info("Map stats not collected.");
		}

	}
}
