/*
 * Node-mappings windowlet that gets its mapping source from the MappingRegistry singleton and
 * overrides the layering menu so that it offers five mapping kinds: exact, grouped, filtered,
 * expanded and derived.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.DerivedMapping;
import com.miretra.foundation.layering.runtime.ExactMapping;
import com.miretra.foundation.layering.runtime.ExpandedMapping;
import com.miretra.foundation.layering.runtime.FilteredMapping;
import com.miretra.foundation.layering.runtime.GroupedMapping;
import com.miretra.seaview.browser.MappingSource;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.menus.MenuContext;

import javax.swing.JMenu;

import org.jdom2.Element;

/**
 * 
 * PA Windowlet adds additional layering options to the menu
 * 
 **/
public class PANodeMappingsWindowlet extends NodeMappingsWindowlet {
	
	public PANodeMappingsWindowlet(RegionalController rg, Element state) {
		super(rg, state);
	}

	@Override
	protected MappingSource getMappingSource() {
		// The registry singleton is asked on every call, so the source it holds at the time of the
		// call is the one returned.
		return MappingRegistry.getInstance().getMappingSource();
	}
	
	@Override
	protected void addLayeringMenuItems(JMenu popup, MenuContext nm) {
		// Each call builds a new mapping object, so each menu item gets its own instance.
		addMenuItem(popup, nm, new ExactMapping());
		addMenuItem(popup, nm, new GroupedMapping());
		addMenuItem(popup, nm, new FilteredMapping());
		addMenuItem(popup, nm, new ExpandedMapping());
		addMenuItem(popup, nm, new DerivedMapping());
	}
}
