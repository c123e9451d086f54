/*
 * Property rows for the selected diagram cell: name, description, visibility and background, in
 * that order.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.properties.Options;

import javax.swing.JTable;

/**
 * Properties of the selected diagram cell.
 */
class PADiagramPropertiesTable
    extends com.miretra.widgets.layering.actions.DiagramPropertiesModel {

  final PADiagramPropertiesWindowlet windowlet;

  PADiagramPropertiesTable(PADiagramPropertiesWindowlet windowlet, JTable diagramTable, Options options) {
    super(diagramTable, options);
    this.windowlet = windowlet;
  }

  @Override
  protected void refreshCellName() {
    // The name is editable only when the cell has a non-empty pattern; a null or empty pattern
    // shows it read-only.
    if (cell.getPattern() != null && !cell.getPattern().isEmpty()) {
      cellNameProp.setValue(cell.getName());
    }
    else {
      cellNameProp.setReadOnlyValue((Object) cell.getName());
    }
  }

  @Override
  protected void buildRows() {
    addProperty(cellNameProp);
    addProperty(cellDescProp);
    addProperty(visibilityProp);
    addProperty(backgroundProp);
  }

}
