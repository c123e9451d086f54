package com.miretra.widgets.layering;

/**
 * A drawn relation between two layer cells, as the cells and the edge views see it. The cells keep
 * the edges that end at them.
 */
public interface DiagramEdge {

	/**
	 * The two cells the edge joins; the cells keep their edges.
	 */
	public LayerCell getSource();

	public LayerCell getTarget();

	/**
	 * The layering object behind the edge, an override.
	 */
	public Object getLayerObject();

	public boolean isSelected();

	public boolean isHighlighted();

	public boolean isHidden();

	/**
	 * True once the edge was released from the diagram.
	 */
	public boolean isDead();

}
