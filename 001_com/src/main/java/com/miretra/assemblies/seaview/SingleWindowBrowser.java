package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.server.websockets.bridge.SpecEditorConnector;
import com.miretra.seaview.browser.ActionProvider;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserServices;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.MessageReporter;
import com.miretra.seaview.browser.windowlets.PerspectivesWindowlet;
import com.miretra.seaview.browser.windowlets.StandardActionSet;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.binding.BinderHolder;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesPanel;

import org.jdom2.Element;

/**
 * S101 browser with a single window.
 */
public class SingleWindowBrowser extends ElementNode implements BrowserServices {
	
	final BrowserController controller;
	
	private final StandardActionSet windowletSet;
	private final ClientLanguagePack languagePack;
    private final BinderHolder widgetSet;
    
    //the single window
    private final PerspectivesWindowlet windowlet;
    private final MetricsConfig metricsConfig;
    
    public SingleWindowBrowser(Element xml, S101Gui gui, boolean usesClientServer) {
        super(xml);

        languagePack = gui.getLanguagePack();
        metricsConfig = gui.getMetricsConfig();
        widgetSet = new BinderHolder();
        // The controller is built before the windowlet set and before load, because both the
        // set and the windowlet created in onLoad take it.
        controller = new BrowserController(gui, this, usesClientServer, new SpecEditorConnector());
        windowletSet = new StandardActionSet(controller);
        load(controller);
        
        // load builds the windows through onLoad, so the single windowlet exists only
        // after that call and is read back here as window 0.
        windowlet = (PerspectivesWindowlet)getChild(0);

    }

	/**
	 * Called during load, while this constructor is still running; the windowlet field is
	 * not yet assigned here, so only the controller and the window xml can be used.
	 */
	@Override
	protected void onLoad(Object params) {
        //create the single window
        //passing in the xml of the window definition
        new PerspectivesWindowlet(getChildElement("window"), this, controller);
	}
    
    @Override
    public ActionProvider getProvider() {
        return windowletSet;
    }

    @Override
    public ClientLanguagePack getLanguagePack() {
        return languagePack;
    }

    @Override
    public MessageReporter getHelpReporter() {
        // Throws if the action set holds no "ihelp" action or its handler is not a
        // MessageReporter.
        return ((MessageReporter)getProvider().getAction("ihelp").getHandler());
    }

    @Override
    public BinderHolder getContext() {
        return widgetSet;        
    }
    
    @Override
    public PerspectivesPanel getPanel() {
        // The perspectives live in the windowlet, so the container must be initialized before
        // they are read.
        checkLoaded();
        return windowlet.perspectiveTree.requirePerspectivesPanel();
    }

    @Override
    public PerspectiveFrame getWidget(String id) {
        // Unlike getPanel, this does not call checkLoaded first, so it relies on
        // the constructor having finished.
        return windowlet.perspectiveTree.requirePerspectivesPanel().findPerspective(id);
    }    

    @Override
    public void addWidget(PerspectiveFrame perspective) {
        windowlet.perspectiveTree.requirePerspectivesPanel().setCurrent(perspective);
    }

    @Override
    public MetricsConfig getSettings() {
        return metricsConfig;
    }

	@Override
	public Class getType() {
		return S101Publisher.class;
	}
	
}
