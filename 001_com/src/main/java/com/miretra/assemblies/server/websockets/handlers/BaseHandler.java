package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ModelAccess;

/**
 * Default handle throws, so a subclass that does not override it fails at dispatch.
 */
public abstract class BaseHandler {
    public void handle(ModelAccess modelAccess, ServerCommand command, ICommandResponse response) {
        throw new RuntimeException("Invalid method is called.");
    }
}
