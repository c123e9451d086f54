/*
 * Checked exception with no message, raised when two lines have no single intersection point.
 */
package com.miretra.widgets.layering.geom;

public class IntersectException extends java.lang.Exception {
   public IntersectException() {
      super();
   }
}
