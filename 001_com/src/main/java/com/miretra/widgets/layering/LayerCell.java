package com.miretra.widgets.layering;

import com.miretra.foundation.layering.LayeringCell;

import java.awt.Rectangle;

/**
 * View of a layer as it is rendered: its position, natural size, selection and focus state.
 */
public interface LayerCell {

	public void setBounds(Rectangle r);

	public int getNaturalHeight();

	public int getNaturalWidth();

	public LayeringCell getLayer();

	public boolean isSelected();

	public boolean isExpanded();

	public LayerCell getParentCell();

	public boolean isFocused();

	public void setState(DiagramEdge state);

}
