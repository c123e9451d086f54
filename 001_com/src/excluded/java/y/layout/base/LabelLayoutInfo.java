package y.layout.base;

/**
 * Layout information of a label: its label model and its style.
 * @see LabelCandidate
 * @see GraphLayoutData
 */
public interface LabelLayoutInfo extends LabelLayoutBase {

  /**
   * Returns the label model that describes the possible label positions.
   * @return The label model.
   */
  public EdgeLabelModel getModel();

  /**
   * Returns the style of this label.
   * @return The style.
   */
  public LabelStyle getStyle();

}
