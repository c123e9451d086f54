/*
 * Properties windowlet for the selected item. It builds a PropertiesPanel over the property source
 * of the DiagramSupport model and shows only the name, kind, scope and visibility properties.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.layering.properties.PropertiesPanel;

import org.jdom2.Element;

public class PADiagramPropertiesWindowlet extends DiagramPropertiesWindowlet {
	
	public PADiagramPropertiesWindowlet(RegionalController regionalController, Element element) {
		super(regionalController, element);
	}

	@Override
	public String getTitle() {
		return "Selected item properties";
	}

	@Override
	protected PropertiesPanel createPropertiesPanel() {
		return new PropertiesPanel(context, DiagramSupport.getInstance().getModel().getPropertySource()) {
			@Override protected void refresh() {
				// The null check comes first so that isEmpty is never called on a missing
				// selection. With no selected items the name is only displayed, not set.
				if(model.getSelection()!=null && !model.getSelection().isEmpty()) {
					nameProperty.setValue(model.getValue());
				} else {
					nameProperty.setDisplayValue((Object)model.getValue());
				}
			}
			@Override protected void addProperties() {
				addProperty(nameProperty);
				addProperty(kindProperty);
				addProperty(scopeProperty);
				addProperty(visibilityProperty);
			}
		};
	}
}
