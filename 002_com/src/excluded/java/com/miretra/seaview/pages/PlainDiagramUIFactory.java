package com.miretra.seaview.pages;

import com.miretra.seaview.Application;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.CellRenderer;

/**
 * Factory for a plain layering diagram's user interface - similar in look and feel to the one
 * used in layering panel results, but without certain features.
 */

public class PlainDiagramUIFactory extends LayeringPanel {

  /** basic constructor */
  public PlainDiagramUIFactory(Application app, IconFactory factory,
  		boolean renderClosedCells) {
  	super(app, factory, renderClosedCells);
  	
  	// This overrides the true set in the LayeringPanel constructor, so it must follow super.
  	setHighlightEdges(false);
  	setShowDetails(true);
  }

  /** override to use a tangle flavoured renderer */
  @Override
  public CellRenderer getRenderer() {
  	// A new renderer is made per call. TangleNodeRenderer requires this PlainDiagramUIFactory
  	// type.
  	return new TangleNodeRenderer(this);
  }

}
