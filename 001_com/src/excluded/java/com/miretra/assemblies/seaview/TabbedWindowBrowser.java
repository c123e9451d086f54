package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.server.websockets.bridge.SpecEditorConnector;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserHost;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.IHelpPanel;
import com.miretra.seaview.browser.WindowletSet;
import com.miretra.seaview.browser.windowlets.DefaultWindowletSet;
import com.miretra.seaview.browser.windowlets.TabbedWindowlet;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.contracts.Contract;
import com.miretra.widgets.contracts.ContractsModel;
import com.miretra.widgets.core.WidgetSet;

import org.jdom2.Element;

public class TabbedWindowBrowser extends ElementNode implements BrowserHost{

	final BrowserController controller;
	  
	private final WindowletSet windowletSet;
	private final ClientLanguagePack languagePack;
    private final WidgetSet widgetSet;
    
    //the tabbed window
    private final TabbedWindowlet tabbedWindowlet;
    private final com.miretra.seaview.metrics.config.MetricsConfiguration metricsConfig;
    
    public TabbedWindowBrowser(Element xml, S101Gui gui, boolean usesClientServer) {
        super(xml);

        languagePack = gui.getLanguagePack();
        metricsConfig = gui.getMetricsConfig();
        widgetSet = new WidgetSet();
        controller = new BrowserController(gui, this, usesClientServer, new SpecEditorConnector());
        windowletSet = new DefaultWindowletSet(controller);
        load(controller);
        
        // load creates the tabbed windowlet through onLoad, so it can only be fetched
        // as window 0 after that call.
        tabbedWindowlet = (TabbedWindowlet)getChild(0);

    }

	/**
	 * Runs inside load during construction, before tabbedWindowlet is assigned.
	 */
	@Override
	protected void onLoad(Object params) {
        //create the tabbed window
        //passing in the xml of the window definition
        new TabbedWindowlet(getChildElement("window"), this, controller);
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
        return ((IHelpPanel)getWindowletSet().getWindowlet("ihelp").getComponent());
    }

    @Override
    public WidgetSet getWidgetSet() {
        return widgetSet;        
    }
    
    @Override
    public ContractsModel getContractsModel() {
        // The tab pages are built during initialization, so this must run before the pages are
        // read.
        checkLoaded();

        //get the actual contracts widget from the selected tab
        int selectedTabIndex = tabbedWindowlet.tabs.tabbedPane.getSelectedIndex();

        // The model comes from whichever tab is selected, so the result changes as the user
        // switches tabs; with no tab selected the index is -1 and get throws.
        return tabbedWindowlet.pages.get(selectedTabIndex).contractsPanel.getModel();
    }

    @Override
    public Contract findContract(String id) {
    	//search through all the tabs to locate the contract by id
    	for(int tabCount = 0; tabCount  < tabbedWindowlet.pages.size(); tabCount ++) {
    		// Returns the first tab's match, so with duplicate ids across tabs the lower-numbered
    		// tab wins.
    		Contract c = tabbedWindowlet.pages.get(tabCount).contractsPanel.getModel().findContract(id);
    		if(c!=null)
    			return c;
    	}
    	// Null only when no tab holds a contract with this id.
    	return null;
    }    

    @Override
    public void selectContract(Contract contract) {
    	//search through all the tabs to locate the contract
    	for(int tabCount =0; tabCount  < tabbedWindowlet.pages.size(); tabCount ++) 
    	{
        	com.miretra.widgets.contracts.ContractsPanel contracts = tabbedWindowlet.pages.get(tabCount).contractsPanel;
        	for(int cCount = 0;  cCount< contracts.getContractCount(); cCount ++)
        	{ 
        		Contract c = contracts.getContract(cCount);
        		// Matched by identity, not equals, so an equal but distinct Contract object is
        		// never selected.
        		if(c == contract)
        		{
        			// The loops keep going after a match, so if the same object appears in several
        			// tabs each is selected and the last one's tab ends up showing.
        			contracts.getModel().selectContract(c);

        			//switch to the tab holding it, if not already showing
        			if(tabCount != tabbedWindowlet.tabs.tabbedPane.getSelectedIndex())
        				tabbedWindowlet.tabs.tabbedPane.setSelectedIndex(tabCount);
        		}
        	}
		}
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
