/*
 * Holds max-flow statistics counters and a time string; a() zeroes them all and calls g, b()
 * stores g's text as the time, and toString() prints a labelled report.
 */
package y.a;

class A {
  int a;
  int b;
  int c;
  int d;
  int e;

  private y.e.x g = new y.e.x();
  private String f;

  public void a() {
    a = 0;
    b = 0;
    c = 0;
    d = 0;
    e = 0;
    f = "0";

    g.a();
    g.c();
  }

  public void b() {
    f = g.toString();
  }

  public String toString() {
    // The field-to-label mapping is not alphabetical: b is Pushes, c Inspections, a Relabels.
    return new StringBuffer("\nMaxFlow-Statistics:\n")
        .append("   Time: ")
        .append(f)
        .append("\n   Pushes: ")
        .append(b)
        .append("\n   Inspections: ")
        .append(c)
        .append("\n   Relabels: ")
        .append(a)
        .append("\n   GlobalRelabels: ")
        .append(d)
        .append("\n   Gaps: ")
        .append(e)
        .toString();
  }
}
