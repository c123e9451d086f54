/*
 * Builds a selection group with one icon button for each hierarchy definition under "hierarchies"
 * in the browser settings that fits the active key. With no "hierarchies" element the group stays
 * empty.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;

import java.util.Iterator;

import org.jdom2.Element;

public class HierarchyMenu extends SelectionGroup {

	public HierarchyMenu(BrowserController owner,
			SelectionListener listener, boolean allowFlat, String activeKey) {
		super(listener);
		
		Element settings = ((ElementNode)owner.getSettings()).getElement();
		
		settings = settings.getChild("hierarchies");
		if (settings!=null) {
		
			Iterator it = settings.getChildren("hierarchy").iterator();
			while(it.hasNext()) {
				Element def = (Element)it.next();
				
				// Scope rule: with activeKey set, only definitions marked use-only-when-named and
				// named activeKey qualify; with activeKey null, only unmarked ones qualify.
				// Example: activeKey "a", definition named "a" and marked, gives inScope true.
				boolean hierarchySpecific = "true".equals(def.getAttributeValue("use-only-when-named"));
				// Each definition needs a name attribute, as equals is called on it.
				boolean isActive = def.getAttributeValue("name").equals(activeKey);
				boolean inScope = false;
				if (hierarchySpecific && isActive)
					inScope = true;
				else if (!hierarchySpecific && !isActive && activeKey==null)
					inScope = true;
				
				if (inScope) {
					
					boolean isFlat = "true".equals(def.getAttributeValue("flat"));
					// Flat definitions are skipped unless allowFlat is true.
					if (allowFlat || !isFlat) {
												
						CommandAction action = owner.getApplication().getActionFactory().createAction(def);
						
						// Each button is labelled with the language pack's lookup of the action's
						// name.
						addButton(owner.getApplication().getMenuFactory().createIconButton(action), owner.getSettings().getLanguagePack().getViewByName(action.getName()));
						
					} // if not a flat hierarchy
					
				} // in scope

			} // while there's another hierarchy
		
		} // if there are hierarchies
		

		
	}

}
