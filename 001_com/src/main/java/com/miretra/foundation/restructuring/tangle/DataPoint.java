/*
 * Holds one chart point: two coordinates and a label, and equals compares all three.
 */
package com.miretra.foundation.restructuring.tangle;

//Represents a single datapoint

public class DataPoint {

  private double x, y;
  private String label;


  public DataPoint( double x, double y, String label ) {
    this.x = x;
    this.y = y;
    this.label = label;
  }


  /**
   * Adds a fixed 4-pixel margin after scaling, so x 25 at scale 2 gives 54.
   */
  public double scaledX( double xScale ) {
    return x * xScale + 4;
  }


  public double scaledY( double yScale ) {
    return y * yScale + 4;
  }


  public String toString() {
    return label + " " + x + " " + y;
  }


  /**
   * Every point shares this hash, which stays consistent with equals.
   */
  public int hashCode() {
    return 1;
  }


  public boolean equals( Object o ) {
    if ( (o instanceof DataPoint) ) {
      DataPoint p = (DataPoint) o;
      if ( p.x == this.x && p.y == this.y && p.label.equals( this.label ) ) return true;
    }
    return false;
  }
}
