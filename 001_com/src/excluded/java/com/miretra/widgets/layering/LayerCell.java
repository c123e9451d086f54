package com.miretra.widgets.layering;

import com.miretra.foundation.layering.Cell;

import java.awt.Rectangle;

/**
 * View of a layer as it is rendered: its position, depth, selection and focus state.
 */
public interface LayerCell {

	public void setBounds(Rectangle r);

	public int getRowIndex();

	public int getDepth();

	public Cell getLayer();

	public boolean isSelected();

	public boolean isExpanded();

	public LayerCell getParent();

	public boolean isFocused();

	public void setState(LayerNode state);

}
