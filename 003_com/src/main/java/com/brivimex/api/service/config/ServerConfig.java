package com.brivimex.api.service.config;

import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.service.BuildService;

/**
 * What the command processor hands to the commands: the views they work on and the build service
 * that holds the loaded model.
 */
public class ServerConfig {

    private final ModelViewProvider viewProvider;
    private final BuildService buildService;

    /**
     * @param viewProvider the views of a server's clients; null for the build service's views
     * @param buildService the service that holds the loaded model
     */
    public ServerConfig(ModelViewProvider viewProvider, BuildService buildService) {
        this.viewProvider = viewProvider;
        this.buildService = buildService;
    }

    public BuildService getBuildService() {
        return buildService;
    }

    /** @return the views the commands work on */
    public ModelViewProvider getModelViewProvider() {
        // The given provider is preferred. The result is null only when both the provider and the
        // build service are null.
        return viewProvider != null ? viewProvider : buildService;
    }
}
