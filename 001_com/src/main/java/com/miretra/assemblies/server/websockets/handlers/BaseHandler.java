package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.ExtendableBase;

/**
 * Default handle throws, so a subclass that does not override it fails at dispatch. A handler may
 * fail with one of the application's checked errors (tree, codemap, build), which the dispatcher
 * logs by kind.
 */
public abstract class BaseHandler {
    public void handle(ModelAccess modelAccess, ServerCommand command, ICommandResponse response) throws ExtendableBase {
        throw new RuntimeException("Invalid method is called.");
    }
}
