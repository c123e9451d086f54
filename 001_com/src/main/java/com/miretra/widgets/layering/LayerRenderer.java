/*
 * Contract for drawing LayerCells: it exposes the Swing component, configures and updates it from
 * a cell, and reports its width and text colour.
 */
package com.miretra.widgets.layering;

import com.miretra.foundation.hinode.HierarchyModel;

import java.awt.Color;
import java.awt.Component;

public interface LayerRenderer {

	public Component getComponent();

	public void configure(LayerCell renderCell, HierarchyModel viewTree);

	public void update(LayerCell renderCell, HierarchyModel viewTree);

	public int getPreferredWidth();

	public Color getTextColor(LayerCell cell);

}
