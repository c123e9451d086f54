package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.server.websockets.bridge.SpecEditorConnector;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserHost;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.IHelpPanel;
import com.miretra.seaview.browser.WindowletSet;
import com.miretra.seaview.browser.windowlets.DefaultWindowletSet;
import com.miretra.seaview.browser.windowlets.SingleWindowlet;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.contracts.Contract;
import com.miretra.widgets.contracts.ContractsModel;
import com.miretra.widgets.core.WidgetSet;

import org.jdom2.Element;

/**
 * S101 browser with a single window.
 */
public class SingleWindowBrowser extends ElementNode implements BrowserHost {
	
	final BrowserController controller;
	
	private final WindowletSet windowletSet;
	private final ClientLanguagePack languagePack;
    private final WidgetSet widgetSet;
    
    //the single window
    private final SingleWindowlet windowlet;
    private final com.miretra.seaview.metrics.config.MetricsConfiguration metricsConfig;
    
    public SingleWindowBrowser(Element xml, S101Gui gui, boolean usesClientServer) {
        super(xml);

        languagePack = gui.getLanguagePack();
        metricsConfig = gui.getMetricsConfig();
        widgetSet = new WidgetSet();
        // The controller is built before the windowlet set and before load, because both the
        // set and the windowlet created in onLoad take it.
        controller = new BrowserController(gui, this, usesClientServer, new SpecEditorConnector());
        windowletSet = new DefaultWindowletSet(controller);
        load(controller);
        
        // load builds the windows through onLoad, so the single windowlet exists only
        // after that call and is read back here as window 0.
        windowlet = (SingleWindowlet)getChild(0);

    }

	/**
	 * Called during load, while this constructor is still running; the windowlet field is
	 * not yet assigned here, so only the controller and the window xml can be used.
	 */
	@Override
	protected void onLoad(Object params) {
        //create the single window
        //passing in the xml of the window definition
        new SingleWindowlet(getChildElement("window"), this, controller);
	}
    
    @Override
    public WindowletSet getWindowletSet() {
        return windowletSet;
    }

    @Override
    public ClientLanguagePack getLanguagePack() {
        return languagePack;
    }

    @Override
    public IHelpPanel getIHelpPanel() {
        // Throws if the windowlet set holds no "ihelp" windowlet or its component is not an
        // IHelpPanel.
        return ((IHelpPanel)getWindowletSet().getWindowlet("ihelp").getComponent());
    }

    @Override
    public WidgetSet getWidgetSet() {
        return widgetSet;        
    }
    
    @Override
    public ContractsModel getContractsModel() {
        // The contracts panel lives in the windowlet, so the container must be initialized before
        // it is read.
        checkLoaded();
        return windowlet.contractsPanel.getModel();
    }

    @Override
    public Contract findContract(String id) {
        // Unlike getContractsModel, this does not call checkLoaded first, so it relies on
        // the constructor having finished.
        return windowlet.contractsPanel.getModel().findContract(id);
    }    

    @Override
    public void selectContract(Contract contract) {
        windowlet.contractsPanel.getModel().selectContract(contract);
    }

    @Override
    public com.miretra.seaview.metrics.config.MetricsConfiguration getMetricsConfig() {
        return metricsConfig;
    }

	@Override
	public Class getPublisherClass() {
		return S101Publisher.class;
	}
	
}
