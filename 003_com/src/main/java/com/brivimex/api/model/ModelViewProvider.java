package com.brivimex.api.model;

/**
 * Provides the model views that the server's commands work on; the command controllers hand it
 * to their commands (ICommandController.getModelViewProvider). The server that serves the views
 * implements it.
 */
public interface ModelViewProvider {

}
