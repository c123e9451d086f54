/*
 * Builds a tabbed main window from a config element. The constructor passes the browser to
 * initialize and applies the session flags; configure casts its argument to Browser. Each tab
 * child must hold exactly one child element, and its perspectives element becomes a PerspectiveSet
 * named "tab0", "tab1", and so on, stamped with the session revision. Once every tab exists, a
 * MainWindow is created, and selecting one of its tabs shows that tab's current perspective view
 * in the browser and sets the browser model from it.
 */
package com.miretra.assemblies.seaview;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import com.miretra.core.xml.config.ConfigElement;
import com.miretra.core.xml.config.ConfigException;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.PerspectiveController;
import com.miretra.widgets.component.Widget;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.perspective.PerspectiveParent;
import com.miretra.widgets.perspective.PerspectiveSet;
import com.miretra.widgets.perspective.PerspectiveView;

public class TabbedConfig extends ConfigElement {

	/**
	 * Created at the end of configure; its tab indices are used directly as indices into tabs.
	 */
	MainWindow tabView;

	public TabbedConfig(Element e, ConfigElement configuration, Browser browser)
			throws ConfigException {
		super(e, configuration);
		
		
		initialize(browser);
		setFlags(browser.getSession().getFlags());
		
	}
	
	@Override
	protected void configure(Object arg) throws ConfigException {

		final Browser browser = (Browser) arg;

		Class[] argsForFactory=new Class[] { PerspectiveController.class, Element.class };
		Object[] args=new Object[argsForFactory.length];
		// args starts empty; the factory fills slot 0 with the controller and slot 1 with the
		// element before each build.
		final PerspectiveFactory factory=new PerspectiveFactory(argsForFactory, args, browser);
		
		
		// At least one tab is required, with no upper limit.
		List tabEntries=requireChildren("tab", 1, Integer.MAX_VALUE, "Tabbed conf requires at least one tab entry.");
		for (int i = 0; i < tabEntries.size(); i++) {

			Element tabEl = (Element)tabEntries.get(i);
			if (tabEl.getChildren().size()!=1) 
				throw new ConfigException("A tab may contain only one, and " +
						"only one, perspectives child. " +
						tabEl.getAttributeValue("name") + " does not.");
			
			Tab tab=new Tab(tabEl.getAttributeValue("name"));
			tabs.add(tab);
			// The index gives each set a distinct name, e.g. the third tab gets "tab2".
			tab.perspectives = new PerspectiveSet(tabEl.getChild( "perspectives"), this, factory, "tab"+i);
			tab.perspectives.setRevision(browser.getSession().getRevision());
		}
			
			
		tabView = new MainWindow(browser, this);
		tabView.tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				int index=tabView.tabs.getSelectedIndex();
				// Relies on the pane's tab order matching the order in which tabs were added.
				Tab t = (Tab)tabs.get(index);
				browser.showView(null, t.getView());
				browser.setModel(t.getView().getModel());
				}
			});
		
		// An empty location child is added when the element has none.
		if (element.getChild("location")==null) addChild(element, "location");

	}
	
	private class PerspectiveFactory extends com.miretra.widgets.perspective.ElementFactory {

		final Browser browser;
		
		PerspectiveFactory(Class[] argsForFactory, Object[] args, Browser br) {
			super(argsForFactory, args);
			browser=br;
		}

		// args holds the (controller, element) pair handed to the built widgets
		@Override
		public Widget buildWidget(Element elem)
			throws ConfigException {
			// Only the element slot is set here, so args[0] keeps the controller of the last
			// perspective built.
			args[1] = elem;
			return super.buildWidget(elem);
		}

		@Override
		public Perspective buildPerspective(Element elem, PerspectiveParent parent)
				throws ConfigException {

				if ("perspective".equals(elem.getName())) {
					
					// Cleared so a controller from an earlier perspective isn't reused.
					args[0]=null;
					
					// If we're specifying an alternative controller
					String controllerClass=elem.getAttributeValue("controller");
					
					// The named class needs a public constructor taking a Browser; if loading or
					// construction fails, the error is printed and the default controller is used.
					if (controllerClass!=null) {
					
						try {
							
							Class<?> clz=Class.forName(controllerClass);
							Constructor<?> con=clz.getConstructor(new Class[] {Browser.class});
							args[0] = con.newInstance(new Object[] {browser});
							
						} catch(Exception e) {
							e.printStackTrace();
						}
						
					}
					
					if (args[0]==null)
						args[0] = new PerspectiveController(browser);
					
				    PerspectiveController brs = (PerspectiveController)args[0];
				    String hierarchy = elem.getAttributeValue("hierarchy");
				    // The hierarchy attribute is looked up by name in the project's hierarchies.
				    if (hierarchy != null) {
				        brs.setHierarchy(browser.getProject().getHierarchies().findHierarchy(hierarchy));
				    }
				    return new com.miretra.seaview.browser.BrowserPerspective(elem, parent, this,
				        brs);
				}
				// Elements other than perspective are handed to the base factory unchanged.
				return super.buildPerspective(elem, parent);
			}

	}
	
	class Tab {
		final String tabName;
		PerspectiveSet perspectives;
		
		public Tab(String name) {
			tabName=name;
		}
		
		public PerspectiveView getView() {
			// Follows whichever perspective is currently selected in the set, so the result can
			// change between calls.
			return perspectives.getSelectedPerspective().getView();
		}
		
	}

	/**
	 * Field initializers run before the constructor body, so this list exists by the time
	 * initialize leads to configure adding Tab entries in document order.
	 */
	List tabs=new ArrayList();
	
}
