/*
 * Builds CommandActions from a name, an optional icon name resolved through an IconFactory, and a
 * tooltip, or from a JDOM element's name, icon and description. Every action it creates starts
 * with the same default handler, an UnimplementedAction unless setDefaultHandler replaced it.
 * Callers then bind their real handlers afterwards.
 */
package com.miretra.widgets.actions;

import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Creates appropriately named and iconed actions, optionally from XML element attributes
 */
public class ActionFactory {

	private IconFactory iconFactory = null;
	/**
	 * This handler is shared by every action created afterwards; calling setDefaultHandler later
	 * does not change actions that were already created.
	 */
	private ActionAdapter defaultHandler = new UnimplementedAction(true);
		
	public ActionFactory() {
		super();
	}
	
	public ActionFactory(IconFactory iconFactory) {
		super();
    this.setIconFactory(iconFactory);
	}

  public void setIconFactory(IconFactory iconFactory) {
    this.iconFactory = iconFactory;
  }

	public void setDefaultHandler(ActionAdapter handlerAction) {
		this.defaultHandler = handlerAction;
	}
	
	public CommandAction createAction(String name) {
		return createAction(name, null, null);
	}
	
	public CommandAction createAction(String name, String iconName) {
		return createAction(name, iconName, null);
	}
	
	public CommandAction createAction(Element element) {
		return this.createAction(element.getAttributeValue("name"), 
				element.getAttributeValue("icon"), 
				getDescription(element));
	}	
	
	public CommandAction createAction(String name, String iconName, String longDescription) {
		ImageIcon icon = null;
    // Without an icon factory or an icon name, the action is created with no icon instead of
    // failing.
    if (this.iconFactory != null && iconName != null) {
      icon = this.iconFactory.getIconDef(iconName).getImageIcon();
    }
		CommandAction result = new CommandAction(name, icon);
    result.setHandler(this.defaultHandler);
    // The tooltip falls back to the action name, so createAction("Open") gets the tooltip "Open".
    result.putValue(Action.SHORT_DESCRIPTION, longDescription != null ? longDescription : name);
		return result;        
	}

	/**
	 * An action with the given icon for a toggle; its caller sets the toggle handler. The tooltip is
	 * the name.
	 */
	public CommandAction createToggleAction(String name, Icon icon) {
		CommandAction result = new CommandAction(name, icon);
		result.setHandler(this.defaultHandler);
		result.putValue(Action.SHORT_DESCRIPTION, name);
		return result;
	}

	public static String getDescription(Element element) {
		String description = null;
		Element htmlDescription = element.getChild("html");
		if (htmlDescription != null) {		
			description = XmlUtils.toXmlString(htmlDescription);			
		}
		String xmlAttr = element.getAttributeValue("description");
		
		// An html child wins over the description attribute; when neither is present the result is
		// null, and createAction then uses the name as the tooltip.
		return (description != null) ? description : xmlAttr; 
	}
	
}
