/*
 * Base for views hosted by a GraphHost. It holds the host, the regional controller and that
 * controller's browser controller, and declares the hooks a view must fill in: its component, its
 * menu items, model open, change and close, its contents, and property save and load.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.NodeModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.util.properties.Options;

import java.awt.Component;

import javax.swing.JMenu;

public abstract class GraphViewBase_Abstract {

    protected final GraphHost host;
    
    protected final RegionalController controller;
    
    protected final BrowserController browserController;
    
    public GraphViewBase_Abstract(GraphHost _host, RegionalController _controller) {
        super();
        host = _host;
        controller = _controller;
        // Read once at construction, so the controller must be non-null and this reference never
        // changes afterwards.
        browserController = _controller.getBrowserController();
    }
    
    public abstract Component getComponent();
    
    public abstract void addMenuItems(JMenu _menu);
    
    public abstract void modelOpened(NodeModel _model);
    public abstract void modelChanged(NodeModel _model, ViewUpdate _update);
    public abstract void modelClosed(NodeModel _model);
    public abstract Contents getContents();
    public abstract void saveProperties(Options _properties);
    public abstract void loadProperties(Options _properties);
    
    /**
     * Subclasses that track selection state can override this to refresh it; the base version
     * leaves it alone.
     */
    public void update() {
        //The default implementation does nothing 
    }

}
