/*
 * Builds a group of hierarchy selection buttons from the "hierarchy" children of the model's
 * "hierarchies" configuration element, pairing each button with the profile hierarchy that has the
 * same action name. When a hierarchy name is given, only entries marked use-only-when-named that
 * carry that name are used. When the name is null, only unmarked entries are used. Entries marked
 * flat are skipped unless withFlat is set.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.config.XmlConfigHolder;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectionTarget;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class HierarchyMenu extends ActionButtonGroup {

	public HierarchyMenu(BrowserController ctrl, SelectionTarget selTarget, boolean withFlat,
			String hierarchyName) {
		super(selTarget);

		// The model is cast to XmlConfigHolder; when there is no "hierarchies" child, the group is
		// left empty.
		Element hierarchyConfig = ((XmlConfigHolder) ctrl.getModel()).getConfigElement().getChild("hierarchies");
		if (hierarchyConfig != null) {

			List items = hierarchyConfig.getChildren("hierarchy");
			Iterator j = items.iterator();
			while (j.hasNext()) {
				Element itemElement = (Element) j.next();

				boolean use = false;

				boolean onlyUseWhenNamed = "true".equals(itemElement
					.getAttributeValue("use-only-when-named"));
				// Each entry needs a name attribute, because equals is called on its value.
				boolean isNamed = itemElement.getAttributeValue("name").equals(
					hierarchyName);

				if (onlyUseWhenNamed && isNamed)
					use = true;
				else if (!onlyUseWhenNamed && !isNamed && hierarchyName == null)
					use = true;

				if (use) {
					boolean isFlat = "true".equals(itemElement.getAttributeValue("flat"));
					if (!withFlat && isFlat)
						continue;

					HandledAction item = ctrl.getApplication().getActionFactory().createActionFromConfig(itemElement);
					addButton(ctrl.getApplication().getButtonFactory().createButton(item), ctrl.getModel().getProfile()
						.getHierarchy(item.getName()));
				}
			}
		}
	}

}
