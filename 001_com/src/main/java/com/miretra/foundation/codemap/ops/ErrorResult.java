/*
 * A result that carries only an error message, with no body.
 */
package com.miretra.foundation.codemap.ops;

public class ErrorResult extends OpResult {
   public ErrorResult(String error) {
      this.error = error;
   }
}
