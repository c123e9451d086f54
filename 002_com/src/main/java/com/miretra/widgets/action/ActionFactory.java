/*
 * Builds HandledActions that carry a name, an optional icon looked up in the icon source, a
 * tooltip, and the factory's default handler. The XML overload reads the name and icon attributes
 * and builds the description with getDescription. The icon source and the default handler can be
 * replaced at any time, and a change affects only actions created afterwards.
 */
package com.miretra.widgets.action;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdom.Element;

import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.icons.IconFactory;

/**
* Creates handled actions, with optional icons and descriptions
*
*/

public class ActionFactory {


    private IconFactory iconSource = null;

    /**
     * This single handler instance is shared by every action the factory creates until
     * setDefaultHandler replaces it.
     */
    private ActionHandler defaultHandler = new DefaultActionHandler(true);


    public ActionFactory() { }


    public ActionFactory(IconFactory iconRegistry) {
        setIconSource(iconRegistry);
    }


    public void setIconSource(IconFactory is) {
        iconSource = is;
    }


    public void setDefaultHandler(ActionHandler dah) {
        defaultHandler = dah;
    }


    public HandledAction createAction(String name) {
        return createAction(name, null, null);
    }


    public HandledAction createAction(String name, String iconName) {
        return createAction(name, iconName, null);
    }


    public HandledAction createAction(Element xml) {
        return createAction(xml.getAttributeValue("name"),
                xml.getAttributeValue("icon"),
                getDescription(xml));
    }


    public HandledAction createAction(String name, String iconName, String description) {
        // An icon name unknown to the registry depends on what IconFactory.getIconDef returns and may
        // throw.
        ImageIcon icon = ((iconSource != null) && (iconName != null)) ? iconSource.getIconDef(iconName).getImageIcon() : null;
        HandledAction action = new HandledAction(name, icon);
        action.setHandler(defaultHandler);
        // The short description falls back to the name, so every created action has a tooltip.
        action.putValue(Action.SHORT_DESCRIPTION, description != null ? description : name);

        return action;
    }


    /**
     * An html child element takes priority and is serialised with XmlUtil. If there is none, the
     * description attribute is used. For example, <action name="Open" description="Open a file"/>
     * gives "Open a file", and the result is null when neither is present.
     */
    public static String getDescription(Element xml) {

        String description = null;

        Element html = xml.getChild("html");

        if (html != null) {

            description = XmlUtil.elementToString(html);

        }

        return description != null ? description : xml.getAttributeValue("description");

    }


}
