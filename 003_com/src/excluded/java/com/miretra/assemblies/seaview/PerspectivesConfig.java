package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserPerspective;
import com.miretra.seaview.browser.PerspectiveController;
import com.miretra.util.xml.config.ConfigElement;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.pane.Pane;
import com.miretra.widgets.perspective.PerspectiveSet;
import com.miretra.widgets.perspective.View;
import com.miretra.widgets.perspective.ViewFactory;
import com.miretra.widgets.perspective.ViewParent;

import java.lang.reflect.Constructor;

import org.jdom.Element;

/**
 * Complex XML parser element for the "perspectives" part of the XML
 * configuration file.
 * <p>
 * Set up in such a way as to allow sub-parsers to store data objects that
 * can be picked up later by the parsers for the corresponding views,
 * implemented as inner classes.
 *
 */

public class PerspectivesConfig extends ConfigElement
{

	/**
	 * Handler for the browser view.
	 */
	BrowserViewConfig browserView;

	/**
	 * Handler for the <code>&lt;perspectives&gt;</code> element.
	 */
	PerspectiveSet perspectives;

	/**
	 * Constructs a handler for the perspectives XML element.
	 * 
	 * @param root the XML element
	 * @param parent a hook to the parent
	 * @param context the browser
	 * @throws ConfigException if we cannot set up the subsidiary parsers
	 */
	public PerspectivesConfig(Element root, ConfigElement parent, Browser context) throws ConfigException
	{
		super(root, parent);

		setArgument(context);
		initialise(context.getApplication().getConfiguration());
	}

	@Override
	protected void createChildren(Object constructorArg) throws ConfigException
	{
		Browser context = (Browser) constructorArg;

		Class[] factoryArgClasses = new Class[] { PerspectiveController.class, Element.class };
		// The same array is shared with the factory, which fills both slots before each view or
		// pane is created.
		Object[] factoryArgInstances = new Object[] { null, null };

		PerspectiveFactory factory = new PerspectiveFactory(factoryArgClasses, factoryArgInstances, context);

		// perspectives must exist before browserView is built, which is given this config.
		perspectives = new PerspectiveSet(childElement("perspectives"), this, factory, "main");
		perspectives.setDesktop(context.getApplication().getDesktop());

		browserView = new BrowserViewConfig(context, this);

		// if we've not got a location handler, add one programmatically...

		if (xml.getChild("location") == null)
			addChild(xml, "location");
	}

	private class PerspectiveFactory extends ViewFactory
	{
		/**
		 * The browser the perspectives are created for.
		 */
		final Browser browser;

		PerspectiveFactory(Class[] signature, Object[] args, Browser context)
		{
			super(signature, args);
			this.browser = context;
		}

		@Override
		public Pane createPane(Element element) throws ConfigException
		{
			// Slot 1 holds the pane's element, to match the Element entry in the factory
			// signature.
			args[1] = element;
			return super.createPane(element);
		}

		@Override
		public View createView(Element perspectiveEl, ViewParent parent) throws ConfigException
		{
			if ("perspective".equals(perspectiveEl.getName()))
			{
				// Cleared for every perspective so that a controller from an earlier perspective
				// is not reused.
				args[0] = null;

				String controllerClass = perspectiveEl.getAttributeValue("controller");

				if (controllerClass != null)
				{
					try
					{
						Class c = Class.forName(controllerClass);
						Constructor cons = c.getConstructor(new Class[] { Browser.class });

						// The controller class must have a public constructor taking a Browser; if
						// not, the failure is only printed and the default controller is used.
						args[0] = cons.newInstance(new Object[] { browser });
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}

				if (args[0] == null)
					args[0] = new PerspectiveController(browser);

				PerspectiveController actions = (PerspectiveController) args[0];

				String sHierarchy = perspectiveEl.getAttributeValue("hierarchy");

				if (sHierarchy != null)
				{
					// The result of findHierarchy is passed on unchecked, even if no hierarchy
					// matches the name.
					actions.setHierarchy(browser.getProject().getModel().findHierarchy(sHierarchy));
				}

				return new BrowserPerspective(perspectiveEl, parent, this, actions);
			}
			else
				return super.createView(perspectiveEl, parent);
		}
	}

}
