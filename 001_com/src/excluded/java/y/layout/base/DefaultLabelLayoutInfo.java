package y.layout.base;

/**
 * Default implementation for {@link LabelLayoutInfo},
 * stores a label model and a label style.
 * @see GraphLayoutData
 * @see LabelLayoutInfo
 */
public class DefaultLabelLayoutInfo extends LabelLayoutImpl implements LabelLayoutInfo {
  private EdgeLabelModel model;
  private LabelStyle style;

  /**
   * Creates a new instance with default values.
   */
  public DefaultLabelLayoutInfo() {
    // Style 0 is the default; model stays null until setModel is called.
    this.style = LabelStyle.valueOf((byte) 0);
  }

  /**
   * May return null when no model has been set.
   */
  public EdgeLabelModel getModel() {
    return model;
  }

  /**
   * Sets the label model to be associated with this label.
   * @param model the label model to be associated with this label.
   */
  public void setModel(EdgeLabelModel model) {
    this.model = model;
  }

  /**
   * Sets the style returned by {@link #getStyle()} to the
   * {@link LabelStyle} for the given byte value.
   * @param style the style that is to be associated with this label.
   */
  public void setStyle(byte style) {
    // The byte is resolved through LabelStyle.valueOf, so the stored style is that shared
    // instance.
    this.style = LabelStyle.valueOf(style);
  }

  /**
   * Sets the label style that is returned by {@link #getStyle()}.
   * @param style the style that is to be associated with this label.
   * @throws IllegalArgumentException when <code>style</code> is <code>null</code>.
   */
  public void setStyle(LabelStyle style) {
    // Null is rejected so that getStyle never returns null after this call.
    if (style == null) {
      throw new IllegalArgumentException("null");
    }
    this.style = style;
  }

  public LabelStyle getStyle() {
    return style;
  }
}
