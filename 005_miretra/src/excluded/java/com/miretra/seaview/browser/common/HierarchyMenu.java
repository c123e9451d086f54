/*
 * A button group of hierarchy choices read from the hierarchies child of the browser context's XML
 * element. Each entry holds a hierarchy from the application's provider and the style the context
 * settings give for its action name. buildMenu then copies the group into radio menu items under a
 * given JMenu, in a new group with the same values and the same selected value.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ValueButtonGroup;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.jdom2.Element;

/**
 * A hierarchy menu builds a group of hierarchy type they can apply to a
 * particular element.
 */
public class HierarchyMenu extends ValueButtonGroup {

	public HierarchyMenu(ProjectBrowser host, SelectionListener listener, boolean includeFlat,
			String preferredType) {
		super(listener);

		// Add the hierarchies available for this view.
		ElementNode root = (ElementNode) host.getContext();

		Element hiers = root.getElement().getChild("hierarchies");

		if (hiers != null) {
			Iterator it = hiers.getChildren("hierarchy").iterator();
			while (it.hasNext()) {
				Element next = (Element) it.next();
				// Each hierarchy element needs a name attribute, since equals is called on it.
				boolean only = "true".equals(next.getAttributeValue("use-only-when-named"));
				boolean named = next.getAttributeValue("name")
						.equals(preferredType);
				// For example, preferredType "package" keeps only entries marked
				// use-only-when-named whose name is package; a null preferredType keeps only
				// unmarked entries.
				boolean valid = (only && named)
						|| (!only && !named && preferredType == null);
				if (!valid)
					continue;

				boolean flat = "true".equals(next.getAttributeValue("flat"));
				// Flat hierarchies are dropped unless includeFlat is true.
				if (!includeFlat && flat)
					continue;

				HandlerAction ha = host.getApp().getActionFactory().createHierarchyAction(next);

				this.addEntry(host.getApp().getHierarchyProvider().getHierarchy(ha),
						host.getContext().getSettings().getStyle(ha.getName()));
			}
		}
	}

	/**
	 * Create a button group containing valid hierarchies.
	 */
	public ValueButtonGroup buildMenu(ProjectBrowser host, JMenu parent) {
		// This group is passed to the new group's constructor, which takes a SelectionListener
		// here.
		ValueButtonGroup bg = new ValueButtonGroup(this);
		for (int i = 0; i < this.size(); i++) {
			HandlerAction action = (HandlerAction) this.getButton(i).getAction();
			JRadioButtonMenuItem mi = host.getApp().getHierarchyProvider().createMenuItem(
					parent, action, -1, null);
			// Each item gets " hierarchy" after its text and the icon of the matching button in
			// this group.
			mi.setText(mi.getText() + " hierarchy");
			mi.setIcon(this.getButton(i).getIcon());
			bg.addButton(mi, this.getValue(i));
		}
		bg.setSelectedValue(this.getSelectedValue());
		return bg;
	}
}
