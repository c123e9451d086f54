package com.miretra.widgets.actions;

import javax.swing.ImageIcon;

import org.jdom.Element;

import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.icons.IconSource;

/**
 * Class to produce HandlerActions. Handles the attachment of handlers, icons and descriptions at time
 * of construction.
 * <p>
 * In this model, actions have a <code>handler</code>, which is by default an
 * {@link UnimplementedActionHandler}, and may be changed via
 * {@link HandlerAction#setHandler(BaseAction)}.
 * <p>
 * Use ActionFactory to create instances of HandlerActions based on the initialized
 * {@link IconSource}. Use {@link #setDefaultHandler(BaseAction)} to set the default handler used by
 * this factory. This may be done at construction or when required.
 * <p>
 * <code><pre>
 * // Sample for creating an action
 * ActionFactory actionsFactory = new ActionFactory(iconSource);
 * actionsFactory.setDefaultHandler(new MyActionHandler());
 * HandlerAction myAction = actionsFactory.createAction("mypackage.export-file", "export");
 * </pre></code>
 */
public class ActionFactory {

	private IconSource iconSource = null;
	/**
	 * This single instance is shared by every action created until setDefaultHandler replaces it.
	 */
	private BaseAction defaultHandler = new UnimplementedActionHandler(true);

	/**
	 * Default constructor - icons may be specified at a later time using the
	 * {@link #setIconSource(IconSource)} method.
	 */
	public ActionFactory() {
	}

	/**
	 * Constructor - sets the default icon source via the given interface.
	 * 
	 * @param aIcons Icon identifier implementation
	 */
	public ActionFactory(IconSource aIcons) {
		setIconSource(aIcons);
	}

	/**
	 * Set the iconSource for the actions factory. Any new action shall have this
	 * icon source applied to it.
	 * 
	 * @param aIcons Icon identifier implementation
	 */
	public void setIconSource(IconSource aIcons) {
		iconSource = aIcons;
	}

	/**
	 * Get the iconSource associated with this factory
	 */
	public IconSource getIconSource() {
		return iconSource;
	}

	/**
	 * Get the default handler. This will be the default handler set at construction,
	 * or the last one set by setDefaultHandler(BaseAction)
	 */
	public BaseAction getDefaultHandler() {
		return defaultHandler;
	}

	/**
	 * Sets the default handler for all actions created after the time of this call.
	 * 
	 * @param h The handler
	 */
	public void setDefaultHandler(BaseAction h) {
		// Actions created earlier keep their handler. h must not be null: HandlerAction.setHandler
		// calls h.onBind during createAction.
		defaultHandler = h;
	}

	/**
	 * Build an action with just a name
	 * 
	 * @param name The name of the action
	 */
	public HandlerAction createAction(String name) {
		return createAction(name, null, null);
	}

	/**
	 * Build an action with a reference to an icon
	 * 
	 * @param name     The name of the action
	 * @param iconName The reference to the icon
	 */
	public HandlerAction createAction(String name, String iconName) {
		return createAction(name, iconName, null);
	}

	/**
	 * Build a basic tooltip-enabled action from an XML action definition
	 * 
	 * @param e The XML element to read from. The element must use the following format:
	 *        
	 *        <pre>{@code
	 * <action name="[action-name]" icon="[icon]" description="[description]">
	 * 	<html><b>ACTION NAME</b><br>Sentence description</html>
	 * </action>}</pre>
	 *        
	 *        The HTML body is optional, and the plain description attribute should be provided
	 * 
	 * @return The new action read in. Default handler is the factory's implementation, if any.
	 */
	public HandlerAction createActionFromXml(Element e) {
		// Missing attributes come through as null; a null icon gives no icon and a null
		// description falls back to the name.
		return createAction(e.getAttributeValue("name"), e.getAttributeValue("icon"), readDescription(e));
	}

	/**
	 * Build an action, applying a handler, icon and description.
	 * 
	 * @param name        The name of the action
	 * @param iconName    The reference to the icon
	 * @param description The description for the tooltip associated with the action
	 */
	public HandlerAction createAction(String name, String iconName, String description) {
		// An icon is looked up only when both an icon source and an icon name are present.
		ImageIcon i = iconSource != null && iconName != null ? iconSource.getIcon(iconName).getImageIcon() : null;
		HandlerAction a = new HandlerAction(name, i);
		a.setHandler(defaultHandler);
		// The tooltip falls back to the action name when no description is given.
		a.putValue("ShortDescription", description != null ? description : name);
		return a;
	}

	/**
	 * An <html> child wins over the description attribute and is serialised whole, tags included.
	 * With neither, null is returned.
	 */
	public static String readDescription(Element e) {
		String description = null;
		Element desc = e.getChild("html");
		if (desc != null) {
			description = XmlUtils.toXmlString(desc);
		}
		return description != null ? description : e.getAttributeValue("description");
	}
}
