package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.Constants;
import com.miretra.widgets.icons.IconFactory;

/**
 * Diagram list model; the percentage column is left out in spec editor mode.
 */
class PADiagramSelectorMenu extends ElementTableModel {
  final PADiagramSelectorWindowlet windowlet;

  PADiagramSelectorMenu(PADiagramSelectorWindowlet windowlet, IconFactory icons) {
    super(icons);
    this.windowlet = windowlet;
  }

  @Override
  protected void addColumns() {
    // In spec editor mode the percentage column is left out, so the violation column moves one
    // place to the left.
    if (!Constants.inSpecEditorMode())
      addColumn(new PercentageColumn(this));

    addColumn(new ViolationColumnRenderer(this, 2));
  }

}
