/*
 * A result whose body is the rendered JSON view.
 */
package com.miretra.foundation.codemap.ops;

public class ViewResult extends OpResult {
   public ViewResult(String body) {
      this.body = body;
   }

}
