package com.miretra.widgets.layering;

/**
 * The current selection in a layering diagram. Single selections return null for source and
 * target; multi selections use them for the two ends.
 */
public interface LayerSelection {
  /**
   * @return the contents of this selection, null if selection is blank.
   */
  public Object getModel();

  /**
   * In the case of a selection, return the owner model
   * @return
   */
  public Object getOwnerModel();

  /**
   * @return for multi selection describes the source element, for single select null
   */
  public LayerElement getSourceElement();

  /**
   * @return for multi selection describes the target element, for single select null
   */
  public LayerElement getTargetElement();

  /**
   * @return the ElementHandle wrapping this selection
   */
  public ElementHandle getHandle();

  /**
   * @return the display name of the selection
   */
  public String toString();

  /**
   * @return true if this selection is movable.
   */
  public boolean isMovable();

  /**
   * In concept this is if selection is viewable in a diagram.
   * 
   * @return true if  the selection is in the diagram.
   */
  public boolean isActive();
  
  /**
   * A blank selection has a null model, per getModel.
   */
  public boolean isEmpty();

  public boolean isRemovable();
}
