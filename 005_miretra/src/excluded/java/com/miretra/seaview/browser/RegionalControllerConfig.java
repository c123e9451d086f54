package com.miretra.seaview.browser;

import com.miretra.util.xml.loader.XmlLoader;
import com.miretra.util.xml.loader.XmlLoaderException;
import com.miretra.widgets.config.ComponentConfig;
import com.miretra.widgets.config.ComponentFactory;

import org.jdom.Element;

/**
 * Reads an XML element and turns on the controller's optional load steps.
 */
public class RegionalControllerConfig extends ComponentConfig {

    /**
     * Reference to the controller that will be configured from
     * this set up.
     */
    private final RegionalController regionalController;

    /**
     * Constructor for RegionalControllerConfig.
     */
    public RegionalControllerConfig(Element line, XmlLoader loader, ComponentFactory factory, RegionalController regionalController) throws XmlLoaderException {
        super(line, loader, factory);

        this.regionalController = regionalController;

        // Metrics/architecture/map can be made optional on a module by module basis.
        if ("true".equals(line.getAttributeValue("needs-metrics")))
            regionalController.setMetricsEnabled(true);
        if ("true".equals(line.getAttributeValue("needs-arch")))
            regionalController.setArchEnabled(true);
        if ("true".equals(line.getAttributeValue("needs-map")))
            regionalController.setMapEnabled(true);
    }

    /**
     * Returns the controller configured by this set up.
     */
    public final RegionalController getRegionalController() {
        return regionalController;
    }

}
