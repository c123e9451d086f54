/*
 * Declares one accessor that returns a com.brivimex.api.d.a instance.
 */
package com.brivimex.api.commands;

public interface ICommandController {

  public com.brivimex.api.d.a getModelViewProvider();

}
