/*
 * Node mappings windowlet that takes its mapping model from the controller's browser state and
 * offers five layer kinds in its layer menu; the constructor only forwards to the parent.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.DependencyLayer;
import com.miretra.foundation.layering.runtime.ElementLayer;
import com.miretra.foundation.layering.runtime.FlatLayer;
import com.miretra.foundation.layering.runtime.GroupLayer;
import com.miretra.foundation.layering.runtime.StackLayer;
import com.miretra.seaview.browser.MappingModel;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.model.ModelIF;

import javax.swing.JMenu;

import org.jdom.Element;

public class PANodeMappingsWindowlet extends NodeMappingsWindowlet {

    public PANodeMappingsWindowlet(RegionalController regionalController, Element element) {
        super(regionalController, element);
    }

    @Override
    protected MappingModel getMappingModel() {
        // Looks the model up through the inherited controller on every call instead of caching it.
        return controller.getBrowserState().getNodeMappingModel();
    }

    // One menu entry per layer kind that a node can be mapped to
    @Override
    protected void addLayerMenuItems(JMenu jMenu, ModelIF modelIF) {
        // Entries appear in call order (stack, group, flat, element, dependency), each built from
        // a new layer instance.
        addLayerMenuItem(jMenu, modelIF, new StackLayer());
        addLayerMenuItem(jMenu, modelIF, new GroupLayer());
        addLayerMenuItem(jMenu, modelIF, new FlatLayer());
        addLayerMenuItem(jMenu, modelIF, new ElementLayer());
        addLayerMenuItem(jMenu, modelIF, new DependencyLayer());
    }
}
