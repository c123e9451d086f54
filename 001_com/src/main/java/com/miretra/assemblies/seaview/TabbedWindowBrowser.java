package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.server.websockets.bridge.SpecEditorConnector;
import com.miretra.seaview.browser.ActionProvider;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserServices;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.MessageReporter;
import com.miretra.seaview.browser.windowlets.StandardActionSet;
import com.miretra.seaview.browser.windowlets.TabbedWindowlet;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.binding.BinderHolder;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesFrame;
import com.miretra.widgets.frames.PerspectivesPanel;

import org.jdom2.Element;

public class TabbedWindowBrowser extends ElementNode implements BrowserServices{

	final BrowserController controller;
	  
	private final StandardActionSet windowletSet;
	private final ClientLanguagePack languagePack;
    private final BinderHolder widgetSet;
    
    //the tabbed window
    private final TabbedWindowlet tabbedWindowlet;
    private final MetricsConfig metricsConfig;
    
    public TabbedWindowBrowser(Element xml, S101Gui gui, boolean usesClientServer) {
        super(xml);

        languagePack = gui.getLanguagePack();
        metricsConfig = gui.getMetricsConfig();
        widgetSet = new BinderHolder();
        controller = new BrowserController(gui, this, usesClientServer, new SpecEditorConnector());
        windowletSet = new StandardActionSet(controller);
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
    public ActionProvider getProvider() {
        return windowletSet;
    }

    @Override
    public ClientLanguagePack getLanguagePack() {
        return languagePack;
    }

    @Override
    public MessageReporter getHelpReporter() {
        return ((MessageReporter)getProvider().getAction("ihelp").getHandler());
    }

    @Override
    public BinderHolder getContext() {
        return widgetSet;        
    }
    
    @Override
    public PerspectivesPanel getPanel() {
        // The tab pages are built during initialization, so this must run before the pages are
        // read.
        checkLoaded();

        //get the actual perspectives panel from the selected tab
        int selectedTabIndex = tabbedWindowlet.tabController.tabs.getSelectedIndex();

        // The model comes from whichever tab is selected, so the result changes as the user
        // switches tabs; with no tab selected the index is -1 and get throws.
        return tabbedWindowlet.tabs.get(selectedTabIndex).perspectives.requirePerspectivesPanel();
    }

    @Override
    public PerspectiveFrame getWidget(String id) {
    	//search through all the tabs to locate the perspective by id
    	for(int tabCount = 0; tabCount  < tabbedWindowlet.tabs.size(); tabCount ++) {
    		// Returns the first tab's match, so with duplicate ids across tabs the lower-numbered
    		// tab wins.
    		PerspectiveFrame c = tabbedWindowlet.tabs.get(tabCount).perspectives.requirePerspectivesPanel().findPerspective(id);
    		if(c!=null)
    			return c;
    	}
    	// Null only when no tab holds a perspective with this id.
    	return null;
    }    

    @Override
    public void addWidget(PerspectiveFrame perspective) {
    	//search through all the tabs to locate the perspective
    	for(int tabCount =0; tabCount  < tabbedWindowlet.tabs.size(); tabCount ++) 
    	{
        	PerspectivesFrame perspectives = tabbedWindowlet.tabs.get(tabCount).perspectives;
        	for(int cCount = 0;  cCount< perspectives.getPerspectiveCount(); cCount ++)
        	{ 
        		PerspectiveFrame c = perspectives.getPerspective(cCount);
        		// Matched by identity, not equals, so an equal but distinct perspective is
        		// never selected.
        		if(c == perspective)
        		{
        			// The loops keep going after a match, so if the same object appears in several
        			// tabs each is selected and the last one's tab ends up showing.
        			perspectives.requirePerspectivesPanel().setCurrent(c);

        			//switch to the tab holding it, if not already showing
        			if(tabCount != tabbedWindowlet.tabController.tabs.getSelectedIndex())
        				tabbedWindowlet.tabController.tabs.setSelectedIndex(tabCount);
        		}
        	}
		}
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
