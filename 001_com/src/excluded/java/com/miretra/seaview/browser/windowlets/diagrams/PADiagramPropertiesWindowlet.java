/*
 * Customizes the inherited diagram properties windowlet with a fixed title and by overriding
 * createPropertiesModel to return a PADiagramPropertiesTable.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.layering.actions.DiagramPropertiesModel;

import org.jdom2.Element;

public class PADiagramPropertiesWindowlet extends DiagramPropertiesWindowlet {

  public PADiagramPropertiesWindowlet(final RegionalController controller, Element source) {
    super(controller, source);
  }

  @Override
  public String getTitle() {
    return "Selected item properties";
  }

  /**
   * Builds the model from this windowlet and the inherited table and regionalController fields.
   */
  @Override
  protected DiagramPropertiesModel createPropertiesModel() {
    // The properties table is built with the application preferences.
    return new PADiagramPropertiesTable(this, table,
        regionalController.getBrowserController().getApplication().getOptions());
  }

}
