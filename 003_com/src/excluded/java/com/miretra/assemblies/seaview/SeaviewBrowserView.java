/*
 * Browser view node built from an XML element that wires a project browser, its action set, a job
 * progress panel and the perspectives window, and exposes them through ViewContext. In the
 * constructor the browser is created with this view before the actions that wrap it and before
 * load. onLoad builds a PerspectivesConfig from the "window" child element, and the constructor
 * then casts child 0 to that type.
 */
package com.miretra.assemblies.seaview;

import com.miretra.io.codec.xml.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.seaview.browser.BrowserActions;
import com.miretra.seaview.browser.NavigationActions;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SourceViewerHost;
import com.miretra.seaview.browser.ViewContext;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.widgets.blocking.JobProgressPanel;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesPanel;

import org.jdom.Element;

public class SeaviewBrowserView extends ElementNode implements ViewContext {
    public SeaviewBrowserView(Element xmlWrapper, S101Gui appService, boolean approxBuilders) throws ElementNodeException {
        super(xmlWrapper);

        this.guiContext = appService.languagePack;
        this.metricsConfig = appService.metricsConfig;

        this.widgetRegistry = new JobProgressPanel();

        // The browser receives this view while the constructor is still running, so windowPanel is
        // still null at that point.
        this.controller = new ProjectBrowser(appService, this, approxBuilders);

        this.browserMenus = new DefaultBrowserActions(this.controller);

        this.load(this.controller);
        windowPanel = (PerspectivesConfig) getChild(0);
    }

    @Override
    protected void onLoad(Object dummy) throws ElementNodeException {
        new PerspectivesConfig(this.getChildElement("window"), this, this.controller);
    }

    final ProjectBrowser controller;
    private final SourceViewerHost guiContext;
    private final BrowserActions browserMenus;
    private final JobProgressPanel widgetRegistry;
    private final PerspectivesConfig windowPanel;
    private final MetricsConfig metricsConfig;

    public final ProjectBrowser getController() {
        return this.controller;
    }

    public BrowserActions getCommandRegistry() {
        return this.browserMenus;
    }

    public SourceViewerHost getLayoutSettings() {
        return this.guiContext;
    }

    public NavigationActions getDisplaySettings() {
        // Reached through the target of the "ihelp" action; a target of any other type throws
        // ClassCastException.
        return (NavigationActions) this.getCommandRegistry().getAction("ihelp").getTarget();
    }

    public JobProgressPanel getRuntimeService() {
        return this.widgetRegistry;
    }

    public PerspectivesPanel getToolbar() {
        // Only this accessor calls checkLoaded; getAction and registerAction use windowPanel
        // without it.
        this.checkLoaded();
        return this.windowPanel.perspectives.getPanel();
    }

    public PerspectiveFrame getAction(String key) {
        return this.windowPanel.perspectives.getPanel().findPerspective(key);
    }

    /**
     * Registering a frame selects it in the perspectives panel.
     */
    public void registerAction(PerspectiveFrame a) {
        this.windowPanel.perspectives.getPanel().select(a);
    }

    public MetricsConfig getMetricsConfig() {
        return metricsConfig;
    }

    /**
     * Always reports S101Publisher.class.
     */
    public Class getContextType() {
        return S101Publisher.class;
    }

}
