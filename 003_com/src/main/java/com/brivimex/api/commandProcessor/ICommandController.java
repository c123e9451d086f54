/*
 * A single accessor for the ModelViewProvider a controller holds.
 */
package com.brivimex.api.commandProcessor;

import com.brivimex.api.model.ModelViewProvider;

@Deprecated
public interface ICommandController {

    ModelViewProvider getModelViewProvider();

}
