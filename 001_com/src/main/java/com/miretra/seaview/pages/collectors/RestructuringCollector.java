package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * The project's restructuring actions (the action sets published with it), one "action-set"
 * element a set under a "restructuring" element; a project without actions gets the empty element.
 */
public class RestructuringCollector extends PageCollectorBase {

	@Override
	public void collect(ProjectContext context) {
		Element restructuring = addElement(context.getElement(), "restructuring");
		RestructureSetList sets = context.getRestructuringSystem(false);
		// The element is added before this check, so a project without sets still gets an empty
		// restructuring element.
		if (sets == null)
			return;

		// One action-set element per set, in list order. Each holds the set's flags and the sizes
		// of its three lists.
		for (int i = 0; i < sets.size(); i++) {
			RestructuringPlan set = sets.getSet(i);
			Element e = addElement(restructuring, "action-set");
			setAttribute(e, "name", set.getName());
			setAttribute(e, "active", set.isActive());
			setAttribute(e, "enabled", set.isEnabled());
			setAttribute(e, "actions", set.getActions().size());
			setAttribute(e, "refactorings", set.getRefactorings().size());
			setAttribute(e, "class-mappings", set.getClassMappings().size());
		}
	}
}
