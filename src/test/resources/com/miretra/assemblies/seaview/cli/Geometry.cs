namespace Geometry.Shapes {
  public interface IShape { double Area(); }
  public abstract class Shape : IShape {
    public abstract double Area();
    public class Label { public string Text; }
  }
  public class Circle : Shape {
    private double radius;
    public Circle(double r) { radius = r; }
    public override double Area() { return 3.14 * radius * radius; }
  }
}
namespace Geometry.Render {
  using Geometry.Shapes;
  public class Canvas {
    public Shape Last;
    public void Draw(Shape s, Shape.Label l) { Last = s; }
  }
}
