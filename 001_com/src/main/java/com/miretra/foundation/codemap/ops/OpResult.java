/*
 * Base result of an operation, with error, redirect, body and hint fields, each null until set.
 */
package com.miretra.foundation.codemap.ops;

public abstract class OpResult {
   public String error = null;
   public String redirect = null;
   public String body = null;
   public String hint = null;

}
