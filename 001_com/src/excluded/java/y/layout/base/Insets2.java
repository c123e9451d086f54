package y.layout.base;

/**
 * Default implementation for the {@link NodeLayout} interface 
 * that uses doubles to store the coordinates and size.
 * @see NodeLayout
 */
public class Insets2 implements NodeLayout {
  /**
   * Position and size default to 0 when the no-argument constructor is used.
   */
  protected double posX;
  protected double posY;
  protected double width;
  protected double height;

  /**
   * Constructs a new empty instance.
   */
  public Insets2() {
  }

  /**
   * Constructs a new instance initialized with the given node layout.
   * @see #Insets2(double,double,double,double)
   */
  public Insets2(NodeLayout realizer) {
    // Copies the four values at construction time; later changes to the source are not reflected.
    this(realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
  }

  /**
   * Constructs a new instance initialized with the given geometry.
   */
  public Insets2(double x, double y, double width, double height) {
    posX = x;
    posY = y;
    this.width = width;
    this.height = height;
  }

  /**
   * Sets the location.
   */
  public void setLocation(double x, double y) {
    // Changes only the location; the size is kept.
    posX = x;
    posY = y;
  }

  /**
   * Sets the size.
   */
  public void setSize(double width, double height) {
    // Changes only the size; the location is kept.
    this.width = width;
    this.height = height;
  }

  /**
   * Implements {@link NodeLayout#getHeight()}.
   */
  public double getHeight() {
    return height;
  }

  /**
   * Implements {@link NodeLayout#getWidth()}.
   */
  public double getWidth() {
    return width;
  }

  /**
   * Implements {@link NodeLayout#getX()}.
   */
  public double getX() {
    return posX;
  }

  /**
   * Implements {@link NodeLayout#getY()}.
   */
  public double getY() {
    return posY;
  }

}
