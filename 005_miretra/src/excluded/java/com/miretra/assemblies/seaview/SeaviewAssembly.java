/*
 * Wires the Seaview browser together from a configuration element and serves its parts to the
 * browser through BrowserAssembly. The constructor first takes the view settings and metrics
 * config from the gui, then creates the Browser (passing itself), then the Windowlets action
 * provider, and only then forces loading. Loading runs onLoad, which builds a TabbedConfig from
 * the "window" child, and the constructor then keeps child 0 as the window model. Perspective
 * lookup and selection walk the model's tab entries, relying on tab index i matching entry i.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ActionProvider;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserAssembly;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HelpTopics;
import com.miretra.seaview.browser.windowlets.Windowlets;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.xml.config.ConfigElement;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.operations.OperationManager;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.perspective.PerspectivePanel;
import com.miretra.widgets.perspective.PerspectiveSet;

import org.jdom.Element;

public class SeaviewAssembly extends ConfigElement implements BrowserAssembly {
	
	final Browser browser;
	private final ActionProvider windowlets;
	private final BrowserView services;
	private final OperationManager widgetFactory;
	private final TabbedConfig windowModel;
	private final MetricsConfig metricsConfig;

	public SeaviewAssembly(Element element, S101Gui gui, boolean useSecurtiyModel) throws ConfigException {
		super(element);
		
		this.services = gui.browserView;
		this.metricsConfig = gui.metricsConfig;
		this.widgetFactory = new OperationManager();
		
		this.browser = new Browser(gui, this, useSecurtiyModel);
		
		// Windowlets is created after the browser because its constructor takes the browser.
		this.windowlets = new Windowlets(this.browser);
		
		ensureLoaded(browser);
		// Child 0 must be the TabbedConfig built in onLoad; any other type fails this cast.
		this.windowModel = (TabbedConfig) getChild(0);
	}

	@Override
	protected void onLoad(Object context) throws ConfigException {
		
		new TabbedConfig(getChildElement("window"), this, browser);
	}
	
	final public Browser getBrowser() {
		return this.browser;
	}

	public ActionProvider getActionProvider() {
		return windowlets;
	}

	public BrowserView getSettings() {
		return services;
	}

	public HelpTopics getMenus() {
		// The ihelp action's handler doubles as the help topics and must be a HelpTopics instance.
		return (HelpTopics) getActionProvider().getAction("ihelp").getHandler();
	}

	public OperationManager getOperations() {
		return widgetFactory;
	}

	public PerspectivePanel getPerspectives() {
		checkLoaded();
		// The selected tab index is used directly as an entry index. With no tab selected, the
		// index is -1 and the list lookup throws.
		int i = this.windowModel.tabbedPane.tabs.getSelectedIndex();
		return ((TabbedConfig.TabEntry) this.windowModel.tabEntries.get(i)).perspectives.getInitializedPanel();
	}

	public Perspective getPerspective(String path) {
		for (int i=0; i<this.windowModel.tabEntries.size(); i++) {
			// Tabs are searched in order and the first panel that finds the path wins. The method
			// returns null when no tab has it.
			Perspective perspective = (((TabbedConfig.TabEntry) this.windowModel.tabEntries.get(i)).perspectives.getInitializedPanel()).findPerspective(path);
			if (perspective!=null) return perspective;
		}
		return null;
	}

	public void setPerspective(Perspective perspective) {
		for (int i=0; i<this.windowModel.tabEntries.size(); i++) {
			PerspectiveSet panels = ((TabbedConfig.TabEntry) this.windowModel.tabEntries.get(i)).perspectives;
			for (int j=0; j<panels.getPerspectiveCount(); j++) {
				Perspective other = panels.getPerspective(j);
				// Matching is by identity. The perspective is shown in its own panel, and tabs are
				// switched only when its tab is not already selected.
				if (other == perspective) {
					panels.getInitializedPanel().showPerspective(other);
					if (i!=this.windowModel.tabbedPane.tabs.getSelectedIndex()) this.windowModel.tabbedPane.tabs.setSelectedIndex(i);
				}
			}
		}
	}

	public MetricsConfig getMetricsConfig() {
		return this.metricsConfig;
	}
	
	public Class getViewClass() {
		return S101Publisher.class;
	}
	
}
