/*
 * Builds a radio group with one button per hierarchy element under the context's hierarchies
 * element, and each button's value is the hierarchy registered under its action's name. buildMenu
 * then mirrors those buttons as radio menu items in a second group that starts with the same
 * selection.
 */
package com.miretra.seaview.browser.common;

import com.miretra.io.codec.xml.ElementNode;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.jdom.Element;

/**
 * A RadioGroup for selection of the hierarchy to display.
 */
public class HierarchyMenu extends RadioGroup {
    /**
     * Constructor
     *
     * @param btnListener to be notified of button clicks
     */
    public HierarchyMenu(ProjectBrowser browser, ItemSelectionListener btnListener, boolean addListener) {

        super(btnListener);

        // The browser context must be an ElementNode, since its XML element supplies the hierarchy
        // list.
        Element eltContext = ((ElementNode) browser.getContext()).getElement();
        Element eltHiers = eltContext.getChild("hierarchies");

        // Without a hierarchies element the group stays empty.
        if (eltHiers != null) {

            // create and add button for each hierarchy
            for (Iterator iter = eltHiers.getChildren("hierarchy").iterator(); iter.hasNext(); ) {

                Element eltHier = (Element) iter.next();

                // omit flat hierarchy?
                boolean includeFlat = "true".equals(eltHier.getAttributeValue("flat"));
                // Only an exact flat="true" marks a flat hierarchy, and those are skipped when
                // addListener is false.
                if (!addListener && includeFlat) {
                    continue;
                }

                BoundAction action = browser.getFrame().getActionFactory().createAction(eltHier);
                addButton(
                    browser.getFrame().getMenuFactory().createButton(action),
                    browser.getContext().getHierarchyRegistry().lookup(action.getName())
                );

            }

        }
    }

    /**
   * Build a menu for the '<Hierarchy>' option and synch with radio group
   */
  public RadioGroup buildMenu (ProjectBrowser browser, JMenu hierarchyMenu) {

    // This group is passed as the listener of the menu group.
    RadioGroup group = new RadioGroup(this);
    for (int i = 0; i < this.getCount(); i++) {
      BoundAction action = (BoundAction) getButton(i).getAction();

      JRadioButtonMenuItem menuItem = browser.getFrame().getMenuFactory().createMenuItem(hierarchyMenu, action, -1, null);
      menuItem.setText(menuItem.getText() + " hierarchy");
      menuItem.setIcon(getButton(i).getIcon());

      // Using the same value as button i keeps the selections of both groups mapped to the same
      // hierarchy.
      group.addButton(menuItem, getValue(i));
      }

      group.selectValue(this.getSelectedValue());
      return group;
    }

}
